/*
 * What Resumer.resume waits on: answers an argument at once, or returns the suspended marker and
 * later resumes the given continuation with the answer.
 */
package unnamed;

public interface ResumeTarget {
    Object answer(Object argument, ResultContinuation continuation);
}

/*
 * Continuation frame that keeps a saved target, the latest result and a label; invokeSuspend stores
 * the result and re-enters Resumer.resume with this frame.
 */
package unnamed;

public final class ResumeState extends ContinuationFrame {
  public ResumeTarget saved;

  public Object result;

  public int label;

  public ResumeState(ResultContinuation completion) {
    super(completion);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit marks this call as a resumption
    this.label |= Integer.MIN_VALUE;
    return Resumer.resume(null, null, this);
  }
}

/*
 * Continuation frame that keeps a saved target, the latest result and a label; i stores the result
 * and re-enters Resumer.resume with this frame.
 */
package unnamed;

public final class ResumeState extends d8 {
  public ResumeTarget saved;

  public Object result;

  public int label;

  public ResumeState(c8 completion) {
    super(completion);
  }

  @Override
  public final Object i(Object result) {
    this.result = result;
    // The sign bit marks this call as a resumption
    this.label |= Integer.MIN_VALUE;
    return Resumer.resume(null, null, this);
  }
}

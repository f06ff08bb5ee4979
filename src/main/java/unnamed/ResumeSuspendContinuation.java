/*
 * Keeps the resumed value and sets the sign bit of state. It then calls the owner's execute with
 * this frame. The other fields are left untouched here.
 */
package unnamed;

public final class ResumeSuspendContinuation extends ContinuationFrame {
  public boolean resumeState;
  public int state;
  public Object value;
  public PendingResult pending;

  public final SuspendWorker owner;

  public ResumeSuspendContinuation(SuspendWorker owner, ResultCallback completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.value = value;
    // mark the call as a resumption
    this.state |= Integer.MIN_VALUE;
    return this.owner.execute(null, this);
  }
}

/*
 * Stores the resumed result, sets the sign bit of resumeState, then re-enters the owner's run,
 * passing this frame as the continuation.
 */
package unnamed;

public final class InvokeSuspendContinuation extends ContinuationFrame {
  public int resumeState;

  public Object result;

  public final SuspendTask owner;

  public InvokeSuspendContinuation(SuspendTask owner, ResultCallback completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // mark the call as a resumption
    this.resumeState |= Integer.MIN_VALUE;
    return this.owner.run(null, this);
  }
}

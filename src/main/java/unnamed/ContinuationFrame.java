package unnamed;

/**
 * A resumable frame of suspended work. Resuming it runs invokeSuspend, and what that returns goes
 * on to the completion, unless the frame suspended again.
 */
public abstract class ContinuationFrame implements ResultCallback {
  // what a suspending call returns while its result is not there yet
  public static final Object SUSPENDED = new Object();

  public final ResultCallback completion;

  public ContinuationFrame(ResultCallback completion) {
    this.completion = completion;
  }

  public abstract Object invokeSuspend(Object result);

  @Override
  public final void onResult(Object result) {
    // Walks the chain of frames in a loop rather than by recursion.
    ContinuationFrame frame = this;
    while (true) {
      Object outcome = frame.invokeSuspend(result);
      if (outcome == SUSPENDED) {
        return;
      }
      if (!(frame.completion instanceof ContinuationFrame)) {
        frame.completion.onResult(outcome);
        return;
      }
      frame = (ContinuationFrame) frame.completion;
      result = outcome;
    }
  }
}

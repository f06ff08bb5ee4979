package unnamed;

/**
 * Runs its worker on a PendingResult and returns what the worker returns.
 */
public final class SuspendTask {
  public final SuspendWorker worker;

  public SuspendTask(SuspendWorker worker) {
    this.worker = worker;
  }

  public final Object run(PendingResult input, ResultCallback completion) {
    InvokeSuspendContinuation frame;
    if (completion instanceof InvokeSuspendContinuation && (((InvokeSuspendContinuation) completion).resumeState & Integer.MIN_VALUE) != 0) {
      frame = (InvokeSuspendContinuation) completion;
      frame.resumeState -= Integer.MIN_VALUE;
    } else {
      frame = new InvokeSuspendContinuation(this, completion);
    }
    // state 1: resumed with what the worker returned
    if (frame.resumeState == 1) {
      return frame.result;
    }
    frame.resumeState = 1;
    return this.worker.execute(input, frame);
  }
}

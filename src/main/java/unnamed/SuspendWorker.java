package unnamed;

/**
 * Waits for a PendingResult, suspending while it is not there.
 */
public final class SuspendWorker {
  public final Object execute(PendingResult pending, ResultCallback completion) {
    ResumeSuspendContinuation frame;
    if (completion instanceof ResumeSuspendContinuation && (((ResumeSuspendContinuation) completion).state & Integer.MIN_VALUE) != 0) {
      frame = (ResumeSuspendContinuation) completion;
      frame.state -= Integer.MIN_VALUE;
    } else {
      frame = new ResumeSuspendContinuation(this, completion);
    }
    // state 1: resumed with the value that arrived
    if (frame.state == 1) {
      return frame.value;
    }
    if (pending.done) {
      return pending.value;
    }
    frame.pending = pending;
    frame.state = 1;
    pending.await(frame);
    return ContinuationFrame.SUSPENDED;
  }
}

package unnamed;

/**
 * A value that arrives later, completed once.
 */
public final class PendingResult {
  public volatile boolean done;
  public Object value;
  private ResultCallback waiting;

  public void complete(Object value) {
    ResultCallback callback;
    synchronized (this) {
      this.value = value;
      this.done = true;
      callback = this.waiting;
      this.waiting = null;
    }
    if (callback != null) {
      callback.onResult(value);
    }
  }

  // Calls back when the value arrives, or at once when it is already there.
  public void await(ResultCallback callback) {
    synchronized (this) {
      if (!this.done) {
        this.waiting = callback;
        return;
      }
    }
    callback.onResult(this.value);
  }
}

package unnamed;

/**
 * Sends a download's progress, a fraction from 0 to 1, to the Dart side.
 */
public final class ProgressReporter implements Runnable {
  public final AppUpdater updater;
  public final double fraction;

  public ProgressReporter(AppUpdater updater, double fraction) {
    this.updater = updater;
    this.fraction = fraction;
  }

  @Override
  public final void run() {
    this.updater.updateChannel.invokeMethod("progress", this.fraction);
  }
}

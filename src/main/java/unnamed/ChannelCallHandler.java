/*
 * Answers the update channel. The download call fetches on a worker thread and records the file
 * and a busy flag on the shared AppUpdater. The install call goes to the updater, and any other
 * method gets notImplemented.
 */
package unnamed;

import java.io.File;

/**
 * Answers the calls on AppUpdater's channel.
 */
public final class ChannelCallHandler implements PlatformChannel.CallHandler {
  public final AppUpdater updater;

  public ChannelCallHandler(AppUpdater updater) {
    this.updater = updater;
  }

  @Override
  public final void onMethodCall(PlatformChannel.Call call, ChannelResult result) {
    if ("download".equals(call.method)) {
      download(this.updater, call, result);
    } else if ("install".equals(call.method)) {
      this.updater.installCachedApk(result);
    } else {
      result.notImplemented();
    }
  }

  // Downloads off the UI thread, one at a time, and replies on the UI thread.
  private static void download(AppUpdater updater, PlatformChannel.Call call, ChannelResult result) {
    // The flag is checked and set before the thread starts, so a second call that arrives before
    // the first finishes is answered busy at once.
    if (updater.downloading) {
      result.error("busy", "download in progress", null);
      return;
    }
    updater.downloading = true;
    new Thread(() -> {
      try {
        // A missing or wrongly typed argument throws here, inside the try, so it is answered as a
        // download error.
        File apk = updater.downloadApk((String) call.argument("url"), (String) call.argument("trustedUrl"), (String) call.argument("sha256"),
            ((Number) call.argument("size")).longValue(), ((Number) call.argument("versionCode")).longValue());
        updater.activity.runOnUiThread(() -> {
          updater.apkFile = apk;
          updater.downloading = false;
          result.success(apk.getPath());
        });
      } catch (Exception e) {
        updater.activity.runOnUiThread(() -> {
          updater.downloading = false;
          result.error("download", e.getMessage(), null);
        });
      }
    }).start();
  }
}

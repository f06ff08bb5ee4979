/*
 * Copies the downloaded file into a new full-install session and commits it with a PendingIntent
 * that reopens MainActivity. It then replies on the UI thread: success once the session is
 * committed, or an install error.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import cn.luoying.luoying.MainActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Hands a downloaded APK to the system installer, whose status comes back to MainActivity.
 */
public final class InstallTask implements Runnable {
  public final AppUpdater updater;
  public final File file;
  public final ChannelResult result;

  public InstallTask(AppUpdater updater, File file, ChannelResult result) {
    this.updater = updater;
    this.file = file;
    this.result = result;
  }

  @Override
  public final void run() {
    Activity activity = this.updater.activity;
    try {
      PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
      int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
      try (PackageInstaller.Session session = installer.openSession(sessionId)) {
        // The length tells the session how many bytes to expect; fsync below flushes them before
        // the commit.
        try (OutputStream out = session.openWrite("update.apk", 0, this.file.length())) {
          Files.copy(this.file.toPath(), out);
          session.fsync(out);
        }
        Intent status = new Intent(activity, MainActivity.class);
        // Mutable, so the installer can add its status to it.
        session.commit(PendingIntent.getActivity(activity, sessionId, status, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
      }
      // Success means only that the session was committed; the installation itself finishes later.
      activity.runOnUiThread(() -> this.result.success(null));
    } catch (Exception e) {
      // Any failure, including one while creating the session, is answered with the code install
      // and the exception's message.
      activity.runOnUiThread(() -> this.result.error("install", e.getMessage(), null));
    }
  }
}

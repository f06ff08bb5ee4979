/*
 * Fetches, caches and checks an update APK for the running app, with calls arriving through a
 * platform channel whose handler wraps this instance. downloadApk validates the URLs and
 * parameters and reuses a cached file named after its SHA-256 when its length matches. Otherwise
 * it empties the updates cache directory, streams the body into a temporary part file, posts
 * progress to the UI thread, and renames the file. Both paths end in verifyApk, which reports each
 * failed check through Failures.fail. installCachedApk hands the file held in apkFile to an
 * install task on a new thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.SystemClock;

import cn.luoying.luoying.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

public final class AppUpdater {
  /**
   * installCachedApk installs this file; it reports "missing" when the field is null or no longer
   * names a file.
   */
  public File apkFile;
  public long lastCheckTime;
  public boolean downloading;
  public final Activity activity;
  public final PlatformChannel updateChannel;
  public String channel;
  /**
   * From Android P this requests SigningInfo, and before that the legacy signatures array;
   * getSignatureDigests reads whichever one the same version test selects.
   */
  public final int packageFlags;

  public AppUpdater(MainActivity mainActivity, ChannelMessenger engine) {
    Objects.requireNonNull(mainActivity);
    Objects.requireNonNull(engine);
    this.activity = mainActivity;
    this.updateChannel = new PlatformChannel(engine, "cn.luoying/app_update");
    this.channel = "";
    this.packageFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
    this.updateChannel.setHandler(new ChannelCallHandler(this));
  }

  /**
   * Hashes the file in 64 KiB chunks, then parses it as an archive. It requires the same package
   * name, a version code equal to the expected one and newer than the installed one, and an
   * identical non-empty set of signer digests.
   */
  public final void verifyApk(File apk, String expectedSha256, long expectedVersionCode) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
    FileInputStream fileInputStream = new FileInputStream(apk);
    try {
      byte[] buffer = new byte[65536];
      while (true) {
        int read = fileInputStream.read(buffer);
        if (read < 0) {
          break;
        }
        messageDigest.update(buffer, 0, read);
      }
    } catch (Throwable error) {
      // On a read failure the stream is closed while the original error is kept, and that error is
      // rethrown.
      CloseHelper.closeFinally(fileInputStream, error);
      throw error;
    }
    fileInputStream.close();
    byte[] digest = messageDigest.digest();
    // Compared with String.equals, so the hex text must match the expected string exactly, case
    // included.
    if (!ByteArrayJoins.joinToString(digest, "", new HexByteTransform()).equals(expectedSha256)) {
      Failures.fail("Check failed.");
      return;
    }
    Context context = this.activity;
    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), this.packageFlags);
    PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), this.packageFlags);
    if (packageArchiveInfo == null) {
      Failures.fail("invalid apk");
      return;
    }
    if (!Equality.areEqual(packageArchiveInfo.packageName, context.getPackageName())) {
      Failures.fail("Check failed.");
      return;
    }
    // From P onward the 64-bit long version code is used; on older releases the int versionCode
    // field is used.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageArchiveInfo.getLongVersionCode() : packageArchiveInfo.versionCode) != expectedVersionCode) {
      Failures.fail("Check failed.");
      return;
    }
    // The update must be strictly newer: with installed 41, an expected 41 fails and 42 passes.
    if (expectedVersionCode <= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode)) {
      Failures.fail("Check failed.");
      return;
    }
    Set<String> signatureDigests = getSignatureDigests(packageInfo);
    // An empty installed set is rejected, so an empty archive set can never match it.
    if (signatureDigests.isEmpty() || !getSignatureDigests(packageArchiveInfo).equals(signatureDigests)) {
      Failures.fail("Check failed.");
    }
  }

  /**
   * Each signer certificate's bytes are hashed with SHA-256 and joined as hex, then collected into
   * a set. The shared empty set is returned when no signer array is available, that is, a null
   * SigningInfo on P and later or null signatures before.
   */
  public static Set<String> getSignatureDigests(PackageInfo packageInfo) throws IOException, NoSuchAlgorithmException {
    Signature[] apkContentsSigners;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      SigningInfo signingInfo = packageInfo.signingInfo;
      apkContentsSigners = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
    } else {
      apkContentsSigners = packageInfo.signatures;
    }
    if (apkContentsSigners == null) {
      return EmptySetHolder.INSTANCE;
    }
    ArrayList<String> digests = new ArrayList<>(apkContentsSigners.length);
    for (Signature signature : apkContentsSigners) {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
      digests.add(ByteArrayJoins.joinToString(digest, "", new HexByteTransform()));
    }
    return SetConversions.toSet(digests);
  }

  public final File downloadApk(String url, String trustedUrl, String sha256, long size, long versionCode) throws PackageManager.NameNotFoundException, IOException, URISyntaxException, NoSuchAlgorithmException {
    URI uri = new URI(url);
    URI trustedUri = new URI(trustedUrl);
    // size is limited to 200 MiB
    if (!Equality.areEqual(uri.getScheme(), "https") || !Equality.areEqual(trustedUri.getScheme(), "https") || !Equality.areEqual(uri.getHost(), trustedUri.getHost()) || (uri.getPort() == -1 ? 443 : uri.getPort()) != (trustedUri.getPort() == -1 ? 443 : trustedUri.getPort()) || uri.getUserInfo() != null || uri.getFragment() != null || !Pattern.compile("[a-f0-9]{64}").matcher(sha256).matches() || 1 > size || size >= 209715201 || versionCode <= 0) {
      Failures.fail("Check failed.");
      return null;
    }
    File updatesDir = new File(this.activity.getCacheDir(), "updates");
    updatesDir.mkdirs();
    File apk = new File(updatesDir, sha256.concat(".apk"));
    // A cached file of the right length skips the download, but it still goes through verifyApk
    // below.
    if (!apk.isFile() || apk.length() != size) {
      // Every plain file in updates is deleted before a fresh download, both older APKs and any
      // leftover download.part.
      File[] listFiles = updatesDir.listFiles();
      if (listFiles != null) {
        ArrayList<File> staleFiles = new ArrayList<>();
        for (File candidate : listFiles) {
          if (candidate.isFile()) {
            staleFiles.add(candidate);
          }
        }
        for (File staleFile : staleFiles) {
          staleFile.delete();
        }
      }
      File partFile = new File(updatesDir, "download.part");
      HttpURLConnection httpURLConnection = (HttpURLConnection) uri.toURL().openConnection();
      // Redirects are not followed, so a 3xx response is not 200 and fails.
      httpURLConnection.setInstanceFollowRedirects(false);
      httpURLConnection.setConnectTimeout(20000);
      httpURLConnection.setReadTimeout(30000);
      try {
        if (httpURLConnection.getResponseCode() != 200) {
          throw new IllegalStateException("Check failed.");
        }
        long startTime = SystemClock.elapsedRealtime();
        InputStream inputStream = httpURLConnection.getInputStream();
        long received = 0;
        try {
          FileOutputStream fileOutputStream = new FileOutputStream(partFile);
          try {
            byte[] buffer = new byte[65536];
            int lastPercent = -1;
            while (true) {
              // whole download must finish within five minutes
              if (SystemClock.elapsedRealtime() - startTime >= 300000) {
                throw new IllegalStateException("Check failed.");
              }
              int read = inputStream.read(buffer);
              if (read < 0) {
                break;
              }
              received += read;
              // A body longer than the declared size aborts before the extra bytes are written.
              if (received > size) {
                throw new IllegalStateException("Check failed.");
              }
              fileOutputStream.write(buffer, 0, read);
              // With size 1000 and received 250, percent is 25 and the posted fraction is 0.25. A
              // post happens only when the integer percent changes.
              int percent = (int) ((100 * received) / size);
              if (percent != lastPercent) {
                this.activity.runOnUiThread(new ProgressReporter(this, (double) received / size));
                lastPercent = percent;
              }
            }
          } catch (Throwable error) {
            CloseHelper.closeFinally(fileOutputStream, error);
            throw error;
          }
          fileOutputStream.close();
        } catch (Throwable error) {
          CloseHelper.closeFinally(inputStream, error);
          throw error;
        }
        inputStream.close();
        // A short body or a failed rename aborts; the rename moves the part file to <sha256>.apk.
        if (received != size || !partFile.renameTo(apk)) {
          throw new IllegalStateException("Check failed.");
        }
        verifyApk(apk, sha256, versionCode);
      } catch (Exception e) {
        // Both files are removed on any failure, so a bad download is never picked up later by the
        // length check; the finally block always disconnects.
        partFile.delete();
        apk.delete();
        throw e;
      } finally {
        httpURLConnection.disconnect();
      }
      return apk;
    }
    verifyApk(apk, sha256, versionCode);
    return apk;
  }

  /**
   * Reports error code "missing" with a user-facing message asking for a fresh download. Otherwise
   * the install runs on its own thread with the result, away from the caller.
   */
  public final void installCachedApk(ChannelResult result) {
    final File file = this.apkFile;
    if (file == null || !file.isFile()) {
      result.error("missing", "安装包已清理，请重新下载", null);
    } else {
      new Thread(new InstallTask(this, file, result)).start();
    }
  }
}

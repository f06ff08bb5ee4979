/*
 * Runs MainActivity under Robolectric and drives the update channel as the Dart side would. A
 * small file is served from a local UpdateServer, and download and install calls are sent. The
 * tests check the replies, the cached file, the progress messages and the committed bytes.
 * Shadowed package info for the installed app and the archive lets each test steer the package,
 * version and signer checks.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import cn.luoying.luoying.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUpdaterTest.RecordingSession.class)
public class AppUpdaterTest {
  private static final String CHANNEL = "cn.luoying/app_update";
  private static final String PACKAGE = "cn.luoying.luoying";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * This is not a real APK; the package manager shadow reports package info for the cached path
   * instead.
   */
  private final byte[] apk = "update archive".getBytes();
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private UpdateServer server;
  private String sha;
  private File cached;

  // Robolectric's installer session keeps no bytes: this one keeps what was committed.
  @Implements(PackageInstaller.Session.class)
  public static class RecordingSession extends ShadowPackageInstaller.ShadowSession {
    /**
     * These are static, so tests can read them straight from the class after an install.
     */
    static ByteArrayOutputStream written;
    static byte[] committed;

    @Implementation
    protected OutputStream openWrite(String name, long offset, long length) {
      return written = new ByteArrayOutputStream();
    }

    @Implementation
    protected void commit(IntentSender statusReceiver) {
      committed = written.toByteArray();
      super.commit(statusReceiver);
    }
  }

  @Before
  public void start() throws Exception {
    // setup drives the activity through onCreate, so the messenger and its AppUpdater exist before
    // each test.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    File served = folder.newFolder("served");
    Files.write(new File(served, "app.apk").toPath(), apk);
    server = new UpdateServer(served);
    // The lowercase hex of the file's SHA-256 is the form the download expects; an uppercase hash
    // is refused below.
    sha = ByteArrayJoins.joinToString(MessageDigest.getInstance("SHA-256").digest(apk), "", new HexByteTransform());
    // This is where a verified download is expected to land, named by its hash.
    cached = new File(activity.getCacheDir(), "updates/" + sha + ".apk");
    // The device's part (BUILD.md): the installed app at version 1, and what the archive holds.
    shadowOf(activity.getPackageManager()).installPackage(packageInfo(PACKAGE, 1, "cafe"));
    // Version 2 with the installed app's signer is a valid upgrade unless a test overrides it.
    archive(PACKAGE, 2, "cafe");
  }

  @After
  public void stop() {
    server.stop();
  }

  private void archive(String packageName, long versionCode, String signer) {
    // The info is registered against the cached path, so verifying the downloaded file sees it.
    shadowOf(activity.getPackageManager()).setPackageArchiveInfo(cached.getPath(), packageInfo(packageName, versionCode, signer));
  }

  private static PackageInfo packageInfo(String packageName, long versionCode, String signer) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.setLongVersionCode(versionCode);
    info.signingInfo = new SigningInfo();
    shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature(signer)});
    return info;
  }

  private ChannelResult send(String method, Object arguments) {
    // This returns at once, and the reply may stay pending until the UI thread runs.
    return activity.messenger.send(CHANNEL, method, arguments);
  }

  private ChannelResult download(String url, String trustedUrl, String sha256, long size, long versionCode) {
    return send("download", Map.of("url", url, "trustedUrl", trustedUrl, "sha256", sha256, "size", size, "versionCode", versionCode));
  }

  private ChannelResult download() {
    // The passing case: the server's root as the trusted prefix, the right hash, the exact size
    // and version 2.
    return download(server.url("app.apk"), server.url(""), sha, apk.length, 2);
  }

  // Runs the UI thread until the reply has come.
  private static ChannelResult await(ChannelResult reply) throws InterruptedException {
    // Waits for up to 2000 rounds of 10 ms, about 20 seconds, idling the main looper each round so
    // that posted replies run.
    for (int i = 0; i < 2000 && !reply.replied; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("no reply", reply.replied);
    return reply;
  }

  private void assertFailsLeavingNoFile(ChannelResult reply) throws InterruptedException {
    assertEquals("download", await(reply).errorCode);
    String[] left = cached.getParentFile().list();
    assertTrue(left == null || left.length == 0);
  }

  @Test
  public void startedActivityAnswersOnUpdateChannel() {
    ChannelResult reply = send("check", null);
    System.out.println("update channel answered 'check' with: " + reply);
    assertTrue(reply.notImplemented);
  }

  @Test
  public void downloadReturnsVerifiedFileAndSendsProgress() throws Exception {
    ChannelResult reply = await(download());
    assertEquals(cached.getPath(), reply.value);
    assertArrayEquals(apk, Files.readAllBytes(cached.toPath()));
    // The last message sent to Dart must be progress at 1.0, the full fraction.
    PlatformChannel.Call last = activity.messenger.toDart.get(activity.messenger.toDart.size() - 1);
    assertEquals("progress", last.method);
    assertEquals(1.0, last.arguments);
  }

  @Test
  public void secondDownloadWhileOneRunsIsRefused() throws Exception {
    ChannelResult first = download();
    // The first download is not awaited, so it is still running when this busy reply comes back
    // synchronously.
    assertEquals("busy", download().errorCode);
    assertEquals(cached.getPath(), await(first).value);
  }

  @Test
  public void downloadRejectsBadArguments() throws Exception {
    String url = server.url("app.apk");
    String trusted = server.url("");
    // Each line breaks one argument: plain http, a trusted prefix on another port, user info in
    // the URL, a fragment, an uppercase hash, a size of 0 or of 209715201 bytes, and a version
    // code of 0.
    assertFailsLeavingNoFile(download(url.replace("https", "http"), trusted, sha, apk.length, 2));
    assertFailsLeavingNoFile(download(url, "https://localhost:1/", sha, apk.length, 2));
    assertFailsLeavingNoFile(download(url.replace("//", "//user@"), trusted, sha, apk.length, 2));
    assertFailsLeavingNoFile(download(url + "#part", trusted, sha, apk.length, 2));
    assertFailsLeavingNoFile(download(url, trusted, sha.toUpperCase(), apk.length, 2));
    assertFailsLeavingNoFile(download(url, trusted, sha, 0, 2));
    assertFailsLeavingNoFile(download(url, trusted, sha, 209715201, 2));
    assertFailsLeavingNoFile(download(url, trusted, sha, apk.length, 0));
  }

  @Test
  public void downloadFailingVerificationLeavesNoFile() throws Exception {
    // Replaces every occurrence of the first hex digit with another digit, so the hash keeps its
    // length and form but no longer matches; for example, a leading a becomes b.
    String wrongHash = sha.replace(sha.charAt(0), sha.charAt(0) == 'a' ? 'b' : 'a');
    assertFailsLeavingNoFile(download(server.url("app.apk"), server.url(""), wrongHash, apk.length, 2));
    // The archive then names another package, a version other than the one requested, the same
    // version as the installed app, and another signer; each of these must fail.
    archive("other.app", 2, "cafe");
    assertFailsLeavingNoFile(download());
    archive(PACKAGE, 3, "cafe");
    assertFailsLeavingNoFile(download());
    archive(PACKAGE, 1, "cafe");
    assertFailsLeavingNoFile(download(server.url("app.apk"), server.url(""), sha, apk.length, 1));
    archive(PACKAGE, 2, "beef");
    assertFailsLeavingNoFile(download());
  }

  @Test
  public void cachedFileIsVerifiedAgainNotDownloaded() throws Exception {
    await(download());
    // With the server stopped, a second success can only come from the cached file.
    server.stop();
    assertEquals(cached.getPath(), await(download()).value);
    // A changed signer makes the cached file fail its second verification.
    archive(PACKAGE, 2, "beef");
    assertEquals("download", await(download()).errorCode);
  }

  @Test
  public void installCommitsDownloadedFile() throws Exception {
    await(download());
    ChannelResult reply = await(send("install", null));
    assertNull(reply.errorCode);
    // The installer session must have received exactly the downloaded bytes.
    assertArrayEquals(apk, RecordingSession.committed);
  }

  @Test
  public void installWithoutCachedFileIsMissing() throws Exception {
    await(download());
    cached.delete();
    // This is not awaited, so the missing reply must come synchronously.
    assertEquals("missing", send("install", null).errorCode);
  }

  @Test
  public void installerConfirmationIsShownToUser() {
    Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
    // Imitates the installer's status intent arriving at the activity; onNewIntent must then start
    // the embedded confirmation.
    controller.newIntent(new Intent(activity, MainActivity.class)
        .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
        .putExtra(Intent.EXTRA_INTENT, confirm));
    assertEquals(confirm, shadowOf(activity).getNextStartedActivity());
  }
}

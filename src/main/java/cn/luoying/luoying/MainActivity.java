package cn.luoying.luoying;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import unnamed.AppUpdater;
import unnamed.ChannelMessenger;

public class MainActivity extends Activity {
  // The Flutter engine's messenger; the Dart side sends its channel calls through it.
  public ChannelMessenger messenger;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    messenger = new ChannelMessenger();
    new AppUpdater(this, messenger);
  }

  // The installer's status comes back here; a confirmation it asks for is shown to the user.
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
      startActivity((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
    }
  }
}

package unnamed;

import android.view.View;

// The view whose accessibility node is being filled in.
public final class AccessibilityNodeHolder {
  public final View host;

  public AccessibilityNodeHolder(View host) {
    this.host = host;
  }
}

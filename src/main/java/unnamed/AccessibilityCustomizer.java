package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * An accessibility delegate that lets a subclass fill in a view's node after the view has.
 */
public abstract class AccessibilityCustomizer extends View.AccessibilityDelegate {
  public abstract void populateNodeInfo(AccessibilityNodeInfo info, AccessibilityNodeHolder node);

  @Override
  public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
    super.onInitializeAccessibilityNodeInfo(host, info);
    populateNodeInfo(info, new AccessibilityNodeHolder(host));
  }
}

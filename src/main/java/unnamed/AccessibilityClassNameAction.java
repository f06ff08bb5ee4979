/*
 * Makes accessibility services see the fixed class name given at construction, set on each
 * populated node instead of the view's own.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityClassNameAction extends AccessibilityCustomizer {
  public final String className;

  public AccessibilityClassNameAction(String className) {
    this.className = className;
  }

  @Override
  public final void populateNodeInfo(AccessibilityNodeInfo info, AccessibilityNodeHolder node) {
    info.setClassName(this.className);
  }
}

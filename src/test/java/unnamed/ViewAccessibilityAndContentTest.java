/*
 * Checks how ReceiveContentHelper inserts received clips into a Robolectric EditText. Items
 * replace the selection one per line, a flag decides whether styling survives, and source 2 is
 * handed back unhandled. The test also checks that AccessibilityClassNameAction sets the class
 * name a view reports.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ClipData;
import android.content.ClipDescription;
import android.text.Selection;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewAccessibilityAndContentTest {
  private final EditText editText = new EditText(RuntimeEnvironment.getApplication());

  private ReceivedContent content(int source, int flags, CharSequence... texts) {
    // The ClipData constructor needs the first text, so texts must not be empty; the remaining
    // texts are added as further items.
    ClipData clip = new ClipData(new ClipDescription("paste", new String[] {"text/plain"}), new ClipData.Item(texts[0]));
    for (int i = 1; i < texts.length; i++) {
      clip.addItem(new ClipData.Item(texts[i]));
    }
    return new ReceivedContent(new ReceivedPayload(clip, source, flags));
  }

  private void select(String text, int start, int end) {
    editText.setText(text);
    // The selection is set on the Editable, so the insert below replaces the range from start to
    // end.
    Selection.setSelection(editText.getText(), start, end);
  }

  @Test
  public void receivedItemsReplaceTheSelectionOnePerLine() {
    select("hello world", 6, 11);
    // A null return means the helper consumed the content; the two items arrive joined by a
    // newline in place of world.
    assertNull(ReceiveContentHelper.onReceiveContent(editText, content(1, 0, "there", "again")));
    assertEquals("hello there\nagain", editText.getText().toString());
  }

  @Test
  public void plainTextFlagDropsStyles() {
    SpannableString bold = new SpannableString("bold");
    bold.setSpan(new StyleSpan(1), 0, 4, 0);
    select("", 0, 0);
    ReceiveContentHelper.onReceiveContent(editText, content(1, 1, bold));
    // Counts StyleSpans over the four inserted characters; with flag 1 none survive.
    assertEquals(0, editText.getText().getSpans(0, 4, StyleSpan.class).length);
    // The text is reset between inserts so the second check sees only the new text.
    select("", 0, 0);
    ReceiveContentHelper.onReceiveContent(editText, content(1, 0, bold));
    assertEquals(1, editText.getText().getSpans(0, 4, StyleSpan.class).length);
  }

  @Test
  public void sourceTwoComesBackUntouched() {
    select("kept", 0, 4);
    ReceivedContent content = content(2, 0, "dropped");
    assertSame(content, ReceiveContentHelper.onReceiveContent(editText, content));
    assertEquals("kept", editText.getText().toString());
  }

  @Test
  public void viewReportsChosenClassName() {
    View view = new View(RuntimeEnvironment.getApplication());
    view.setAccessibilityDelegate(new AccessibilityClassNameAction("android.widget.Button"));
    assertEquals("android.widget.Button", view.createAccessibilityNodeInfo().getClassName());
  }
}

/*
 * Inserts received clipboard or drag content into a TextView's editable text. Content from an
 * input method is returned as is. Otherwise each clip item is coerced to plain or styled text
 * according to the flags, the first replaces the current selection, and later items follow after a
 * newline. null is returned once all items are handled.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.widget.TextView;

public final class ReceiveContentHelper {
  public static ReceivedContent onReceiveContent(View view, ReceivedContent content) {
    if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
      Log.d("ReceiveContent", "onReceive: " + content);
    }
    ReceivedPayload payload = content.payload;
    // Content from an input method is not handled here and is returned unconsumed.
    if (payload.getSource() == ContentInfo.SOURCE_INPUT_METHOD) {
        return content;
    }

    ClipData clip = payload.getClip();
    int flags = payload.getFlags();
    // The view must be a TextView holding Editable text, or these casts throw ClassCastException.
    TextView textView = (TextView) view;
    Editable text = (Editable) textView.getText();
    Context context = textView.getContext();
    boolean inserted = false;
    for (int i = 0; i < clip.getItemCount(); i++) {
      ClipData.Item item = clip.getItemAt(i);
      CharSequence itemText;
      if ((flags & ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
        itemText = item.coerceToText(context);
        if (itemText instanceof Spanned) {
          // Calling toString drops spans, so the plain-text flag really yields unstyled text.
          itemText = itemText.toString();
        }
      } else {
        itemText = item.coerceToStyledText(context);
      }
      // Items that cannot be coerced are skipped, and they do not count as the first insertion.
      if (itemText == null) continue;

      if (!inserted) {
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        // This orders a reversed selection and clamps -1 to 0: a selection of 7..3 replaces 3..7,
        // and (-1,-1) inserts at 0.
        int start = Math.max(0, Math.min(selectionStart, selectionEnd));
        int end = Math.max(0, Math.max(selectionStart, selectionEnd));
        Selection.setSelection(text, end);
        text.replace(start, end, itemText);
        inserted = true;
      } else {
        // Later items go at the selection end, each preceded by a newline.
        text.insert(Selection.getSelectionEnd(text), "\n");
        text.insert(Selection.getSelectionEnd(text), itemText);
      }
    }
    return null;
  }
}

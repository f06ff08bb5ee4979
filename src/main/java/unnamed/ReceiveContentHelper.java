package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class ReceiveContentHelper {
  public static ReceivedContent onReceiveContent(View view, ReceivedContent content) {
    if (Log.isLoggable("ReceiveContent", 3)) {
      Log.d("ReceiveContent", "onReceive: " + content);
    }
    ReceivedPayload payload = content.payload;
    // Content from source 2 is not handled here and is returned unconsumed.
    if (payload.getSource() == 2) {
        return content;
    }

    ClipData clip = payload.getClip();
    int flags = payload.getFlags();
    // The view must be a TextView whose text is Editable, or these casts throw.
    TextView textView = (TextView) view;
    Editable text = (Editable) textView.getText();
    Context context = textView.getContext();
    boolean inserted = false;
    for (int i = 0; i < clip.getItemCount(); i++) {
      ClipData.Item item = clip.getItemAt(i);
      CharSequence itemText;
      // flag 1 asks for plain text
      if ((flags & 1) != 0) {
        itemText = item.coerceToText(context);
        if (itemText instanceof Spanned) {
          itemText = itemText.toString();
        }
      } else {
        itemText = item.coerceToStyledText(context);
      }
      if (itemText == null) continue;

      if (!inserted) {
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        // With no selection both ends are -1, which clamps to 0, so text goes in at the start.
        int max = Math.max(0, Math.min(selectionStart, selectionEnd));
        int max2 = Math.max(0, Math.max(selectionStart, selectionEnd));
        Selection.setSelection(text, max2);
        text.replace(max, max2, itemText);
        inserted = true;
      } else {
        // Each later item is appended after a newline at the current cursor.
        text.insert(Selection.getSelectionEnd(text), "\n");
        text.insert(Selection.getSelectionEnd(text), itemText);
      }
    }
    // Null means all content was consumed, even when no item produced text.
    return null;
  }
}

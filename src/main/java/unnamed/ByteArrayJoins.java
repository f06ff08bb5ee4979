/*
 * Joins a byte array into one string, rendering each byte through the given function.
 */
package unnamed;

import java.util.function.Function;

public final class ByteArrayJoins {
  // Joins each byte's text with separator.
  public static String joinToString(byte[] bytes, CharSequence separator, Function<Byte, CharSequence> transform) {
    StringBuilder joined = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      // This is skipped for the first byte, so an empty array gives an empty string.
      if (i > 0) {
        joined.append(separator);
      }
      joined.append(transform.apply(bytes[i]));
    }
    return joined.toString();
  }
}

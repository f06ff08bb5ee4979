package unnamed;

import java.util.function.Function;

/**
 * A byte as two lowercase hex digits.
 */
public final class HexByteTransform implements Function<Byte, CharSequence> {
  @Override
  public final CharSequence apply(Byte value) {
    return String.format("%02x", value);
  }
}

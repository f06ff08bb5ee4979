package unnamed;

import java.util.function.Function;

/**
 * A byte as two lowercase hex digits; which says whose (0 the file hash, 1 the signer digests).
 */
public final class HexByteTransform implements Function<Byte, CharSequence> {
  public final int which;

  public HexByteTransform(int which) {
    this.which = which;
  }

  @Override
  public final CharSequence apply(Byte value) {
    return String.format("%02x", value);
  }
}

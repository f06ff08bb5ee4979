/*
 * Converts XYZ to opaque 8-bit sRGB through linear light and the sRGB transfer curve.
 */
package unnamed;

public final class XyzConversion {
  // inverse of ColorMath.SRGB_TO_XYZ
  private static final double[][] XYZ_TO_SRGB = {
    {3.241377479, -1.53766524, -0.498853668},
    {-0.969145251, 1.875885345, 0.041565856},
    {0.055620937, -0.203955246, 1.057179911},
  };

  // XYZ on a 0 to 100 scale to an opaque ARGB color.
  public static int toArgb(float x, float y, float z) {
    int argb = 0xFF000000;
    for (int i = 0; i < 3; i++) {
      double[] row = XYZ_TO_SRGB[i];
      double linear = (row[0] * x + row[1] * y + row[2] * z) / 100.0;
      double encoded = linear <= 0.0031308 ? linear * 12.92 : 1.055 * Math.pow(linear, 1.0 / 2.4) - 0.055;
      // Out-of-gamut values are clamped, so an encoded 1.1 gives 255 and a negative value gives 0.
      int channel = (int) Math.max(0, Math.min(255, Math.round(encoded * 255.0)));
      // An i of 0, 1 and 2 lands at bits 16, 8 and 0, which are red, green and blue.
      argb |= channel << (16 - 8 * i);
    }
    return argb;
  }
}

package unnamed;

public final class ColorMath {
  // linear sRGB (D65) to XYZ
  public static final float[][] SRGB_TO_XYZ = {
    {0.41233895F, 0.35762064F, 0.18051042F},
    {0.2126F, 0.7152F, 0.0722F},
    {0.01932141F, 0.11916382F, 0.95034478F},
  };
  // CAM16's M16 matrix and its inverse
  public static final float[][] XYZ_TO_CAM16RGB = {
    {0.401288F, 0.650173F, -0.051461F},
    {-0.250268F, 1.204414F, 0.045854F},
    {-0.002079F, 0.048952F, 0.953127F},
  };
  public static final float[][] CAM16RGB_TO_XYZ = {
    {1.86206786F, -1.01125463F, 0.14918677F},
    {0.38752654F, 0.62144744F, -0.00897398F},
    {-0.0158415F, -0.03412294F, 1.04996444F},
  };

  // An 8-bit sRGB channel as linear light on a 0 to 100 scale.
  public static float linearized(int component) {
    double normalized = component / 255.0;
    double linear = normalized <= 0.040449936 ? normalized / 12.92 : Math.pow((normalized + 0.055) / 1.055, 2.4);
    return (float) (linear * 100.0);
  }
}

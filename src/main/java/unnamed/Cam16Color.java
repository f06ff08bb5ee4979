/*
 * Represents a color in the CAM16 appearance model together with its CAM16-UCS coordinates.
 * fromArgb linearises the sRGB channels and maps them through XYZ into CAM16 RGB under the default
 * viewing conditions. It then applies per-channel adaptation and the nonlinear response
 * compression, and derives hue, lightness J, chroma and the UCS values. toArgb inverts that path
 * from hue, chroma and J alone under the conditions passed in. fromJch builds an instance straight
 * from J, C and h. All fields are final.
 */
package unnamed;

import android.graphics.Color;

public final class Cam16Color {
  public final float hue;
  public final float chroma;
  /**
   * j holds CAM16 lightness J; jstar, astar and bstar hold the UCS coordinates derived from J,
   * chroma and hue.
   */
  public final float j;
  public final float jstar;
  public final float astar;
  public final float bstar;

  public Cam16Color(float hue, float chroma, float j, float jstar, float astar, float bstar) {
    this.hue = hue;
    this.chroma = chroma;
    this.j = j;
    this.jstar = jstar;
    this.astar = astar;
    this.bstar = bstar;
  }

  // CAM16 appearance of an sRGB color under the default viewing conditions
  public static Cam16Color fromArgb(int color) {
    ColorViewingConditions viewingConditions = ColorViewingConditions.DEFAULT;
    float redLinear = ColorMath.linearized(Color.red(color));
    float greenLinear = ColorMath.linearized(Color.green(color));
    float blueLinear = ColorMath.linearized(Color.blue(color));
    float[][] srgbToXyz = ColorMath.SRGB_TO_XYZ;
    float[] xRow = srgbToXyz[0];
    float x = xRow[2] * blueLinear + (xRow[1] * greenLinear + xRow[0] * redLinear);
    float[] yRow = srgbToXyz[1];
    float y = yRow[2] * blueLinear + (yRow[1] * greenLinear + yRow[0] * redLinear);
    float[] zRow = srgbToXyz[2];
    float z = blueLinear * zRow[2] + (greenLinear * zRow[1] + redLinear * zRow[0]);
    float[][] xyzToCam16Rgb = ColorMath.XYZ_TO_CAM16RGB;
    float[] rRow = xyzToCam16Rgb[0];
    float rT = rRow[2] * z + (rRow[1] * y + rRow[0] * x);
    float[] gRow = xyzToCam16Rgb[1];
    float gT = gRow[2] * z + (gRow[1] * y + gRow[0] * x);
    float[] bRow = xyzToCam16Rgb[2];
    float bT = z * bRow[2] + (y * bRow[1] + x * bRow[0]);
    float[] rgbD = viewingConditions.rgbD;
    float flRoot = viewingConditions.luminanceAdaptationRoot;
    float surround = viewingConditions.surroundFactor;
    float aw = viewingConditions.achromaticWhite;
    // rgbD holds the per-channel degree-of-adaptation factors from the viewing conditions.
    float rD = rgbD[0] * rT;
    float gD = rgbD[1] * gT;
    float bD = rgbD[2] * bT;
    float fl = viewingConditions.luminanceAdaptation;
    // Each channel's magnitude is scaled by FL/100 and raised to 0.42, then squashed as
    // 400x/(x+27.13). The sign is restored so negative channels compress symmetrically.
    float rAF = (float) Math.pow(Math.abs(rD) * fl / 100.0, 0.42);
    float gAF = (float) Math.pow(Math.abs(gD) * fl / 100.0, 0.42);
    float bAF = (float) Math.pow(Math.abs(bD) * fl / 100.0, 0.42);
    float rA = Math.signum(rD) * 400.0F * rAF / (rAF + 27.13F);
    float gA = Math.signum(gD) * 400.0F * gAF / (gAF + 27.13F);
    float bA = Math.signum(bD) * 400.0F * bAF / (bAF + 27.13F);
    double blueAdapted = bA;
    // opponent color dimensions
    float a = (float) (gA * -12.0 + rA * 11.0 + blueAdapted) / 11.0F;
    float b = (float) (rA + gA - blueAdapted * 2.0) / 9.0F;
    float gA20 = gA * 20.0F;
    // u feeds the chroma denominator (u + 0.305), and p2 is the achromatic response that drives J.
    float u = (21.0F * bA + (rA * 20.0F + gA20)) / 20.0F;
    float p2 = (rA * 40.0F + gA20 + bA) / 20.0F;
    // atan2 yields radians, which are converted to degrees and wrapped into [0,360); for example
    // -90 becomes 270.
    float hue = (float) Math.atan2(b, a) * 180.0F / 3.1415927F;
    if (hue < 0.0F) {
      hue += 360.0F;
    } else if (hue >= 360.0F) {
      hue -= 360.0F;
    }
    float hueRadians = 3.1415927F * hue / 180.0F;
    // J = 100 * (A/Aw)^(c*z), where A is p2 scaled by the background induction.
    float lightness = (float) Math.pow(p2 * viewingConditions.backgroundInduction / aw, viewingConditions.baseExponent * surround) * 100.0F;
    // The eccentricity factor (cos(h+2)+3.8)/4 is combined with Nc, Ncb and the opponent magnitude
    // sqrt(a²+b²) over u+0.305.
    float t = (float) (Math.cos((hue < 20.14 ? 360.0F + hue : hue) * 3.141592653589793 / 180.0 + 2.0) + 3.8)
        * 0.25F * 3846.1538F * viewingConditions.chromaticInduction * viewingConditions.chromaticInductionB * (float) Math.sqrt(b * b + a * a) / (u + 0.305F);
    // alpha = t^0.9 * (1.64 - 0.29^n)^0.73, and chroma is alpha * sqrt(J/100).
    float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.backgroundRatio), 0.73) * (float) Math.pow(t, 0.9);
    float chroma = alpha * (float) Math.sqrt(lightness / 100.0);
    // Colorfulness M = C * FL^0.25, compressed to M* = ln(1 + 0.0228M)/0.0228; 43.85965 is
    // 1/0.0228.
    float mstar = (float) Math.log(flRoot * chroma * 0.0228F + 1.0F) * 43.85965F;
    double hueAngle = hueRadians;
    float astar = mstar * (float) Math.cos(hueAngle);
    float bstar = mstar * (float) Math.sin(hueAngle);
    // For j = 50, jstar is 85 / 1.35 ≈ 62.96.
    return new Cam16Color(hue, chroma, lightness, 1.7F * lightness / (0.007F * lightness + 1.0F), astar, bstar);
  }

  public final int toArgb(ColorViewingConditions viewingConditions) {
    float chroma = this.chroma;
    float lightness = this.j;
    float alpha;
    // This guards J = 0, where sqrt(J/100) would make the division undefined; zero chroma gives
    // alpha 0 either way.
    if (chroma != 0.0 && lightness != 0.0) {
      alpha = chroma / (float) Math.sqrt(lightness / 100.0);
    } else {
      alpha = 0.0F;
    }
    double alphaValue = alpha;
    float n = viewingConditions.backgroundRatio;
    float fl = viewingConditions.luminanceAdaptation;
    // Inverts the alpha formula from fromArgb by raising to 1/0.9.
    float t = (float) Math.pow(alphaValue / Math.pow(1.64 - Math.pow(0.29, n), 0.73), 1.1111111111111112);
    double hueRadians = hue * 3.1415927F / 180.0F;
    float eHue = (float) (Math.cos(2.0 + hueRadians) + 3.8) * 0.25F;
    // Recovers the achromatic response A = Aw * (J/100)^(1/(c*z)).
    float ac = viewingConditions.achromaticWhite * (float) Math.pow(lightness / 100.0, 1.0 / viewingConditions.surroundFactor / viewingConditions.baseExponent);
    float p1 = eHue * 3846.1538F * viewingConditions.chromaticInduction * viewingConditions.chromaticInductionB;
    float p2 = ac / viewingConditions.backgroundInduction;
    float hueSin = (float) Math.sin(hueRadians);
    float hueCos = (float) Math.cos(hueRadians);
    // gamma is the opponent magnitude solved from t and hue; a and b are its projections onto the
    // hue direction.
    float gamma = (0.305F + p2) * 23.0F * t / (t * 108.0F * hueSin + (11.0F * t * hueCos + p1 * 23.0F));
    float a = hueCos * gamma;
    float b = gamma * hueSin;
    float p2Scaled = p2 * 460.0F;
    // A fixed linear system with divisor 1403 turns p2, a and b back into the three
    // post-adaptation channels.
    float rA = (288.0F * b + (451.0F * a + p2Scaled)) / 1403.0F;
    float gA = (p2Scaled - 891.0F * a - 261.0F * b) / 1403.0F;
    float bA = (p2Scaled - a * 220.0F - b * 6300.0F) / 1403.0F;
    // This reverses the compression: |x|*27.13/(400-|x|) is clamped at zero and raised to 1/0.42,
    // then the sign is restored and the value scaled by 100/FL.
    float rCBase = (float) Math.max(0.0, Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA)));
    float rSign = Math.signum(rA);
    float scale = 100.0F / fl;
    float rC = rSign * scale * (float) Math.pow(rCBase, 2.380952380952381);
    float gCBase = (float) Math.max(0.0, Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA)));
    float gC = Math.signum(gA) * scale * (float) Math.pow(gCBase, 2.380952380952381);
    float bCBase = (float) Math.max(0.0, Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA)));
    float bC = Math.signum(bA) * scale * (float) Math.pow(bCBase, 2.380952380952381);
    float[] rgbD = viewingConditions.rgbD;
    // Dividing by rgbD undoes the adaptation before the CAM16-to-XYZ matrix and the final
    // XYZ-to-ARGB step.
    float rF = rC / rgbD[0];
    float gF = gC / rgbD[1];
    float bF = bC / rgbD[2];
    float[][] cam16RgbToXyz = ColorMath.CAM16RGB_TO_XYZ;
    float[] xRow = cam16RgbToXyz[0];
    float x = xRow[2] * bF + (xRow[1] * gF + xRow[0] * rF);
    float[] yRow = cam16RgbToXyz[1];
    float y = yRow[2] * bF + (yRow[1] * gF + yRow[0] * rF);
    float[] zRow = cam16RgbToXyz[2];
    float zPartial = gF * zRow[1] + rF * zRow[0];
    return XyzConversion.toArgb(x, y, bF * zRow[2] + zPartial);
  }

  /**
   * Builds the color straight from J, C and h, deriving jstar, astar and bstar the same way fromArgb
   * does.
   */
  public static Cam16Color fromJch(float lightness, float chroma, float hue) {
    ColorViewingConditions viewingConditions = ColorViewingConditions.DEFAULT;
    float colorfulness = viewingConditions.luminanceAdaptationRoot * chroma;
    float mstar = (float) Math.log(colorfulness * 0.0228 + 1.0) * 43.85965F;
    double hueRadians = 3.1415927F * hue / 180.0F;
    float astar = mstar * (float) Math.cos(hueRadians);
    float bstar = mstar * (float) Math.sin(hueRadians);
    // hue is stored as given, not wrapped, so 400 stays 400, although astar and bstar equal those
    // for 40.
    return new Cam16Color(hue, chroma, lightness, 1.7F * lightness / (0.007F * lightness + 1.0F), astar, bstar);
  }
}

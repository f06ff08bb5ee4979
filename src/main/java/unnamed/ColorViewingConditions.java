/*
 * Works out the CAM16 viewing values for the default conditions in one private constructor. Each
 * later step reads values set by earlier ones, so the order of the assignments matters.
 */
package unnamed;

/**
 * CAM16 viewing conditions, worked out from the standard's inputs.
 */
public final class ColorViewingConditions {
  // D65 white, adapting luminance 200/π times that of L* 50 over 100, background L* 50, average
  // surround, illuminant not discounted
  public static final ColorViewingConditions DEFAULT = new ColorViewingConditions();

  public final float[] rgbD;
  public final float luminanceAdaptation;
  public final float luminanceAdaptationRoot;
  public final float surroundFactor;
  public final float achromaticWhite;
  public final float backgroundInduction;
  public final float baseExponent;
  public final float chromaticInduction;
  public final float chromaticInductionB;
  public final float backgroundRatio;

  private ColorViewingConditions() {
    float[] white = {95.047F, 100.0F, 108.883F};
    // Y of L* 50, on 0 to 100
    float backgroundY = (float) Math.pow(66.0 / 116.0, 3.0) * 100.0F;
    // With backgroundY about 18.42, this comes to about 11.73.
    float adaptingLuminance = (float) (200.0 / Math.PI * backgroundY / 100.0);
    float[][] toCam16Rgb = ColorMath.XYZ_TO_CAM16RGB;
    // average surround: F = 1, c = 0.69, Nc = F
    float f = 1.0F;
    this.surroundFactor = 0.69F;
    this.chromaticInduction = f;
    // This is the degree of adaptation, clamped to the range 0 to 1; here it is about 0.845.
    float d = (float) Math.max(0.0, Math.min(1.0, f * (1.0 - Math.exp((-adaptingLuminance - 42.0) / 92.0) / 3.6)));
    float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
    float k4 = k * k * k * k;
    // With k about 0.0168, k4 is negligible and the result is about 0.389; it must be set before
    // the loop that reads it.
    this.luminanceAdaptation = k4 * adaptingLuminance + 0.1F * (1.0F - k4) * (1.0F - k4) * (float) Math.cbrt(5.0 * adaptingLuminance);
    this.luminanceAdaptationRoot = (float) Math.pow(this.luminanceAdaptation, 0.25);
    this.backgroundRatio = backgroundY / white[1];
    // backgroundRatio is about 0.184, which gives about 1.909 here and about 1.017 for
    // backgroundInduction below.
    this.baseExponent = 1.48F + (float) Math.sqrt(this.backgroundRatio);
    this.backgroundInduction = 0.725F / (float) Math.pow(this.backgroundRatio, 0.2);
    this.chromaticInductionB = this.backgroundInduction;
    this.rgbD = new float[3];
    float[] whiteAdapted = new float[3];
    for (int i = 0; i < 3; i++) {
      float[] row = toCam16Rgb[i];
      float rgbWhite = row[0] * white[0] + row[1] * white[1] + row[2] * white[2];
      // A d of 0 leaves the channel's factor at 1, and a d of 1 scales it fully by 100 over the
      // white's response, which is about 97.56 for the first channel.
      this.rgbD[i] = d * (100.0F / rgbWhite) + 1.0F - d;
      float factor = (float) Math.pow(this.luminanceAdaptation * this.rgbD[i] * rgbWhite / 100.0, 0.42);
      // Compresses the adapted white's response into the range 0 to 400.
      whiteAdapted[i] = 400.0F * factor / (factor + 27.13F);
    }
    // This reads backgroundInduction, which is set above, so it stays last.
    this.achromaticWhite = (2.0F * whiteAdapted[0] + whiteAdapted[1] + 0.05F * whiteAdapted[2]) * this.backgroundInduction;
  }
}

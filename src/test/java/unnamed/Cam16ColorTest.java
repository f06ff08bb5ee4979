/*
 * Checks that Cam16Color converts ARGB to CAM16 and back without loss for primaries, a mixed
 * color, white and grey. It also checks known values for red and that black survives the
 * zero-chroma path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Cam16ColorTest {
  private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFF123456, 0xFFFFFFFF, 0xFF808080};

  @Test
  public void argbRoundTripsThroughCam16() {
    for (int color : COLORS) {
      assertEquals(Integer.toHexString(color), color, Cam16Color.fromArgb(color).toArgb(ColorViewingConditions.DEFAULT));
    }
    Cam16Color red = Cam16Color.fromArgb(0xFFFF0000);
    assertEquals(27.41, red.hue, 0.01);
    assertEquals(113.36, red.chroma, 0.01);
    assertEquals(46.45, red.j, 0.01);
  }

  @Test
  public void fromJchTurnsBackIntoTheColor() {
    for (int color : COLORS) {
      Cam16Color cam = Cam16Color.fromArgb(color);
      // Rebuilding the color from j, chroma and hue alone must reproduce it exactly.
      assertEquals(color, Cam16Color.fromJch(cam.j, cam.chroma, cam.hue).toArgb(ColorViewingConditions.DEFAULT));
    }
  }

  @Test
  public void blackTakesTheZeroChromaBranch() {
    assertEquals(0xFF000000, Cam16Color.fromJch(0, 0, 0).toArgb(ColorViewingConditions.DEFAULT));
  }
}

package unnamed;

import android.content.ClipData;

/**
 * Content offered to a view: the clip, where it came from and how it is to be taken.
 */
public final class ReceivedPayload {
  private final ClipData clip;
  private final int source;
  private final int flags;

  public ReceivedPayload(ClipData clip, int source, int flags) {
    this.clip = clip;
    this.source = source;
    this.flags = flags;
  }

  public ClipData getClip() {
    return this.clip;
  }

  public int getSource() {
    return this.source;
  }

  public int getFlags() {
    return this.flags;
  }
}

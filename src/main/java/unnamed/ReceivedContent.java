/*
 * Carries one ReceivedPayload. Its text form shows the clip's description rather than the contents
 * of the clip's items.
 */
package unnamed;

/**
 * Pasted or dropped content, as ReceiveContentHelper takes it.
 */
public final class ReceivedContent {
  public final ReceivedPayload payload;

  public ReceivedContent(ReceivedPayload payload) {
    this.payload = payload;
  }

  @Override
  public final String toString() {
    return "ReceivedContent{clip=" + this.payload.getClip().getDescription() + ", source=" + this.payload.getSource() + ", flags=" + this.payload.getFlags() + "}";
  }
}

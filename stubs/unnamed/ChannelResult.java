package unnamed;

/**
 * Stand-in for the Flutter engine's channel result: keeps the reply to one call for the Dart side
 * that sent it.
 */
public class ChannelResult {
  public volatile boolean replied;
  public Object value;
  public String errorCode;
  public String errorMessage;
  public boolean notImplemented;

  public void success(Object value) {
    this.value = value;
    this.replied = true;
  }

  public void error(String code, String message, Object details) {
    this.errorCode = code;
    this.errorMessage = message;
    this.replied = true;
  }

  public void notImplemented() {
    this.notImplemented = true;
    this.replied = true;
  }

  @Override
  public String toString() {
    return !replied ? "no reply" : notImplemented ? "not implemented" : errorCode != null ? "error " + errorCode + ": " + errorMessage : "success " + value;
  }
}

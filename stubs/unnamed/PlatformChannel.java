package unnamed;

import java.util.Map;

/**
 * Stand-in for the Flutter engine's method channel: a named channel on a messenger, with the call
 * and handler types it needs. Arguments are plain Java objects, with no codec.
 */
public final class PlatformChannel {
  public final ChannelMessenger messenger;
  public final String name;

  public PlatformChannel(ChannelMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setHandler(CallHandler handler) {
    messenger.handlers.put(name, handler);
  }

  // Sends a call to the Dart side.
  public void invokeMethod(String method, Object arguments) {
    messenger.toDart.add(new Call(name, method, arguments));
  }

  public static final class Call {
    public final String channel;
    public final String method;
    public final Object arguments;

    public Call(String channel, String method, Object arguments) {
      this.channel = channel;
      this.method = method;
      this.arguments = arguments;
    }

    public Object argument(String key) {
      return ((Map) arguments).get(key);
    }
  }

  public interface CallHandler {
    void onMethodCall(Call call, ChannelResult result);
  }
}

package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Flutter engine's binary messenger: routes the Dart side's calls to the handler
 * set for their channel, and keeps what the app sends to the Dart side in toDart.
 */
public final class ChannelMessenger {
  public final Map<String, PlatformChannel.CallHandler> handlers = new HashMap<>();
  public final List<PlatformChannel.Call> toDart = new CopyOnWriteArrayList<>();

  // A call from the Dart side; the returned result gets the reply.
  public ChannelResult send(String channel, String method, Object arguments) {
    ChannelResult result = new ChannelResult();
    PlatformChannel.CallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
    } else {
      handler.onMethodCall(new PlatformChannel.Call(channel, method, arguments), result);
    }
    return result;
  }
}

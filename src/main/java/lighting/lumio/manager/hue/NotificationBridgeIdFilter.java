package lighting.lumio.manager.hue;

import rx.functions.Func1;

/**
 * Keeps only notifications carrying the hue-bridgeid key, which the conversion requires.
 */
final class NotificationBridgeIdFilter implements Func1 {
   public static final NotificationBridgeIdFilter INSTANCE = new NotificationBridgeIdFilter();

   public final boolean hasBridgeId(com.b.a.a.a.b_2 notification) {
      return notification.a(HueBridgeDiscovery.Companion.getBridgeIdKey()) != null;
   }

   @Override
   public Object call(Object notification) {
      return this.hasBridgeId((com.b.a.a.a.b_2)notification);
   }
}

/*
 * Predicate for the notification branch of discovery: it keeps only messages that carry the
 * hue-bridgeid header, so the later mapping has a bridge id to use.
 */
package lighting.lumio.manager.hue;

import rx.functions.Func1;

final class NotificationBridgeIdFilter implements Func1 {
   public static final NotificationBridgeIdFilter INSTANCE = new NotificationBridgeIdFilter();

   public final boolean hasBridgeId(com.ssdp.SsdpMessage notification) {
      return notification.getHeader(HueBridgeDiscovery.Companion.getBridgeIdKey()) != null;
   }

   @Override
   public Object call(Object notification) {
      return this.hasBridgeId((com.ssdp.SsdpMessage)notification);
   }
}

/*
 * Predicate for the search branch of discovery: it passes only SSDP responses that carry the
 * hue-bridgeid header, and call returns the result boxed.
 */
package lighting.lumio.manager.hue;

import rx.functions.Func1;

final class SearchBridgeIdFilter implements Func1 {
   public static final SearchBridgeIdFilter INSTANCE = new SearchBridgeIdFilter();

   public final boolean hasBridgeId(com.ssdp.SsdpMessage notification) {
      return notification.getHeader(HueBridgeDiscovery.Companion.getBridgeIdKey()) != null;
   }

   @Override
   public Object call(Object notification) {
      return this.hasBridgeId((com.ssdp.SsdpMessage)notification);
   }
}

/*
 * Maps each SSDP search response to a PortalBridge through the companion's static method, sharing
 * createPortalBridge with the notification branch.
 */
package lighting.lumio.manager.hue;

import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.manager.hue.api.portal.PortalBridge;
import rx.functions.Func1;

final class SearchToPortalBridge implements Func1 {
   public static final SearchToPortalBridge INSTANCE = new SearchToPortalBridge();

   public final PortalBridge toPortalBridge(com.ssdp.SsdpMessage notification) {
      HueBridgeDiscovery.Companion companion = HueBridgeDiscovery.Companion;
      // Throws if the message is null; a missing header or unparsable location makes
      // createPortalBridge throw, and that error then ends the search branch.
      Intrinsics.checkExpressionValueIsNotNull(notification, "it");
      return HueBridgeDiscovery.Companion.toPortalBridge(companion, notification);
   }

   @Override
   public Object call(Object notification) {
      return this.toPortalBridge((com.ssdp.SsdpMessage)notification);
   }
}

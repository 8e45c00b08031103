/*
 * Returns the fetched bridge list unchanged, so flatMapIterable in discovery can emit each
 * PortalBridge in the list as its own item.
 */
package lighting.lumio.manager.hue;

import java.util.List;

import lighting.lumio.manager.hue.api.portal.PortalBridge;
import rx.functions.Func1;

final class PortalBridgeListIdentity implements Func1 {
   public static final PortalBridgeListIdentity INSTANCE = new PortalBridgeListIdentity();

   public final List<PortalBridge> identity(List<PortalBridge> bridges) {
      return bridges;
   }

   @Override
   public Object call(Object bridges) {
      return this.identity((List)bridges);
   }
}

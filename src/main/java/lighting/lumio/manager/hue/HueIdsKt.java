/*
 * Picks a bridge's id from its config: the MAC address first, then the bridge id, the IP address
 * and the replaced-bridge id, taking the first one that is not null.
 */
package lighting.lumio.manager.hue;

import lighting.lumio.manager.hue.api.HueConfig;

public final class HueIdsKt {
   // first identifier the config provides, in order of preference
   private static final String findUniqueId(HueConfig config) {
      String id = config.getMac();
      if (id == null) {
         id = config.getBridgeId();
      }

      if (id == null) {
         id = config.getIpAddress();
      }

      if (id == null) {
         id = config.getReplacesBridgeId();
      }

      if (id == null) {
         // If all four are null this throws instead of returning null.
         throw new NullPointerException("Id must be unique");
      } else {
         return id;
      }
   }

   public static final String resolveId(HueConfig config) {
      return findUniqueId(config);
   }
}

/*
 * Gives bridge-scoped objects an index and a shared helper that joins a bridge id and an index
 * with "-" and splits the bridge id back out again.
 */
package lighting.lumio.manager.hue;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public interface BridgeIdentifiable {
   BridgeIdentifiable.IdSeparator idSeparator = BridgeIdentifiable.IdSeparator.INSTANCE;

   String getIndex();

   public static final class IdSeparator {
      private static final String SEPARATOR = "-";
      static final BridgeIdentifiable.IdSeparator INSTANCE = new BridgeIdentifiable.IdSeparator();

      public final String getSeparator() {
         return SEPARATOR;
      }

      // the bridge id is the part before the first separator
      public final String extractBridgeId(String id) {
         Intrinsics.checkParameterIsNotNull(id, "id");
         // With composeId("abc", "3") giving "abc-3", this returns "abc"; an id without "-" comes
         // back whole, and a bridge id that itself contains "-" is cut at its first one.
         return (String)StringsKt.split((CharSequence)id, new String[]{this.getSeparator()}, false, 0).get(0);
      }

      public final String composeId(String bridgeId, String index) {
         Intrinsics.checkParameterIsNotNull(bridgeId, "bridgeId");
         Intrinsics.checkParameterIsNotNull(index, "index");
         return bridgeId + this.getSeparator() + index;
      }

      private IdSeparator() {
      }
   }
}

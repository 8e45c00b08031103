package lighting.lumio.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * ## Entity registry
 *
 * The registry keeps track of bridges and lights.
 */
public interface Registry {

    Map<String, HueLight> getLightsByUid();

    Map<String, HueBridge> getBridgesByUid();


    List<HueBridge> getBridges();


    final class RegistryUtil {

        /**
         * Finds bridge by given unique id.
         *
         * If there's no matching bridge it returns `null`
         *
         * @param uid An identifier to look for
         */
        public static HueBridge findBridge(Registry registry, String uid) {
            Intrinsics.checkParameterIsNotNull(uid, "uid");

            // Direct map lookup. An unknown uid yields null.
            return registry.getBridgesByUid().get(uid);
        }

        /**
         * Finds light by given unique id.
         *
         * If there's no matching light it returns `null`
         *
         * @param uid The light id
         */
        public static HueLight findLight(Registry registry, String uid) {
            Intrinsics.checkParameterIsNotNull(uid, "uid");

            // Direct map lookup. An unknown uid yields null.
            return registry.getLightsByUid().get(uid);
        }

        /**
         * Finds first bridge matching the predicate.
         *
         * If there's no matching bridge it returns `null`
         *
         * @param predicate A test predicate
         */
        public static HueBridge findBridgeWhere(Registry registry, Function1<? super HueBridge, Boolean> predicate) {
            Intrinsics.checkParameterIsNotNull(predicate, "predicate");

            // Walks getGroups in list order and stops at the first match. Later bridges are never
            // passed to the predicate. An empty list gives null.
            Iterator it = ((Iterable) registry.getBridges()).iterator();
            Object obj = null;
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    if (((Boolean) ((Function1) predicate).invoke(next))) {
                        obj = next;
                        break;
                    }
                } else {
                    break;
                }
            }

            return (HueBridge) obj;
        }

    }

}

/*
 * An Rx mapping function that re-types a list of HueBridge subtypes as List<HueBridge> by casting,
 * returning the same list object without copying it.
 */
package lighting.lumio.manager;

import java.util.List;

import lighting.lumio.manager.hue.HueBridge;
import rx.functions.Func1;

final class BridgeListMapper<T, R> implements Func1 {
    public static final BridgeListMapper INSTANCE = new BridgeListMapper();

    @Override
    public Object call(Object it) {
        return this.castToBridges((List)it);
    }

    @SuppressWarnings("unchecked")
    public final List<HueBridge> castToBridges(List<? extends HueBridge> it) {
        return (List<HueBridge>)it;
    }
}

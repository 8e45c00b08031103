/*
 * An Rx mapping function that casts each emitted value to HueLightManager and returns it
 * unchanged; any other type throws ClassCastException.
 */
package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueLightManager;
import rx.functions.Func1;

final class BridgeMapper<T, R> implements Func1 {
    public static final BridgeMapper INSTANCE = new BridgeMapper();

    @Override
    public Object call(Object it) {
        return this.identity((HueLightManager)it);
    }

    public final HueLightManager identity(HueLightManager it) {
        return it;
    }
}

/*
 * An Rx mapping function that casts each emitted value to HueBridge and returns it unchanged; any
 * other type throws ClassCastException.
 */
package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueBridge;
import rx.functions.Func1;

final class HueDeviceMapper<T, R> implements Func1 {
    public static final HueDeviceMapper INSTANCE = new HueDeviceMapper();

    @Override
    public Object call(Object it) {
        return this.identity((HueBridge)it);
    }

    public final HueBridge identity(HueBridge it) {
        return it;
    }
}

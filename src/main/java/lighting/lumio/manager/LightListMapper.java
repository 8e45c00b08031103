/*
 * An Rx mapping function that re-types a list of HueLight subtypes as List<HueLight> by casting,
 * returning the same list object without copying it.
 */
package lighting.lumio.manager;

import java.util.List;

import lighting.lumio.manager.hue.HueLight;
import rx.functions.Func1;

final class LightListMapper<T, R> implements Func1 {
    public static final LightListMapper INSTANCE = new LightListMapper();

    @Override
    public Object call(Object it) {
        return this.castToLights((List)it);
    }

    @SuppressWarnings("unchecked")
    public final List<HueLight> castToLights(List<? extends HueLight> it) {
        return (List<HueLight>)it;
    }
}

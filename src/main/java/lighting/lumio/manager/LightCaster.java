/*
 * An Rx mapping function that narrows a Device to Lamp, emitting null instead of failing when the
 * device is not a Lamp.
 */
package lighting.lumio.manager;

import rx.functions.Func1;

final class LightCaster<T, R> implements Func1 {
    public static final LightCaster INSTANCE = new LightCaster();

    @Override
    public Object call(Object it) {
        return this.castToLight((Device)it);
    }

    public final Lamp castToLight(Device it) {
        return it instanceof Lamp ? (Lamp)it : null;
    }
}

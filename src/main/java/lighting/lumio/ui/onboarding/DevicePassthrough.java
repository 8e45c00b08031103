/*
 * Identity map that casts each emitted value to Device and passes it on unchanged, which types the
 * head of an authorization stream.
 */
package lighting.lumio.ui.onboarding;

import rx.functions.Func1;

import lighting.lumio.manager.Device;

final class DevicePassthrough<T, R> implements Func1 {
    public static final DevicePassthrough INSTANCE = new DevicePassthrough<>();

    @Override
    public Object call(Object value) {
        return identity((Device) value);
    }

    public final Device identity(Device it) {
        return it;
    }
}

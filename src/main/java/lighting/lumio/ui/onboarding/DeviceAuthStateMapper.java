/*
 * Maps each emitted Device to its current connection state, so an authorization stream reacts to
 * changes in that state rather than to the device object.
 */
package lighting.lumio.ui.onboarding;

import rx.functions.Func1;

import lighting.lumio.manager.ConnectionState;
import lighting.lumio.manager.Device;

final class DeviceAuthStateMapper<T, R> implements Func1 {
    public static final DeviceAuthStateMapper INSTANCE = new DeviceAuthStateMapper<>();

    @Override
    public Object call(Object value) {
        return getAuthState((Device) value);
    }

    public final ConnectionState getAuthState(Device device) {
        return device.getConnectionState();
    }
}

/*
 * Pass-through mapper that returns its Device unchanged; observeAuthorization applies it first,
 * before the connection state is read.
 */
package lighting.lumio.ui.discovery;

import lighting.lumio.manager.Device;

import rx.functions.Func1;

final class DeviceIdentity<T, R> implements Func1<Device, Device> {
    public static final DeviceIdentity INSTANCE = new DeviceIdentity();

    DeviceIdentity() {
    }

    @Override
    public final Device call(Device device) {
        return device;
    }
}

/*
 * Describes a device by name, id, type and connection state, with an Rx stream of its updates that
 * asObservable also returns.
 */
package lighting.lumio.manager;

import rx.Observable;

public interface Device extends Identifiable {
    String getDeviceName();

    String getDeviceId();

    ConnectionState getConnectionState();

    int getDeviceType();

    Observable<? extends Device> observeUpdates();

    /** Callers' name for {@link #observeUpdates()}. */
    default Observable<? extends Device> asObservable() {
        return observeUpdates();
    }
}

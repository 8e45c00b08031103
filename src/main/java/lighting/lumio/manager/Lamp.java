/*
 * Device with a light state and settings whose update stream is typed as Lamp.
 */
package lighting.lumio.manager;

import rx.Observable;

public interface Lamp extends Device {
	@Override Observable<? extends Lamp> observeUpdates();
	LightState getState();
	LightCapability getSettings();
}

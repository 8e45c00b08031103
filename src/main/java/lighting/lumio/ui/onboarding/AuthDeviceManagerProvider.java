package lighting.lumio.ui.onboarding;

import com.b.c.a.p;

import lighting.lumio.manager.DeviceManager;

/**
 * Passed to l.a in AuthFragment to name DeviceManager as the wanted type.
 */
public final class AuthDeviceManagerProvider extends p<DeviceManager> {
}

package lighting.lumio.ui.onboarding;

import com.github.salomonbrys.kodein.TypeReference;

import lighting.lumio.manager.DeviceManager;

/**
 * Passed to Instance in AuthFragment to name DeviceManager as the wanted type.
 */
public final class AuthDeviceManagerProvider extends TypeReference<DeviceManager> {
}

package lighting.lumio.ui.onboarding;

import com.github.salomonbrys.kodein.TypeReference;
import lighting.lumio.manager.DeviceManager;

/**
 * Passed to Instance by LightSearchFragment to get its DeviceManager.
 */
public final class DeviceManagerProvider extends TypeReference<DeviceManager> {
}

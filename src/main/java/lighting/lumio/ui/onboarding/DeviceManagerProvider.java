package lighting.lumio.ui.onboarding;

import com.b.c.a.p;
import lighting.lumio.manager.DeviceManager;

/**
 * Passed to l.a by LightSearchFragment to get its DeviceManager.
 */
public final class DeviceManagerProvider extends p<DeviceManager> {
}

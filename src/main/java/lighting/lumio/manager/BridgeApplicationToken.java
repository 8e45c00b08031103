package lighting.lumio.manager;

import android.app.Application;

/**
 * Its lookup result is passed as the Context to the HueDeviceManager constructor.
 */
public final class BridgeApplicationToken extends com.github.salomonbrys.kodein.TypeReference<Application> {
}

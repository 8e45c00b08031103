package lighting.lumio.manager;

import android.app.Application;

/**
 * Its lookup result is cast to Context for the HueBridgeManager constructor.
 */
public final class BridgeApplicationToken extends com.github.salomonbrys.kodein.TypeReference<Application> {
}

package lighting.lumio.manager;

import android.app.Application;

/**
 * Its lookup result is cast to Context, so the type argument must stay Application.
 */
public final class RealmApplicationToken extends com.github.salomonbrys.kodein.TypeReference<Application> {
}

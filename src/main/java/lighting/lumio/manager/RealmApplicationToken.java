package lighting.lumio.manager;

import android.app.Application;

/**
 * Its lookup result is passed as the Context to Realm.init.
 */
public final class RealmApplicationToken extends com.github.salomonbrys.kodein.TypeReference<Application> {
}

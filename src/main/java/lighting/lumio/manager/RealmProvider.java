package lighting.lumio.manager;

import io.realm.RealmConfiguration;

/**
 * Fixes the type argument to RealmConfiguration for the realmConfiguration delegate in
 * UserPropertiesCollector.
 */
public final class RealmProvider extends com.b.c.a.p<RealmConfiguration> {
    public RealmProvider() {
    }
}

package lighting.lumio.manager;

/**
 * Its lookup result is cast to RealmConfiguration for the DynamicRealm.
 */
public final class RealmInstanceLookupToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}

package lighting.lumio.manager;

/**
 * Its lookup result is the RealmConfiguration of the DynamicRealm.
 */
public final class RealmInstanceLookupToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}

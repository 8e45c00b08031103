package lighting.lumio.manager;

/**
 * Its lookup result is cast to io.realm.RealmConfiguration for the DynamicRealm realm.
 */
public final class RealmInstanceLookupToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}

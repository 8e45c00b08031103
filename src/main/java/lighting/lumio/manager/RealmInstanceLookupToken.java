package lighting.lumio.manager;

/**
 * Its lookup result is cast to io.realm.m for the io.realm.d_2 realm.
 */
public final class RealmInstanceLookupToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}

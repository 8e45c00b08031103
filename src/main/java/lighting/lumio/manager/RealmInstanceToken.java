package lighting.lumio.manager;

/**
 * Opens the io.realm.i binding in configure and is paired with SeedInstanceToken.
 */
public final class RealmInstanceToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.Realm> {
}

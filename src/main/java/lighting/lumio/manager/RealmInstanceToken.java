package lighting.lumio.manager;

/**
 * Opens the Realm binding in configure and is paired with SeedInstanceToken.
 */
public final class RealmInstanceToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.Realm> {
}

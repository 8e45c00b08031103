/*
 * Passed with RealmProvider to the Realm singleton binding in configure.
 */
package lighting.lumio.manager;

public final class SeedInstanceToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.Realm> {
}

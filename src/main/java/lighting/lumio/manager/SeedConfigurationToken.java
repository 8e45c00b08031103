/*
 * Passed with RealmBinding to the RealmConfiguration singleton binding in configure.
 */
package lighting.lumio.manager;

public final class SeedConfigurationToken extends com.github.salomonbrys.kodein.TypeReference<io.realm.RealmConfiguration> {
}

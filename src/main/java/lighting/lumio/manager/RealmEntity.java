/*
 * Base for the stored Realm entities; adds no members of its own.
 */
package lighting.lumio.manager;

public interface RealmEntity extends io.realm.RealmModel {
}

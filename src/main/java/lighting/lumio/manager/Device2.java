/*
 * Joins a Device with a stored Realm entity; declares no members.
 */
package lighting.lumio.manager;

public interface Device2 extends Device, RealmEntity {
}

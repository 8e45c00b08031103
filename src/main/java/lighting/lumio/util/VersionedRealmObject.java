/*
 * Realm model base carrying an integer version, zero until set.
 */
package lighting.lumio.util;

import io.realm.RealmObject;

public class VersionedRealmObject extends RealmObject {
	private int version;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}

/*
 * Realm model base carrying a name string with plain getter and setter.
 */
package lighting.lumio.util;

import io.realm.RealmObject;

/**
 * Realm object with a name.
 */
public class NamedRealmObject extends RealmObject {

	public String name;

    public String getName() {
		return name;
	}

    public void setName(String name) {
		this.name = name;
	}
}

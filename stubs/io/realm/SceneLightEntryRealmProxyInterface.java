// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.SceneLightEntry: one getter/setter per stored field, under the names the model implements.
package io.realm;

import lighting.lumio.manager.LightStateRecord;
import lighting.lumio.manager.hue.HueLight;

public interface SceneLightEntryRealmProxyInterface {
    HueLight realmGet$hueLight();

    void realmSet$hueLight(HueLight value);

    void realmSet$state(LightStateRecord value);

    LightStateRecord realmGet$state();
}

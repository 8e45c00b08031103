// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.RealmSceneTemplate: one getter/setter per stored field, under the names the model implements.
package io.realm;

import lighting.lumio.manager.LightStateRecord;

public interface RealmSceneTemplateRealmProxyInterface {
    RealmList<LightStateRecord> realmGet$states();

    String realmGet$sceneId();

    void realmSet$position(int value);

    void realmSet$sortPosition(Long value);

    void realmSet$sceneTitle(String value);

    Long realmGet$sortPosition();

    int realmGet$position();

    String realmGet$sceneTitle();
}

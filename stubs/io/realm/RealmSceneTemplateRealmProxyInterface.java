// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.RealmSceneTemplate: one getter/setter per stored field, under the names the model implements.
package io.realm;

import lighting.lumio.manager.LightStateRecord;

public interface RealmSceneTemplateRealmProxyInterface {
    RealmList<LightStateRecord> g();

    String a();

    void a(int value);

    void a(Long value);

    void a(String value);

    Long b();

    int e();

    String f();
}

// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.SceneEntity: one getter/setter per stored field, under the names the model implements.
package io.realm;

import lighting.lumio.manager.RoomEntity;

public interface SceneEntityRealmProxyInterface {
    String a();

    Long b();

    void a(Long value);

    String e();

    void a(String value);

    RoomEntity f();

    void a(RoomEntity value);

    RealmList g();

    RealmList h();
}

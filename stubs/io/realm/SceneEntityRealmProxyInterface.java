// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.SceneEntity: one getter/setter per stored field, under the names the model implements.
package io.realm;

import lighting.lumio.manager.RoomEntity;

public interface SceneEntityRealmProxyInterface {
    String realmGet$id();

    Long realmGet$sortPosition();

    void realmSet$sortPosition(Long value);

    String realmGet$title();

    void realmSet$title(String value);

    RoomEntity realmGet$room();

    void realmSet$room(RoomEntity value);

    RealmList realmGet$states();

    RealmList realmGet$lights();
}

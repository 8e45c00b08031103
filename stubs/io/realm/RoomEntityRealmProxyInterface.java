// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.RoomEntity: one getter/setter per stored field, under the names the model implements.
package io.realm;

public interface RoomEntityRealmProxyInterface {
    String realmGet$id();

    Long realmGet$sortPosition();

    void realmSet$sortPosition(Long value);

    String realmGet$name();

    void realmSet$name(String value);

    RealmList realmGet$realmScenes();

    int realmGet$position();

    void realmSet$position(int value);

    RealmList realmGet$hueLights();
}

// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.hue.HueGroup: one getter/setter per stored field, under the names the model implements.
package io.realm;

public interface HueGroupRealmProxyInterface {
    String realmGet$index();

    void realmSet$sortPosition(Long value);

    void realmSet$index(String value);

    Long realmGet$sortPosition();

    void realmSet$alias(String value);

    void realmSet$name(String value);

    String realmGet$alias();

    String realmGet$id();

    String realmGet$name();

    RealmList realmGet$hueLights();
}

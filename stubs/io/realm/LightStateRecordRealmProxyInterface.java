// Stand-in for the RealmProxyInterface that Realm's annotation processor generates for the model
// class lighting.lumio.manager.LightStateRecord: one getter/setter per stored field, under the names the model implements.
package io.realm;

public interface LightStateRecordRealmProxyInterface {
    Float realmGet$hue();

    Float realmGet$saturation();

    Float realmGet$brightness();

    Float realmGet$temperature();

    Float realmGet$x();

    Float realmGet$y();

    Integer realmGet$rgb();

    int realmGet$population();

    String realmGet$id();

    String realmGet$label();

    void realmSet$x(Float value);

    void realmSet$temperature(Float value);

    void realmSet$y(Float value);

    void realmSet$rgb(Integer value);

    void realmSet$saturation(Float value);

    void realmSet$hue(Float value);

    void realmSet$brightness(Float value);

    void realmSet$population(int value);

    void realmSet$id(String value);

    void realmSet$label(String value);
}

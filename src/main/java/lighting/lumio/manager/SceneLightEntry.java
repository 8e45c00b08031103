/*
 * A link, persisted in Realm, between one HueLight and the LightStateRecord that light takes in a
 * scene; SceneEntity reaches it through getLights and getColors. Getters read through realmGet$
 * accessors and throw UninitializedPropertyAccessException on null. Setters reject null arguments
 * before writing.
 */
package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueLight;

public class SceneLightEntry implements io.realm.SceneLightEntryRealmProxyInterface, RealmEntity {
    /**
     * Public fields hold the plain-object values; the realmSet$ accessors write them.
     */
    public HueLight hueLight;
    public LightStateRecord state;

    public SceneLightEntry() {
        // Lets a Realm proxy subclass attach its object context.
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * This reads through realmGet$hueLight() rather than the field, so a subclass overriding it supplies the
     * value.
     */
    public final HueLight getHueLight() {
        HueLight light = realmGet$hueLight();
        if (light == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("hueLight");
        }
        return light;
    }

    public final void setHueLight(HueLight hueLight) {
        // The null check runs before realmSet$hueLight, so a null argument leaves the old light in
        // place.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(hueLight, "<set-?>");
        realmSet$hueLight(hueLight);
    }

    /**
     * This reads through realmGet$state() for the same reason, not through the state field.
     */
    public final LightStateRecord getState() {
        LightStateRecord currentState = realmGet$state();
        if (currentState == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("state");
        }
        return currentState;
    }

    public final void setState(LightStateRecord lightStateRecord) {
        // A null state is rejected the same way, before realmSet$state writes.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(lightStateRecord, "<set-?>");
        realmSet$state(lightStateRecord);
    }

    @Override
    public HueLight realmGet$hueLight() {
        return this.hueLight;
    }

    @Override
    public void realmSet$hueLight(HueLight hueLight) {
        this.hueLight = hueLight;
    }

    @Override
    public void realmSet$state(LightStateRecord lightStateRecord) {
        this.state = lightStateRecord;
    }

    @Override
    public LightStateRecord realmGet$state() {
        return this.state;
    }
}

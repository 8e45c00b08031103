package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueLight;

public class SceneLightEntry implements io.realm.SceneLightEntryRealmProxyInterface, RealmEntity {
    public HueLight hueLight;
    public LightStateRecord state;

    public SceneLightEntry() {
        // Lets a Realm proxy subclass attach its object context.
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * This reads through a() rather than the field, so a subclass overriding a() supplies the
     * value.
     */
    public final HueLight getHueLight() {
        HueLight light = a();
        if (light == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("hueLight");
        }
        return light;
    }

    public final void setHueLight(HueLight hueLight) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(hueLight, "<set-?>");
        a(hueLight);
    }

    /**
     * This reads through b() for the same reason, not through the state field.
     */
    public final LightStateRecord getState() {
        LightStateRecord currentState = b();
        if (currentState == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("state");
        }
        return currentState;
    }

    public final void setState(LightStateRecord lightStateRecord) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(lightStateRecord, "<set-?>");
        a(lightStateRecord);
    }

    @Override // io.realm.y
    public HueLight a() {
        return this.hueLight;
    }

    /**
     * Overloaded with a(LightStateRecord), so a call with a bare null literal is ambiguous and
     * will not compile.
     */
    @Override // io.realm.y
    public void a(HueLight hueLight) {
        this.hueLight = hueLight;
    }

    @Override // io.realm.y
    public void a(LightStateRecord lightStateRecord) {
        this.state = lightStateRecord;
    }

    @Override // io.realm.y
    public LightStateRecord b() {
        return this.state;
    }
}

package lighting.lumio.manager;

import lighting.lumio.manager.hue.HueLight;

public class SceneLightEntry implements io.realm.y, RealmEntity {
    public HueLight hueLight;
    public LightStateRecord state;

    public SceneLightEntry() {
        // Lets a Realm proxy subclass attach its object context.
        if (this instanceof io.realm.internal.k) {
            ((io.realm.internal.k) this).c();
        }
    }

    /**
     * This reads through a() rather than the field, so a subclass overriding a() supplies the
     * value.
     */
    public final HueLight getHueLight() {
        HueLight light = a();
        if (light == null) {
            a.e.b.k.b("hueLight");
        }
        return light;
    }

    public final void setHueLight(HueLight hueLight) {
        a.e.b.k.b(hueLight, "<set-?>");
        a(hueLight);
    }

    /**
     * This reads through b() for the same reason, not through the state field.
     */
    public final LightStateRecord getState() {
        LightStateRecord currentState = b();
        if (currentState == null) {
            a.e.b.k.b("state");
        }
        return currentState;
    }

    public final void setState(LightStateRecord lightStateRecord) {
        a.e.b.k.b(lightStateRecord, "<set-?>");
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

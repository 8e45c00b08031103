package lighting.lumio.manager;

import io.realm.LightStateRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import kotlin.jvm.internal.Intrinsics;

/**
 * Realm-stored light state. Every getter and setter below goes through the one-letter overrides
 * rather than the fields, so a RealmObjectProxy subclass sees each read and write.
 */
@io.realm.annotations.RealmClass(name = "RealmHueLightState")
public class LightStateRecord implements LightStateRecordRealmProxyInterface, RealmEntity {
   public String id;
   @io.realm.annotations.RealmField(name = "population")
   private int population;
   @io.realm.annotations.RealmField(name = "hue")
   private Float hue;
   @io.realm.annotations.RealmField(name = "sat")
   private Float saturation;
   @io.realm.annotations.RealmField(name = "bri")
   private Float brightness;
   @io.realm.annotations.RealmField(name = "ct")
   private Float temperature;
   @io.realm.annotations.RealmField(name = "x")
   private Float x;
   @io.realm.annotations.RealmField(name = "y")
   private Float y;
   @io.realm.annotations.RealmField(name = "rgb")
   private Integer rgb;
   private String label;

   /**
    * The state must not be null. Each value is copied through a setter, so a managed proxy records
    * the change.
    */
   public final void applyState(LightState state) {
      Intrinsics.checkParameterIsNotNull(state, "state");
      this.setRgb(state.getRgb());
      this.setHue(state.getHue());
      this.setSaturation(state.getSaturation());
      this.setBrightness(state.getBrightness());
      this.setTemperature(state.getTemperature());
      this.setX(state.getX());
      this.setY(state.getY());
   }

   @Override
   public Float e() {
      return this.hue;
   }

   @Override
   public Float f() {
      return this.saturation;
   }

   @Override
   public Float g() {
      return this.brightness;
   }

   @Override
   public Float h() {
      return this.temperature;
   }

   @Override
   public Float i() {
      return this.x;
   }

   @Override
   public Float j() {
      return this.y;
   }

   @Override
   public Integer k() {
      return this.rgb;
   }

   @Override
   public int b() {
      return this.population;
   }

   @Override
   public String a() {
      return this.id;
   }

   @Override
   public String l() {
      return this.label;
   }

   @Override
   public void e(Float value) {
      this.x = value;
   }

   @Override
   public void d(Float value) {
      this.temperature = value;
   }

   @Override
   public void f(Float value) {
      this.y = value;
   }

   @Override
   public void a(Integer value) {
      this.rgb = value;
   }

   @Override
   public void b(Float value) {
      this.saturation = value;
   }

   @Override
   public void a(Float value) {
      this.hue = value;
   }

   @Override
   public void c(Float value) {
      this.brightness = value;
   }

   @Override
   public void a(int value) {
      this.population = value;
   }

   @Override
   public void a(String value) {
      this.id = value;
   }

   @Override
   public void b(String value) {
      this.label = value;
   }

   /**
    * Builds a new LightState from the stored values on every call; nothing is cached.
    */
   public final LightState toState() {
      // 1536 marks the last two arguments as left to their defaults
      return new LightState(true, this.getBrightness(), this.getHue(), this.getSaturation(), this.getTemperature(),
            this.getX(), this.getY(), this.getRgb(), Boolean.valueOf(false),
            null, null, 1536, null);
   }

   /**
    * Always rebuilds the LightState first, so the code reflects the current stored values.
    */
   public final int getStateCode() {
      return this.toState().toArgb();
   }

   public final void setId(String value) {
      Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      this.a(value);
   }

   /**
    * Never returns null: throws if the id was never set.
    */
   public final String getId() {
      String value = this.a();
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("id");
      }

      return value;
   }

   /**
    * Returns the population field, which the constructor sets to 1.
    */
   public int getLightType() {
      return this.b();
   }

   public void setHue(Float value) {
      this.a(value);
   }

   public Float getHue() {
      return this.e();
   }

   public void setSaturation(Float value) {
      this.b(value);
   }

   public Float getSaturation() {
      return this.f();
   }

   public void setBrightness(Float value) {
      this.c(value);
   }

   public Float getBrightness() {
      return this.g();
   }

   public void setTemperature(Float value) {
      this.d(value);
   }

   public Float getTemperature() {
      return this.h();
   }

   public void setX(Float value) {
      this.e(value);
   }

   public Float getX() {
      return this.i();
   }

   public void setY(Float value) {
      this.f(value);
   }

   public Float getY() {
      return this.j();
   }

   public void setRgb(Integer value) {
      this.a(value);
   }

   public Integer getRgb() {
      return this.k();
   }

   public LightStateRecord() {
      // Only proxy instances get an object context; plain instances skip this.
      if (this instanceof RealmObjectProxy) {
         ((RealmObjectProxy)this).realm$injectObjectContext();
      }

      // population starts at 1 unless it is set again later.
      this.a(1);
   }
}

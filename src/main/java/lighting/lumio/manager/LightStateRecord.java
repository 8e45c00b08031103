/*
 * Holds one light's color state for Realm: seven nullable color fields, an id, a label and a
 * population counter, with three of the fields stored under shorter column names. applyState
 * copies the color fields in from a LightState, toState builds a LightState back out of them, and
 * getStateCode turns that into a single ARGB int. Among the public accessors, only the id ones
 * check for null; the color accessors pass nulls straight through.
 */
package lighting.lumio.manager;

import io.realm.LightStateRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import kotlin.jvm.internal.Intrinsics;

/**
 * Realm-stored light state. Every getter and setter below goes through the realmGet$/realmSet$ overrides
 * rather than the fields, so a RealmObjectProxy subclass sees each read and write.
 */
@io.realm.annotations.RealmClass(name = "RealmHueLightState")
public class LightStateRecord implements LightStateRecordRealmProxyInterface, RealmEntity {
   /**
    * Has no initial value, so getId throws until setId or realmSet$id stores one.
    */
   public String id;
   /**
    * Written only by the constructor and realmSet$population in this class, and read back through
    * getLightType.
    */
   private int population;
   private Float hue;
   @io.realm.annotations.RealmField(name = "sat")
   private Float saturation;
   @io.realm.annotations.RealmField(name = "bri")
   private Float brightness;
   @io.realm.annotations.RealmField(name = "ct")
   private Float temperature;
   private Float x;
   private Float y;
   private Integer rgb;
   /**
    * Has no public accessor here, and applyState and toState both leave it out, so it changes only
    * through realmSet$label.
    */
   private String label;

   /**
    * Overwrites all seven color fields, so a null in state clears the stored value instead of
    * keeping it; id, label and population stay as they were.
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
   public Float realmGet$hue() {
      return this.hue;
   }

   @Override
   public Float realmGet$saturation() {
      return this.saturation;
   }

   @Override
   public Float realmGet$brightness() {
      return this.brightness;
   }

   @Override
   public Float realmGet$temperature() {
      return this.temperature;
   }

   @Override
   public Float realmGet$x() {
      return this.x;
   }

   @Override
   public Float realmGet$y() {
      return this.y;
   }

   @Override
   public Integer realmGet$rgb() {
      return this.rgb;
   }

   @Override
   public int realmGet$population() {
      return this.population;
   }

   @Override
   public String realmGet$id() {
      return this.id;
   }

   @Override
   public String realmGet$label() {
      return this.label;
   }

   @Override
   public void realmSet$x(Float value) {
      this.x = value;
   }

   @Override
   public void realmSet$temperature(Float value) {
      this.temperature = value;
   }

   @Override
   public void realmSet$y(Float value) {
      this.y = value;
   }

   @Override
   public void realmSet$rgb(Integer value) {
      this.rgb = value;
   }

   @Override
   public void realmSet$saturation(Float value) {
      this.saturation = value;
   }

   @Override
   public void realmSet$hue(Float value) {
      this.hue = value;
   }

   @Override
   public void realmSet$brightness(Float value) {
      this.brightness = value;
   }

   @Override
   public void realmSet$population(int value) {
      this.population = value;
   }

   @Override
   public void realmSet$id(String value) {
      this.id = value;
   }

   @Override
   public void realmSet$label(String value) {
      this.label = value;
   }

   /**
    * Builds a new LightState on each call from the stored color fields, nulls included, with true
    * first and false after rgb; label and population are not passed.
    */
   public final LightState toState() {
      // 1536 marks the last two arguments as left to their defaults
      return new LightState(true, this.getBrightness(), this.getHue(), this.getSaturation(), this.getTemperature(),
            this.getX(), this.getY(), this.getRgb(), Boolean.valueOf(false),
            null, null, 1536, null);
   }

   /**
    * Goes through toState each time, so the code reflects the fields as they are at the moment of
    * the call.
    */
   public final int getStateCode() {
      return this.toState().toArgb();
   }

   public final void setId(String value) {
      Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      this.realmSet$id(value);
   }

   public final String getId() {
      String value = this.realmGet$id();
      // A null id becomes an uninitialized-property exception here instead of a null return.
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("id");
      }

      return value;
   }

   /**
    * Returns the population field, which the constructor sets to 1.
    */
   public int getLightType() {
      return this.realmGet$population();
   }

   /**
    * The color setters and getters below store and return null as is; no range or null checks
    * happen at this level.
    */
   public void setHue(Float value) {
      this.realmSet$hue(value);
   }

   public Float getHue() {
      return this.realmGet$hue();
   }

   public void setSaturation(Float value) {
      this.realmSet$saturation(value);
   }

   public Float getSaturation() {
      return this.realmGet$saturation();
   }

   public void setBrightness(Float value) {
      this.realmSet$brightness(value);
   }

   public Float getBrightness() {
      return this.realmGet$brightness();
   }

   public void setTemperature(Float value) {
      this.realmSet$temperature(value);
   }

   public Float getTemperature() {
      return this.realmGet$temperature();
   }

   public void setX(Float value) {
      this.realmSet$x(value);
   }

   public Float getX() {
      return this.realmGet$x();
   }

   public void setY(Float value) {
      this.realmSet$y(value);
   }

   public Float getY() {
      return this.realmGet$y();
   }

   public void setRgb(Integer value) {
      this.realmSet$rgb(value);
   }

   public Integer getRgb() {
      return this.realmGet$rgb();
   }

   /**
    * Context injection runs before the population write, so a proxy subclass already has its
    * context when its realmSet$population override runs.
    */
   public LightStateRecord() {
      if (this instanceof RealmObjectProxy) {
         ((RealmObjectProxy)this).realm$injectObjectContext();
      }

      // population starts at 1 unless it is set again later.
      this.realmSet$population(1);
   }
}

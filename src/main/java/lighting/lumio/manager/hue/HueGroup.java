/*
 * Holds one Hue group for Realm: an index, an optional sort position, an alias, a primary-key id,
 * a name and the list of its lights. As a ColoredGroup it exposes those lights as lamps, an empty
 * scene list, and colors computed by the shared GroupColorDelegates. Index, id, name and hueLights
 * have checked getters that throw while the value is still null.
 */
package lighting.lumio.manager.hue;

import io.realm.RealmList;
import io.realm.internal.RealmObjectProxy;
import io.realm.HueGroupRealmProxyInterface;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.manager.ColoredGroup;
import lighting.lumio.manager.DeviceInfo;
import lighting.lumio.manager.Lamp;

/**
 * Realm-stored Hue group. Its getters and setters go through the realmGet$/realmSet$ overrides so a
 * RealmObjectProxy subclass sees them.
 */
@io.realm.annotations.RealmClass(name = "RealmHueGroup")
public class HueGroup implements HueGroupRealmProxyInterface, BridgeIdentifiable, ColoredGroup {
   public String index;
   /**
    * Has no setter other than realmSet$sortPosition and no default, so it stays null until that is
    * called.
    */
   private Long sortPosition;
   public String alias;
   @io.realm.annotations.PrimaryKey
   public String id;
   public String name;
   public RealmList<HueLight> hueLights;

   @Override
   public int getFallbackColor() {
      return ColoredGroup.GroupColorDelegates.defaultColor(this);
   }

   @Override
   public int getColorValue() {
      return ColoredGroup.GroupColorDelegates.dominantColor(this);
   }

   /**
    * Like setAlias and setName, this rejects null, so once a value is set it cannot be cleared
    * through these public setters.
    */
   public void setIndex(String value) {
      Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      this.realmSet$index(value);
   }

   @Override
   public String getIndex() {
      String value = this.realmGet$index();
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("index");
      }

      return value;
   }

   @Override
   public Long getSortPosition() {
      // May return null: sortPosition has no check and no initial value.
      return this.realmGet$sortPosition();
   }

   public void setAlias(String value) {
      Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      this.realmSet$alias(value);
   }

   @Override
   public String getId() {
      String value = this.realmGet$id();
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("id");
      }

      return value;
   }

   public void setName(String value) {
      Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      this.realmSet$name(value);
   }

   @Override
   public String getName() {
      String value = this.realmGet$name();
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("name");
      }

      return value;
   }

   /**
    * Always empty, so groups report no scenes.
    */
   @Override
   public List<DeviceInfo> getScenes() {
      return CollectionsKt.emptyList();
   }

   /**
    * Returns the stored RealmList itself, not a copy, and throws while it is null.
    */
   public RealmList<HueLight> getHueLights() {
      RealmList value = this.realmGet$hueLights();
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("hueLights");
      }

      return value;
   }

   @Override
   public List<Lamp> getLamps() {
      // Unchecked cast: callers of getLamps get the same hueLights list, so reading it shows later
      // changes to the group's lights.
      return (List)this.getHueLights();
   }

   @Override
   public String realmGet$index() {
      return this.index;
   }

   @Override
   public void realmSet$sortPosition(Long value) {
      this.sortPosition = value;
   }

   @Override
   public void realmSet$index(String value) {
      this.index = value;
   }

   @Override
   public Long realmGet$sortPosition() {
      return this.sortPosition;
   }

   @Override
   public void realmSet$alias(String value) {
      this.alias = value;
   }

   @Override
   public void realmSet$name(String value) {
      this.name = value;
   }

   @Override
   public String realmGet$alias() {
      return this.alias;
   }

   @Override
   public String realmGet$id() {
      return this.id;
   }

   @Override
   public String realmGet$name() {
      return this.name;
   }

   @Override
   public RealmList realmGet$hueLights() {
      return this.hueLights;
   }

   /**
    * Sets no defaults, so a new group has every field null and the checked getters throw until the
    * matching value is set.
    */
   public HueGroup() {
      if (this instanceof RealmObjectProxy) {
         ((RealmObjectProxy)this).realm$injectObjectContext();
      }

   }
}

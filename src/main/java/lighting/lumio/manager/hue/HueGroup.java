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
 * Realm-stored Hue group. Its getters and setters go through the one-letter overrides so a
 * RealmObjectProxy subclass sees them.
 */
@io.realm.annotations.RealmClass(name = "RealmHueGroup")
public class HueGroup implements HueGroupRealmProxyInterface, BridgeIdentifiable, ColoredGroup {
   public String index;
   @io.realm.annotations.RealmField(name = "sortPosition")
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
    * The setters reject null. The checked getters throw until their field has been set.
    */
   public void setIndex(String value) {
      Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      this.a(value);
   }

   @Override
   public String getIndex() {
      String value = this.a();
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("index");
      }

      return value;
   }

   @Override
   public Long getSortPosition() {
      // May return null: sortPosition has no check and no initial value.
      return this.b();
   }

   public void setAlias(String value) {
      Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      this.b(value);
   }

   @Override
   public String getId() {
      String value = this.f();
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("id");
      }

      return value;
   }

   public void setName(String value) {
      Intrinsics.checkParameterIsNotNull(value, "<set-?>");
      this.c(value);
   }

   @Override
   public String getName() {
      String value = this.g();
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("name");
      }

      return value;
   }

   /**
    * Always empty, whatever lights the group holds.
    */
   @Override
   public List<DeviceInfo> getScenes() {
      return CollectionsKt.emptyList();
   }

   public RealmList<HueLight> getHueLights() {
      RealmList value = this.h();
      if (value == null) {
         Intrinsics.throwUninitializedPropertyAccessException("hueLights");
      }

      return value;
   }

   @Override
   public List<Lamp> getLamps() {
      // Unchecked cast of the same RealmList. It throws if hueLights was never set.
      return (List)this.getHueLights();
   }

   @Override
   public String a() {
      return this.index;
   }

   @Override
   public void a(Long value) {
      this.sortPosition = value;
   }

   @Override
   public void a(String value) {
      this.index = value;
   }

   @Override
   public Long b() {
      return this.sortPosition;
   }

   @Override
   public void b(String value) {
      this.alias = value;
   }

   @Override
   public void c(String value) {
      this.name = value;
   }

   @Override
   public String e() {
      return this.alias;
   }

   @Override
   public String f() {
      return this.id;
   }

   @Override
   public String g() {
      return this.name;
   }

   @Override
   public RealmList h() {
      return this.hueLights;
   }

   public HueGroup() {
      // Sets no defaults, so index, id, name and hueLights throw on read until assigned.
      if (this instanceof RealmObjectProxy) {
         ((RealmObjectProxy)this).realm$injectObjectContext();
      }

   }
}

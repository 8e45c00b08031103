/*
 * A room persisted in Realm under the stored name RealmRoom, which serves the app as a
 * ColoredSource. Every public getter reads through a realmGet$ accessor instead of its field, so a
 * Realm proxy subclass can serve values from the database while a plain instance uses its own
 * fields. The getters for id, name, scenes and lights throw UninitializedPropertyAccessException
 * when the value is null. Scenes and lamps are handed out as the underlying Realm lists under
 * wider interface types.
 */
package lighting.lumio.manager;

import java.util.List;
import lighting.lumio.manager.hue.HueLight;

@io.realm.annotations.RealmClass(name = "RealmRoom")
public class RoomEntity implements io.realm.RoomEntityRealmProxyInterface, ColoredSource {
    /**
     * A boxed Long, so null is a valid stored value here.
     */
    private Long sortPosition;
    public io.realm.RealmList<SceneEntity> realmScenes;
    public io.realm.RealmList<HueLight> hueLights;
    /**
     * The primary key; there is no setter, so it is assigned through the public field.
     */
    @io.realm.annotations.PrimaryKey
    public String id;
    public String name;
    /**
     * Starts at the ColoredSource default position, which the constructor sets.
     */
    private int position;

    public RoomEntity() {
        // Lets a Realm proxy subclass attach its object context.
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Set through realmSet$position after the proxy hook, so an overriding subclass receives the default
        // position.
        realmSet$position(ColoredSource.DefaultImpls.getDefaultPosition(this));
    }

    @Override
    public int getColor() {
        // The colour comes from the ColoredSource default implementation, applied to this room.
        return ColoredSource.DefaultImpls.getColor(this);
    }

    @Override
    public String getId() {
        String currentId = realmGet$id();
        if (currentId == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("id");
        }
        return currentId;
    }

    /**
     * May return null, because realmGet$sortPosition() is returned as is, unlike the id and name getters.
     */
    @Override
    public Long getSortPosition() {
        return realmGet$sortPosition();
    }

    public void setSortPosition(Long sortPosition) {
        realmSet$sortPosition(sortPosition);
    }

    @Override
    public String getName() {
        String currentName = realmGet$name();
        if (currentName == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        return currentName;
    }

    public void setName(String name) {
        // A null name throws before the write, so the old value stays.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        realmSet$name(name);
    }

    @Override
    public List<DeviceInfo> getScenes() {
        io.realm.RealmList scenes = realmGet$realmScenes();
        if (scenes == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("realmScenes");
        }
        // The raw cast returns the same RealmList of SceneEntity, typed as a List of DeviceInfo.
        return (List) scenes;
    }

    /**
     * Typed access to the same list that getScenes returns.
     */
    public final io.realm.RealmList<SceneEntity> getRealmScenes() {
        io.realm.RealmList scenes = realmGet$realmScenes();
        if (scenes == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("realmScenes");
        }
        return scenes;
    }

    @Override
    public int getPosition() {
        return realmGet$position();
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    @Override
    public List<Lamp> getLamps() {
        // Goes through getHueLights, so a null list throws under the name hueLights, and the
        // result is the same list cast to a List of Lamp.
        return (List) getHueLights();
    }

    public io.realm.RealmList<HueLight> getHueLights() {
        io.realm.RealmList lights = realmGet$hueLights();
        if (lights == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("hueLights");
        }
        return lights;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public Long realmGet$sortPosition() {
        return this.sortPosition;
    }

    @Override
    public void realmSet$sortPosition(Long value) {
        this.sortPosition = value;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public io.realm.RealmList realmGet$realmScenes() {
        return this.realmScenes;
    }

    @Override
    public int realmGet$position() {
        return this.position;
    }

    @Override
    public void realmSet$position(int value) {
        this.position = value;
    }

    @Override
    public io.realm.RealmList realmGet$hueLights() {
        return this.hueLights;
    }
}

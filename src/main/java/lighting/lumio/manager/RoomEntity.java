package lighting.lumio.manager;

import java.util.List;
import lighting.lumio.manager.hue.HueLight;

@io.realm.annotations.RealmClass(name = "RealmRoom")
public class RoomEntity implements io.realm.RoomEntityRealmProxyInterface, ColoredSource {
    @io.realm.annotations.RealmField(name = "sortPosition")
    private Long sortPosition;
    public io.realm.RealmList<SceneEntity> realmScenes;
    public io.realm.RealmList<HueLight> hueLights;
    @io.realm.annotations.PrimaryKey
    public String id;
    public String name;
    private int position;

    public RoomEntity() {
        // Lets a Realm proxy subclass attach its object context.
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Set through a(int) after the proxy hook, so an overriding subclass receives the default
        // position.
        a(ColoredSource.DefaultImpls.getDefaultPosition(this));
    }

    @Override
    public int getColor() {
        return ColoredSource.DefaultImpls.getColor(this);
    }

    @Override
    public String getId() {
        String currentId = a();
        if (currentId == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("id");
        }
        return currentId;
    }

    /**
     * May return null, because b() is returned as is, unlike the id and name getters.
     */
    @Override
    public Long getSortPosition() {
        return b();
    }

    public void setSortPosition(Long sortPosition) {
        a(sortPosition);
    }

    @Override
    public String getName() {
        String currentName = e();
        if (currentName == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        return currentName;
    }

    public void setName(String name) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        a(name);
    }

    /**
     * Returns the same list object as getRealmScenes under an unchecked cast to List<DeviceInfo>,
     * so no copy is made.
     */
    @Override
    public List<DeviceInfo> getScenes() {
        io.realm.RealmList scenes = f();
        if (scenes == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("realmScenes");
        }
        return (List) scenes;
    }

    public final io.realm.RealmList<SceneEntity> getRealmScenes() {
        io.realm.RealmList scenes = f();
        if (scenes == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("realmScenes");
        }
        return scenes;
    }

    @Override
    public int getPosition() {
        return g();
    }

    public void setPosition(int position) {
        a(position);
    }

    /**
     * This is the same unchecked cast over getHueLights, and again no copy is made.
     */
    @Override
    public List<Lamp> getLamps() {
        return (List) getHueLights();
    }

    public io.realm.RealmList<HueLight> getHueLights() {
        io.realm.RealmList lights = h();
        if (lights == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("hueLights");
        }
        return lights;
    }

    @Override // io.realm.ag
    public String a() {
        return this.id;
    }

    @Override // io.realm.ag
    public Long b() {
        return this.sortPosition;
    }

    /**
     * a(Long), a(String) and a(int) overload by type: a(5) sets position, a(5L) sets key, and
     * a("x") sets name.
     */
    @Override // io.realm.ag
    public void a(Long l) {
        this.sortPosition = l;
    }

    @Override // io.realm.ag
    public String e() {
        return this.name;
    }

    @Override // io.realm.ag
    public void a(String str) {
        this.name = str;
    }

    @Override // io.realm.ag
    public io.realm.RealmList f() {
        return this.realmScenes;
    }

    @Override // io.realm.ag
    public int g() {
        return this.position;
    }

    @Override // io.realm.ag
    public void a(int i) {
        this.position = i;
    }

    @Override // io.realm.ag
    public io.realm.RealmList h() {
        return this.hueLights;
    }
}

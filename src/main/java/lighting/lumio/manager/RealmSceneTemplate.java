package lighting.lumio.manager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.RealmSceneTemplateRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A template used to store scenes in the preselected scene library.
 */
public class RealmSceneTemplate implements RealmSceneTemplateRealmProxyInterface, DeviceGroup {
    /**
     * The ID of this scene.
     */
    @io.realm.annotations.PrimaryKey
    @io.realm.annotations.RealmField(name = "id")
    public String sceneId;
    /**
     * The title of this scene.
     */
    @io.realm.annotations.RealmField(name = "title")
    public String sceneTitle;
    /**
     * The position of this scene.
     */
    private int position;
    /**
     * A custom sort position.
     */
    private Long sortPosition;
    /**
     * Preselected colors.
     */
    public RealmList<LightStateRecord> states;

    /**
     * c() is called only when this object is a Realm proxy subclass. Plain instances skip it.
     */
    public RealmSceneTemplate() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getId() {
        String id = a();
        if (id == null) {
            Intrinsics.throwUninitializedPropertyAccessException("id");
        }
        return id;
    }

    @Override
    public Long getSortPosition() {
        return b();
    }

    /**
     * addScene always passes 1 here.
     */
    public void setPosition(final int position) {
        a(position);
    }

    public void setTitle(final String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        a(value);
    }

    @Override
    public String getTitle() {
        String title = f();
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        return title;
    }

    @Override
    public List<Integer> getColors() {
        final RealmList stateList = g();
        if (stateList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("states");
        }
        RealmResults sorted = stateList.sort("population");
        Intrinsics.checkExpressionValueIsNotNull(sorted, "states.sort(\"population\")");
        Iterable lights = (Iterable) sorted;
        final Collection<Integer> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lights, 10));
        for (LightStateRecord it : (Iterable<LightStateRecord>) lights) {
            destination.add(it.getStateCode());
        }

        return (List<Integer>) destination;
    }

    /**
     * Returns the same list as g(), after passing it to Intrinsics.b when it is null.
     */
    public final RealmList<LightStateRecord> getStates() {
        final RealmList stateList = g();
        if (stateList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("states");
        }
        return stateList;
    }

    @Override
    public RealmList<LightStateRecord> g() {
        return this.states;
    }

    @Override
    public String a() {
        return this.sceneId;
    }

    @Override
    public void a(final int position) {
        this.position = position;
    }

    @Override
    public void a(final Long sortPosition) {
        this.sortPosition = sortPosition;
    }

    @Override
    public void a(final String title) {
        this.sceneTitle = title;
    }

    @Override
    public Long b() {
        return this.sortPosition;
    }

    @Override
    public int e() {
        return this.position;
    }

    @Override
    public String f() {
        return this.sceneTitle;
    }
}

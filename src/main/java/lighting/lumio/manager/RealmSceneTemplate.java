/*
 * Realm model for one preset scene template: a primary-key id, a title, an int position, a
 * nullable sort position and an ordered list of light-state records. Every public getter and
 * setter goes through the realmGet$ and realmSet$ accessors instead of the fields, so a Realm
 * proxy subclass that overrides those accessors serves database values through the same methods.
 * The id, title and states getters treat null as never initialized and throw. getColors turns the
 * state list into a list of ints ordered by the records' population field.
 */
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
     * realm$injectObjectContext() is called only when this object is a Realm proxy subclass. Plain instances skip it.
     */
    public RealmSceneTemplate() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String getId() {
        // Kotlin's uninitialized-property exception is thrown when sceneId is null, so callers
        // never receive a null id; addScene in SceneTemplateMigration sets it by creating the
        // object with its title as primary key.
        String id = realmGet$sceneId();
        if (id == null) {
            Intrinsics.throwUninitializedPropertyAccessException("id");
        }
        return id;
    }

    @Override
    public Long getSortPosition() {
        // Can return null, because the field is a Long and addScene never assigns it.
        return realmGet$sortPosition();
    }

    public void setPosition(final int position) {
        realmSet$position(position);
    }

    public void setTitle(final String value) {
        // A null value fails here instead of being stored as the title.
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        realmSet$sceneTitle(value);
    }

    @Override
    public String getTitle() {
        String title = realmGet$sceneTitle();
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        return title;
    }

    @Override
    public List<Integer> getColors() {
        final RealmList stateList = realmGet$states();
        if (stateList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("states");
        }
        // sort("population") returns a separate RealmResults ordered ascending by that field, and
        // the stored list keeps its own order; states with population 3, 1 and 2 give their codes
        // in the order 1, 2, 3.
        RealmResults sorted = stateList.sort("population");
        Intrinsics.checkExpressionValueIsNotNull(sorted, "states.sort(\"population\")");
        Iterable sortedStates = sorted;
        // RealmResults is a Collection, so its size becomes the initial capacity; the fallback of
        // 10 applies only to non-collection iterables.
        final Collection<Integer> colors = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedStates, 10));
        for (LightStateRecord it : (Iterable<LightStateRecord>) sortedStates) {
            // Each record contributes exactly one getStateCode value, so the result has one entry
            // per state, and an empty states list yields an empty list.
            colors.add(it.getStateCode());
        }

        return (List<Integer>) colors;
    }

    /**
     * Returns the same list as realmGet$states(), and throws when it is null.
     */
    public final RealmList<LightStateRecord> getStates() {
        final RealmList stateList = realmGet$states();
        if (stateList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("states");
        }
        return stateList;
    }

    /**
     * These accessors read and write the plain fields; on a managed proxy they are overridden, so
     * the getters above, by calling them, see the stored database values.
     */
    @Override
    public RealmList<LightStateRecord> realmGet$states() {
        return this.states;
    }

    @Override
    public String realmGet$sceneId() {
        return this.sceneId;
    }

    @Override
    public void realmSet$position(final int position) {
        this.position = position;
    }

    @Override
    public void realmSet$sortPosition(final Long sortPosition) {
        this.sortPosition = sortPosition;
    }

    @Override
    public void realmSet$sceneTitle(final String title) {
        this.sceneTitle = title;
    }

    @Override
    public Long realmGet$sortPosition() {
        return this.sortPosition;
    }

    @Override
    public int realmGet$position() {
        return this.position;
    }

    @Override
    public String realmGet$sceneTitle() {
        return this.sceneTitle;
    }
}

/*
 * A scene persisted in Realm under the stored name RealmScene, belonging to a RoomEntity. It holds
 * per-light entries plus its own list of light states. Getters read through realmGet$ accessors,
 * so a Realm proxy subclass can serve managed values, and the non-null getters throw
 * UninitializedPropertyAccessException on null. getColors turns the scene into a list of state
 * codes: from the scene's own states when it has any, otherwise from the distinct states of its
 * light entries.
 */
package lighting.lumio.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

@io.realm.annotations.RealmClass(name = "RealmScene")
public class SceneEntity implements io.realm.SceneEntityRealmProxyInterface, DeviceGroup {
    private Long sortPosition;
    /**
     * Per-light entries; each pairs a HueLight with the LightStateRecord that light gets in this
     * scene.
     */
    public io.realm.RealmList<SceneLightEntry> lights;
    /**
     * Stored in Realm under the field name realmRoom, which is also the name reported when the
     * room is missing.
     */
    @io.realm.annotations.RealmField(name = "realmRoom")
    public RoomEntity room;
    /**
     * The scene's own states; when this list is non-empty, it alone decides getColors.
     */
    public io.realm.RealmList<LightStateRecord> states;
    @io.realm.annotations.PrimaryKey
    public String id;
    public String title;

    public SceneEntity() {
        // Lets a Realm proxy subclass attach its object context.
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public final RoomEntity getRoom() {
        RoomEntity roomEntity = realmGet$room();
        if (roomEntity == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("realmRoom");
        }
        return roomEntity;
    }

    public final void setRoom(RoomEntity roomEntity) {
        // A null room throws before the write, leaving the old room in place.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(roomEntity, "<set-?>");
        realmSet$room(roomEntity);
    }

    /**
     * This reads through realmGet$states() rather than the field, so a subclass overriding it supplies the
     * list.
     */
    public final io.realm.RealmList<LightStateRecord> getStates() {
        io.realm.RealmList stateList = realmGet$states();
        if (stateList == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("states");
        }
        return stateList;
    }

    public final io.realm.RealmList<SceneLightEntry> getLights() {
        io.realm.RealmList lightList = realmGet$lights();
        if (lightList == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("lights");
        }
        return lightList;
    }

    @Override
    public String getId() {
        String currentId = realmGet$id();
        if (currentId == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("id");
        }
        return currentId;
    }

    @Override
    public Long getSortPosition() {
        return realmGet$sortPosition();
    }

    public void setSortPosition(Long sortPosition) {
        realmSet$sortPosition(sortPosition);
    }

    @Override
    public String getTitle() {
        String currentTitle = realmGet$title();
        if (currentTitle == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("title");
        }
        return currentTitle;
    }

    public void setTitle(String title) {
        // A null title is rejected before the write.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        realmSet$title(title);
    }

    @Override
    public List<Integer> getColors() {
        // Reading the list first makes a null states list throw even in the case where the lights
        // branch would run.
        io.realm.RealmList stateList = realmGet$states();
        if (stateList == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("states");
        }
        List list;
        if (!stateList.isEmpty()) {
            io.realm.RealmList ownStates = realmGet$states();
            if (ownStates == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("states");
            }
            // RealmList.sort orders by the population field in ascending order and returns
            // RealmResults, so the stored list order is left untouched.
            io.realm.RealmResults sortedOwnStates = ownStates.sort("population");
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(sortedOwnStates, "states.sort(\"population\")");
            Iterable iterable = sortedOwnStates;
            // collectionSizeOrDefault uses the size of a Collection and falls back to 10; it is
            // only a capacity hint.
            Collection ownCodes = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (LightStateRecord lightStateRecord : (Iterable<LightStateRecord>) iterable) {
                ownCodes.add(lightStateRecord.getStateCode());
            }
            list = (List) ownCodes;
        } else {
            // Without own states, use the distinct states of the scene's lights, ordered by light type.
            io.realm.RealmList lightList = realmGet$lights();
            if (lightList == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("lights");
            }
            Iterable iterable = lightList;
            Collection lightStates = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (SceneLightEntry entry : (Iterable<SceneLightEntry>) iterable) {
                // getState throws if any entry lacks a state.
                lightStates.add(entry.getState());
            }
            HashSet seenIds = new HashSet<>();
            ArrayList distinctStates = new ArrayList<>();
            for (Object obj : lightStates) {
                // HashSet.add returns false for an id already seen, so the first state for each id
                // is kept, in light-entry order.
                if (seenIds.add(((LightStateRecord) obj).getId())) {
                    distinctStates.add(obj);
                }
            }
            // The Kotlin sortedWith sort is stable, so states with equal light types keep their
            // first-seen order. Example: entries with states a (type 2), b (type 1) and a again
            // give distinct [a, b], which sorts to [b, a] and yields the codes [code of b, code of
            // a].
            Iterable sortedStates = kotlin.collections.CollectionsKt.sortedWith(distinctStates, new StateOrderComparator());
            Collection stateCodes = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sortedStates, 10));
            for (LightStateRecord lightStateRecord : (Iterable<LightStateRecord>) sortedStates) {
                stateCodes.add(lightStateRecord.getStateCode());
            }
            list = (List) stateCodes;
        }
        // When both lists are empty, the result is an empty list.
        return list;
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
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public RoomEntity realmGet$room() {
        return this.room;
    }

    @Override
    public void realmSet$room(RoomEntity roomEntity) {
        this.room = roomEntity;
    }

    @Override
    public io.realm.RealmList realmGet$states() {
        return this.states;
    }

    @Override
    public io.realm.RealmList realmGet$lights() {
        return this.lights;
    }
}

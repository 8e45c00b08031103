package lighting.lumio.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class SceneEntity implements io.realm.ai, DeviceGroup {
    private Long key;
    public io.realm.z<SceneLightEntry> lights;
    public RoomEntity room;
    public io.realm.z<LightStateRecord> states;
    public String id;
    public String title;

    public SceneEntity() {
        // Lets a Realm proxy subclass attach its object context.
        if (this instanceof io.realm.internal.k) {
            ((io.realm.internal.k) this).c();
        }
    }

    public final RoomEntity getRoom() {
        RoomEntity roomEntity = f();
        if (roomEntity == null) {
            a.e.b.k.b("realmRoom");
        }
        return roomEntity;
    }

    public final void setRoom(RoomEntity roomEntity) {
        a.e.b.k.b(roomEntity, "<set-?>");
        a(roomEntity);
    }

    /**
     * This reads through g() rather than the field, so a subclass overriding g() supplies the
     * list.
     */
    public final io.realm.z<LightStateRecord> getStates() {
        io.realm.z stateList = g();
        if (stateList == null) {
            a.e.b.k.b("states");
        }
        return stateList;
    }

    public final io.realm.z<SceneLightEntry> getLights() {
        io.realm.z lightList = h();
        if (lightList == null) {
            a.e.b.k.b("lights");
        }
        return lightList;
    }

    @Override
    public String getId() {
        String currentId = a();
        if (currentId == null) {
            a.e.b.k.b("id");
        }
        return currentId;
    }

    @Override
    public Long getKey() {
        return b();
    }

    public void setKey(Long key) {
        a(key);
    }

    @Override
    public String getTitle() {
        String currentTitle = e();
        if (currentTitle == null) {
            a.e.b.k.b("title");
        }
        return currentTitle;
    }

    public void setTitle(String title) {
        a.e.b.k.b(title, "<set-?>");
        a(title);
    }

    /**
     * The scene's own states take priority. When states is non-empty the lights are ignored, and
     * the codes follow the "population" ordering named in the check message. Otherwise each
     * light's state is taken, duplicates by getId are dropped keeping the first one seen, and the
     * rest are ordered by light type. Example: lights with states A(id 1, type 2), B(id 2, type 0)
     * and A again give [A, B], then [B, A], then [code of B, code of A]. When both lists are empty
     * the result is an empty list.
     */
    @Override
    public List<Integer> getStateCodes() {
        io.realm.z stateList = g();
        if (stateList == null) {
            a.e.b.k.b("states");
        }
        List list;
        if (!((Collection) stateList).isEmpty()) {
            io.realm.z stateList2 = g();
            if (stateList2 == null) {
                a.e.b.k.b("states");
            }
            io.realm.ae states2 = stateList2.a("population");
            a.e.b.k.a(states2, "states.sort(\"population\")");
            Iterable iterable = (Iterable) states2;
            Collection arrayList = (Collection) new ArrayList<>(a.a.g_2.a(iterable, 10));
            for (LightStateRecord lightStateRecord : (Iterable<LightStateRecord>) iterable) {
                arrayList.add(lightStateRecord.getStateCode());
            }
            list = (List) arrayList;
        } else {
            // Without own states, use the distinct states of the scene's lights, ordered by light type.
            io.realm.z lightList = h();
            if (lightList == null) {
                a.e.b.k.b("lights");
            }
            Iterable iterable = (Iterable) lightList;
            Collection arrayList2 = (Collection) new ArrayList<>(a.a.g_2.a(iterable, 10));
            for (SceneLightEntry entry : (Iterable<SceneLightEntry>) iterable) {
                arrayList2.add(entry.getState());
            }
            // Deduplication uses getId, not object identity, so two distinct records that share an
            // id count once.
            HashSet seenIds = new HashSet<>();
            ArrayList distinctStates = new ArrayList<>();
            for (Object obj : (Iterable) (List) arrayList2) {
                if (seenIds.add(((LightStateRecord) obj).getId())) {
                    distinctStates.add(obj);
                }
            }
            Iterable sortedStates = (Iterable) a.a.g_2.a((Iterable) (List) distinctStates, (Comparator) new StateOrderComparator());
            Collection stateCodes = (Collection) new ArrayList<>(a.a.g_2.a(sortedStates, 10));
            for (LightStateRecord lightStateRecord : (Iterable<LightStateRecord>) sortedStates) {
                stateCodes.add(lightStateRecord.getStateCode());
            }
            list = (List) stateCodes;
        }
        return list;
    }

    @Override // io.realm.ai
    public String a() {
        return this.id;
    }

    @Override // io.realm.ai
    public Long b() {
        return this.key;
    }

    @Override // io.realm.ai
    public void a(Long l) {
        this.key = l;
    }

    @Override // io.realm.ai
    public String e() {
        return this.title;
    }

    @Override // io.realm.ai
    public void a(String str) {
        this.title = str;
    }

    @Override // io.realm.ai
    public RoomEntity f() {
        return this.room;
    }

    @Override // io.realm.ai
    public void a(RoomEntity roomEntity) {
        this.room = roomEntity;
    }

    @Override // io.realm.ai
    public io.realm.z g() {
        return this.states;
    }

    @Override // io.realm.ai
    public io.realm.z h() {
        return this.lights;
    }
}

/*
 * Keeps the current Snapshot of lights, groups, bridges, scenes and their states, and changes it
 * only inside transact. transact gives its block a Transaction, a mutable JSON working copy;
 * commit checks the uid rules on it, turns it back into model objects and calls updateSnapshot.
 * Snapshot listeners and the single change listener are registered under the same ReentrantLock
 * that serialises transact. Saving to file happens later on a dedicated handler thread. The
 * Registry getters read the snapshot field without taking the lock.
 */
package lighting.lumio.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import lighting.lumio.util.JsonExtensionsKt;

/**
 * Holds the current Snapshot and applies every edit through transact(). Each committed change
 * replaces the snapshot, notifies listeners, passes the remaining light uids to lightPruner and
 * queues a save to file.
 */
public final class ConfigStore implements Registry {
    private final LightPruner lightPruner;
    private final File file;
    /**
     * Bound to the looper of the RepositorySync thread started in the constructor, so saves run
     * off the caller's thread, one at a time in the order they were posted.
     */
    private final Handler handler;
    /**
     * Guards listener, listeners and transaction; being reentrant, a block or listener on the same
     * thread can call transact or addListener again without blocking itself.
     */
    private final ReentrantLock lock;

    /**
     * Change listener that is told whether any snapshot listeners exist; null until observe is
     * called.
     */
    private Function1<? super Boolean, Unit> listener = null;
    /**
     * Replaced by a new list on each addListener rather than mutated, so the loop in
     * updateSnapshot walks a list that a later addition does not alter.
     */
    private List<? extends Function1<? super Snapshot, Unit>> listeners = CollectionsKt.emptyList();
    /**
     * Working copy kept after a successful commit and reused by the next transact; set to null
     * when the block or commit throws, so the next call starts again from snapshot.
     */
    private Transaction transaction = null;
    private Snapshot snapshot;

    public ConfigStore(LightPruner lightPruner, File file) {
        Intrinsics.checkParameterIsNotNull(lightPruner, "lightPruner");
        Intrinsics.checkParameterIsNotNull(file, "file");
        this.lightPruner = lightPruner;
        this.file = file;
        Snapshot snapshot;
        // A saved file is loaded at startup; without one the store starts from a Snapshot built
        // with no supplied values, and nothing is written until the first commit.
        if (file.exists()) {
            snapshot = Snapshot.Companion.load(file);
        } else {
            snapshot = new Snapshot(null, null, null, null, null, null, 63, null);
        }
        this.snapshot = snapshot;
        HandlerThread thread = new HandlerThread("RepositorySync");
        thread.start();
        // getLooper waits until the started thread has prepared its looper, so the Handler can be
        // built immediately afterwards.
        Looper looper = thread.getLooper();
        handler = new Handler(looper);
        lock = new ReentrantLock();
    }

    public final Snapshot getSnapshot() {
        return snapshot;
    }

    /**
     * Its only caller here is commit, so it runs on the thread that called transact with the lock
     * held. The field is set before the listeners run, so a listener calling getSnapshot already
     * sees the new value.
     */
    private final void updateSnapshot(Snapshot snapshot) {
        this.snapshot = snapshot;
        for (Function1<? super Snapshot, Unit> snapshotListener : listeners) {
            snapshotListener.invoke(snapshot);
        }
        // lightPruner receives the uid of every light in the new snapshot, after the listeners have
        // run.
        List<String> lightUids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(snapshot.getLights(), 10));
        for (HueLight light : snapshot.getLights()) {
            lightUids.add(light.getUid());
        }
        lightPruner.prune(lightUids);
        // The save is queued last and written asynchronously, so the file can lag behind the
        // in-memory snapshot until the handler thread reaches it.
        postSnapshot(snapshot);
    }

    private final void postSnapshot(final Snapshot snapshot) {
        // Each Runnable captures its own snapshot, so two quick commits queue two saves and the
        // later state is written last.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                snapshot.save(file);
            }
        });
    }

    /**
     * These reads use whichever snapshot the field holds at the moment, without taking the lock.
     */
    @Override
    public Map<String, HueBridge> getBridgesByUid() {
        return snapshot.getBridgesByUid();
    }

    @Override
    public Map<String, HueLight> getLightsByUid() {
        return snapshot.getLightsByUid();
    }

    @Override
    public List<HueBridge> getBridges() {
        return snapshot.getBridges();
    }

    /**
     * Delegates the search to the shared Registry helper, passing this store as the registry.
     */
    public HueBridge findBridge(Function1<? super HueBridge, Boolean> predicate) {
        Intrinsics.checkParameterIsNotNull(predicate, "predicate");
        return Registry.RegistryUtil.findBridgeWhere(this, predicate);
    }

    /**
     * Replaces any earlier change listener and calls the new one at once with whether snapshot
     * listeners are already registered, so it learns the current state without waiting for
     * addListener.
     */
    public final void observe(Function1<? super Boolean, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        lock.lock();
        try {
            this.listener = listener;
            listener.invoke(!listeners.isEmpty());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Registers a listener for every snapshot published from now on. The first one tells the
     * change listener that snapshots are observed.
     */
    public final void addListener(Function1<? super Snapshot, Unit> snapshotListener) {
        Intrinsics.checkParameterIsNotNull(snapshotListener, "snapshotListener");
        lock.lock();
        try {
            boolean first = listeners.isEmpty();
            listeners = CollectionsKt.plus(listeners, snapshotListener);
            // Without a change listener nothing is sent here; observe reports the state when one
            // is set later.
            if (first && listener != null) {
                listener.invoke(true);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs block under the lock against the working copy, then commits it and returns the block's
     * result. If the block or commit throws, the exception propagates and the working copy is
     * dropped so its partial edits are not reused. The snapshot is then unchanged unless the
     * failure came from updateSnapshot after the field was already replaced.
     */
    public final <T> T transact(Function1<? super LightStore, ? extends T> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        lock.lock();
        // A working copy kept from the last successful call is reused; its collections are the
        // ones commit just turned into the published snapshot.
        Transaction txn = transaction;
        if (txn == null) {
            txn = new Transaction(snapshot);
        }
        try {
            T result = block.invoke(txn);
            txn.commit();
            transaction = txn;
            return result;
        } catch (Throwable t) {
            transaction = null;
            throw t;
        } finally {
            lock.unlock();
        }
    }

    // Mutable working copy of the snapshot; commit() validates it and publishes a new snapshot.
    private final class Transaction implements LightStore {
        /**
         * bridgeStates holds the converted bridge states and lightStates the converted light
         * states. getBridgeStates and getLightStates return them in that pairing, and commit reads
         * them back the same way.
         */
        private final List<JsonObject> lights;
        private final List<JsonObject> groups;
        private final List<JsonObject> bridges;
        private final List<JsonObject> scenes;
        private final Map<String, JsonObject> bridgeStates;
        private final Map<String, JsonObject> lightStates;

        /**
         * Converts every entity and state of the given snapshot to JSON through copy(), keeping
         * list order and map key order, and holds the results in mutable collections that the
         * getters below hand out.
         */
        public Transaction(Snapshot snapshot) {
            Intrinsics.checkParameterIsNotNull(snapshot, "snapshot");
            List<JsonObject> lightCopies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(snapshot.getLights(), 10));
            for (HueLight light : snapshot.getLights()) {
                lightCopies.add(light.copy());
            }
            lights = CollectionsKt.toMutableList(lightCopies);
            List<JsonObject> groupCopies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(snapshot.getGroups(), 10));
            for (LightGroup group : snapshot.getGroups()) {
                groupCopies.add(group.copy());
            }
            groups = CollectionsKt.toMutableList(groupCopies);
            List<JsonObject> bridgeCopies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(snapshot.getBridges(), 10));
            for (HueBridge bridge : snapshot.getBridges()) {
                bridgeCopies.add(bridge.copy());
            }
            bridges = CollectionsKt.toMutableList(bridgeCopies);
            List<JsonObject> sceneCopies = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(snapshot.getScenes(), 10));
            for (Scene scene : snapshot.getScenes()) {
                sceneCopies.add(scene.copy());
            }
            scenes = CollectionsKt.toMutableList(sceneCopies);
            // LinkedHashMap keeps the snapshot's key order, and mapCapacity sizes it so the copies
            // fit without rehashing.
            Map<String, JsonObject> bridgeStateCopies = new LinkedHashMap<>(MapsKt.mapCapacity(snapshot.getBridgeStates().size()));
            for (Map.Entry<String, DeviceStatus> entry : snapshot.getBridgeStates().entrySet()) {
                bridgeStateCopies.put(entry.getKey(), entry.getValue().copy());
            }
            bridgeStates = MapsKt.toMutableMap(bridgeStateCopies);
            Map<String, JsonObject> lightStateCopies = new LinkedHashMap<>(MapsKt.mapCapacity(snapshot.getLightStates().size()));
            for (Map.Entry<String, LightStatus> entry : snapshot.getLightStates().entrySet()) {
                lightStateCopies.put(entry.getKey(), entry.getValue().copy());
            }
            lightStates = MapsKt.toMutableMap(lightStateCopies);
        }

        /**
         * Each LightStore operation below forwards to the interface's default implementation with
         * this Transaction as the store, so they all work on the collections held here.
         */
        @Override
        public JsonObject findLight(Function1<? super JsonObject, Boolean> predicate) {
            Intrinsics.checkParameterIsNotNull(predicate, "predicate");
            return LightStore.DefaultImpls.findLight(this, predicate);
        }

        @Override
        public JsonObject findLightByUid(String uid) {
            Intrinsics.checkParameterIsNotNull(uid, "uid");
            return LightStore.DefaultImpls.findLightByUid(this, uid);
        }

        @Override
        public void addLight(JsonObject light) {
            Intrinsics.checkParameterIsNotNull(light, "light");
            LightStore.DefaultImpls.addLight(this, light);
        }

        @Override
        public void setLightState(String lightUid, JsonObject state) {
            Intrinsics.checkParameterIsNotNull(lightUid, "lightUid");
            LightStore.DefaultImpls.setLightState(this, lightUid, state);
        }

        @Override
        public void removeLights(Set<String> lightUids) {
            Intrinsics.checkParameterIsNotNull(lightUids, "lightUids");
            LightStore.DefaultImpls.removeLights(this, lightUids);
        }

        @Override
        public void removeLights(String... lightUids) {
            Intrinsics.checkParameterIsNotNull(lightUids, "lightUids");
            LightStore.DefaultImpls.removeLights(this, lightUids);
        }

        @Override
        public JsonObject findBridge(Function1<? super JsonObject, Boolean> predicate) {
            Intrinsics.checkParameterIsNotNull(predicate, "predicate");
            return LightStore.DefaultImpls.findBridge(this, predicate);
        }

        @Override
        public JsonObject findBridgeByUid(String uid) {
            Intrinsics.checkParameterIsNotNull(uid, "uid");
            return LightStore.DefaultImpls.findBridgeByUid(this, uid);
        }

        @Override
        public void addGroup(JsonObject group) {
            Intrinsics.checkParameterIsNotNull(group, "group");
            LightStore.DefaultImpls.addGroup(this, group);
        }

        @Override
        public void setBridgeState(String bridgeUid, JsonObject state) {
            Intrinsics.checkParameterIsNotNull(bridgeUid, "bridgeUid");
            LightStore.DefaultImpls.setBridgeState(this, bridgeUid, state);
        }

        @Override
        public List<JsonObject> filterLights(Function1<? super JsonObject, Boolean> predicate) {
            Intrinsics.checkParameterIsNotNull(predicate, "predicate");
            return LightStore.DefaultImpls.filterLights(this, predicate);
        }

        @Override
        public List<JsonObject> findLightsByBridgeUid(String bridgeUid) {
            Intrinsics.checkParameterIsNotNull(bridgeUid, "bridgeUid");
            return LightStore.DefaultImpls.findLightsByBridgeUid(this, bridgeUid);
        }

        @Override
        public void addBridge(JsonObject bridge) {
            Intrinsics.checkParameterIsNotNull(bridge, "bridge");
            LightStore.DefaultImpls.addBridge(this, bridge);
        }

        @Override
        public void addScene(JsonObject scene) {
            Intrinsics.checkParameterIsNotNull(scene, "scene");
            LightStore.DefaultImpls.addScene(this, scene);
        }

        /**
         * These getters return the live mutable collections, not copies; the default
         * implementations edit them and commit reads the same objects back.
         */
        @Override
        public List<JsonObject> getLights() {
            return lights;
        }

        @Override
        public List<JsonObject> getGroups() {
            return groups;
        }

        @Override
        public List<JsonObject> getBridges() {
            return bridges;
        }

        @Override
        public List<JsonObject> getScenes() {
            return scenes;
        }

        @Override
        public Map<String, JsonObject> getBridgeStates() {
            return bridgeStates;
        }

        @Override
        public Map<String, JsonObject> getLightStates() {
            return lightStates;
        }

        /**
         * Validation runs before any conversion, so an invalid working copy throws
         * IllegalArgumentException and publishes nothing. Each JSON object is then wrapped in its
         * model class in list order, the state maps keep their key order, and the six results form
         * the new Snapshot handed to updateSnapshot.
         */
        public final void commit() {
            validate();
            List<HueLight> newLights = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getLights(), 10));
            for (JsonObject light : getLights()) {
                newLights.add(new HueLight(light));
            }
            List<LightGroup> newGroups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getGroups(), 10));
            for (JsonObject group : getGroups()) {
                newGroups.add(new LightGroup(group));
            }
            List<HueBridge> newBridges = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getBridges(), 10));
            for (JsonObject bridge : getBridges()) {
                newBridges.add(new HueBridge(bridge));
            }
            List<Scene> newScenes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getScenes(), 10));
            for (JsonObject scene : getScenes()) {
                newScenes.add(new Scene(scene));
            }
            Map<String, DeviceStatus> newBridgeStates = new LinkedHashMap<>(MapsKt.mapCapacity(getBridgeStates().size()));
            for (Map.Entry<String, JsonObject> entry : getBridgeStates().entrySet()) {
                newBridgeStates.put(entry.getKey(), new DeviceStatus(entry.getValue()));
            }
            Map<String, LightStatus> newLightStates = new LinkedHashMap<>(MapsKt.mapCapacity(getLightStates().size()));
            for (Map.Entry<String, JsonObject> entry : getLightStates().entrySet()) {
                newLightStates.put(entry.getKey(), new LightStatus(entry.getValue()));
            }
            updateSnapshot(new Snapshot(newLights, newGroups, newBridges, newScenes, newBridgeStates, newLightStates));
        }

        // Checks uid uniqueness and that every referenced uid exists.
        public final void validate() {
            // Uniqueness check: collect each uid, build a set and compare sizes, since a duplicate
            // makes the set smaller. For lights with uids a, b, a the set has 2 entries against 3
            // lights, so this throws. An object with no uid field fails the not-null check with an
            // exception before the size test.
            List<String> lightUidList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getLights(), 10));
            for (JsonObject it : getLights()) {
                JsonElement uid = it.get("uid");
                Intrinsics.checkExpressionValueIsNotNull(uid, "it[\"uid\"]");
                lightUidList.add(uid.getAsString());
            }
            Set<String> lightUids = CollectionsKt.toSet(lightUidList);
            if (lightUids.size() != getLights().size()) {
                throw new IllegalArgumentException("Light uids violation");
            }
            // The same uniqueness check repeats for groups, bridges and scenes in that order; the
            // first failing kind decides which message is thrown.
            List<String> groupUidList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getGroups(), 10));
            for (JsonObject it : getGroups()) {
                JsonElement uid = it.get("uid");
                Intrinsics.checkExpressionValueIsNotNull(uid, "it[\"uid\"]");
                groupUidList.add(uid.getAsString());
            }
            Set<String> groupUids = CollectionsKt.toSet(groupUidList);
            if (groupUids.size() != getGroups().size()) {
                throw new IllegalArgumentException("Group uids violation");
            }
            List<String> bridgeUidList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getBridges(), 10));
            for (JsonObject it : getBridges()) {
                JsonElement uid = it.get("uid");
                Intrinsics.checkExpressionValueIsNotNull(uid, "it[\"uid\"]");
                bridgeUidList.add(uid.getAsString());
            }
            Set<String> bridgeUids = CollectionsKt.toSet(bridgeUidList);
            if (bridgeUids.size() != getBridges().size()) {
                throw new IllegalArgumentException("Bridge uids violation");
            }
            List<String> sceneUidList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getScenes(), 10));
            for (JsonObject it : getScenes()) {
                JsonElement uid = it.get("uid");
                Intrinsics.checkExpressionValueIsNotNull(uid, "it[\"uid\"]");
                sceneUidList.add(uid.getAsString());
            }
            Set<String> sceneUids = CollectionsKt.toSet(sceneUidList);
            if (sceneUids.size() != getScenes().size()) {
                throw new IllegalArgumentException("Scene uids violation");
            }
            // Every scene must carry a groupUid naming an existing group; a scene without the
            // field fails the not-null check instead of this rule.
            List<String> sceneGroupUids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getScenes(), 10));
            for (JsonObject it : getScenes()) {
                JsonElement groupUid = it.get("groupUid");
                Intrinsics.checkExpressionValueIsNotNull(groupUid, "it[\"groupUid\"]");
                sceneGroupUids.add(groupUid.getAsString());
            }
            if (!groupUids.containsAll(sceneGroupUids)) {
                throw new IllegalArgumentException("Scene group uids violation");
            }
            // A group's lightUids is optional: if it is missing or asJsonArrayOrNull gives null,
            // the group counts as having no lights. All groups' lists are joined, duplicates kept,
            // so groups with a, b and b, c give a, b, b, c, and every entry must be a light uid.
            List<List<String>> groupLightUidLists = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(getGroups(), 10));
            for (JsonObject group : getGroups()) {
                JsonElement element = group.get("lightUids");
                JsonArray array;
                List<String> uids;
                if (element != null && (array = JsonExtensionsKt.asJsonArrayOrNull(element)) != null) {
                    uids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(array, 10));
                    for (JsonElement e : array) {
                        Intrinsics.checkExpressionValueIsNotNull(e, "it");
                        uids.add(e.getAsString());
                    }
                } else {
                    uids = CollectionsKt.<String>emptyList();
                }
                groupLightUidLists.add(uids);
            }
            List<String> groupLightUids = CollectionsKt.<String>emptyList();
            for (List<String> uids : groupLightUidLists) {
                groupLightUids = CollectionsKt.plus(groupLightUids, uids);
            }
            if (!lightUids.containsAll(groupLightUids)) {
                throw new IllegalArgumentException("Group light uids violation");
            }
            // A light's bridgeUid is optional; only values that asStringOrNull turns into a string
            // are checked against the bridge uids.
            List<String> lightBridgeUids = new ArrayList<>();
            for (JsonObject it : getLights()) {
                JsonElement element = it.get("bridgeUid");
                String bridgeUid = element != null? JsonExtensionsKt.asStringOrNull(element) : null;
                if (bridgeUid != null) {
                    lightBridgeUids.add(bridgeUid);
                }
            }
            if (!bridgeUids.containsAll(lightBridgeUids)) {
                throw new IllegalArgumentException("Light bridge uids violation");
            }
            // Each state-map key must be the uid of a light or bridge in this same working copy; a
            // light or bridge without a state entry is allowed.
            if (!lightUids.containsAll(getLightStates().keySet())) {
                throw new IllegalArgumentException("Light state uids violation");
            }
            if (!bridgeUids.containsAll(getBridgeStates().keySet())) {
                throw new IllegalArgumentException("Bridge state uids violation");
            }
        }
    }
}

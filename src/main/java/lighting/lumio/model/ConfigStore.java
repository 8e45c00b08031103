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

import lighting.lumio.util.JsonExtensionsKt;

/**
 * Holds the current Snapshot and applies every edit through transact(). Each committed change
 * replaces the snapshot, notifies listeners, passes the remaining light uids to lightsLock and
 * queues a save to file.
 */
public final class ConfigStore implements Registry {
    private final LightPruner lightsLock;
    private final File file;
    private final Handler handler;
    private final ReentrantLock lock;

    private a.e.a.b_2<? super Boolean, a.l> listener = null;
    private List<? extends a.e.a.b_2<? super Snapshot, a.l>> listeners = a.a.g_2.a();
    private Transaction transaction = null;
    private Snapshot snapshot;

    public ConfigStore(LightPruner lightsLock, File file) {
        a.e.b.k.b(lightsLock, "lightsLock");
        a.e.b.k.b(file, "file");
        this.lightsLock = lightsLock;
        this.file = file;
        Snapshot snapshot;
        // Without a saved file the store starts from the default snapshot.
        if (file.exists()) {
            snapshot = Snapshot.Companion.load(file);
        } else {
            snapshot = new Snapshot(null, null, null, null, null, null, 63, null);
        }
        this.snapshot = snapshot;
        // Saves run one at a time on this background thread, in commit order, so they never block
        // the caller that commits.
        HandlerThread thread = new HandlerThread("RepositorySync");
        thread.start();
        Looper looper = thread.getLooper();
        handler = new Handler(looper);
        lock = new ReentrantLock();
    }

    public final Snapshot getSnapshot() {
        return snapshot;
    }

    /**
     * Called from commit(), so it runs on the caller's thread while transact holds the lock.
     * Listeners therefore see snapshots one at a time, in commit order.
     */
    private final void updateSnapshot(Snapshot snapshot) {
        this.snapshot = snapshot;
        for (a.e.a.b_2<? super Snapshot, a.l> l : listeners) {
            l.a(snapshot);
        }
        // lightsLock receives the uid of every light in the new snapshot, after the listeners have
        // run.
        List<String> lightUids = new ArrayList<>(a.a.g_2.a(snapshot.getLights(), 10));
        for (HueLight light : snapshot.getLights()) {
            lightUids.add(light.getUid());
        }
        lightsLock.prune(lightUids);
        // The save is queued last, so the field and the listeners are updated before the file is
        // written.
        postSnapshot(snapshot);
    }

    /**
     * The snapshot comes in as a parameter instead of being read from the field. Each queued save
     * then writes the state of its own commit, even if newer commits follow.
     */
    private final void postSnapshot(final Snapshot snapshot) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                snapshot.save(file);
            }
        });
    }

    /**
     * Readers take no lock. They see whichever snapshot was published last, and a commit installs
     * a new Snapshot rather than editing the current one.
     */
    @Override
    public Map<String, HueBridge> getGroupsByUid() {
        return snapshot.getBridgesByUid();
    }

    @Override
    public Map<String, HueLight> getLightsByUid() {
        return snapshot.getLightsByUid();
    }

    @Override
    public List<HueBridge> getGroups() {
        return snapshot.getBridges();
    }

    @Override
    public HueBridge findLight(a.e.a.b_2<? super HueBridge, Boolean> predicate) {
        a.e.b.k.b(predicate, "predicate");
        return Registry.RegistryUtil.findGroupWhere(this, predicate);
    }

    /**
     * The new listener is called at once, under the lock, with whether any snapshot listeners are
     * registered. It learns the current state without waiting for a change.
     */
    public final void setChangeListener(a.e.a.b_2<? super Boolean, a.l> listener) {
        a.e.b.k.b(listener, "listener");
        lock.lock();
        try {
            this.listener = listener;
            listener.a(!listeners.isEmpty());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs block against the working copy under the lock, then validates and publishes it. The
     * block's result is returned only if commit succeeds.
     */
    public final <T> T transact(a.e.a.b_2<? super LightStore, ? extends T> block) {
        a.e.b.k.b(block, "block");
        lock.lock();
        // A transaction kept from the last successful call is reused. Its contents are what that
        // commit published, so nothing has to be copied again.
        Transaction txn = transaction;
        if (txn == null) {
            txn = new Transaction(snapshot);
        }
        try {
            T x = block.a(txn);
            // A validation failure throws here, before anything is published.
            txn.commit();
            transaction = txn;
            return x;
        } catch (Throwable t) {
            // Any failure in the block or in commit drops the working copy. The next call copies
            // again from the last published snapshot, so no partial edits survive.
            transaction = null;
            throw t;
        } finally {
            lock.unlock();
        }
    }

    // Mutable working copy of the snapshot; commit() validates it and publishes a new snapshot.
    private final class Transaction implements LightStore {
        /**
         * lightStates holds the converted bridge states and groupStates the converted light
         * states. getBridgesByUid and getLightsByUid return them in that pairing, and commit reads
         * them back the same way.
         */
        private final List<com.google.a.o> lights;
        private final List<com.google.a.o> groups;
        private final List<com.google.a.o> bridges;
        private final List<com.google.a.o> scenes;
        private final Map<String, com.google.a.o> lightStates;
        private final Map<String, com.google.a.o> groupStates;

        /**
         * Each element is converted with copy() into lists and maps owned by this transaction.
         * commit() builds new model objects from these. The linked maps keep the snapshot's key
         * order.
         */
        public Transaction(Snapshot snapshot) {
            a.e.b.k.b(snapshot, "snapshot");
            List<com.google.a.o> lightCopies = new ArrayList<>(a.a.g_2.a(snapshot.getLights(), 10));
            for (HueLight light : snapshot.getLights()) {
                lightCopies.add(light.copy());
            }
            lights = a.a.g_2.b(lightCopies);
            List<com.google.a.o> groupCopies = new ArrayList<>(a.a.g_2.a(snapshot.getGroups(), 10));
            for (LightGroup group : snapshot.getGroups()) {
                groupCopies.add(group.copy());
            }
            groups = a.a.g_2.b(groupCopies);
            List<com.google.a.o> bridgeCopies = new ArrayList<>(a.a.g_2.a(snapshot.getBridges(), 10));
            for (HueBridge bridge : snapshot.getBridges()) {
                bridgeCopies.add(bridge.copy());
            }
            bridges = a.a.g_2.b(bridgeCopies);
            List<com.google.a.o> sceneCopies = new ArrayList<>(a.a.g_2.a(snapshot.getScenes(), 10));
            for (Scene scene : snapshot.getScenes()) {
                sceneCopies.add(scene.copy());
            }
            scenes = a.a.g_2.b(sceneCopies);
            Map<String, com.google.a.o> bridgeStateCopies = new LinkedHashMap<>(a.a.v.a(snapshot.getBridgeStates().size()));
            for (Map.Entry<String, DeviceStatus> entry : snapshot.getBridgeStates().entrySet()) {
                bridgeStateCopies.put(entry.getKey(), entry.getValue().copy());
            }
            lightStates = a.a.v.a(bridgeStateCopies);
            Map<String, com.google.a.o> lightStateCopies = new LinkedHashMap<>(a.a.v.a(snapshot.getLightStates().size()));
            for (Map.Entry<String, LightState2> entry : snapshot.getLightStates().entrySet()) {
                lightStateCopies.put(entry.getKey(), entry.getValue().copy());
            }
            groupStates = a.a.v.a(lightStateCopies);
        }

        @Override
        public com.google.a.o findLight(a.e.a.b_2<? super com.google.a.o, Boolean> predicate) {
            a.e.b.k.b(predicate, "predicate");
            return LightStore.DefaultImpls.findLight(this, predicate);
        }

        @Override
        public com.google.a.o getLight(String uid) {
            a.e.b.k.b(uid, "uid");
            return LightStore.DefaultImpls.getLight(this, uid);
        }

        @Override
        public void putLight(com.google.a.o light) {
            a.e.b.k.b(light, "light");
            LightStore.DefaultImpls.putLight(this, light);
        }

        @Override
        public void setLightState(String lightUid, com.google.a.o state) {
            a.e.b.k.b(lightUid, "lightUid");
            LightStore.DefaultImpls.setLightState(this, lightUid, state);
        }

        @Override
        public void removeLights(Set<String> lightUids) {
            a.e.b.k.b(lightUids, "lightUids");
            LightStore.DefaultImpls.removeLights(this, lightUids);
        }

        @Override
        public void removeLights(String... lightUids) {
            a.e.b.k.b(lightUids, "lightUids");
            LightStore.DefaultImpls.removeLights(this, lightUids);
        }

        @Override
        public com.google.a.o findGroup(a.e.a.b_2<? super com.google.a.o, Boolean> predicate) {
            a.e.b.k.b(predicate, "predicate");
            return LightStore.DefaultImpls.findGroup(this, predicate);
        }

        @Override
        public com.google.a.o getGroup(String uid) {
            a.e.b.k.b(uid, "uid");
            return LightStore.DefaultImpls.getGroup(this, uid);
        }

        @Override
        public void putGroup(com.google.a.o group) {
            a.e.b.k.b(group, "group");
            LightStore.DefaultImpls.putGroup(this, group);
        }

        @Override
        public void setBridgeState(String bridgeUid, com.google.a.o state) {
            a.e.b.k.b(bridgeUid, "bridgeUid");
            LightStore.DefaultImpls.setBridgeState(this, bridgeUid, state);
        }

        @Override
        public List<com.google.a.o> findLights(a.e.a.b_2<? super com.google.a.o, Boolean> predicate) {
            a.e.b.k.b(predicate, "predicate");
            return LightStore.DefaultImpls.findLights(this, predicate);
        }

        @Override
        public List<com.google.a.o> getBridgeLights(String bridgeUid) {
            a.e.b.k.b(bridgeUid, "bridgeUid");
            return LightStore.DefaultImpls.getBridgeLights(this, bridgeUid);
        }

        @Override
        public void putBridge(com.google.a.o bridge) {
            a.e.b.k.b(bridge, "bridge");
            LightStore.DefaultImpls.putBridge(this, bridge);
        }

        @Override
        public void putScene(com.google.a.o scene) {
            a.e.b.k.b(scene, "scene");
            LightStore.DefaultImpls.putScene(this, scene);
        }

        @Override
        public List<com.google.a.o> getLights() {
            return lights;
        }

        @Override
        public List<com.google.a.o> getGroups() {
            return groups;
        }

        @Override
        public List<com.google.a.o> getBridges() {
            return bridges;
        }

        @Override
        public List<com.google.a.o> getScenes() {
            return scenes;
        }

        @Override
        public Map<String, com.google.a.o> getBridgesByUid() {
            return lightStates;
        }

        @Override
        public Map<String, com.google.a.o> getLightsByUid() {
            return groupStates;
        }

        /**
         * Validation runs first, so an inconsistent working copy throws before any listener is
         * called or any save is queued.
         */
        public final void commit() {
            validate();
            List<HueLight> newLights = new ArrayList<>(a.a.g_2.a(getLights(), 10));
            for (com.google.a.o light : getLights()) {
                newLights.add(new HueLight(light));
            }
            List<LightGroup> newGroups = new ArrayList<>(a.a.g_2.a(getGroups(), 10));
            for (com.google.a.o group : getGroups()) {
                newGroups.add(new LightGroup(group));
            }
            List<HueBridge> newBridges = new ArrayList<>(a.a.g_2.a(getBridges(), 10));
            for (com.google.a.o bridge : getBridges()) {
                newBridges.add(new HueBridge(bridge));
            }
            List<Scene> newScenes = new ArrayList<>(a.a.g_2.a(getScenes(), 10));
            for (com.google.a.o scene : getScenes()) {
                newScenes.add(new Scene(scene));
            }
            Map<String, DeviceStatus> newBridgeStates = new LinkedHashMap<>(a.a.v.a(getBridgesByUid().size()));
            for (Map.Entry<String, com.google.a.o> entry : getBridgesByUid().entrySet()) {
                newBridgeStates.put(entry.getKey(), new DeviceStatus(entry.getValue()));
            }
            Map<String, LightState2> newLightStates = new LinkedHashMap<>(a.a.v.a(getLightsByUid().size()));
            for (Map.Entry<String, com.google.a.o> entry : getLightsByUid().entrySet()) {
                newLightStates.put(entry.getKey(), new LightState2(entry.getValue()));
            }
            updateSnapshot(new Snapshot(newLights, newGroups, newBridges, newScenes, newBridgeStates, newLightStates));
        }

        // Checks uid uniqueness and that every referenced uid exists.
        public final void validate() {
            // Each uid list becomes a set, and a smaller set means a repeat. For example, lights
            // with uids a, b, a give a set of size 2 against 3 lights and throw. Checks run in
            // this order, and the first failure decides the message.
            List<String> lightUidList = new ArrayList<>(a.a.g_2.a(getLights(), 10));
            for (com.google.a.o it : getLights()) {
                com.google.a.l uid = it.b("uid");
                a.e.b.k.a(uid, "it[\"uid\"]");
                lightUidList.add(uid.c());
            }
            Set<String> lightUids = a.a.g_2.j(lightUidList);
            if (lightUids.size() != getLights().size()) {
                throw new IllegalArgumentException("Light uids violation");
            }
            List<String> groupUidList = new ArrayList<>(a.a.g_2.a(getGroups(), 10));
            for (com.google.a.o it : getGroups()) {
                com.google.a.l uid = it.b("uid");
                a.e.b.k.a(uid, "it[\"uid\"]");
                groupUidList.add(uid.c());
            }
            Set<String> groupUids = a.a.g_2.j(groupUidList);
            if (groupUids.size() != getGroups().size()) {
                throw new IllegalArgumentException("Group uids violation");
            }
            List<String> bridgeUidList = new ArrayList<>(a.a.g_2.a(getBridges(), 10));
            for (com.google.a.o it : getBridges()) {
                com.google.a.l uid = it.b("uid");
                a.e.b.k.a(uid, "it[\"uid\"]");
                bridgeUidList.add(uid.c());
            }
            Set<String> bridgeUids = a.a.g_2.j(bridgeUidList);
            if (bridgeUids.size() != getBridges().size()) {
                throw new IllegalArgumentException("Bridge uids violation");
            }
            List<String> sceneUidList = new ArrayList<>(a.a.g_2.a(getScenes(), 10));
            for (com.google.a.o it : getScenes()) {
                com.google.a.l uid = it.b("uid");
                a.e.b.k.a(uid, "it[\"uid\"]");
                sceneUidList.add(uid.c());
            }
            Set<String> sceneUids = a.a.g_2.j(sceneUidList);
            if (sceneUids.size() != getScenes().size()) {
                throw new IllegalArgumentException("Scene uids violation");
            }
            // Every scene's groupUid must name a group in this transaction.
            List<String> sceneGroupUids = new ArrayList<>(a.a.g_2.a(getScenes(), 10));
            for (com.google.a.o it : getScenes()) {
                com.google.a.l groupUid = it.b("groupUid");
                a.e.b.k.a(groupUid, "it[\"groupUid\"]");
                sceneGroupUids.add(groupUid.c());
            }
            if (!groupUids.containsAll(sceneGroupUids)) {
                throw new IllegalArgumentException("Scene group uids violation");
            }
            List<List<String>> groupLightUidLists = new ArrayList<>(a.a.g_2.a(getGroups(), 10));
            for (com.google.a.o g : getGroups()) {
                com.google.a.l it = g.b("lightUids");
                com.google.a.i array;
                List<String> uids;
                // A group whose lightUids is missing or not an array counts as having no lights.
                if (it != null && (array = JsonExtensionsKt.asJsonArrayOrNull(it)) != null) {
                    uids = new ArrayList<>(a.a.g_2.a(array, 10));
                    for (com.google.a.l e : array) {
                        a.e.b.k.a(e, "it");
                        uids.add(e.c());
                    }
                } else {
                    uids = a.a.g_2.a();
                }
                groupLightUidLists.add(uids);
            }
            // The uids of all groups are joined. One light may belong to several groups, since
            // only membership is checked.
            List<String> groupLightUids = a.a.g_2.a();
            for (List<String> uids : groupLightUidLists) {
                groupLightUids = a.a.g_2.b(groupLightUids, uids);
            }
            if (!lightUids.containsAll(groupLightUids)) {
                throw new IllegalArgumentException("Group light uids violation");
            }
            // bridgeUid is optional. Lights without it, or with a non-string value, are not
            // checked against the bridges.
            List<String> lightBridgeUids = new ArrayList<>();
            for (com.google.a.o it : getLights()) {
                com.google.a.l el = it.b("bridgeUid");
                String s = el != null? JsonExtensionsKt.asStringOrNull(el) : null;
                if (s != null) {
                    lightBridgeUids.add(s);
                }
            }
            if (!bridgeUids.containsAll(lightBridgeUids)) {
                throw new IllegalArgumentException("Light bridge uids violation");
            }
            // State maps may only hold keys of existing lights and bridges. Lights and bridges
            // without a state entry are allowed.
            if (!lightUids.containsAll(getLightsByUid().keySet())) {
                throw new IllegalArgumentException("Light state uids violation");
            }
            if (!bridgeUids.containsAll(getBridgesByUid().keySet())) {
                throw new IllegalArgumentException("Bridge state uids violation");
            }
        }
    }
}

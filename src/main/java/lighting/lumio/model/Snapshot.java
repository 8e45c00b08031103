/*
 * Holds one read-only picture of lights, groups, bridges, scenes and their states, and builds uid
 * indexes for bridges and lights when it is constructed. save turns the four lists into JSON
 * arrays and the two state maps into JSON objects under six fixed keys. It writes them to a
 * temporary sibling file and then moves that file into place. Companion.load reads the same six
 * keys back and rebuilds each entry through its model class's JsonObject constructor, so the
 * written and read key names must stay the same for a saved file to load whole.
 */
package lighting.lumio.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import timber.log.Timber;

/**
 * Immutable state of the store: lights, groups, bridges, scenes and the states of bridges and
 * lights by uid. ConfigStore publishes a new Snapshot on every commit and saves it as JSON.
 */
public final class Snapshot {

    public static final Companion Companion = new Companion(null);

    private final List<HueLight> lights;
    private final List<LightGroup> groups;
    private final List<HueBridge> bridges;
    private final List<Scene> scenes;
    private final Map<String, DeviceStatus> bridgeStates;
    private final Map<String, LightStatus> lightStates;
    private final Map<String, HueBridge> bridgesByUid;
    private final Map<String, HueLight> lightsByUid;

    public Snapshot(List<HueLight> lights, List<LightGroup> groups, List<HueBridge> bridges, List<Scene> scenes, Map<String, DeviceStatus> bridgeStates, Map<String, LightStatus> lightStates) {
        // Lists and maps are wrapped read-only, not copied, so callers should hand over
        // collections they no longer change.
        this.lights = Collections.unmodifiableList(lights);
        this.groups = Collections.unmodifiableList(groups);
        this.bridges = Collections.unmodifiableList(bridges);
        this.scenes = Collections.unmodifiableList(scenes);
        this.bridgeStates = Collections.unmodifiableMap(bridgeStates);
        this.lightStates = Collections.unmodifiableMap(lightStates);
        // bridge and light look up through these two indexes, not through the lists.
        this.bridgesByUid = UidIndex.indexByUid(bridges);
        this.lightsByUid = UidIndex.indexByUid(lights);
    }

    /**
     * Each set bit in mask gives an empty list or map for the matching argument: 1 lights,
     * 2 groups, 4 bridges, 8 scenes, 16 bridge states, 32 light states.
     */
    public Snapshot(List<HueLight> lights, List<LightGroup> groups, List<HueBridge> bridges, List<Scene> scenes, Map<String, DeviceStatus> bridgeStates, Map<String, LightStatus> lightStates, int mask, DefaultConstructorMarker marker) {
        // For example mask 48 (16 + 32) keeps the four lists given and replaces both state maps
        // with empty ones, ignoring the passed maps even if they are null.
        this((mask & 1) != 0 ? Collections.<HueLight>emptyList() : lights,
                (mask & 2) != 0 ? Collections.<LightGroup>emptyList() : groups,
                (mask & 4) != 0 ? Collections.<HueBridge>emptyList() : bridges,
                (mask & 8) != 0 ? Collections.<Scene>emptyList() : scenes,
                (mask & 16) != 0 ? Collections.<String, DeviceStatus>emptyMap() : bridgeStates,
                (mask & 32) != 0 ? Collections.<String, LightStatus>emptyMap() : lightStates);
    }

    public final List<HueLight> getLights() {
        return lights;
    }

    public final List<LightGroup> getGroups() {
        return groups;
    }

    public final List<HueBridge> getBridges() {
        return bridges;
    }

    public final List<Scene> getScenes() {
        return scenes;
    }

    public final Map<String, DeviceStatus> getBridgeStates() {
        return bridgeStates;
    }

    public final Map<String, LightStatus> getLightStates() {
        return lightStates;
    }

    public final Map<String, HueBridge> getBridgesByUid() {
        return bridgesByUid;
    }

    public final Map<String, HueLight> getLightsByUid() {
        return lightsByUid;
    }

    /**
     * The bridge with this uid, or null.
     */
    public final HueBridge bridge(String uid) {
        return bridgesByUid.get(uid);
    }

    /**
     * The light with this uid, or null.
     */
    public final HueLight light(String uid) {
        return lightsByUid.get(uid);
    }

    /**
     * Writes the JSON to a file beside the target and then moves it over the target in one step, so
     * a reader finds the old file or the new one, whole, and a failed save leaves the last saved
     * file whole. A failure is logged, not thrown.
     */
    public final void save(File file) {
        // The six key names here must match the ones Companion.load reads; the lists become arrays
        // in list order and the state maps become objects keyed by their map keys.
        JsonObject json = new JsonObject();
        json.add("lights", toArray(lights));
        json.add("groups", toArray(groups));
        json.add("bridges", toArray(bridges));
        json.add("scenes", toArray(scenes));
        json.add("bridgeStates", toObject(bridgeStates));
        json.add("lightStates", toObject(lightStates));
        // The temporary file sits next to the target, on the same file system, which ATOMIC_MOVE
        // needs; newBufferedWriter truncates by default, so one left from an earlier run is
        // overwritten.
        File temp = new File(file.getPath() + ".tmp");
        try {
            // The writer is closed, flushing every byte, before the move, so the moved file is
            // complete.
            try (Writer writer = Files.newBufferedWriter(temp.toPath(), StandardCharsets.UTF_8)) {
                writer.write(json.toString());
            }
            // REPLACE_EXISTING lets the move overwrite the previous save; where no atomic move is
            // possible, Files.move throws AtomicMoveNotSupportedException, an IOException, which
            // is logged below like any write failure.
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            Timber.e(e, "Could not save %s", file);
        }
    }

    /**
     * Adds each item's copy() in list order; an empty list gives an empty array.
     */
    private static JsonArray toArray(List<? extends JsonBase> items) {
        JsonArray array = new JsonArray(items.size());
        for (JsonBase item : items) {
            array.add(item.copy());
        }
        return array;
    }

    /**
     * Each map key becomes a member name, with the item's copy() as its value, in the map's own
     * iteration order.
     */
    private static JsonObject toObject(Map<String, ? extends JsonBase> items) {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, ? extends JsonBase> entry : items.entrySet()) {
            object.add(entry.getKey(), entry.getValue().copy());
        }
        return object;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads a file written by save. A missing key gives an empty list or map; a file that is
         * not JSON throws.
         */
        public final Snapshot load(File file) {
            // Any IOException, including a missing file, is rethrown as IllegalStateException
            // naming the file; a Gson parse error is a runtime exception and passes through, and a
            // top-level value that is not an object fails in getAsJsonObject.
            JsonObject json;
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                json = new JsonParser().parse(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Could not read " + file, e);
            }
            List<HueLight> lights = new ArrayList<>();
            for (JsonObject it : objects(json.get("lights"))) {
                lights.add(new HueLight(it));
            }
            List<LightGroup> groups = new ArrayList<>();
            for (JsonObject it : objects(json.get("groups"))) {
                groups.add(new LightGroup(it));
            }
            List<HueBridge> bridges = new ArrayList<>();
            for (JsonObject it : objects(json.get("bridges"))) {
                bridges.add(new HueBridge(it));
            }
            List<Scene> scenes = new ArrayList<>();
            for (JsonObject it : objects(json.get("scenes"))) {
                scenes.add(new Scene(it));
            }
            // LinkedHashMap keeps the member order the file had.
            Map<String, DeviceStatus> bridgeStates = new LinkedHashMap<>();
            for (Map.Entry<String, JsonObject> entry : entries(json.get("bridgeStates")).entrySet()) {
                bridgeStates.put(entry.getKey(), new DeviceStatus(entry.getValue()));
            }
            Map<String, LightStatus> lightStates = new LinkedHashMap<>();
            for (Map.Entry<String, JsonObject> entry : entries(json.get("lightStates")).entrySet()) {
                lightStates.put(entry.getKey(), new LightStatus(entry.getValue()));
            }
            // Goes through the full constructor, so the uid indexes come from the loaded lists
            // rather than from the file.
            return new Snapshot(lights, groups, bridges, scenes, bridgeStates, lightStates);
        }

        /**
         * A missing key, JSON null or any non-array value gives an empty list; an element that is
         * not an object makes getAsJsonObject throw IllegalStateException and fails the whole
         * load.
         */
        private static List<JsonObject> objects(JsonElement element) {
            List<JsonObject> result = new ArrayList<>();
            if (element != null && element.isJsonArray()) {
                for (JsonElement it : element.getAsJsonArray()) {
                    result.add(it.getAsJsonObject());
                }
            }
            return result;
        }

        /**
         * Anything but a JSON object gives an empty map, and a member whose value is not an object
         * throws.
         */
        private static Map<String, JsonObject> entries(JsonElement element) {
            Map<String, JsonObject> result = new LinkedHashMap<>();
            if (element != null && element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    result.put(entry.getKey(), entry.getValue().getAsJsonObject());
                }
            }
            return result;
        }
    }
}

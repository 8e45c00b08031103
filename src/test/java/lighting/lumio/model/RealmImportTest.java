/*
 * Checks the one-time import from an old Realm store into config.json. A Realm store is filled
 * with a bridge, a light, a room holding that light and a scene with one state, and config.json is
 * deleted. A LightRepository built over that store as a DynamicRealm must then write config.json
 * with the same lights, rooms and scenes. The result is read from the saved file once it exists.
 */
package lighting.lumio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import lighting.lumio.manager.LightStateRecord;
import lighting.lumio.manager.RoomEntity;
import lighting.lumio.manager.SceneEntity;
import lighting.lumio.manager.hue.HueBridge;
import lighting.lumio.manager.hue.HueLight;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The first start with an old Realm store and no config.json imports the Realm data. The plain
 * Application runs it, so no store built at the app's own start shares its config.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmImportTest {

    @Test
    public void theImportCopiesRoomsAndScenesWithTheirLights() throws Exception {
        Realm.init(RuntimeEnvironment.getApplication());
        RealmConfiguration configuration = new RealmConfiguration.Builder().schemaVersion(30L).build();
        // Deleting first clears rows from earlier runs. The same configuration then fills the
        // store and later opens it as a DynamicRealm, so the import reads exactly these rows.
        Realm.deleteRealm(configuration);
        Realm.getInstance(configuration).executeTransaction(r -> {
            HueBridge bridge = r.createObject(HueBridge.class, "bridge");
            bridge.setName("Bridge");
            bridge.setModelId("BSB002");
            bridge.setIp("127.0.0.1:9");
            HueLight light = r.createObject(HueLight.class, "bridge-1");
            light.index = "1";
            light.setName("Ceiling");
            light.setModel("Extended color light");
            light.setModelId("LCT007");
            // The light is linked to its bridge here and added to the room below, giving the
            // import both links to carry over.
            light.setBridge(bridge);
            RoomEntity room = r.createObject(RoomEntity.class, "room");
            room.name = "Living room";
            room.hueLights.add(light);
            SceneEntity scene = r.createObject(SceneEntity.class, "scene");
            scene.title = "Evening";
            scene.setRoom(room);
            LightStateRecord state = r.createObject(LightStateRecord.class);
            // The scene gets one state, with brightness 0.5, which is checked after the import.
            state.setBrightness(0.5f);
            scene.states.add(state);
        });
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json");
        // With no config.json present, the repository takes the import path.
        config.delete();

        LightRepository.Companion.builder(RuntimeEnvironment.getApplication())
                .setRealm(DynamicRealm.getInstance(configuration)).build();

        long end = System.currentTimeMillis() + 10_000;
        // Waits up to 10 s, polling every 20 ms, for config.json to appear.
        while (!config.exists()) {
            assertTrue("config.json not saved", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        JsonObject saved = new JsonParser().parse(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject light = saved.getAsJsonArray("lights").get(0).getAsJsonObject();
        // The model "Extended color light" is saved as type EXTENDED_COLOR.
        assertEquals("EXTENDED_COLOR", light.get("type").getAsString());
        JsonObject group = saved.getAsJsonArray("groups").get(0).getAsJsonObject();
        assertEquals("Living room", group.get("name").getAsString());
        // The group's first light uid equals the imported light's uid, so the room's membership
        // survived the import.
        assertEquals(light.get("uid"), group.getAsJsonArray("lightUids").get(0));
        JsonObject sceneJson = saved.getAsJsonArray("scenes").get(0).getAsJsonObject();
        assertEquals("Evening", sceneJson.get("name").getAsString());
        // The scene's groupUid is the room's old primary key "room", so rooms keep their keys as
        // groups.
        assertEquals("room", sceneJson.get("groupUid").getAsString());
        // A delta of 0 requires the brightness to come through as exactly 0.5.
        assertEquals(0.5f, sceneJson.getAsJsonArray("states").get(0).getAsJsonObject().get("brightness").getAsFloat(), 0f);
    }
}

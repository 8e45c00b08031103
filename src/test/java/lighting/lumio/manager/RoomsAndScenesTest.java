/*
 * Tests room and scene management end to end. Each test pairs a fresh StandInBridge that holds
 * lights 1 to 3, builds rooms from those lights through RoomManager, and checks the result in
 * three places: the room objects, the Realm store read directly, and the light states the bridge
 * received. setUp must keep its order. The store is deleted before the Realm instance is opened,
 * and pairing stores the lights that the lamp helpers later read by id. The helpers turn light
 * indices into ids made of the bridge MAC, a dash and the index, and find scenes either in Realm
 * by id or in a room by name.
 */
package lighting.lumio.manager;

import static lighting.lumio.BridgePairing.pair;
import static lighting.lumio.TestLoopers.await;
import static lighting.lumio.TestLoopers.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import kotlin.Unit;
import lighting.lumio.App;
import lighting.lumio.service.DeviceLockedException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import rx.observers.TestSubscriber;
import standin.bridge.StandInBridge;

/** Rooms, scenes and the group helpers, against the Realm stand-in and a stand-in bridge on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RoomsAndScenesTest {
    /**
     * Shared by all tests of the class, so each setUp gives its bridge a new id; %02x writes the
     * count as two hex digits, so the first test's bridge id ends in "01".
     */
    private static final AtomicInteger bridges = new AtomicInteger();

    private StandInBridge bridge;
    private Realm realm;
    private LightingManager lighting;
    private RoomManager rooms;
    private SceneManager scenes;

    @Before
    public void setUp() throws IOException {
        App app = (App) RuntimeEnvironment.getApplication();
        // The store is deleted before the instance is opened, because Realm refuses to delete a
        // file that has an open instance; each test then starts with no rooms or scenes.
        Realm.deleteRealm(app.getKodein().Instance(new RealmConfigurationToken(), null));
        realm = app.getKodein().Instance(new RealmInstanceToken(), null);
        bridge = new StandInBridge(String.format("00:17:88:00:20:%02x", bridges.incrementAndGet())).start(0);
        // The field is typed as LightingManager but built as a DeviceManager; the lamp helpers and
        // the group calls all go through it.
        lighting = new DeviceManager(app);
        rooms = new RoomManager(app);
        scenes = new SceneManager(app);
        // Adds the bridge by its host and pairs with it, which stores its lights.
        pair(lighting, bridge);
    }

    @After
    public void tearDown() {
        // Only the bridge is stopped here; the stored Realm data stays until the next setUp
        // deletes it.
        bridge.stop();
    }

    @Test
    public void aNewRoomHoldsItsLightsAndOneSceneOfEveryTemplate() {
        // first takes the room stream's first emission. The test expects eight scenes although
        // none was made by hand, one per template as the test name says.
        Room room = first(rooms.room(createRoom("Living", "1", "2")));

        assertEquals("Living", room.getName());
        assertEquals(ids("1", "2"), IdSets.toIdSet(room.getLamps()));
        assertEquals(8, room.getScenes().size());
    }

    @Test
    public void updatingARoomRenamesItAndDropsTheSceneStatesOfRemovedLights() {
        String roomId = createRoom("Living", "1", "2");
        String sceneId = first(scenes.createScene(roomId, "Evening"));

        // Lamps 2 and 3 replace 1 and 2, so lamp 1 leaves and lamp 3 joins. The Evening scene was
        // made when the room held 1 and 2, so only lamp 2's state should remain, giving one light
        // in the scene.
        first(rooms.updateRoom("Lounge", Arrays.asList(lamp("2"), lamp("3")), roomId));

        Room room = first(rooms.room(roomId));
        assertEquals("Lounge", room.getName());
        assertEquals(ids("2", "3"), IdSets.toIdSet(room.getLamps()));
        assertEquals(1, scene(sceneId).getLights().size());
    }

    @Test
    public void reorderedRoomsKeepTheirSortPositions() {
        String first = createRoom("A", "1");
        String second = createRoom("B", "2");

        // Room A gets position 1 and room B position 0, swapping them; each position is read back
        // through a new room query.
        first(rooms.updateSortPosition(first, 1));
        first(rooms.updateSortPosition(second, 0));

        assertEquals(Long.valueOf(1), first(rooms.room(first)).getSortPosition());
        assertEquals(Long.valueOf(0), first(rooms.room(second)).getSortPosition());
    }

    @Test
    public void deletedRoomsGoWithTheirScenes() {
        String kept = createRoom("A", "1");
        Room deleted = first(rooms.room(createRoom("B", "2")));

        // delete takes a list of Bounded, so the Room is passed in a list typed to that interface.
        first(rooms.delete(Collections.<Bounded>singletonList(deleted)));

        List<Room> left = first(rooms.rooms());
        assertEquals(1, left.size());
        assertEquals(kept, left.get(0).getId());
        // Eight scenes remain in Realm, the template scenes of room A, so room B's scenes were
        // removed with the room rather than left behind.
        assertEquals(8, realm.where(SceneEntity.class).findAll().size());
    }

    @Test
    public void aNewSceneHoldsTheLampsCurrentColours() {
        String roomId = createRoom("Living", "1", "2");

        SceneEntity created = scene(first(scenes.createScene(roomId, "Evening")));

        // A scene keeps colours, not power: the desk that is off gives the colour it shows when on.
        assertEquals("Evening", created.getName());
        // Colours are compared in lamp order, each computed by colourOf from the lamp's state as
        // read after pairing.
        assertEquals(Arrays.asList(colourOf(lamp("1")), colourOf(lamp("2"))), created.getColors());
        // The room now holds its eight template scenes plus Evening, nine in all.
        assertEquals(9, first(rooms.room(roomId)).getScenes().size());
    }

    @Test
    public void applyingASceneSendsItsColoursToTheBridge() {
        Room room = first(rooms.room(createRoom("Living", "1", "2")));
        DeviceInfo love = sceneTitled(room, "Love");

        // assertCompleted fails if the apply ended in an error or had not ended when the wait
        // stopped.
        await(scenes.applyScene(love)).assertCompleted();

        // Love is red, pink and purple: the first two go to the two lamps in turn.
        JsonObject ceiling = bridge.getLightState("1");
        JsonObject desk = bridge.getLightState("2");
        assertTrue(ceiling.get("on").getAsBoolean() && desk.get("on").getAsBoolean());
        assertEquals("hs", desk.get("colormode").getAsString());
        // Hues are checked as ranges rather than exact values, so the test does not depend on the
        // exact converted numbers.
        assertTrue(ceiling.get("hue").getAsInt() < 2000);
        assertTrue(desk.get("hue").getAsInt() > 60000);
    }

    @Test
    public void aSceneOnALampHeldByAMoodIsRefused() {
        Room room = first(rooms.room(createRoom("Living", "1", "2")));
        App app = (App) RuntimeEnvironment.getApplication();
        // Puts light 2 under a hold owned by "mood", through the app's lock provider, before the
        // scene is applied.
        app.getKodein().Instance(new DeviceLockProvider(), null).hold(Collections.singletonList(lightId("2")), "mood");

        TestSubscriber<Unit> applied = await(scenes.applyScene(sceneTitled(room, "Love")));

        // The first error must be a DeviceLockedException, and the desk, off after pairing, must
        // still be off, so the held light was not switched on.
        assertTrue(applied.getOnErrorEvents().get(0) instanceof DeviceLockedException);
        assertFalse(bridge.getLightState("2").get("on").getAsBoolean());
    }

    @Test
    public void scenesAreReorderedRenamedAndDeleted() {
        Room room = first(rooms.room(createRoom("Living", "1")));
        DeviceInfo love = sceneTitled(room, "Love");
        DeviceInfo ocean = sceneTitled(room, "Ocean");

        // setSceneTimestamp stores its value as the scene's sort position, as the next assertion
        // reads back.
        first(scenes.setSceneTimestamp(love.getId(), 3));
        first(scenes.renameScene(ocean.getId(), "Sea"));
        assertEquals(Long.valueOf(3), scene(love.getId()).getSortPosition());
        assertEquals("Sea", scene(ocean.getId()).getName());

        // Deleting two of the eight scenes must leave six both in the room's list and in Realm, so
        // the entities themselves are removed and not only their link to the room.
        first(scenes.deleteScenes(Arrays.asList(love, ocean)));
        assertEquals(6, first(rooms.room(room.getId())).getScenes().size());
        assertEquals(6, realm.where(SceneEntity.class).findAll().size());
    }

    @Test
    public void theGroupToggleTurnsAllOnWhenAnyIsOffThenAllOff() {
        // The ceiling is on and the desk off.
        String roomId = createRoom("Living", "1", "2");

        // The last argument is null. The first call finds a lamp off and turns every lamp on; the
        // second finds all on and turns all off. The room is fetched anew for each call rather
        // than reused.
        first(LampControlKt.updateGroup(first(rooms.room(roomId)), lighting, null));
        assertTrue(bridge.getLightState("1").get("on").getAsBoolean());
        assertTrue(bridge.getLightState("2").get("on").getAsBoolean());

        first(LampControlKt.updateGroup(first(rooms.room(roomId)), lighting, null));
        assertFalse(bridge.getLightState("1").get("on").getAsBoolean());
        assertFalse(bridge.getLightState("2").get("on").getAsBoolean());
    }

    @Test
    public void theSleepTimerTurnsTheRoomOffOverItsTime() {
        String roomId = createRoom("Living", "1", "3");

        // Only the first emission is awaited, and both lights are expected off by then, even
        // though the value passed is 60000.
        first(LampControlKt.updateGroupByValue(first(rooms.room(roomId)), lighting, 60000L, null));

        assertFalse(bridge.getLightState("1").get("on").getAsBoolean());
        assertFalse(bridge.getLightState("3").get("on").getAsBoolean());
    }

    /**
     * Builds the room from lamps fetched by index and returns the id that createRoom emits.
     */
    private String createRoom(String name, String... indices) {
        List<Lamp> lamps = new ArrayList<>();
        for (String index : indices) {
            lamps.add(lamp(index));
        }
        return first(rooms.createRoom(name, lamps));
    }

    private Lamp lamp(String index) {
        return first(lighting.getLight(lightId(index)));
    }

    private static int colourOf(Lamp lamp) {
        // Converts a copy of the lamp's state to ARGB, with the copy's first field set to true;
        // the lamp's own state is not changed.
        return LightState.copy$default(lamp.getState(), true, null, null, null, null, null, null, null, null, null, null, 2046, null).toArgb();
    }

    private String lightId(String index) {
        // For example, a bridge id ending in "01" with index "2" gives that id followed by "-2".
        return bridge.getMac() + "-" + index;
    }

    private Set<String> ids(String... indices) {
        Set<String> ids = new HashSet<>();
        for (String index : indices) {
            ids.add(lightId(index));
        }
        return ids;
    }

    private SceneEntity scene(String id) {
        // findFirst yields null when no scene has this id.
        return realm.where(SceneEntity.class).equalTo("id", id).findFirst();
    }

    private static DeviceInfo sceneTitled(Room room, String name) {
        for (DeviceInfo scene : room.getScenes()) {
            if (scene.getName().equals(name)) return scene;
        }
        // A missing scene fails the test here, naming the scene, instead of a null reaching the
        // caller.
        throw new AssertionError("No scene " + name);
    }
}

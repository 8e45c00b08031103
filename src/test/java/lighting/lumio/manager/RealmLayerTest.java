/*
 * Checks the Realm layer through the app's Kodein container. Before each test the store of the
 * bound configuration is deleted and a new Realm is opened, so each test starts from a freshly
 * seeded store. The tests cover the eight seeded scene templates, a RoomManager room observed
 * through rename and deletion, a LightStateRecord that gives back the LightState stored in it, and
 * the upgrade of a store written at schema version 25.
 */
package lighting.lumio.manager;

import static lighting.lumio.TestLoopers.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import lighting.lumio.App;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RealmLayerTest {
    private App app;
    private RealmConfiguration configuration;
    private Realm realm;

    @Before
    public void openNewStore() {
        app = (App) RuntimeEnvironment.getApplication();
        configuration = app.getKodein().Instance(new RealmConfigurationToken(), null);
        // Deleting comes before opening, because Realm refuses to delete a store that has open
        // instances.
        Realm.deleteRealm(configuration);
        realm = app.getKodein().Instance(new RealmInstanceToken(), null);
    }

    @Test
    public void newStoreIsSeededWithTheEightSceneTemplates() {
        List<String> titles = new ArrayList<>();
        for (RealmSceneTemplate template : realm.where(RealmSceneTemplate.class).findAll()) {
            titles.add(template.getTitle());
        }
        // Templates are read back in the order they were stored.
        assertEquals(Arrays.asList("Lounge", "Ocean", "Forest", "Orange", "Love", "Sky", "Lake", "Honey"), titles);
        RealmSceneTemplate love = realm.where(RealmSceneTemplate.class).equalTo("id", "Love").findFirst();
        assertEquals(Arrays.asList(0xFFFF1100, 0xFFFF0055, 0xFFFF00CC), love.getColors());
    }

    @Test
    public void storedRoomIsObservedThroughChangeAndDeletion() {
        RoomManager rooms = new RoomManager(app);
        List<String> ids = new ArrayList<>();
        rooms.createRoom("Kitchen", null).subscribe(ids::add);
        // Runs the main looper so the new room's id reaches ids.
        idle();
        List<Object> seen = new ArrayList<>();
        rooms.getRoomById(ids.get(0)).subscribe(seen::add);
        RoomEntity room = (RoomEntity) seen.get(0);
        assertEquals("Kitchen", room.getName());
        // A new room starts with eight scenes.
        assertEquals(8, room.getScenes().size());

        rooms.update(ids.get(0), "Pantry", null).subscribe();
        idle();
        // The rename reaches the same subscription as a new emission.
        assertEquals("Pantry", ((RoomEntity) seen.get(seen.size() - 1)).getName());

        rooms.deleteRoom(room).subscribe();
        idle();
        // After deletion the observer receives null.
        assertNull(seen.get(seen.size() - 1));
    }

    @Test
    public void lightStateRecordRoundTripsALightState() {
        LightState state = new LightState(true, 0.5F, 120F, 0.8F, 2700F, 0.3F, 0.4F, 0xFF102030, false, null, null);
        realm.executeTransaction(r -> {
            LightStateRecord record = r.createObject(LightStateRecord.class);
            record.setId("state");
            record.applyState(state);
        });
        assertEquals(state, realm.where(LightStateRecord.class).equalTo("id", "state").findFirst().toState());
        // The legacy import reads the stored values under their Realm names.
        DynamicRealmObject stored = DynamicRealm.getInstance(configuration).where("RealmHueLightState").equalTo("id", "state").findFirst();
        assertEquals(2700F, stored.getFloat("ct"), 0F);
    }

    @Test
    public void upgradeFromVersion25ClearsLoveOldHue() {
        Realm.deleteRealm(configuration);
        SceneTemplateMigration migration = new SceneTemplateMigration();
        // Writes a store at schema version 25 whose scene states all carry hue 200, then closes it
        // so it can be opened again.
        Realm.getInstance(new RealmConfiguration.Builder().schemaVersion(25L).initialData(r -> {
            migration.populateScenes(r);
            for (LightStateRecord state : r.where(LightStateRecord.class).findAll()) {
                state.setHue(200F);
            }
        }).build()).close();

        // The test expects opening through the app's configuration to upgrade that store.
        RealmSceneTemplate love = Realm.getInstance(configuration).where(RealmSceneTemplate.class).equalTo("id", "Love").findFirst();
        for (LightStateRecord state : love.getStates()) {
            // Every state of the Love template must come out with no hue.
            assertNull(state.getHue());
        }
    }
}

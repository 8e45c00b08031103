/*
 * Drives the scene dialog in two ways: opened for a room it adds a scene, and opened for a room's
 * first scene it renames that scene. Each test builds a room of lights 1 and 2, opens the dialog,
 * types a name and clicks save. It then polls the room's scene names through hasScene until the
 * change shows or the wait times out.
 */
package lighting.lumio.ui.scene.create;

import static lighting.lumio.TestLoopers.await;
import static lighting.lumio.TestLoopers.idleFor;
import static lighting.lumio.TestLoopers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.Collections;

import lighting.lumio.R;
import lighting.lumio.manager.DeviceInfo;
import lighting.lumio.manager.Room;
import lighting.lumio.ui.room.BridgeScreenTest;
import org.junit.Test;

public class CreateSceneDialogTest extends BridgeScreenTest {

    /**
     * Looks the room up again on each call, which lets waitFor poll it; names must match exactly.
     */
    private boolean hasScene(String roomId, String name) {
        for (DeviceInfo scene : room(roomId).getScenes()) {
            if (scene.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The rename dialog of the room's first scene. */
    private CreateSceneDialog renameFirstScene(String roomId) {
        Room room = room(roomId);
        // Needs a room that already has a scene, since get(0) throws on an empty list.
        return start(CreateSceneDialog.class, CreateSceneDialog.Companion.createSceneIntent(app, room.getScenes().get(0), room));
    }

    @Test
    public void savingCreatesASceneInTheRoom() {
        String roomId = createRoom("Living", "1", "2");
        CreateSceneDialog dialog = start(CreateSceneDialog.class, CreateSceneDialog.Companion.createIntent(app, room(roomId)));
        type(dialog.findViewById(R.id.scene_name_field), "Evening");

        shadowOf(dialog).clickMenuItem(R.id.save);

        waitFor(() -> hasScene(roomId, "Evening"));
        // The result code is set after the save, so it is polled too rather than asserted once.
        waitFor(() -> shadowOf(dialog).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void renamingListsTheRoomsLightsAndRenamesTheScene() {
        String roomId = createRoom("Living", "1", "2");
        int sceneCount = room(roomId).getScenes().size();
        CreateSceneDialog dialog = renameFirstScene(roomId);
        RecyclerView lights = dialog.findViewById(R.id.light_list);
        // The light list fills later; 2 matches the room's lights 1 and 2.
        waitFor(() -> lights.getAdapter().getItemCount() == 2);

        type(dialog.findViewById(R.id.scene_name_field), "Reading");
        shadowOf(dialog).clickMenuItem(R.id.save);

        waitFor(() -> hasScene(roomId, "Reading"));
        // An unchanged count shows the rename replaced the name rather than adding a second scene.
        assertEquals(sceneCount, room(roomId).getScenes().size());
    }

    @Test
    public void aSceneDeletedMeanwhileIsNotSavedAndTheDialogStaysOpen() {
        String roomId = createRoom("Living", "1", "2");
        CreateSceneDialog dialog = renameFirstScene(roomId);
        // Deletes the very scene the open dialog edits, before anything is saved.
        await(scenes.deleteScenes(Collections.singletonList(room(roomId).getScenes().get(0)))).assertNoErrors();

        type(dialog.findViewById(R.id.scene_name_field), "Reading");
        shadowOf(dialog).clickMenuItem(R.id.save);
        // No event marks a save that does not happen, so the looper's clock is moved on 1 s before
        // asserting.
        idleFor(1000);

        assertFalse(dialog.isFinishing());
        assertFalse(hasScene(roomId, "Reading"));
    }
}

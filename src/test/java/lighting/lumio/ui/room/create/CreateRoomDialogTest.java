/*
 * Tests the room dialog in its two modes: given a null room it creates one, given a stored room it
 * edits it. Tapping a lamp's row toggles whether it is chosen, and after saving, the stored rooms
 * are read back through the room manager and their lamps compared as id sets, so order does not
 * matter. The draft and validation tests check that closing and a blank name leave no room stored.
 */
package lighting.lumio.ui.room.create;

import static lighting.lumio.TestLoopers.first;
import static lighting.lumio.TestLoopers.idleFor;
import static lighting.lumio.TestLoopers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;

import lighting.lumio.R;
import lighting.lumio.manager.IdSets;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.Room;
import lighting.lumio.ui.room.BridgeScreenTest;
import org.junit.Test;

public class CreateRoomDialogTest extends BridgeScreenTest {

    /** Taps the row of the light with this bridge index. */
    private void tapLight(CreateRoomDialog dialog, String index) {
        // Waits until all three lamps are listed, then clicks the row whose lamp id matches, so
        // the list order is not assumed.
        RecyclerView list = dialog.findViewById(R.id.light_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        LightsAdapter adapter = (LightsAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId().equals(lamp(index).getId())) {
                item(list, i).performClick();
            }
        }
    }

    /**
     * Turns bridge indices into the lamp ids that a room's lamps are compared against.
     */
    private Set<String> ids(String... indices) {
        Set<String> ids = new HashSet<>();
        for (String index : indices) {
            ids.add(lamp(index).getId());
        }
        return ids;
    }

    @Test
    public void anAlertTappedBeforeTheListIsLaidOutAgainDoesNothing() {
        CreateRoomDialog dialog = start(CreateRoomDialog.class, CreateRoomDialog.Companion.createIntent(app, null));
        RecyclerView list = dialog.findViewById(R.id.light_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The alert view of the first row is kept from before the data change.
        View alert = item(list, 0).findViewById(R.id.alert);

        // After notifyDataSetChanged and before the next layout, the kept row has no valid adapter
        // position; the test checks a click from it does not close the dialog.
        list.getAdapter().notifyDataSetChanged();
        alert.performClick();
        idleFor(1000);

        assertFalse(dialog.isFinishing());
    }

    @Test
    public void savingCreatesTheRoomWithTheChosenLights() {
        CreateRoomDialog dialog = start(CreateRoomDialog.class, CreateRoomDialog.Companion.createIntent(app, null));
        type(dialog.findViewById(R.id.room_name_field), "Office");
        // Only the dimmable light 3 is chosen for the new room.
        tapLight(dialog, "3");

        shadowOf(dialog).clickMenuItem(R.id.save);

        // Saving is asynchronous, so the test waits until exactly one room is stored.
        waitFor(() -> first(rooms.rooms()).size() == 1);
        Room room = first(rooms.rooms()).get(0);
        assertEquals("Office", room.getName());
        assertEquals(ids("3"), IdSets.toIdSet(room.getLamps()));
    }

    @Test
    public void editingShowsTheRoomsLightsChosenAndUpdatesIt() {
        String roomId = createRoom("Living", "1", "2");
        CreateRoomDialog dialog = start(CreateRoomDialog.class, CreateRoomDialog.Companion.createIntent(app, room(roomId)));
        RecyclerView list = dialog.findViewById(R.id.light_list);
        // Editing must open with the room's two lamps, 1 and 2, already chosen.
        waitFor(() -> ((LightsAdapter) list.getAdapter()).getSelectedItems().size() == 2);

        type(dialog.findViewById(R.id.room_name_field), "Lounge");
        // Tapping 1 unchooses it and tapping 3 chooses it, so the room must end with lamps 2 and
        // 3.
        tapLight(dialog, "1");
        tapLight(dialog, "3");
        shadowOf(dialog).clickMenuItem(R.id.save);

        waitFor(() -> "Lounge".equals(room(roomId).getName()));
        assertEquals(ids("2", "3"), IdSets.toIdSet(room(roomId).getLamps()));
    }

    @Test
    public void closingWithADraftAsksBeforeDiscarding() {
        CreateRoomDialog dialog = start(CreateRoomDialog.class, CreateRoomDialog.Companion.createIntent(app, null));
        type(dialog.findViewById(R.id.room_name_field), "Office");

        // Back with a typed name brings up the discard confirmation instead of closing at once.
        dialog.onBackPressed();
        confirm();

        // Confirming discards the draft: the dialog closes as cancelled and no room is stored.
        waitFor(() -> shadowOf(dialog).getResultCode() == android.app.Activity.RESULT_CANCELED && dialog.isFinishing());
        assertTrue(first(rooms.rooms()).isEmpty());
    }

    @Test
    public void anEmptyNameIsRefusedWithItsMessage() {
        CreateRoomDialog dialog = start(CreateRoomDialog.class, CreateRoomDialog.Companion.createIntent(app, null));
        EditText name = dialog.findViewById(R.id.room_name_field);
        // A name of only spaces must count as empty.
        type(name, "   ");

        shadowOf(dialog).clickMenuItem(R.id.save);
        // Idles so the validation has run and set the field's error before it is read.
        idleFor(500);

        assertEquals(dialog.getString(R.string.room_create_room_validationMessage), name.getError().toString());
        assertTrue(first(rooms.rooms()).isEmpty());
    }
}

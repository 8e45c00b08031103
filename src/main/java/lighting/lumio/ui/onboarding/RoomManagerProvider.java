package lighting.lumio.ui.onboarding;

import com.github.salomonbrys.kodein.TypeReference;

import lighting.lumio.manager.RoomManager;

/**
 * Passed to Instance in GroupsFragment to name RoomManager as the wanted type.
 */
public final class RoomManagerProvider extends TypeReference<RoomManager> {
}

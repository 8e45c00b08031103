/*
 * A second RoomManager type token, used by the lazy lookup in TileRepository.
 */
package lighting.lumio.qs;

import com.github.salomonbrys.kodein.TypeReference;

import lighting.lumio.manager.RoomManager;

public final class TileRoomManagerTypeToken extends TypeReference<RoomManager> {

}

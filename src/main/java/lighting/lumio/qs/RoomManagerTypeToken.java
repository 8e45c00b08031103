/*
 * Captures the RoomManager type so Kodein can resolve its binding.
 */
package lighting.lumio.qs;

import com.github.salomonbrys.kodein.TypeReference;

import lighting.lumio.manager.RoomManager;

public final class RoomManagerTypeToken extends TypeReference<RoomManager> {

}

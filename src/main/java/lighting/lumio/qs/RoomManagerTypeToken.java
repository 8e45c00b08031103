package lighting.lumio.qs;

import com.b.c.a.p;

import lighting.lumio.manager.RoomManager;

/**
 * Lets BaseTileService request its RoomManager dependency.
 */
public final class RoomManagerTypeToken extends p<RoomManager> {

}

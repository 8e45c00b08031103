package lighting.lumio.qs;

import com.b.c.a.p;

import lighting.lumio.manager.RoomManager;

public final class TileRoomManagerTypeToken extends p<RoomManager> {

}

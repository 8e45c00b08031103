package lighting.lumio.ui.scene.create

import com.b.c.a.p
import lighting.lumio.manager.RoomManager

/**
 * Subclass of p bound to RoomManager, passed when resolving roomManager.
 */
internal class RoomManagerRef : p<RoomManager>()

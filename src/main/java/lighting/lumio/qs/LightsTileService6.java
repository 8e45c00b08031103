/*
 * Tile bound to slot 6, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService6 extends BaseTileService {

	public LightsTileService6() {
		super(6);
	}
}

/*
 * Tile bound to slot 0, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService0 extends BaseTileService {

	public LightsTileService0() {
		super(0);
	}
}

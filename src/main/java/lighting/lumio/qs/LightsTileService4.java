/*
 * Tile bound to slot 4, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService4 extends BaseTileService {

	public LightsTileService4() {
		super(4);
	}
}

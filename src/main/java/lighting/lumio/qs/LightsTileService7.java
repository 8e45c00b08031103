/*
 * Tile bound to slot 7, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService7 extends BaseTileService {

	public LightsTileService7() {
		super(7);
	}
}

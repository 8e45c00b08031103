/*
 * Tile bound to slot 5, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService5 extends BaseTileService {

	public LightsTileService5() {
		super(5);
	}
}

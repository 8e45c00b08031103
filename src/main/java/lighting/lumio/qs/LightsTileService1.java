/*
 * Tile bound to slot 1, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService1 extends BaseTileService {

	public LightsTileService1() {
		super(1);
	}
}

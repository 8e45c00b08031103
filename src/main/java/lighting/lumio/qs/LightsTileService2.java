/*
 * Tile bound to slot 2, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService2 extends BaseTileService {

	public LightsTileService2() {
		super(2);
	}
}

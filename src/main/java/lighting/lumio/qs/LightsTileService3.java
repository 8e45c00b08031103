/*
 * Tile bound to slot 3, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService3 extends BaseTileService {

	public LightsTileService3() {
		super(3);
	}
}

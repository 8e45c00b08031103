/*
 * Tile bound to slot 9, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService9 extends BaseTileService {

	public LightsTileService9() {
		super(9);
	}
}

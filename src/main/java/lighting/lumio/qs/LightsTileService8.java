/*
 * Tile bound to slot 8, controlling the group stored there.
 */
package lighting.lumio.qs;

public final class LightsTileService8 extends BaseTileService {

	public LightsTileService8() {
		super(8);
	}
}

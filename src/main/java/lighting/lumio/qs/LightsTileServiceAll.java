/*
 * Index -1 makes this tile work on every light, not a group.
 */
package lighting.lumio.qs;

public final class LightsTileServiceAll extends BaseTileService {

	public LightsTileServiceAll() {
		super(-1);
	}
}

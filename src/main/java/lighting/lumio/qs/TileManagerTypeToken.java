package lighting.lumio.qs;

import com.b.c.a.p;

/**
 * Lets BaseTileService request its TileRepository dependency.
 */
public final class TileManagerTypeToken extends p<TileRepository> {

}

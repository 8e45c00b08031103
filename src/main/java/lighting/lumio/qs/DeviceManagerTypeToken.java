package lighting.lumio.qs;

import com.b.c.a.p;

import lighting.lumio.manager.LightingManager;

/**
 * Lets BaseTileService request its LightingManager dependency.
 */
public final class DeviceManagerTypeToken extends p<LightingManager> {

}

/*
 * Declares no members of its own and only extends Device2.
 */
package lighting.lumio.manager.hue;

import lighting.lumio.manager.Device2;

public interface HueLightManager extends Device2 {
}

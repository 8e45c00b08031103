/*
 * Passed with ServiceProvider to the DeviceLockService singleton binding in configure.
 */
package lighting.lumio.manager;

import lighting.lumio.service.DeviceLockService;

public final class SeedServiceToken extends com.github.salomonbrys.kodein.TypeReference<DeviceLockService> {
}

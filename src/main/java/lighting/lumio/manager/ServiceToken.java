package lighting.lumio.manager;

import lighting.lumio.service.DeviceLockService;

/**
 * Opens the DeviceLockService binding in configure and is paired with SeedServiceToken.
 */
public final class ServiceToken extends com.github.salomonbrys.kodein.TypeReference<DeviceLockService> {
}

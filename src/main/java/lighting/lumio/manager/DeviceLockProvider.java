/*
 * Kodein type token for looking up the DeviceLockService binding by its generic type.
 */
package lighting.lumio.manager;

import lighting.lumio.service.DeviceLockService;

public final class DeviceLockProvider extends com.github.salomonbrys.kodein.TypeReference<DeviceLockService> {
}

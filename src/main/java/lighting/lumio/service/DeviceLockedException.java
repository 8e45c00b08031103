package lighting.lumio.service;

/**
 * A state change for a light that another owner holds (a running mood) was refused.
 */
public final class DeviceLockedException extends RuntimeException {
    public DeviceLockedException(String lightId) {
        super("Light " + lightId + " is held by another service");
    }
}

package lighting.lumio.manager;

/**
 * Combines DeviceInfo with RealmEntity, so implementations are Realm model types.
 */
public interface DeviceGroup extends DeviceInfo, RealmEntity {
    /** The stored scenes name the title so. */
    String getTitle();

    default String getName() {
        return getTitle();
    }
}

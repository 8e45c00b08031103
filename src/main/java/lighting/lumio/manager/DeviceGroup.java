package lighting.lumio.manager;

/**
 * Combines DeviceInfo with RealmEntity, so implementations are Realm model types.
 */
import java.util.List;

public interface DeviceGroup extends DeviceInfo, RealmEntity {
    /** The stored scenes name the sort position, title and colours so. */
    Long getKey();

    String getTitle();

    List<Integer> getStateCodes();

    default Long getUpdatedAt() {
        return getKey();
    }

    default String getName() {
        return getTitle();
    }

    default List<Integer> getGroupIds() {
        return getStateCodes();
    }
}

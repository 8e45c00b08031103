/*
 * Read-only device description: an optional boxed sort position, a name and a color list.
 */
package lighting.lumio.manager;

import java.util.List;

public interface DeviceInfo extends Identifiable {
    Long getSortPosition();

    String getName();

    List<Integer> getColors();
}

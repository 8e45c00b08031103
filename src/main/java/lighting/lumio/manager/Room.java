package lighting.lumio.manager;

import java.util.List;

public interface Room extends Bounded {
    /**
     * A room's lights are its lamps.
     */
    default List<Lamp> getLights() {
        return getLamps();
    }
}

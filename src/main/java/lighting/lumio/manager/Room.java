package lighting.lumio.manager;

import java.util.List;

public interface Room extends Device {
    /**
     * A Room is itself a Device, so it also carries connection state and update streams.
     */
    List<Lamp> getLights();
}

/*
 * Lists the connection states a device can report and parses state names into them, using UNKNOWN
 * instead of failing on bad input.
 */
package lighting.lumio.manager;

public enum ConnectionState {
    UNAUTHORIZED,
    READY,
    CONNECTING,
    DISCONNECTED,
    UNKNOWN;

    /**
     * The single shared factory; its private constructor keeps this the only instance.
     */
    public static final ConnectionState.ConnectionStateFactory FACTORY = new ConnectionState.ConnectionStateFactory();

    /** The factory's parse, as Kotlin callers name it on the enum. */
    public static ConnectionState fromName(String name) {
        return FACTORY.parse(name);
    }

    public static final class ConnectionStateFactory {
        private ConnectionStateFactory() {
        }

        // Unknown or missing names map to UNKNOWN.
        public final ConnectionState parse(String name) {
            if (name == null) {
                return ConnectionState.UNKNOWN;
            } else {
                Object state;
                try {
                    // Enum.valueOf needs the exact, case-sensitive constant name, so "READY" gives
                    // READY while "ready" or "" fall into the catch and give UNKNOWN.
                    state = Enum.valueOf(ConnectionState.class, name);
                } catch (IllegalArgumentException e) {
                    state = ConnectionState.UNKNOWN;
                }

                return (ConnectionState)state;
            }
        }
    }
}

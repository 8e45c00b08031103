package lighting.lumio.model;

/**
 * Receives messages tied to a LightStateRequest, optionally with the throwable that caused them.
 */
public interface UpdateListener {
	void log(String message, LightStateRequest request);

	void log(String message, LightStateRequest request, Throwable throwable);

	void logEvent(String message, LightStateRequest request);

}

package lighting.lumio.model;

/**
 * Told when a LightStateRequest for a light starts, succeeds, or fails with a throwable.
 */
public interface UpdateListener {
	void onSuccess(String lightUid, LightStateRequest request);

	void onFailure(String lightUid, LightStateRequest request, Throwable throwable);

	void onStart(String lightUid, LightStateRequest request);

}

package lighting.lumio.util;

import rx.Subscriber;

import kotlin.jvm.internal.DefaultConstructorMarker;
import timber.log.Timber;

/**
 * Handly error logging subscriber
 */
public class ErrorLoggingSubscriber<T> extends Subscriber<T> {

	public ErrorLoggingSubscriber() {
		// Mask 1 selects the default message "Silent error occurred".
		this(null, 1, null);
	}
    public ErrorLoggingSubscriber(String errorMessage) {
		super();
        this.errorMessage = errorMessage;
    }

    // falls back to the default message when bit 1 of mask is set
    public ErrorLoggingSubscriber(String errorMessage, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "Silent error occurred" : errorMessage);
    }

	@Override
	public void onCompleted() { }
	@Override
    public void onNext(T t) { }

	/**
	 * Log and swallow the error
	 */
	@Override
    public void onError(Throwable cause) {
        // The error is only logged and not rethrown, so the stream simply ends.
        Timber.e(cause, errorMessage);
    }

    private final String errorMessage;
}

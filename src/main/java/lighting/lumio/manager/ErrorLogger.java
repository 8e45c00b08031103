package lighting.lumio.manager;

import e.c.Action1;
import f.a.Timber;

/**
 * A single shared instance, holding no state, that logs any failure of the user-property
 * collection stream.
 */
final class ErrorLogger<T> implements Action1<Throwable> {
    public static final ErrorLogger INSTANCE;

    @Override
    public final void a(Throwable error) {
        Timber.b(error, "Could not collect user properties");
    }

    static {
        ErrorLogger logger = new ErrorLogger();
        INSTANCE = logger;
    }
}

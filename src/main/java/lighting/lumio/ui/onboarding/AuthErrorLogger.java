package lighting.lumio.ui.onboarding;

/**
 * Logs an authorization failure together with its throwable.
 */
final class AuthErrorLogger<T> implements e.c.b_2<Throwable> {
    public static final AuthErrorLogger INSTANCE = new AuthErrorLogger<>();

    @Override
    public final void a(Throwable error) {
        f.a.a_2.b(error, "Could not authorize device");
    }
}

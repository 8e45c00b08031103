package lighting.lumio.ui.onboarding;

import a.l;

/**
 * Logs each successful device authorization; the emitted value is ignored.
 */
final class AuthSuccessLogger<T> implements e.c.b_2<l> {
    public static final AuthSuccessLogger INSTANCE = new AuthSuccessLogger<>();

    @Override
    public final void a(l it) {
        f.a.a_2.c("Device authenticated");
    }
}

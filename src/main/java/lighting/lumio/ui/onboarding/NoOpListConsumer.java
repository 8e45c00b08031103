package lighting.lumio.ui.onboarding;

import a.e.b.k;
import a.e.b.l;

import java.util.List;

/**
 * Discards the list it receives and returns a.l.a, so the caller learns only that a result
 * arrived.
 */
final class NoOpListConsumer extends l implements a.e.a.b_2 {
    public static final NoOpListConsumer INSTANCE = new NoOpListConsumer();

    @Override
    public Object a(Object value) {
        handleGroups((List) value);
        return a.l.a;
    }

    NoOpListConsumer() {
        super(1);
    }

    public final void handleGroups(List<String> it) {
        k.b(it, "it");
    }
}

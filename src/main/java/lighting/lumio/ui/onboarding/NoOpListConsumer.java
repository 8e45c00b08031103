package lighting.lumio.ui.onboarding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

/**
 * Discards the list it receives and returns Unit, so the caller learns only that a result
 * arrived.
 */
final class NoOpListConsumer extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final NoOpListConsumer INSTANCE = new NoOpListConsumer();

    @Override
    public Object invoke(Object value) {
        handleGroups((List) value);
        return kotlin.Unit.INSTANCE;
    }

    NoOpListConsumer() {
        super(1);
    }

    public final void handleGroups(List<String> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
    }
}

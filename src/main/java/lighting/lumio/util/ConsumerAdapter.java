/*
 * Lets a Kotlin Function1 be passed where an RxJava Action1 is expected: call forwards its
 * argument and discards the returned value.
 */
package lighting.lumio.util;

import rx.functions.Action1;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Adapts a Kotlin function to the single-method callback interface
final class ConsumerAdapter implements Action1 {

    private final Function1 function;

    ConsumerAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final void call(Object obj) {
        Object invoke = this.function.invoke(obj);
        // Throws if the function returns null, so the wrapped function must return a non-null
        // value.
        Intrinsics.checkExpressionValueIsNotNull(invoke, "invoke(...)");
    }
}

/*
 * Adapts a Function0 to Runnable, discarding its result but failing if the function returns null.
 */
package lighting.lumio.model;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class InvokeRunnable implements Runnable {
	private final Function0 function;

	@Override
	public final void run() {
		Object result = this.function.invoke();
		Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
	}

	InvokeRunnable(Function0 function) {
		super();
		this.function = function;
	}
}

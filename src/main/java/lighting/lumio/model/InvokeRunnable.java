package lighting.lumio.model;

import a.e.a.Function0;
import a.e.b.Intrinsics;

/**
 * Adapts a function to Runnable and discards its result.
 */
final class InvokeRunnable implements Runnable {
	private final Function0 function;

	@Override
	public final void run() {
		Object result = this.function.invoke();
		Intrinsics.a(result, "invoke(...)");
	}

	InvokeRunnable(Function0 function) {
		super();
		this.function = function;
	}
}

package lighting.lumio.manager.hue.api;

import rx.Single;
import rx.SingleSubscriber;

final class FunctionOnSubscribe<T>
        implements Single.OnSubscribe<T>
{
    final kotlin.jvm.functions.Function0<? extends T> function;

    FunctionOnSubscribe(kotlin.jvm.functions.Function0<? extends T> function)
    { this.function = function;  }

    /**
     * Passes the function's result to subscriber.onSuccess. Any Throwable, including checked ones
     * rethrown by HueRequestHelper, goes to subscriber.onError(error) instead of escaping.
     */
    @Override
    public final void call(SingleSubscriber<? super T> subscriber) {
        try
        {
            T result = function.invoke();
            subscriber.onSuccess(result);
        }
        catch (Throwable error)
        {
            subscriber.onError(error);
        }
    }

}

package lighting.lumio.manager.hue.api;

import rx.Single;
import rx.SingleSubscriber;

final class FunctionOnSubscribe<T>
        implements Single.OnSubscribe<T>
{
    final kotlin.jvm.functions.Function0<? extends T> function;

    FunctionOnSubscribe(kotlin.jvm.functions.Function0<? extends T> paramFunctionReference)
    { function = paramFunctionReference;  }

    /**
     * Passes the function's result to paramSingleEmitter.a. Any Throwable, including checked ones
     * rethrown by HueRequestHelper, goes to paramSingleEmitter.a(error) instead of escaping.
     */
    @Override
    public final void call(SingleSubscriber<? super T> paramSingleEmitter) {
        try
        {
            T result = function.invoke();
            paramSingleEmitter.onSuccess(result);
        }
        catch (Throwable error)
        {
            paramSingleEmitter.onError(error);
        }
    }

}

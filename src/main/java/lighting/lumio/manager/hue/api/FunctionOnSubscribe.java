package lighting.lumio.manager.hue.api;

import e.i_2;
import e.j_2;

final class FunctionOnSubscribe<T>
        implements i_2.a_2<T>
{
    final a.e.a.a_2<? extends T> function;

    FunctionOnSubscribe(a.e.a.a_2<? extends T> paramFunctionReference)
    { function = paramFunctionReference;  }

    /**
     * Passes the function's result to paramSingleEmitter.a. Any Throwable, including checked ones
     * rethrown by HueRequestHelper, goes to paramSingleEmitter.a(error) instead of escaping.
     */
    @Override
    public final void a(j_2<? super T> paramSingleEmitter) {
        try
        {
            T result = function.D_();
            paramSingleEmitter.a(result);
        }
        catch (Throwable error)
        {
            paramSingleEmitter.a(error);
        }
    }

}

/*
 * Wraps a Kotlin Function1 as an RxJava Func1, so call forwards its argument to invoke and returns
 * the result unchanged.
 */
package lighting.lumio.manager.hue;

import kotlin.jvm.functions.Function1;
import rx.functions.Func1;

final class FunctionAdapter implements Func1 {
   private final Function1 function;

   FunctionAdapter(Function1 function) {
      this.function = function;
   }

   @Override
   public final Object call(Object value) {
      return this.function.invoke(value);
   }
}

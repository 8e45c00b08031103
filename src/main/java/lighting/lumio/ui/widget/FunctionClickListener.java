package lighting.lumio.ui.widget;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;

final class FunctionClickListener implements View.OnClickListener {

    private final Function1 function;

    FunctionClickListener(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onClick(View v) {
        // Each click passes the clicked view to function and checks that the result is not null.
        Intrinsics.checkExpressionValueIsNotNull(function.invoke(v), "invoke(...)");
    }

}

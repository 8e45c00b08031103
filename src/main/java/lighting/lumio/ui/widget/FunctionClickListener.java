package lighting.lumio.ui.widget;

import a.e.a.b_2;
import a.e.b.k;

import android.view.View;

final class FunctionClickListener implements View.OnClickListener {

    private final b_2 function;

    FunctionClickListener(b_2 function) {
        this.function = function;
    }

    @Override
    public final void onClick(View v) {
        // Each click passes the clicked view to function, and its result goes to k.a.
        k.a(function.a(v), "invoke(...)");
    }

}

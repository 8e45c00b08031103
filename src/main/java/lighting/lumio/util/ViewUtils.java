package lighting.lumio.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * The view helpers as callers that name the class call them; each forwards to ViewUtilsKt.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static Bundle createStringBundle(String key, String value) {
        return ViewUtilsKt.createStringBundle(key, value);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static void hideKeyboard(View view) {
        ViewUtilsKt.hideKeyboard(view.getContext(), view);
    }
}

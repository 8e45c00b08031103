// Stand-in for Fabric (io.fabric.sdk.android.Fabric): keeps the kits the app starts with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(context.getApplicationContext(), Collections.unmodifiableList(new ArrayList<>(Arrays.asList(kits))));
        return singleton;
    }

    /** The instance the last call to with built, or null before any. */
    public static Fabric getInstance() {
        return singleton;
    }

    public Context getContext() {
        return context;
    }

    public List<Kit> getKits() {
        return kits;
    }
}

// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): a Fabric kit that keeps the
// messages and exceptions it is given instead of sending them.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void log(String message) {
        messages.add(message);
    }

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
    }

    /** Messages logged so far, oldest first. */
    public static List<String> getLoggedMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** Exceptions logged so far, oldest first. */
    public static List<Throwable> getLoggedExceptions() {
        synchronized (exceptions) {
            return new ArrayList<>(exceptions);
        }
    }
}

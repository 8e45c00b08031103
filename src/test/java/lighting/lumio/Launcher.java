package lighting.lumio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import lighting.lumio.ui.splash.SplashScreenActivity;
import standin.billing.BillingStore;
import standin.bridge.StandInBridge;

/**
 * Starts the phone or the TV program in Robolectric, the host the app runs in here (see README): the stand-in
 * bridge on 127.0.0.1, the app's discovery setting pointed at it, the stand-in store's billing service behind its
 * bind action, the application from the manifest, then the
 * program's launcher activity and the activities it routes to. Prints what is on screen and writes a screenshot.
 * Run as `mvn -q test -Dtest=Launcher#phone` (or `#tv`); the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void phone() throws IOException {
        launch(SplashScreenActivity.class, "phone");
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    public void tv() throws IOException {
        launch(lighting.lumio.tv.SplashActivity.class, "tv");
    }

    private void launch(Class<? extends Activity> start, String name) throws IOException {
        StandInBridge bridge = new StandInBridge().start(Integer.getInteger("bridge.port", 0));
        System.setProperty("lighting.lumio.portalUrl", bridge.getDiscoveryUrl());
        System.out.println("Stand-in bridge on " + bridge.getHost());
        BillingStore.register(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(start).setup().get();
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("Routed from " + activity.getClass().getName());
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        printTexts(root);
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        bridge.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

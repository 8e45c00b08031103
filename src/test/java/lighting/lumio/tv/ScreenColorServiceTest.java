/*
 * Starts ScreenColorService for a room of lamps 1 and 2 on a paired bridge, with the service's own
 * consent activity in between. The test answers the activity's request with a result carrying a
 * Projection binder, waits for the service to create its ImageReader, and posts a frame. The
 * CapturedFrame shadow fills that frame with one colour. The lamps' hues on the bridge must then
 * come near the hue of the preset colour nearest to that colour. A second test fires the
 * foreground notification's Stop action.
 */
package lighting.lumio.tv;

import static lighting.lumio.TestLoopers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lighting.lumio.App;
import lighting.lumio.tv.service.ScreenColorPermissionActivity;
import lighting.lumio.tv.service.ScreenColorService;
import lighting.lumio.util.ColorUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;
import standin.bridge.StandInBridge;

/** The screen-colour service with a room of the stand-in bridge; Robolectric stands in for the screen capture. */
@RunWith(RobolectricTestRunner.class)
// A TV's 1920 x 1080 px screen: the service captures a tenth of it, 192 x 108, and its average colour samples
// 48 x 54 points of that, not a 40 x 40 grid.
@Config(application = App.class, qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = ScreenColorServiceTest.CapturedFrame.class)
public class ScreenColorServiceTest {
    private App app;
    private StandInBridge bridge;
    private ServiceController<ScreenColorService> controller;

    @Before
    public void setUp() throws IOException {
        app = (App) RuntimeEnvironment.getApplication();
        bridge = TvScreens.start(app);
        TvScreens.pair(app, bridge);
        String roomId = TvScreens.createRoom(app, bridge, "Living", "1", "2");
        // Starting the service also starts the consent activity, which the first test picks up
        // from the application's started activities.
        controller = Robolectric.buildService(ScreenColorService.class,
                ScreenColorService.Companion.createStartIntent(app, roomId, "Living")).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        controller.destroy();
        bridge.stop();
    }

    @Test
    public void withConsentEveryLampOfTheRoomTakesThePresetNearestToTheScreen() throws Exception {
        // The consent screen hands the system's answer, which carries the projection, back to the service
        ActivityController<ScreenColorPermissionActivity> consent = Robolectric.buildActivity(ScreenColorPermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).create();
        // The consent activity has asked for the system's answer with startActivityForResult; the
        // test replies to that same intent.
        Intent ask = shadowOf(consent.get()).getNextStartedActivityForResult().intent;
        Bundle granted = new Bundle();
        // The projection binder goes under the extra key from which the platform's media
        // projection manager reads it.
        granted.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection());
        shadowOf(consent.get()).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtras(granted));
        // The consent activity finishes once it has passed the answer on to the service.
        assertTrue(consent.get().isFinishing());

        // A green frame reaches the capture's image reader
        CapturedFrame.color = 0xFF30C030;
        ImageReader reader = imageReader();
        // Posting a canvas on the reader's surface makes the reader hand out an image, whose
        // planes CapturedFrame fills.
        reader.getSurface().unlockCanvasAndPost(reader.getSurface().lockCanvas(null));

        float[] hsv = new float[3];
        Color.colorToHSV(ColorUtils.nearestPresetColor(app, CapturedFrame.color), hsv);
        // colorToHSV gives hue in degrees from 0 to 360, scaled here to the bridge's 0 to 65535; a
        // hue of 120 degrees, for example, gives 21845.
        int hue = Math.round(hsv[0] / 360 * 65535);
        // hueOf stays null until a lamp is on and has a hue, and a gap of under 400 on the 65535
        // scale allows for rounding in the app's conversion.
        waitFor(() -> hueOf("1") != null && hueOf("2") != null
                && Math.abs(hueOf("1") - hue) < 400 && Math.abs(hueOf("2") - hue) < 400);
    }

    @Test
    public void stopEndsTheServiceAndClearsRunning() {
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertTrue(ScreenColorService.Companion.getRunning());
        // The Stop action is the notification's first action.
        assertEquals("Stop", notification.actions[0].title.toString());

        // Sends the Stop action's saved intent as a second start command, with start id 2.
        controller.withIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // running is still true after stopSelf; it is cleared only once the service is destroyed.
        assertFalse(ScreenColorService.Companion.getRunning());
    }

    private Integer hueOf(String index) {
        JsonObject state = bridge.getLightState(index);
        // Returns null while the lamp is off or has no hue, so waitFor keeps polling instead of
        // comparing.
        return state.has("hue") && state.get("on").getAsBoolean() ? state.get("hue").getAsInt() : null;
    }

    /** The service's capture reader, once the projection has made it. */
    private ImageReader imageReader() throws Exception {
        // Reads the service's private imageReader field by reflection, waiting until the
        // projection has made it.
        Field field = ScreenColorService.class.getDeclaredField("imageReader");
        field.setAccessible(true);
        waitFor(() -> field.get(controller.get()) != null);
        return (ImageReader) field.get(controller.get());
    }

    /**
     * The frames the capture's image reader hands out, all of one colour, as RGBA_8888 bytes (Robolectric's own images
     * have no pixels). The colour's red and blue are equal, since Robolectric's bitmaps read these bytes with red and
     * blue swapped.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class CapturedFrame extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * Static because the framework creates the shadow, so the test sets the colour here before
         * a frame is read.
         */
        static int color;

        @Implementation
        protected Image.Plane[] getPlanes() {
            // Four bytes per pixel in native order; for the 192 x 108 capture that is 20736 pixels
            // and 82944 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(getWidth() * getHeight() * 4).order(ByteOrder.nativeOrder());
            while (pixels.hasRemaining()) {
                // Each pass writes one pixel as red, green, blue and alpha bytes, until the buffer
                // is full.
                pixels.put((byte) Color.red(color)).put((byte) Color.green(color)).put((byte) Color.blue(color)).put((byte) Color.alpha(color));
            }
            // Rewinds so the reader starts at the first pixel rather than at the end the loop
            // left.
            pixels.rewind();
            // Rows have no padding, so the stride is width times 4, for example 192 * 4 = 768
            // bytes.
            int rowStride = getWidth() * 4;
            return new Image.Plane[] {new Image.Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return pixels; }
            }};
        }
    }

    /** The projection the system grants with the consent. */
    private static final class Projection extends Binder implements IMediaProjection {
        Projection() {
            // Attaches itself under the IMediaProjection descriptor, so the binder taken from the
            // result resolves to this object.
            attachInterface(this, IMediaProjection.Stub.DESCRIPTOR);
        }

        @Override public IBinder asBinder() { return this; }
        @Override public void start(IMediaProjectionCallback callback) {}
        @Override public void stop() {}
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) {}
        @Override public void unregisterCallback(IMediaProjectionCallback callback) {}
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {}
        @Override public void setTaskId(int taskId) {}
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) {}
    }
}

/*
 * Runs a colour cycle for the room named in the start intent until the service is stopped or
 * started again. onStartCommand first ends any running cycle through stopMood and then looks the
 * room up once. It holds the room's lamps under the mood tag and drives colourLamps from a
 * ten-second timer, passing the same tag to LightingManager so that the held lamps still accept
 * these changes. onDestroy and each new start release every lamp held under the tag, and a stream
 * error stops the service, which leads to the same release.
 */
package lighting.lumio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.LazyKodeinAware;
import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.TypeReference;
import com.github.salomonbrys.kodein.android.KodeinAndroidKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import lighting.lumio.manager.Hsb;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LampGroup;
import lighting.lumio.manager.LightState;
import lighting.lumio.manager.LightingManager;
import lighting.lumio.manager.RoomManager;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import timber.log.Timber;

/**
 * Plays a slow colour cycle on one room's lamps. While it runs the lamps are held under its own
 * tag, so other changes to them are refused with DeviceLockedException; stopping the service
 * releases them.
 */
public final class MoodService extends Service implements LazyKodeinAware {
    /** The owner tag the lamps are held under. */
    static final String tag = "mood";
    private static final String extraRoomId = "room_id";
    /**
     * A 30 degree turn every 10 seconds brings the wheel back to its start after 12 steps, which
     * is two minutes.
     */
    private static final long stepSeconds = 10L;
    private static final float hueStep = 30f;

    private final LazyKodein component = new LazyKodein(KodeinAndroidKt.getAppKodein(this));
    private final Lazy<LightingManager> lightingManager = LazyKt.Instance(this, new LightingManagerProvider(), null);
    private final Lazy<RoomManager> roomManager = LazyKt.Instance(this, new RoomManagerProvider(), null);
    private final Lazy<DeviceLockService> lockService = LazyKt.Instance(this, new DeviceLockProvider(), null);
    private Subscription subscription;

    public static Intent createIntent(Context context, String roomId) {
        return new Intent(context, MoodService.class).putExtra(extraRoomId, roomId);
    }

    @Override
    public LazyKodein getKodein() {
        return component;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a room id, including one with a null intent, stops the service, and
        // through onDestroy this also ends a cycle that is already running.
        String roomId = intent != null ? intent.getStringExtra(extraRoomId) : null;
        if (roomId == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Ending the previous run first lets a new start switch rooms without two cycles writing
        // to the same lamps, and it frees old-room lamps that the new room lacks.
        stopMood();
        subscription = roomManager.getValue().getRoomById(roomId)
                .first()
                .flatMap(new Func1<LampGroup, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(LampGroup room) {
                        // A null room gives no lamps, so nothing is held and each tick merges an
                        // empty list that completes at once.
                        final List<Lamp> lamps = room != null ? room.getLamps() : new ArrayList<Lamp>();
                        List<String> ids = new ArrayList<>();
                        for (Lamp lamp : lamps) {
                            ids.add(lamp.getId());
                        }
                        lockService.getValue().hold(ids, tag);
                        // The first tick fires at once with step 0; ticks arriving while concatMap
                        // still waits on the previous step are dropped, so slow lamps skip steps
                        // instead of queueing them.
                        return Observable.interval(0L, stepSeconds, TimeUnit.SECONDS)
                                .onBackpressureDrop()
                                .concatMap(new Func1<Long, Observable<Object>>() {
                                    @Override
                                    public Observable<Object> call(Long step) {
                                        return colourLamps(lamps, step);
                                    }
                                });
                    }
                })
                .subscribe(new Action1<Object>() {
                    // ignoreElements and the endless timer mean no items arrive here; only the
                    // error handler acts.
                    @Override
                    public void call(Object ignored) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // Per-lamp failures are swallowed in colourLamps, so errors here come from
                        // elsewhere, such as the room lookup; stopSelf leads to onDestroy, which
                        // releases the lamps.
                        Timber.e(error, "Mood stopped");
                        stopSelf();
                    }
                });
        return START_NOT_STICKY;
    }

    /**
     * Spreads the lamps evenly around the colour wheel and turns the wheel one step further each
     * time; a lamp that fails is logged and the others still change.
     */
    private Observable<Object> colourLamps(List<Lamp> lamps, long step) {
        List<Observable<Object>> changes = new ArrayList<>();
        for (int i = 0; i < lamps.size(); i++) {
            // For example, with 3 lamps at step 2 the hues are 60, (60 + 120) = 180 and (60 + 240)
            // = 300 degrees; an empty list never enters the loop, so there is no division by a
            // size of zero.
            float hue = (step * hueStep + i * 360f / lamps.size()) % 360f;
            LightState state = LightState.Companion.ofRgb(new Hsb(hue, 1f, 1f).toColor());
            // Each failure is logged and replaced by an empty stream, so merge still waits for the
            // remaining lamps.
            changes.add(lightingManager.getValue().setLightState(lamps.get(i), state, tag)
                    .cast(Object.class)
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            Timber.w(error, "Could not change a mood light");
                        }
                    })
                    .onErrorResumeNext(Observable.empty()));
        }
        return Observable.merge(changes).ignoreElements();
    }

    /**
     * Releases by tag, so it frees every lamp held under the mood tag even when no subscription
     * exists, as on the first start.
     */
    private void stopMood() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        lockService.getValue().release(tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMood();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * These are type tokens through which the Lazy fields above ask Kodein for their instances.
     */
    static final class LightingManagerProvider extends TypeReference<LightingManager> {
    }

    static final class RoomManagerProvider extends TypeReference<RoomManager> {
    }

    static final class DeviceLockProvider extends TypeReference<DeviceLockService> {
    }
}

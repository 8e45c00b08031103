/*
 * Shows the user's rooms as a grid of cards and connects each card's controls to lamp, scene and
 * room services that Kodein resolves lazily. onCreate builds the layout, toolbar, drawer, card
 * actions, drag-to-reorder and version teaser, and counts sessions so it can offer a rating
 * dialog. onResume subscribes to the room list, the card selection and the premium state, and each
 * subscription is bound to the activity lifecycle. Room lists go from the room manager through
 * sortAndShowRooms into the single RoomAdapter, whose selection then drives the toolbar title, the
 * options menu and the create-room button. Card actions are inner lambda classes that call the
 * activity's managers, and views are looked up through a per-instance cache.
 */
package lighting.lumio.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import com.github.salomonbrys.kodein.TypeReference;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.kotlin.RxlifecycleKt;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import lighting.lumio.R;
import lighting.lumio.billing.PurchaseService;
import lighting.lumio.manager.Bounded;
import lighting.lumio.manager.DeviceInfo;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LampControlKt;
import lighting.lumio.manager.LampGroup;
import lighting.lumio.manager.LightState;
import lighting.lumio.manager.Room;
import lighting.lumio.manager.RoomManager;
import lighting.lumio.manager.SceneManager;
import lighting.lumio.ui.about.AboutActivity;
import lighting.lumio.ui.discovery.LightSystemsActivity;
import lighting.lumio.ui.help.HelpActivity;
import lighting.lumio.ui.help.RateDialogFragment;
import lighting.lumio.ui.newversion.NewVersionActivity;
import lighting.lumio.ui.room.RoomAdapter;
import lighting.lumio.ui.room.create.CreateRoomDialog;
import lighting.lumio.ui.room.detail.RoomActivity;
import lighting.lumio.ui.settings.SettingsActivity;
import lighting.lumio.ui.splash.SplashView;
import lighting.lumio.ui.supportlumio.SupportActivity;
import lighting.lumio.ui.transition.TransitionExtras;
import lighting.lumio.util.DisplayUtilsKt;
import lighting.lumio.util.ErrorLoggingSubscriber;
import lighting.lumio.util.InterpolatorUtils;
import lighting.lumio.util.RxExtensionsKt;
import lighting.lumio.util.ViewUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.lang.kotlin.ObservablesKt;

import timber.log.Timber;

/**
 * Also acts as the drawer menu listener. The one RoomAdapter created here lives as long as the
 * activity, and onCreate and onResume wire it up in turn.
 */
public final class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String DELETE_DIALOG_TAG = "DELETE_DIALOG";
    private static final int REQUEST_CODE = 19816;
    /**
     * Grid column width in dp. It is not final because onCreate raises it to 300 on tablets, and
     * since it is static the new value stays for any later instance in the same process.
     */
    private static int COLUMN_WIDTH = 150;
    /**
     * Start delay in milliseconds. It is used only when the create-room button first animates in
     * after the splash finishes.
     */
    private static final long ANIMATION_DELAY = 600;
    private static final long ANIMATION_DURATION = 300;
    public static final Companion Companion = new Companion();
    /**
     * Each delegate resolves its type from Kodein the first time getValue is called. The
     * TypeReference subclass passed in carries the generic type to resolve.
     */
    private final Lazy adRequestDelegate = com.github.salomonbrys.kodein.LazyKt.Instance(this, new AdRequestHolder(), null);
    private final Lazy analyticsDelegate = com.github.salomonbrys.kodein.LazyKt.Instance(this, new AnalyticsHolder(), null);
    private final Lazy purchaseServiceDelegate = com.github.salomonbrys.kodein.LazyKt.Instance(this, new PurchaseServiceHolder(), null);
    private final Lazy roomManagerDelegate = com.github.salomonbrys.kodein.LazyKt.Instance(this, new RoomManagerHolder(), null);
    private final Lazy deviceManagerDelegate = com.github.salomonbrys.kodein.LazyKt.Instance(this, new DeviceManagerHolder(), null);
    private final Lazy sceneManagerDelegate = com.github.salomonbrys.kodein.LazyKt.Instance(this, new SceneManagerHolder(), null);
    /**
     * One RateDialogFragment is created on first use and then reused for every show and dismiss,
     * both from trackSessions and from the drawer's rating entry.
     */
    private final Lazy rateDialogDelegate = LazyKt.lazy(RateDialogFactory.INSTANCE);
    /**
     * Shared by the recycler view, the drag helper, the options menu, the selection stream and the
     * showcase check, so all of them see the same items and selection.
     */
    private RoomAdapter cardAdapter = new RoomAdapter();
    /**
     * True while the drawer is neither dragged nor settling. The drawer toggle updates it and
     * updateShowcaseState reads it.
     */
    private boolean drawerIdle = true;
    /**
     * The create-room prompt that is currently shown, or null. updateShowcase uses it to create
     * the prompt only once and to finish it later.
     */
    private MaterialTapTargetPrompt showcase;
    /**
     * Created on the first lookup and filled by findCachedViewById, keyed by view id.
     */
    private HashMap viewCache;

    /**
     * Empty subclasses whose generic superclass names the type Kodein should provide to the
     * matching delegate field.
     */
    static final class AnalyticsHolder extends TypeReference<FirebaseAnalytics> {
        AnalyticsHolder() {
        }
    }

    static final class AdRequestHolder extends TypeReference<AdRequest> {
        AdRequestHolder() {
        }
    }

    static final class PurchaseServiceHolder extends TypeReference<PurchaseService> {
        PurchaseServiceHolder() {
        }
    }

    static final class RoomManagerHolder extends TypeReference<RoomManager> {
        RoomManagerHolder() {
        }
    }

    static final class DeviceManagerHolder extends TypeReference<DeviceManager> {
        DeviceManagerHolder() {
        }
    }

    static final class SceneManagerHolder extends TypeReference<SceneManager> {
        SceneManagerHolder() {
        }
    }

    class PowerAction extends Lambda implements Function1 {
        PowerAction() {
            super(1);
        }

        /**
         * Kotlin's Function1 entry point. It casts the argument to the typed overload and returns
         * Unit, as Kotlin callers expect.
         */
        @Override
        public Object invoke(Object room) {
            invoke((Bounded) room);
            return Unit.INSTANCE;
        }

        public void invoke(Bounded bounded) {
            // The adapter passes a Bounded, but the group update needs a LampGroup, so this cast
            // fails for any room that is not one.
            LampGroup lampGroup = (LampGroup) bounded;
            // The update is started by subscribing. Any error goes to the ErrorLoggingSubscriber
            // and is not shown to the user.
            LampControlKt.updateGroup$default(lampGroup, getDeviceManager(), null, 2, null).subscribe(new ErrorLoggingSubscriber(null, 1, null));
        }
    }

    class SleepTimerAction extends Lambda implements Function1 {
        /**
         * Read once in setupRoomActions during onCreate. A changed setting therefore applies only
         * to a newly created activity.
         */
        private final int fadeOutMinutes;

        SleepTimerAction(int fadeOutMinutes) {
            super(1);
            this.fadeOutMinutes = fadeOutMinutes;
        }

        @Override
        public Object invoke(Object room) {
            invoke((Bounded) room);
            return Unit.INSTANCE;
        }

        public void invoke(Bounded bounded) {
            // The snackbar shows as soon as the timer is requested, before the device update has
            // finished or failed.
            Snackbar.make((DrawerLayout) MainActivity.this.findCachedViewById(R.id.drawer_layout), getString(R.string.room_sleepTimerStarted, bounded.getName()), Snackbar.LENGTH_LONG).show();
            LampGroup lampGroup = (LampGroup) bounded;
            // Minutes become milliseconds. For example, the default 30 gives 30 * 60 = 1800, then
            // * 1000L = 1,800,000 as a long.
            LampControlKt.updateGroupByValue$default(lampGroup, getDeviceManager(), fadeOutMinutes * 60 * 1000L, null, 4, null).subscribe(new ErrorLoggingSubscriber(null, 1, null));
        }
    }

    class SetSceneAction extends Lambda implements Function1 {
        SetSceneAction() {
            super(1);
        }

        @Override
        public Object invoke(Object scene) {
            invoke((DeviceInfo) scene);
            return Unit.INSTANCE;
        }

        public void invoke(DeviceInfo deviceInfo) {
            // A scene result carries nothing useful, so NoOpConsumer ignores it and only failures
            // are handled.
            getSceneManager().applyScene(deviceInfo).subscribe(NoOpConsumer.INSTANCE, new Action1<Throwable>() {
                @Override
                public final void call(Throwable error) {
                    // handleServiceError comes from the base activity. Only errors it reports as
                    // unhandled are logged here.
                    if (!MainActivity.this.handleServiceError(error)) {
                        Timber.e(error, "Failed to set Scene");
                    }
                }
            });
        }
    }

    class BrightnessAction extends Lambda implements Function2 {
        BrightnessAction() {
            super(2);
        }

        @Override
        public Object invoke(Object room, Object brightness) {
            invoke((Bounded) room, ((Number) brightness).floatValue());
            return Unit.INSTANCE;
        }

        /**
         * Sends one update per lamp rather than one group update. Each lamp gets a copy of its own
         * current state with brightness set, so each lamp keeps its own values in the other fields.
         */
        public void invoke(Bounded bounded, float brightness) {
            Iterable<Lamp> lamps = bounded.getLamps();
            // collectionSizeOrDefault uses the real size when lamps is a Collection and 10
            // otherwise, so the list is sized in advance.
            Collection pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(lamps, 10));
            for (Lamp lamp : lamps) {
                // Each lamp's current state is copied with only the brightness replaced, passed as
                // a boxed Float.
                pairs.add(TuplesKt.to(lamp, LightState.copy$default(lamp.getState(), false, Float.valueOf(brightness), null, null, null, null, null, null, null, null, null, 2045, null)));
            }
            List<kotlin.Pair> lampStates = (List<kotlin.Pair>) pairs;
            Collection updates = new ArrayList(CollectionsKt.collectionSizeOrDefault(lampStates, 10));
            for (kotlin.Pair entry : lampStates) {
                Lamp pairLamp = (Lamp) entry.getFirst();
                LightState lightState = (LightState) entry.getSecond();
                // Each call builds an Observable for one lamp. Nothing is sent until the merged
                // stream below is subscribed.
                updates.add(LampControlKt.updateDevice$default(pairLamp, getDeviceManager(), lightState, null, 4, null));
            }
            // mergeDelayError runs every lamp update and holds back errors until all have ended.
            // lastOrDefault then gives a single success or error signal, so the room is logged
            // once, not once per lamp.
            ObservablesKt.mergeDelayError((List) updates).lastOrDefault(null).subscribe(BrightnessLogger.INSTANCE, BrightnessErrorLogger.INSTANCE);
        }
    }

    class RoomTransitionAction extends Lambda implements Function2 {
        RoomTransitionAction() {
            super(2);
        }

        @Override
        public Object invoke(Object room, Object view) {
            invoke((Bounded) room, (View) view);
            return Unit.INSTANCE;
        }

        public void invoke(Bounded bounded, View view) {
            // Clearing the listener stops a second tap from starting another transition while this
            // one runs. onResume sets it again.
            MainActivity.this.cardAdapter.setItemClickListener(null);
            // createIntent needs a Room, so this cast assumes that every card the adapter shows is
            // a Room.
            Intent intent = RoomActivity.Companion.createIntent(MainActivity.this, (Room) bounded);
            ActivityOptionsCompat options;
            // Cards with room for six scenes share all six scene views with the detail screen
            if (view.findViewById(R.id.scene5) == null || view.findViewById(R.id.scene6) == null) {
                // Only four scene views are shared here, since a card without scene5 or scene6 has
                // nothing to share for them.
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this, Pair.create(view.findViewById(R.id.color_picker_place_holder), MainActivity.this.getString(R.string.transition_room_color_picker)), Pair.create(view.findViewById(R.id.room_color_grid), MainActivity.this.getString(R.string.transition_room_toolbar)), Pair.create(view.findViewById(R.id.lights_place_holder), "lights_transition"), Pair.create(view.findViewById(R.id.scene1), "scene1"), Pair.create(view.findViewById(R.id.scene2), "scene2"), Pair.create(view.findViewById(R.id.scene3), "scene3"), Pair.create(view.findViewById(R.id.scene4), "scene4"));
            } else {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this, Pair.create(view.findViewById(R.id.color_picker_place_holder), MainActivity.this.getString(R.string.transition_room_color_picker)), Pair.create(view.findViewById(R.id.room_color_grid), MainActivity.this.getString(R.string.transition_room_toolbar)), Pair.create(view.findViewById(R.id.lights_place_holder), "lights_transition"), Pair.create(view.findViewById(R.id.scene1), "scene1"), Pair.create(view.findViewById(R.id.scene2), "scene2"), Pair.create(view.findViewById(R.id.scene3), "scene3"), Pair.create(view.findViewById(R.id.scene4), "scene4"), Pair.create(view.findViewById(R.id.scene5), "scene5"), Pair.create(view.findViewById(R.id.scene6), "scene6"));
            }
            // The same request code is used for every room detail and create or edit screen
            // started from here.
            MainActivity.this.startActivityForResult(intent, Companion.getRequestCodeValue(), options.toBundle());
        }
    }

    /**
     * The initializer for rateDialogDelegate. It is called once, when the dialog is first needed.
     */
    static final class RateDialogFactory extends Lambda implements Function0 {
        public static final RateDialogFactory INSTANCE = new RateDialogFactory();

        RateDialogFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return createDialog();
        }

        public RateDialogFragment createDialog() {
            return new RateDialogFragment();
        }
    }

    /**
     * Marks the version teaser as seen. Both the first-launch path and the two teaser click
     * handlers share one instance.
     */
    private static final class VersionTeaserDismisser extends Lambda implements Function0 {
        final SharedPreferences preferences;

        VersionTeaserDismisser(SharedPreferences sharedPreferences) {
            super(0);
            this.preferences = sharedPreferences;
        }

        @Override
        public Unit invoke() {
            markSeen();
            return Unit.INSTANCE;
        }

        public void markSeen() {
            // Stores the current release name, so setupVersionTeaser's later comparison finds it
            // equal and hides the teaser.
            this.preferences.edit().putString("last", "Forest green").apply();
        }
    }

    /**
     * Gives access to the activity's constants. Its private getters are reachable from the inner
     * classes because they share the enclosing class.
     */
    public static final class Companion {
        private Companion() {
        }

        private final int getColumnWidthValue() {
            return COLUMN_WIDTH;
        }

        private final String getDeleteDialogTagValue() {
            return DELETE_DIALOG_TAG;
        }

        private final int getRequestCodeValue() {
            return REQUEST_CODE;
        }

        public final long getAnimationDelayValue() {
            return ANIMATION_DELAY;
        }

        public final long getAnimationDurationValue() {
            return ANIMATION_DURATION;
        }

        /**
         * Writes the static column width. It only has an effect when called before
         * setupRoomActions builds the layout manager.
         */
        private final void setColumnWidthValue(int width) {
            COLUMN_WIDTH = width;
        }

        /**
         * An explicit intent for this activity, with no extras or flags.
         */
        public final Intent createIntent(Context context) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            return intent;
        }
    }

    /**
     * Ignores the Unit emitted by a successful scene change.
     */
    static final class NoOpConsumer<T> implements Action1<Unit> {
        public static final NoOpConsumer INSTANCE = new NoOpConsumer();

        NoOpConsumer() {
        }

        @Override
        public final void call(Unit unit) {
        }
    }

    /**
     * Error callback for the merged brightness update. It only logs.
     */
    static final class BrightnessErrorLogger<T> implements Action1<Throwable> {
        public static final BrightnessErrorLogger INSTANCE = new BrightnessErrorLogger();

        BrightnessErrorLogger() {
        }

        @Override
        public final void call(Throwable error) {
            Timber.e(error, "Could not update room brightness");
        }
    }

    /**
     * Passes the dialog result through unchanged, so the filter keeps only true.
     */
    static final class IdentityBooleanFunc<T, R> implements Func1<Boolean, Boolean> {
        public static final IdentityBooleanFunc INSTANCE = new IdentityBooleanFunc();

        IdentityBooleanFunc() {
        }

        @Override
        public final Boolean call(Boolean value) {
            return value;
        }
    }

    /**
     * Success callback for the merged brightness update, run once per brightness change.
     */
    static final class BrightnessLogger<T> implements Action1<Unit> {
        public static final BrightnessLogger INSTANCE = new BrightnessLogger();

        BrightnessLogger() {
        }

        @Override
        public final void call(Unit unit) {
            Timber.d("Room brightness updated");
        }
    }

    /**
     * Orders rooms by their sort position, compared as Comparable.
     */
    static final class SortPositionComparator<T> implements Comparator<T> {
        SortPositionComparator() {
        }

        @Override
        public final int compare(T first, T second) {
            // compareValues treats null as smaller than any value, so rooms with no sort position
            // come first.
            return ComparisonsKt.compareValues((Comparable) ((Bounded) first).getSortPosition(), (Comparable) ((Bounded) second).getSortPosition());
        }
    }

    /**
     * Called by the drawer toggle whenever the drawer's drag state changes.
     */
    public final void setDrawerIdle(boolean drawerIdle) {
        this.drawerIdle = drawerIdle;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On tablets the columns are twice as wide, 300 dp instead of 150, and cards show five
        // scenes. This must run before setupRoomActions reads the width.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Companion.setColumnWidthValue(300);
            this.cardAdapter.setSceneCount(5);
        }
        // The layout must be inflated before any findCachedViewById call below, because every
        // lookup searches it.
        setContentView(R.layout.main);
        setupToolbarAndDrawer();
        setupRoomActions();
        ((AdView) findCachedViewById(R.id.ad_view)).post(new Runnable() {
            @Override
            public final void run() {
                ((SplashView) MainActivity.this.findCachedViewById(R.id.splash_view)).setListener(new SplashView.Listener() {
                    @Override
                    public void onFinished() {
                        // The create-room button gets its click listener and entrance animation,
                        // and the ad loads, only once the splash reports that it has finished.
                        MainActivity.this.setupCreateRoomButton();
                        ((AdView) MainActivity.this.findCachedViewById(R.id.ad_view)).loadAd(MainActivity.this.getAdRequest());
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgress(float progress) {
                    }
                });
            }
        });
        ((NavigationView) findCachedViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.night_mode_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The switch reads the current configuration's uiMode. The chosen local mode then
                // replaces it for this activity's delegate.
                Resources resources = MainActivity.this.getResources();
                // Switch to the opposite of the current night mode
                switch (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                    // The mask keeps the night bits of uiMode. An undefined mode leaves the
                    // setting as it is.
                    case Configuration.UI_MODE_NIGHT_NO:
                        MainActivity.this.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        return;
                    case Configuration.UI_MODE_NIGHT_YES:
                        MainActivity.this.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        return;
                    default:
                        return;
                }
            }
        });
        // The teaser's visibility depends on stored preferences only, so it can be set up before
        // the rooms load.
        setupVersionTeaser();
        // Runs on every onCreate, including recreation after a night-mode change or a rotation.
        trackSessions();
        // A drag-only helper that reorders cards live and saves the new order once, when the drag
        // ends.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Start and end of the current drag, so the order is saved once it is dropped
            private int fromPosition = -1;
            private int toPosition = -1;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // The start position is recorded only on the first move of a drag, while the end
                // position follows every move. For example, dragging 0 to 1 and then to 2 leaves
                // from 0 and to 2.
                if (this.fromPosition == -1) {
                    this.fromPosition = from;
                }
                this.toPosition = to;
                // Returns the adapter's answer, so a move the adapter refuses is not shown as
                // made.
                return MainActivity.this.cardAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Nothing is saved when no move happened or the card was dropped where it started.
                if (!(this.fromPosition == -1 || this.toPosition == -1 || this.fromPosition == this.toPosition)) {
                    // The selection is cleared before the order is saved.
                    MainActivity.this.cardAdapter.clearSelection();
                    Iterable<Bounded> rooms = MainActivity.this.cardAdapter.getItems();
                    int position = 0;
                    for (Bounded room : rooms) {
                        // Writes each room's list index as its sort position, 0 to n-1, with one
                        // update per room. Because each emission is re-sorted on this position,
                        // the list order holds.
                        RxExtensionsKt.subscribeSafely$default(MainActivity.this.getRoomManager().updateSortPosition(room.getId(), position), "Failed to update sort position", null, 2, null);
                        position++;
                    }
                }
                // Reset for the next drag, whether or not anything was saved.
                this.fromPosition = -1;
                this.toPosition = -1;
            }

            // Left empty because getMovementFlags allows no swipe directions.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Cards can be dragged up, down, start and end, which suits a grid. No swipe flags
                // are given.
                return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
            }
        }).attachToRecyclerView((RecyclerView) findCachedViewById(R.id.recycler_view));
    }

    /**
     * Counts sessions, where a session begins after more than an hour since the last onCreate, and
     * shows the rating dialog once the seventh session is counted.
     */
    private final void trackSessions() {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences sharedPreferences = getSharedPreferences("sessions", MODE_PRIVATE);
        int count = sharedPreferences.getInt("count", 0);
        // On the very first run the stored time defaults to now, so the gap is 0 and no session is
        // counted.
        long lastSession = sharedPreferences.getLong("last", currentTimeMillis);
        // The time is updated on every onCreate, so the gap is measured from the latest launch.
        // For example, launches at 9:00 and 9:30 add nothing, and one at 11:00 adds one (90
        // minutes).
        sharedPreferences.edit().putLong("last", currentTimeMillis).apply();
        // A new session starts after more than an hour without one
        if (currentTimeMillis - lastSession > DateUtils.HOUR_IN_MILLIS) {
            // count is the value read before this increment, so the stored total becomes count +
            // 1.
            sharedPreferences.edit().putInt("count", count + 1).apply();
            // Only the step from 6 to 7 shows the dialog, so it appears once and not on later
            // sessions.
            if (count == 6) {
                getRateDialog().show(getFragmentManager(), "rate_dialog");
            }
        }
    }

    /**
     * The teaser shows only when a different release name is stored, and the text names the
     * current release.
     */
    private final void setupVersionTeaser() {
        SharedPreferences sharedPreferences = getSharedPreferences("version_teaser", MODE_PRIVATE);
        String lastSeen = sharedPreferences.getString("last", null);
        // A null value means a fresh install, and the teaser stays hidden for it.
        boolean showTeaser = lastSeen != null && !lastSeen.equals("Forest green");
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.new_version_teaser);
        linearLayout.setVisibility(showTeaser ? View.VISIBLE : View.GONE);
        final Function0 versionTeaserDismisser = new VersionTeaserDismisser(sharedPreferences);
        // A fresh install is marked as having seen this release, so it never shows the teaser
        // later.
        if (lastSeen == null) {
            versionTeaserDismisser.invoke();
        }
        ((LinearLayout) findCachedViewById(R.id.new_version_teaser)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opening the release notes also counts as seeing the teaser.
                versionTeaserDismisser.invoke();
                MainActivity.this.startActivity(NewVersionActivity.Companion.createIntent(MainActivity.this));
                LinearLayout linearLayout = (LinearLayout) MainActivity.this.findCachedViewById(R.id.new_version_teaser);
                linearLayout.setVisibility(View.GONE);
            }
        });
        ((ImageView) findCachedViewById(R.id.close_teaser)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                versionTeaserDismisser.invoke();
                LinearLayout linearLayout = (LinearLayout) MainActivity.this.findCachedViewById(R.id.new_version_teaser);
                linearLayout.setVisibility(View.GONE);
            }
        });
        TextView textView = (TextView) findCachedViewById(R.id.version_released);
        // The text uses the same release name that markSeen stores.
        textView.setText(getString(R.string.main_version_released, "1.5.2 - Forest green"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((DrawerLayout) findCachedViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        ((AdView) findCachedViewById(R.id.ad_view)).resume();
        // bindToLifecycle ends each subscription started here at onPause, the matching event, so
        // subscribing again on every onResume does not stack subscriptions.
        Observable<List<Bounded>> rooms = getRoomManager().observeRooms();
        LifecycleProvider<ActivityEvent> lifecycleProvider = (LifecycleProvider) this;
        // Rooms reach the adapter only through sortAndShowRooms, which re-sorts every emission by
        // sort position.
        RxExtensionsKt.observeOnMainThread(RxlifecycleKt.bindToLifecycle(rooms, lifecycleProvider)).subscribe(new Action1<List<? extends Bounded>>() {
            @Override
            public final void call(List<? extends Bounded> list) {
                MainActivity.this.sortAndShowRooms(list);
            }
        });
        // distinctUntilChanged skips repeats of the same selection count, so the UI below updates
        // only when the count changes.
        Observable<Integer> selection = this.cardAdapter.getSelectionObservable().distinctUntilChanged();
        RxExtensionsKt.observeOnMainThread(RxlifecycleKt.bindToLifecycle(selection, lifecycleProvider)).subscribe(new Action1<Integer>() {
            @Override
            public final void call(Integer count) {
                FloatingActionButton floatingActionButton;
                // The alpha checks below start an animation only when the button is fully in the
                // opposite state. Repeated events therefore do not restart a fade.
                boolean empty = MainActivity.this.cardAdapter.getSelectedItems().isEmpty();
                if (empty) {
                    floatingActionButton = (FloatingActionButton) MainActivity.this.findCachedViewById(R.id.create_room_button);
                    if (floatingActionButton.getAlpha() == 0.0f) {
                        MainActivity.this.animateCreateRoomButton(empty, false);
                    }
                }
                if (!empty) {
                    floatingActionButton = (FloatingActionButton) MainActivity.this.findCachedViewById(R.id.create_room_button);
                    // With a selection the button fades out, so creating a room is not offered
                    // while cards are selected.
                    if (floatingActionButton.getAlpha() == 1.0f) {
                        MainActivity.this.animateCreateRoomButton(empty, false);
                    }
                }
                Toolbar toolbar = (Toolbar) MainActivity.this.findCachedViewById(R.id.toolbar);
                // The title becomes the selection prompt while any card is selected and goes back
                // to the app name when none is.
                toolbar.setTitle(MainActivity.this.getString(empty ? R.string.app_name : R.string.main_select_rooms));
                // This makes onPrepareOptionsMenu run again, so the edit and delete items match
                // the new selection.
                MainActivity.this.supportInvalidateOptionsMenu();
            }
        });
        // Only the first premium value is used. Later changes are applied on the next onResume.
        RxExtensionsKt.observeOnMainThread(RxlifecycleKt.bindToLifecycle(getPurchaseService().isPremium(), lifecycleProvider)).first().subscribe(new Action1<Boolean>() {
            @Override
            public final void call(Boolean bool) {
                Timber.i("Has active purchase %s", bool);
                // 8 is View.GONE and 0 is View.VISIBLE. Premium users see neither the ad nor the
                // purchase button.
                int i = bool.booleanValue() ? 8 : 0;
                AdView adView = (AdView) MainActivity.this.findCachedViewById(R.id.ad_view);
                adView.setVisibility(i);
                LinearLayout linearLayout = (LinearLayout) MainActivity.this.findCachedViewById(R.id.purchase_button);
                linearLayout.setVisibility(i);
            }
        }, new Action1<Throwable>() {
            @Override
            public final void call(Throwable th) {
                // If the purchase check fails, the ad is hidden but the purchase button stays
                // visible.
                AdView adView = (AdView) MainActivity.this.findCachedViewById(R.id.ad_view);
                adView.setVisibility(8);
                LinearLayout linearLayout = (LinearLayout) MainActivity.this.findCachedViewById(R.id.purchase_button);
                linearLayout.setVisibility(0);
                Timber.e(th, "Could not verify if user has active purchases");
            }
        });
        // Restores the click listener that RoomTransitionAction cleared when it started a
        // transition.
        this.cardAdapter.setItemClickListener(new RoomTransitionAction());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared rate dialog is dismissed when the activity leaves the foreground.
        if (getRateDialog().isVisible()) {
            getRateDialog().dismiss();
        }
        ((AdView) findCachedViewById(R.id.ad_view)).pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((AdView) findCachedViewById(R.id.ad_view)).destroy();
    }

    private final void setupRoomActions() {
        // The fade-out time comes from the default shared preferences, defaults to 30 minutes, and
        // is passed on to the sleep timer action.
        int fadeOutMinutes = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("room_fade_out_time", 30);
        this.cardAdapter.setPowerAction(new PowerAction());
        this.cardAdapter.setSleepTimerAction(new SleepTimerAction(fadeOutMinutes));
        this.cardAdapter.setSceneAction(new SetSceneAction());
        this.cardAdapter.setBrightnessAction(new BrightnessAction());
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.recycler_view);
        // The column width is converted from dp to pixels. GridAutoFitLayoutManager receives it in
        // pixels.
        recyclerView.setLayoutManager(new GridAutoFitLayoutManager(this, DisplayUtilsKt.dpToPx(Integer.valueOf(Companion.getColumnWidthValue()))));
        recyclerView.setAdapter(this.cardAdapter);
    }

    private final void setupCreateRoomButton() {
        ((FloatingActionButton) findCachedViewById(R.id.create_room_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A null room opens the dialog for creating a new room, not for editing one.
                Intent intent = CreateRoomDialog.Companion.createIntent(MainActivity.this, null);
                // The accent color and add icon go along with the intent for use in the shared
                // transition.
                TransitionExtras.addExtras(intent, ContextCompat.getColor(MainActivity.this, R.color.colorAccent), R.drawable.ic_add_black_24dp);
                // The button itself is the shared element, named by the transition_create_room
                // string.
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this, (FloatingActionButton) MainActivity.this.findCachedViewById(R.id.create_room_button), MainActivity.this.getString(R.string.transition_create_room));
                MainActivity.this.startActivityForResult(intent, Companion.getRequestCodeValue(), options.toBundle());
            }
        });
        // Fades and scales the button in after the start delay. Before this its alpha is treated
        // as 0 by the selection handler.
        animateCreateRoomButton(true, true);
    }

    /**
     * When show is true the button fades and scales in from 0 to 1, and when false it goes out
     * from 1 to 0. delayed adds the 600 ms start delay, and every run lasts 300 ms.
     */
    private final void animateCreateRoomButton(boolean show, boolean delayed) {
        float from = show ? 0.0f : 1.0f;
        float to = show ? 1.0f : 0.0f;
        // Alpha and both scale axes animate together over the same range, so the button grows
        // while it fades in.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder((FloatingActionButton) findCachedViewById(R.id.create_room_button), new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{from, to}), PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{from, to}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{from, to})});
        if (delayed) {
            animator.setStartDelay(Companion.getAnimationDelayValue());
        }
        animator.setDuration(Companion.getAnimationDurationValue());
        animator.setInterpolator(InterpolatorUtils.createInterpolator(this));
        animator.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Edit is shown only for exactly one selected room and delete for one or more. For
        // example, with two selected only delete is visible.
        int size = this.cardAdapter.getSelectedItems().size();
        MenuItem menuItem = menu.findItem(R.id.edit);
        if (menuItem != null) {
            menuItem.setVisible(size == 1);
        }
        menuItem = menu.findItem(R.id.delete);
        if (menuItem != null) {
            menuItem.setVisible(size > 0);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final Set<Bounded> selectedItems = this.cardAdapter.getSelectedItems();
        switch (menuItem.getItemId()) {
            case R.id.delete:
                // The confirmation result is filtered to true, so cancelling deletes nothing. The
                // set captured at the tap is deleted, and only the first result of delete is
                // taken.
                Observable deleteObservable = new ConfirmationDialogFragment().setTitle(Integer.valueOf(R.string.main_delete_rooms_title)).setMessage(Integer.valueOf(R.string.main_delete_rooms_message)).setPositiveButton(Integer.valueOf(R.string.universal_delete)).showForResult(getSupportFragmentManager(), Companion.getDeleteDialogTagValue()).filter(IdentityBooleanFunc.INSTANCE).flatMap(new Func1<Boolean, Observable>() {
                    @Override
                    public final Observable call(Boolean confirmed) {
                        return MainActivity.this.getRoomManager().delete(selectedItems).first();
                    }
                });
                RxExtensionsKt.subscribeSafely$default(deleteObservable, "Could not delete groups", null, 2, null);
                return true;
            case R.id.edit:
                // The edit item is visible only with one selection, so this branch is reached only
                // if the selection changes in the meantime.
                if (selectedItems.isEmpty()) {
                    Timber.e("Failed to edit room, because no element is selected!");
                } else {
                    // The first selected room from the set's iterator is edited. It is passed as a
                    // Room, so it must be one.
                    startActivityForResult(CreateRoomDialog.Companion.createIntent(this, (Room) selectedItems.iterator().next()), Companion.getRequestCodeValue());
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private final void sortAndShowRooms(List<? extends Bounded> list) {
        // sortedWith returns a new sorted list and keeps the order of equal positions. The
        // showcase is rechecked because the list may have become empty or non-empty.
        this.cardAdapter.setItems(CollectionsKt.sortedWith(list, new SortPositionComparator()));
        updateShowcaseState();
    }

    private final void updateShowcaseState() {
        boolean drawerOpen = ((DrawerLayout) findCachedViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
        boolean empty = this.cardAdapter.getItems().isEmpty();
        // The prompt shows only when the drawer is settled and closed and there are no rooms.
        updateShowcase(this.drawerIdle && empty && !drawerOpen);
    }

    private final void updateShowcase(boolean show) {
        // The prompt is built only if none exists. A second call while it is shown does nothing.
        if (show && this.showcase == null) {
            this.showcase = new MaterialTapTargetPrompt.Builder(this).setTarget((FloatingActionButton) findCachedViewById(R.id.create_room_button)).setBackgroundColour(ContextCompat.getColor(this, R.color.colorPrimary)).setPrimaryText(R.string.main_showcase_createRoom).setSecondaryText(R.string.main_showcase_createRoomMessage).setAutoDismiss(false).setAutoFinish(false).show();
        } else if (!show) {
            // When the prompt should be hidden, any current prompt is finished and the field
            // cleared, so the next true creates a fresh one.
            MaterialTapTargetPrompt current = this.showcase;
            if (current != null) {
                current.finish();
            }
            this.showcase = null;
        }
    }

    private final void setupToolbarAndDrawer() {
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        // The anonymous subclass adds showcase handling to the toggle's usual drawer behavior.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, (DrawerLayout) findCachedViewById(R.id.drawer_layout), (Toolbar) findCachedViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerStateChanged(int state) {
                // The showcase may only appear while the drawer is settled
                MainActivity.this.setDrawerIdle(state == DrawerLayout.STATE_IDLE);
                MainActivity.this.updateShowcaseState();
            }
        };
        ((DrawerLayout) findCachedViewById(R.id.drawer_layout)).addDrawerListener(drawerToggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        drawerToggle.syncState();
        ((NavigationView) findCachedViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        ((DrawerLayout) findCachedViewById(R.id.drawer_layout)).findViewById(R.id.purchase_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Starts the in-app purchase and records an analytics event for the button press.
                MainActivity.this.getPurchaseService().startPurchase(MainActivity.this, 1001, "premium_green", "inapp");
                MainActivity.this.getAnalytics().logEvent("add", ViewUtils.createStringBundle("item_name", "remove"));
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each entry logs a menu event with its item name before opening its screen.
        switch (menuItem.getItemId()) {
            case R.id.about:
                getAnalytics().logEvent("menu", ViewUtils.createStringBundle("item_name", "about"));
                startActivity(AboutActivity.Companion.createIntent(this));
                break;
            case R.id.help:
                getAnalytics().logEvent("menu", ViewUtils.createStringBundle("item_name", "help"));
                startActivity(HelpActivity.Companion.intentFor(this));
                break;
            case R.id.light_systems:
                getAnalytics().logEvent("menu", ViewUtils.createStringBundle("item_name", "light_systems"));
                startActivity(LightSystemsActivity.Companion.intentFor(this));
                break;
            case R.id.new_version:
                getAnalytics().logEvent("menu", ViewUtils.createStringBundle("item_name", "new_version"));
                startActivity(NewVersionActivity.Companion.createIntent(this));
                break;
            case R.id.rating:
                getAnalytics().logEvent("menu", ViewUtils.createStringBundle("item_name", "rating"));
                // Rating opens a dialog, not a screen, so the drawer is closed here. For the other
                // entries onResume closes it on return.
                getRateDialog().show(getFragmentManager(), "rate_dialog");
                ((DrawerLayout) findCachedViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
                break;
            case R.id.settings:
                getAnalytics().logEvent("menu", ViewUtils.createStringBundle("item_name", "settings"));
                startActivity(SettingsActivity.Companion.createIntent(this));
                break;
            case R.id.support:
                getAnalytics().logEvent("menu", ViewUtils.createStringBundle("item_name", "support"));
                startActivity(SupportActivity.Companion.createIntent(this));
                break;
            default:
                break;
        }
        // Returns true for every id, including unknown ones, so each tap counts as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (((DrawerLayout) findCachedViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) findCachedViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The first call on each of these getters resolves the instance from Kodein, and later calls
     * return the same object.
     */
    private final AdRequest getAdRequest() {
        return (AdRequest) this.adRequestDelegate.getValue();
    }

    private final FirebaseAnalytics getAnalytics() {
        return (FirebaseAnalytics) this.analyticsDelegate.getValue();
    }

    private final PurchaseService getPurchaseService() {
        Lazy lazy = this.purchaseServiceDelegate;
        return (PurchaseService) lazy.getValue();
    }

    private final RoomManager getRoomManager() {
        return (RoomManager) this.roomManagerDelegate.getValue();
    }

    private final DeviceManager getDeviceManager() {
        return (DeviceManager) this.deviceManagerDelegate.getValue();
    }

    private final SceneManager getSceneManager() {
        return (SceneManager) this.sceneManagerDelegate.getValue();
    }

    private final RateDialogFragment getRateDialog() {
        return (RateDialogFragment) this.rateDialogDelegate.getValue();
    }

    @Override
    public View findCachedViewById(int id) {
        // The map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A missing entry and a stored null look the same, so an id with no view is searched again
        // on every call.
        if (view == null) {
            view = findViewById(id);
            // The view is stored after the lookup, so later lookups for this id skip findViewById.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}

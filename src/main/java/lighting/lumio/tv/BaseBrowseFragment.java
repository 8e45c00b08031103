/*
 * Base for leanback browse screens that republishes each fragment lifecycle callback into a
 * BehaviorSubject, so RxLifecycle transformers can end subscriptions at the matching event. It
 * also switches a StatefulLayout that the subclass supplies between progress and empty states.
 * Error and confirmation screens are added through the fragment manager into the container whose
 * id matches this fragment's root view, so they need that view to exist. A lazily built id-to-view
 * map saves repeated findViewById lookups and is emptied in onDestroyView, so views from an old
 * hierarchy are not handed out.
 */
package lighting.lumio.tv;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.util.Log;
import android.view.View;

import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.LazyKodeinAware;
import com.github.salomonbrys.kodein.android.KodeinAndroidKt;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import cz.kinst.jakub.view.StatefulLayout;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Browse fragment that publishes its lifecycle events and can show error and confirmation screens.
 */
public abstract class BaseBrowseFragment extends BrowseFragment implements LazyKodeinAware, LifecycleProvider<FragmentEvent> {

    /**
     * Wraps the application-level container from getAppKodein; LazyKodein resolves it on first use
     * rather than at construction, and getKodein hands out this same instance every time.
     */
    private final LazyKodein kodein;
    /**
     * Holds the latest lifecycle event and, as a BehaviorSubject, replays it to each new
     * subscriber, which bindToLifecycle needs in order to pick the right end event for a stream
     * subscribed partway through the lifecycle.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject;

    /**
     * Raw map from boxed Integer view id to View; it stays null until the first getCachedView
     * call, which clearViewCache tolerates.
     */
    private HashMap viewCache;

    /**
     * construct the base browse fragment, (provides the lifecycle helper as well)
     */
    public BaseBrowseFragment() {
        this.lifecycleSubject = BehaviorSubject.create();
        this.kodein = new LazyKodein(KodeinAndroidKt.getAppKodein(this));
    }

    /**
     * kodein created in the constructor
     */
    @Override
    public LazyKodein getKodein() {

        return this.kodein;
    }

    /**
     * layout whose state this fragment switches, may be null
     */
    public abstract StatefulLayout getStatefulLayout();

    /**
     * shows the progress view
     */
    public final void showProgress() {

        // When the subclass supplies no layout this is a no-op rather than an exception.
        if (getStatefulLayout() != null) {
            StatefulLayout statefulLayout = getStatefulLayout();
            statefulLayout.showProgress();
        }
    }

    /**
     * shows the empty state
     */
    public final void showEmptyState() {

        if (getStatefulLayout() != null) {
            Log.e("Tavish", "Tavish");
            StatefulLayout statefulLayout = getStatefulLayout();
            statefulLayout.showEmpty();
        }
    }

    /**
     * Shows the default error state
     */
    public final void showDefaultError() {

        // Null description and button text plus an icon id of -1 make ErrorFragment.setupView fall
        // back: -1 is not above 0, so the sad-cloud drawable is shown with the universal error
        // message and OK label.
        showErrorFragment(null, null, null, -1);
    }

    /**
     * configurable error fragment
     */
    public final void showErrorDialog(String buttonText, String title, int iconResId, Throwable exception) {
        // exception must be non-null because its message becomes the description; a null message
        // still falls back to the universal error text in setupView.
        ErrorFragment errorFragment = new ErrorFragment();
        errorFragment.setDescription(exception.getMessage());
        errorFragment.setButtonText(buttonText);
        // title must not be null, because ErrorFragment's title setter calls toString on it.
        errorFragment.setTitle(title);
        errorFragment.setIconResId(iconResId);
        // getView() must be non-null here, so call this only while the view exists; the error
        // screen is layered into the container with this fragment's root view id, and commit
        // applies it asynchronously.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        View view = getView();
        transaction.add(view.getId(), errorFragment).commit();
    }

    /**
     * Shows a more advanced error fragment
     */
    public final void showErrorFragment(String description, String buttonText, String title, int iconResId) {
        ErrorFragment errorFragment = new ErrorFragment();
        errorFragment.setDescription(description);
        errorFragment.setButtonText(buttonText);
        // An empty string replaces a null title because ErrorFragment.setTitle calls toString on
        // what it receives.
        if (title == null) title = "";
        errorFragment.setTitle(title);
        errorFragment.setIconResId(iconResId);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        View view = getView();
        transaction.add(view.getId(), errorFragment).commit();
    }

    /**
     * Shows a confirmation dialog
     */
    public final void showConfirmDialog(String confirmTitle, String confirmDescription, Function0<Unit> confirmAction) {
        // confirmAction is handed to ConfirmationFragment, and the result is layered into the same
        // root-view container as the error screens, which must already exist.
        Fragment confirmationFragment = ConfirmationFragment.companion.newInstance(confirmTitle, confirmDescription, confirmAction);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        View view = getView();
        transaction.add(view.getId(), confirmationFragment).commit();
    }

    /**
     * return the current state of the stateful layout
     */
    public final StatefulLayout.State getState() {

        StatefulLayout statefulLayout = getStatefulLayout();
        // Yields null instead of a state when no layout is supplied, so callers must handle null.
        return statefulLayout != null ? statefulLayout.getState() : null;
    }

    /**
     * bind to rx lifecycle event
     */
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        // The transformer ends the bound stream when lifecycleSubject emits the given event; for
        // example, bindUntilEvent(PAUSE) stops it at the next onPause.
        return RxLifecycle.bindUntilEvent(this.lifecycleSubject, event);
    }

    /**
     * bind to rx lifecycle
     */
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycleAndroid maps the last emitted event to its closing event: binding after
        // CREATE_VIEW ends at DESTROY_VIEW, and binding after RESUME ends at PAUSE.
        return RxLifecycleAndroid.bindFragment(this.lifecycleSubject);
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public Observable<FragmentEvent> lifecycle() {
        return this.lifecycleSubject.asObservable();
    }

    /**
     * Each callback emits its event after the super call, so subscribers see ATTACH only once the
     * framework's own attach work has finished.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public void onStart() {
        super.onStart();
        this.lifecycleSubject.onNext(FragmentEvent.START);
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public void onPause() {
        super.onPause();
        this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public void onStop() {
        super.onStop();
        this.lifecycleSubject.onNext(FragmentEvent.STOP);
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        // Runs after DESTROY_VIEW is emitted, so code reacting to that event can still read cached
        // views; after this the cache no longer points into the destroyed hierarchy.
        clearViewCache();
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
    }

    /**
     * populate rx lifecycle
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.lifecycleSubject.onNext(FragmentEvent.DETACH);
    }

    /**
     * forgets the cached views
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * finds a view by id once and caches it
     */
    public View getCachedView(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int id is boxed to an Integer key. A stored null for an id that was not found reads
        // the same as a miss, so such ids are looked up again on every call.
        View res = (View) this.viewCache.get(resId);
        if (res == null) {
            View view = getView();
            // Nothing is cached without a view, so a call made after onViewCreated still finds and
            // stores the real view.
            if (view == null) {
                return null;
            }

            res = view.findViewById(resId);
            this.viewCache.put(resId, res);
        }

        return res;
    }
}

/*
 * Gives guided-step screens the same lifecycle publishing, lazy dependency container and view
 * cache as BaseBrowseFragment, so RxLifecycle bindings and cached views behave the same way in
 * both. The StatefulLayout can be switched to progress or to content. Error screens are layered
 * into the container that has this fragment's root view id, and refreshActions rebinds the current
 * action list.
 */
package lighting.lumio.tv;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v17.leanback.app.GuidedStepFragment;
import android.view.View;

import com.github.salomonbrys.kodein.LazyKodeinAware;

import com.github.salomonbrys.kodein.LazyKodein;
import com.github.salomonbrys.kodein.android.KodeinAndroidKt;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import cz.kinst.jakub.view.StatefulLayout;

import java.util.HashMap;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Guided-step version of BaseBrowseFragment. It publishes the same lifecycle events, keeps the same
 * view cache, and can also show a loading state.
 */
public abstract class BaseGuidedStepFragment extends GuidedStepFragment implements LazyKodeinAware, LifecycleProvider<FragmentEvent> {

    private final LazyKodein kodein;
    /**
     * BehaviorSubject keeps the last event so bindToLifecycle can choose the matching end event
     * for subscribers that arrive late.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject;

    /**
     * Map from Integer id to View, created lazily in getCachedView and emptied in onDestroyView.
     */
    private HashMap viewCache;

    public BaseGuidedStepFragment() {
        this.lifecycleSubject = BehaviorSubject.create();
        this.kodein = new LazyKodein(KodeinAndroidKt.getAppKodein(this));
    }

    @Override
    public LazyKodein getKodein() {

        return this.kodein;
    }

    public abstract StatefulLayout getStatefulLayout();

    public final void showProgress() {

        if (getStatefulLayout() != null) {
            StatefulLayout statefulLayout = getStatefulLayout();
            statefulLayout.showProgress();
        }
    }

    /**
     * No-op when getStatefulLayout returns null; use it with showProgress to leave the loading
     * state.
     */
    public final void showContent() {

        if (getStatefulLayout() != null) {
            StatefulLayout statefulLayout = getStatefulLayout();
            statefulLayout.showContent();
        }
    }

    public final void showErrorFragment(String description, String buttonText, String title, int iconResId) {
        ErrorFragment errorFragment = new ErrorFragment();
        errorFragment.setDescription(description);
        errorFragment.setButtonText(buttonText);
        // The title goes through ErrorFragment.setTitle, which calls toString on it, so null is
        // replaced by an empty string first.
        if (title == null) title = "";
        errorFragment.setTitle(title);
        errorFragment.setIconResId(iconResId);
        // Requires a created view, because getView() must be non-null for its id to name the
        // target container.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        View view = getView();
        transaction.add(view.getId(), errorFragment).commit();
    }

    public final void refreshActions() {

        // Returns early when getActions() is empty, so setActions is only reached with a
        // non-empty value.
        if (getActions().isEmpty()) {
            return;
        }

        // Hands the same list back to setActions so the guided step refreshes its action views
        // from it, for example after actions were changed in place.
        setActions(getActions());
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(this.lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // The closing event follows the last one emitted: binding after RESUME ends at PAUSE, and
        // binding after CREATE_VIEW ends at DESTROY_VIEW.
        return RxLifecycleAndroid.bindFragment(this.lifecycleSubject);
    }

    @Override
    public Observable<FragmentEvent> lifecycle() {
        return this.lifecycleSubject.asObservable();
    }

    /**
     * Each callback emits after its super call, so events arrive in framework order from ATTACH
     * through DETACH.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.lifecycleSubject.onNext(FragmentEvent.STOP);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        // Emptied after DESTROY_VIEW so the next view hierarchy is looked up fresh instead of
        // getting views from the old one.
        clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.lifecycleSubject.onNext(FragmentEvent.DETACH);
    }

    public View getCachedView(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result for a missing id is stored but reads as a miss, so it is looked up again
        // next time; a null getView returns null without caching anything.
        View res = (View) this.viewCache.get(resId);
        if (res == null) {
            View view = getView();
            if (view == null) {
                return null;
            }

            res = view.findViewById(resId);
            this.viewCache.put(resId, res);
        }

        return res;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}

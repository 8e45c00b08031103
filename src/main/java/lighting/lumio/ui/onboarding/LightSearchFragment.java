/*
 * Shows the light-search step of onboarding: a search icon moves along a looping path while the
 * device manager discovers devices. Once the device list first becomes non-empty, the screen waits
 * two seconds, stops the animation and advances to the next onboarding step. The skip button jumps
 * straight to the main screen instead. Both Rx subscriptions are made in onStart and bound to the
 * fragment lifecycle, so each start begins a new discovery and a new wait.
 */
package lighting.lumio.ui.onboarding;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.TypeToken;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.kotlin.RxlifecycleKt;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import lighting.lumio.R;
import lighting.lumio.manager.Device;
import lighting.lumio.manager.DeviceManager;
import lighting.lumio.manager.LampControlKt;
import lighting.lumio.util.DisplayUtilsKt;
import lighting.lumio.util.RxExtensionsKt;

import rx.Observable;
import rx.functions.Func1;

/**
 * The light search screen of the onboarding flow.
 */
public final class LightSearchFragment extends BaseOnboardingFragment {
    /**
     * The animator used to animate the search icon. It is null until the view has been created.
     */
    private ObjectAnimator animator;

    /**
     * The DeviceManager is resolved through Kodein on the first getDeviceManager call, not at
     * construction. The DeviceManagerProvider subclass keeps the generic type at runtime so the
     * right binding can be found.
     */
    private final Lazy deviceManagerDelegate = LazyKt.Instance(this, (TypeToken) new DeviceManagerProvider(), null
    );

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.onboarding_search_light_systems, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((Button) viewById(R.id.skip_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                skipToMain();
            }
        });
        // Runs here rather than in onCreateView because viewById reads getView(), which is only
        // set once onCreateView has returned.
        this.animator = startSearchAnimation((View) viewById(R.id.search_icon));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, so the search restarts each time the screen becomes visible
        // again.
        observeDevices();
    }

    private final void observeDevices() {
        final DeviceManager deviceManager = getDeviceManager();

        // Discovery is subscribed to only so that it keeps running while the fragment is started.
        // The devices it finds are read from devices() below, not from this stream.
        RxExtensionsKt.subscribeSafely$default(RxlifecycleKt.bindToLifecycle(
                deviceManager.discoverDevices(), (LifecycleProvider) this),
                "Could not discover devices.", null, 2, null);

        // Waits for the first non-empty device list, then moves on after a short delay.
        Observable observed = LampControlKt.distinctIds(deviceManager.devices())
                .filter((Func1) NonEmptyDevicesFilter.INSTANCE)
                .first().delay(2L, TimeUnit.SECONDS);

        Intrinsics.checkExpressionValueIsNotNull(observed, "deviceManager.devices()\n\u2026elay(2, TimeUnit.SECONDS)");

        // Results are moved to the main thread because the handler touches the animator and
        // fragment navigation.
        RxExtensionsKt.subscribeSafely(
                RxExtensionsKt.observeOnMainThread(RxlifecycleKt.bindToLifecycle(observed, (LifecycleProvider) this)),
                "Could not observe devices",
                new Function1() {
                    @Override
                    public Object invoke(Object devices) {
                        onDevicesChanged((List) devices);
                        return Unit.INSTANCE;
                    }

                    public final void onDevicesChanged(List<? extends Device> it) {
                        // The animator is null if this fires before onViewCreated has started the
                        // animation.
                        if (LightSearchFragment.this.animator != null)
                            animator.cancel();
                        goToNextStep();
                    }
                });
    }

    /**
     * Builds a path over a square whose corners are dpToPx(15) and dpToPx(122) pixels on both
     * axes. It goes top-left → bottom-right → top-right → bottom-left → top-left, two diagonals
     * joined by the right and left edges. Each lap takes 2000 ms with ease-in/ease-out and
     * restarts forever, so the caller must cancel the returned animator.
     */
    private final ObjectAnimator startSearchAnimation(View view) {
        final Path path = new Path();
        final int start = DisplayUtilsKt.dpToPx((Number) 15);
        final int end = DisplayUtilsKt.dpToPx((Number) 122);
        path.moveTo((float) start, (float) start);
        path.lineTo((float) end, (float) end);
        path.lineTo((float) end, (float) start);
        path.lineTo((float) start, (float) end);
        path.lineTo((float) start, (float) start);
        // The path's x and y coordinates drive the view's "x" and "y" properties, which are pixel
        // positions inside its parent.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "x", "y", path);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        Intrinsics.checkExpressionValueIsNotNull(animator, "ObjectAnimator.ofFloat(s\u2026        start()\n        }");
        return animator;
    }

    private final DeviceManager getDeviceManager() {
        return (DeviceManager) this.deviceManagerDelegate.getValue();
    }

    private HashMap viewCache;

    @Override
    public View viewById(int id) {
        // The cache is created on first use and emptied in onDestroyView, so a re-created view
        // never returns widgets from an old hierarchy.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Without a root view, null is returned and nothing is cached, so lookups made before
            // the view exists do not fill the cache.
            if (root != null) {
                view = root.findViewById(id);
                viewCache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search animation repeats forever, so it is stopped with the view it moves.
        if (animator != null) {
            animator.cancel();
        }
        // The cache must be emptied here because its entries belong to the view being destroyed.
        clearViewCache();
    }


}

/*
 * Shows the Wi-Fi step of onboarding: the screen waits until the network monitor reports a
 * connection, then moves to the next step. While it waits, cancel skips to the main screen, and
 * accept opens the system Wi-Fi settings so the user can connect. The connectivity subscription is
 * made in onStart and bound to the fragment lifecycle, so it begins again each time the screen is
 * started.
 */
package lighting.lumio.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import lighting.lumio.R;
import lighting.lumio.util.NetworkMonitor;
import lighting.lumio.util.RxExtensionsKt;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.kotlin.RxlifecycleKt;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The Wi-Fi check screen of the onboarding flow.
 */
public final class WifiCheckFragment extends BaseOnboardingFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.onboarding_check_wifi, container, false);
        return view;
    }

    @Override
    public void onStart() {
        Context ctx;
        super.onStart();
        // A detached fragment has no activity and so no Context for the network monitor. In that
        // case it fails at once with a message naming the fragment.
        ctx = getActivity();
        if (ctx == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }

        RxExtensionsKt.subscribeSafely(
                RxlifecycleKt.bindToLifecycle(
                        NetworkMonitor.INSTANCE.observeConnectivity(ctx)
                                .filter((Func1) BooleanIdentity.INSTANCE).first()
                                .observeOn(AndroidSchedulers.mainThread()),
                        (LifecycleProvider) this),
                "Could not observe local network",
                new Function1() {
                    @Override
                    public Object invoke(Object connected) {
                        onNetworkChanged((Boolean) connected);
                        return Unit.INSTANCE;
                    }

                    public final void onNetworkChanged(Boolean connected) {
                        // Only true values get here because of the filter, so the value itself is
                        // not checked.
                        goToNextStep();
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((Button) viewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                skipToMain();
            }
        });
        ((Button) viewById(R.id.accept_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Leaves the app for the system Wi-Fi screen. The step advances only when
                // connectivity is reported, not when this button is tapped.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    private HashMap viewCache;

    @Override
    public View viewById(int id) {
        // The cache is created lazily. It is cleared in onDestroyView so that views from a
        // destroyed hierarchy are not returned.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            // With no root view, null is returned without caching, so an early call leaves nothing
            // stale behind.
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
        // Clearing after super drops references to the views that were just destroyed.
        clearViewCache();
    }
}

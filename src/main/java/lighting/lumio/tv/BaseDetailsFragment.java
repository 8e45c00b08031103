package lighting.lumio.tv;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v17.leanback.app.i;
import android.view.View;

import com.b.c.a.j;

import cz.kinst.jakub.view.StatefulLayout;

import java.util.HashMap;

/**
 * Details version of BaseBrowseFragment. It publishes the same lifecycle events, keeps the same
 * view cache, and can also show a loading state.
 */
public abstract class BaseDetailsFragment extends i implements j, com.d.a.b_2<com.d.a.a.b_2> {

    private final com.b.c.a.i lifecycleProvider;
    private final e.j.a_2<com.d.a.a.b_2> lifecycleSubject;

    private HashMap viewCache;

    public BaseDetailsFragment() {
        // Each lifecycle callback below pushes its event into this subject after super has run.
        final e.j.a_2<com.d.a.a.b_2> create = e.j.a_2.p();
        this.lifecycleSubject = create;
        this.lifecycleProvider = new com.b.c.a.i(com.b.c.a.a.a_2.a(this));
    }

    @Override
    public com.b.c.a.i F_() {

        return this.lifecycleProvider;
    }

    public abstract StatefulLayout getStatefulLayout();

    public final void showContent() {

        if ((getStatefulLayout() != null)) {
            StatefulLayout statefulLayout = getStatefulLayout();
            statefulLayout.b();
        }
    }

    /**
     * Does nothing when getStatefulLayout returns null.
     */
    public final void showLoading() {

        if ((getStatefulLayout() != null)) {
            StatefulLayout statefulLayout = getStatefulLayout();
            statefulLayout.a();
        }
    }

    public final void showErrorFragment(String description, String buttonText, String title, int iconResId) {
        ErrorFragment errorFragment = new ErrorFragment();
        errorFragment.setDescription(description);
        errorFragment.setButtonText(buttonText);
        // A null title becomes "" because ErrorFragment's title setter calls toString on it.
        if (title == null) title = "";
        errorFragment.a((CharSequence) title);
        errorFragment.setIconResId(iconResId);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        View view = getView();
        // getView() must be non-null here, so call this only while the view exists.
        transaction.add(view.getId(), errorFragment).commit();
    }

    public final void ensureRowsLoaded() {

        // Returns early when i() is empty, so b is only reached with a non-empty value.
        if ((i().isEmpty())) {
            return;
        }

        b(i());
    }

    @Override
    public <T> com.d.a.c_2<T> a(com.d.a.a.b_2 event) {
        com.d.a.c_2<T> bs = com.d.a.e_2.a(this.lifecycleSubject, event);
        return bs;
    }

    @Override
    public <T> com.d.a.c_2<T> e() {
        com.d.a.c_2<T> rx = com.d.a.a.c_2.b(this.lifecycleSubject);
        return rx;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.lifecycleSubject.b_(com.d.a.a.b_2.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleSubject.b_(com.d.a.a.b_2.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleSubject.b_(com.d.a.a.b_2.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycleSubject.b_(com.d.a.a.b_2.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleSubject.b_(com.d.a.a.b_2.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.lifecycleSubject.b_(com.d.a.a.b_2.PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.lifecycleSubject.b_(com.d.a.a.b_2.STOP);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.lifecycleSubject.b_(com.d.a.a.b_2.DESTROY_VIEW);
        // Cached views belong to the destroyed hierarchy and must be looked up again.
        clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lifecycleSubject.b_(com.d.a.a.b_2.DESTROY);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.lifecycleSubject.b_(com.d.a.a.b_2.DETACH);
    }

    public View getCachedView(int resId) {
        if ((this.viewCache == null)) {
            this.viewCache = new HashMap();
        }
        View res = (View) this.viewCache.get(resId);
        // A null result from findViewById still reads as a miss, so it is retried. Before the view
        // exists, null is returned uncached.
        if ((res == null)) {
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
        if ((this.viewCache != null)) {
            this.viewCache.clear();
        }
    }
}

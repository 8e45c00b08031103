/*
 * Serves up to three color-picker pages to a ViewPager and chooses which pages exist from the
 * capabilities of the controlled lamps. Page types 0 (hue), 1 (temperature) and 2 (brightness)
 * each get one picker view, built on first use and cached, and lights and states are passed to
 * every picker that exists. A user change on any picker goes through one shared handler. It copies
 * the new states to the other pickers, calls the outside listener and pushes the change into a
 * subject that feeds a batched observable on the main thread. Pager items are Integer page types,
 * not positions.
 */
package lighting.lumio.ui.widget.picker;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lighting.lumio.R;
import lighting.lumio.manager.Lamp;
import lighting.lumio.manager.LightCapability;
import lighting.lumio.manager.LightState;
import lighting.lumio.util.DisplayUtilsKt;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Adapts a color picker to a view pager
 */
public final class LightPagerAdapter extends PagerAdapter implements ColorPicker {

    /**
     * Side length in pixels of each picker view, converted from 155 dp once when the class loads.
     */
    private static final int DEFAULT_WIDTH = DisplayUtilsKt.dpToPx(155);

    public static final Companion Companion = new Companion(null);

    /**
     * Outside listener called with the color and the lamp-state pairs on every user change, before
     * the batched observable emits; may be null.
     */
    private Function2<? super Integer, ? super List<? extends Pair<? extends Lamp, LightState>>, Unit> changeListener;
    /**
     * Cached page views, each a LinearLayout wrapping a picker, for page types 0, 1 and 2; null
     * until createPage builds them, and never cleared afterwards.
     */
    private View page0View;
    private View page1View;
    private View page2View;
    /**
     * Last states given to the pickers; setLights resets it to null, and attachPage only applies
     * it when it is non-null.
     */
    private List<LightState> states;
    private List<? extends Lamp> lights;
    /**
     * Receives each user change as (color, lamp-state pairs) from changeHandler and is the source
     * of changeObservable.
     */
    private final PublishSubject<Pair<Integer, List<Pair<Lamp, LightState>>>> statesSubject = PublishSubject.create();
    private final Observable<Pair<Integer, List<Pair<Lamp, LightState>>>> changeObservable;
    /**
     * Shared by every page's listener; its arguments are the source page type, the color and the
     * lamp-state pairs.
     */
    private final Function3<Integer, Integer, List<? extends Pair<? extends Lamp, LightState>>, Unit> changeHandler;
    /**
     * Page types currently shown, in pager order; getCount, instantiateItem, getItemPosition and
     * getPageIcon read it. It starts empty, so the pager has no pages until setLights runs.
     */
    private List<Integer> pageTypes;

    /**
     * Only the first change in each 650 ms window survives the map step, and distinctUntilChanged
     * drops it if it equals the last emitted change. For example, changes A, B and C in one window
     * emit only A.
     */
    public LightPagerAdapter() {
        // Batch changes over 650 ms, drop empty batches and deliver on the main thread
        Observable observable = statesSubject.buffer(
                650L, TimeUnit.MILLISECONDS)
                .filter((Func1) NonEmptyFilter.INSTANCE).map((Func1) FirstPairSelector.INSTANCE).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(observable, "changeSubject\n          …dSchedulers.mainThread())");
        changeObservable = observable;

        // Handles a change from one page: it stores the states, copies them to the other pages
        // without animation, notifies the listener, then feeds the subject.
        changeHandler = (Function3) (new Function3() {
            @Override
            public Object invoke(Object pageType, Object color, Object changes) {
                this.onChange(((Number) pageType).intValue(), ((Number) color).intValue(), (List) changes);
                return Unit.INSTANCE;
            }

            public final void onChange(int pageType, int color, List<? extends Pair<? extends Lamp, LightState>> lights) {
                Intrinsics.checkParameterIsNotNull(lights, "c");
                Iterable iterable = (Iterable) lights;
                // Takes the second element of each pair, so the new states keep the order of the
                // lamps.
                Collection stateList = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
                Iterator iterator = iterable.iterator();

                while (iterator.hasNext()) {
                    Pair item = (Pair) iterator.next();
                    stateList.add((LightState) item.getSecond());
                }

                List newStates = (List) stateList;
                states = newStates;
                ColorPicker picker;
                // The source page is skipped because it already shows these states; for example, a
                // change on page 1 updates only pages 0 and 2, if they have been built.
                if (pageType != 0) {
                    picker = findPageView(page0View);
                    if (picker != null) {
                        picker.setStates(newStates, false);
                    }
                }

                if (pageType != 1) {
                    picker = findPageView(page1View);
                    if (picker != null) {
                        picker.setStates(newStates, false);
                    }
                }

                if (pageType != 2) {
                    picker = findPageView(page2View);
                    if (picker != null) {
                        picker.setStates(newStates, false);
                    }
                }

                Function2 listener = getChangeListener();
                if (listener != null) {
                    listener.invoke(color, lights);
                }

                // Pushed after the listener call, so changeObservable reports it only when the
                // current 650 ms window closes.
                statesSubject.onNext((Pair) TuplesKt.to(color, lights));
            }
        });
        pageTypes = (List) CollectionsKt.emptyList();
    }

    /**
     * Passes the single lamp to ColorPicker's default setLight implementation; setLight below
     * forwards here.
     */
    public void bindLight(Lamp light, boolean animated) {
        Intrinsics.checkParameterIsNotNull(light, "light");
        ColorPicker.DefaultImpls.setLight(this, light, animated);
    }

    public void bindState(LightState state, boolean animated) {
        Intrinsics.checkParameterIsNotNull(state, "state");
        ColorPicker.DefaultImpls.setState(this, state, animated);
    }

    /**
     * Overridden only to forward to bindLight, so single-lamp handling stays in the interface
     * default.
     */
    @Override
    public void setLight(Lamp light, boolean animated) {
        bindLight(light, animated);
    }

    @Override
    public void setState(LightState state, boolean animated) {
        bindState(state, animated);
    }

    /**
     * The callers' forms without the animated flag: the change is animated.
     */
    public void bindLight(Lamp light) {
        bindLight(light, true);
    }

    public void bindState(LightState state) {
        bindState(state, true);
    }

    /**
     * Animated forms of setLights and setStates.
     */
    public void bindLights(List<? extends Lamp> lights) {
        setLights(lights, true);
    }

    public void bindStates(List<LightState> states) {
        setStates(states, true);
    }

    public Function2<Integer, List<? extends Pair<? extends Lamp, LightState>>, Unit> getChangeListener() {
        return (Function2) changeListener;
    }

    @Override
    public void setChangeListener(Function2<? super Integer, ? super List<? extends Pair<? extends Lamp, LightState>>, Unit> changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Set which lights should be controlled
     */
    @Override
    public void setLights(List<? extends Lamp> lights, boolean animated) {
        Intrinsics.checkParameterIsNotNull(lights, "lights");
        this.lights = lights;
        // The old states belong to the previous lamps, so they are dropped; pages built after this
        // get the lights but no states until setStates runs.
        states = null;
        ColorPicker picker = this.findPageView(this.page0View);
        if (picker != null) {
            picker.setLights(lights, animated);
        }

        picker = this.findPageView(this.page1View);
        if (picker != null) {
            picker.setLights(lights, animated);
        }

        picker = this.findPageView(this.page2View);
        if (picker != null) {
            picker.setLights(lights, animated);
        }

        // The page list is rebuilt from the distinct settings values of all lamps.
        List<Integer> newTypes = (List) (new ArrayList());
        Iterable iterable = (Iterable) lights;
        Collection settingsList = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
        Iterator iterator = iterable.iterator();

        while (iterator.hasNext()) {
            Lamp light = (Lamp) iterator.next();
            settingsList.add(light.getSettings());
        }

        // The set collapses duplicates, so only whether any lamp has a capability matters.
        Set capabilities = CollectionsKt.toSet((Iterable) ((List) settingsList));
        // Color lamps, or no lamps at all, get the hue and temperature pages; otherwise
        // temperature only, else brightness only. E.g. a color lamp plus a dimmable lamp give [0,
        // 1], dimmable lamps alone give [2], and lamps with none of these give no pages.
        if (capabilities.contains(LightCapability.COLOR) || capabilities.contains(LightCapability.EXTENDED_COLOR) || lights.isEmpty()) {
            newTypes.add(Integer.valueOf(0));
            newTypes.add(Integer.valueOf(1));
        } else if (capabilities.contains(LightCapability.COLOR_TEMPERATURE)) {
            newTypes.add(Integer.valueOf(1));
        } else if (capabilities.contains(LightCapability.DIMMABLE)) {
            newTypes.add(Integer.valueOf(2));
        }

        // The pager is notified only when the list really differs; notifyDataSetChanged makes it
        // call getItemPosition for each existing page.
        if (!Intrinsics.areEqual(this.pageTypes, newTypes)) {
            this.pageTypes = newTypes;
            notifyDataSetChanged();
        }

    }

    @Override
    public void setStates(List<LightState> states, boolean animated) {
        Intrinsics.checkParameterIsNotNull(states, "states");
        // Kept so pages built later start with these states, and pushed with the caller's
        // animation flag to each page that already exists.
        this.states = states;
        ColorPicker picker = this.findPageView(this.page0View);
        if (picker != null) {
            picker.setStates(states, animated);
        }

        picker = this.findPageView(this.page1View);
        if (picker != null) {
            picker.setStates(states, animated);
        }

        picker = this.findPageView(this.page2View);
        if (picker != null) {
            picker.setStates(states, animated);
        }

    }

    /**
     * Returns the cached view for a page type and builds it on first use: the picker is created,
     * attached and wrapped. Unknown types give null. isViewFromObject, instantiateItem and
     * destroyItem all go through here, so each type's view is built at most once per adapter.
     */
    private final View createPage(Context context, int pageType) {
        switch (pageType) {
            case 0: {
                if (page0View == null) {
                    HueColorPicker picker = new HueColorPicker(context);
                    attachPage(picker, 0);
                    this.page0View = wrapInLayout((View) picker);
                }
                return this.page0View;
            }
            case 1: {
                if (page1View == null) {
                    TempColorPicker picker = new TempColorPicker(context);
                    attachPage(picker, 1);
                    this.page1View = wrapInLayout((View) picker);
                }
                return this.page1View;
            }
            case 2: {
                if (page2View == null) {
                    BriColorPicker picker = new BriColorPicker(context);
                    attachPage(picker, 2);
                    this.page2View = wrapInLayout((View) picker);
                }
                return this.page2View;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Centers the picker in a LinearLayout at the fixed square page size and gives it the
     * color_picker id that findPageView looks up.
     */
    private final View wrapInLayout(View view) {
        if (view == null) {
            return null;
        }
        LinearLayout layout = new LinearLayout(view.getContext());
        layout.setGravity(Gravity.CENTER);
        view.setId(R.id.color_picker);
        view.setLayoutParams(new LinearLayout.LayoutParams(Companion.getPageSizeOf(Companion), Companion.getPageSizeOf(Companion)));
        layout.addView(view);
        return (View) layout;
    }

    /**
     * Returns the picker inside a cached page view, or null if that page was never built or the
     * found view is not a ColorPicker.
     */
    private final ColorPicker findPageView(View content) {
        Object view = content != null ? content.findViewById(R.id.color_picker) : null;
        return (ColorPicker) ((view instanceof ColorPicker ? view : null));
    }

    /**
     * Brings a new picker up to date without animation, then sends its changes to changeHandler
     * tagged with its page type.
     */
    private final void attachPage(ColorPicker picker, int pageType) {
        List<? extends Lamp> currentLights = lights;
        if (currentLights != null) {
            picker.setLights(currentLights, false);
        }

        List<LightState> currentStates = states;
        if (currentStates != null) {
            picker.setStates(currentStates, false);
        }

        picker.setChangeListener((Function2) (new Function2() {

            @Override
            public Object invoke(Object color, Object states) {
                this.onChange(((Number) color).intValue(), (List) states);
                return Unit.INSTANCE;
            }

            public final void onChange(int color, List<? extends Pair<? extends Lamp, LightState>> states) {
                Intrinsics.checkParameterIsNotNull(states, "states");
                changeHandler.invoke(pageType, color, (List) states);
            }
        }));
    }

    /**
     * The pager's item object is the Integer page type, so a view matches when it is the cached
     * view for that type; the call may build the page if it does not exist yet.
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
        return Intrinsics.areEqual(this.createPage(context, ((Integer) obj).intValue()), view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        // getOrNull gives null for a position past the end of the page list, and the base
        // PagerAdapter behaviour is then used.
        Integer pageType = CollectionsKt.getOrNull(pageTypes, position);
        if (pageType != null) {
            int pos = pageType.intValue();
            Context context = container.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "container.context");
            container.addView(this.createPage(context, pos));
            // The page type, not the position, is the item key, so getItemPosition and destroyItem
            // can still find the page after the list changes.
            return Integer.valueOf(pos);
        } else {
            Object item = super.instantiateItem(container, position);
            Intrinsics.checkExpressionValueIsNotNull(item, "super.instantiateItem(container, position)");
            return item;
        }
    }

    /**
     * A page keeps its place while its type is still shown; one whose type is gone is destroyed.
     */
    @Override
    public int getItemPosition(Object object) {
        // E.g. going from [0, 1] to [1]: type 1 moves to position 0, while type 0 gets
        // POSITION_NONE and is destroyed.
        int position = pageTypes.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(object, "object");
        // The page type that instantiateItem returned, as the position may be from before the
        // page set changed.
        Integer pageType = (Integer) object;
        if (pageType == null) {
            super.destroyItem(container, position, object);
        } else {
            Context context = container.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "container.context");
            // createPage returns the cached view, so this removes the same view that
            // instantiateItem added, and the view stays cached for reuse.
            container.removeView(this.createPage(context, pageType.intValue()));
        }

    }

    @Override
    public int getCount() {
        return this.pageTypes.size();
    }

    /**
     * Maps the page type at a position to its tab icon: color lens for hue, thermometer for
     * temperature, tune for brightness; null past the end of the list.
     */
    public final Integer getPageIcon(int position) {
        Integer pageType = (Integer) CollectionsKt.getOrNull((List) pageTypes, position);
        return pageType != null && pageType.intValue() == 0 ? Integer.valueOf(R.drawable.ic_color_lens_white_24dp) : (pageType != null && pageType.intValue() == 1 ? Integer.valueOf(R.drawable.ic_thermometer) : (pageType != null && pageType.intValue() == 2 ? Integer.valueOf(R.drawable.ic_tune_white_24dp) : (Integer) null));
    }

    /**
     * Batched, deduplicated user changes delivered on the main thread; because the source is a
     * PublishSubject, subscribers see only changes made after they subscribe.
     */
    public final Observable<Pair<Integer, List<Pair<Lamp, LightState>>>> getChangeObservable() {
        return changeObservable;
    }

    /**
     * Exposes the fixed page size through the static getPageSizeOf, which forwards to the private
     * getter; it holds no state.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Used to create the Companion field; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final int getPageSizeOf(Companion companion) {
            return companion.getPageSize();
        }

        private final int getPageSize() {
            return DEFAULT_WIDTH;
        }
    }
}

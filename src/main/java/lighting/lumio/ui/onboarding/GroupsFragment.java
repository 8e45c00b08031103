/*
 * Onboarding step that offers the room manager's native lamp groups as checkable rows and turns
 * the checked groups into rooms. From onCreateView, the groups stream is filtered to groups that
 * have lights and observed on the main thread; an empty result skips straight to the next step,
 * and any other result fills the rows. GroupAdapter tracks checked rows through SelectableAdapter.
 * The next button reads that selection, creates one room per checked group and advances once every
 * creation has emitted. Skip leaves for the main screen.
 */
package lighting.lumio.ui.onboarding;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.salomonbrys.kodein.LazyKt;
import com.github.salomonbrys.kodein.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import lighting.lumio.R;
import lighting.lumio.manager.LampGroup;
import lighting.lumio.manager.RoomManager;
import lighting.lumio.ui.SelectableAdapter;
import lighting.lumio.util.RxExtensionsKt;

import rx.Observable;
import rx.functions.Func1;
import rx.lang.kotlin.ObservablesKt;

public final class GroupsFragment extends BaseOnboardingFragment {

    /**
     * Resolved from the base class container on the first getRoomManager call.
     */
    private final Lazy roomManagerLazy = LazyKt.Instance(this, (TypeToken) new RoomManagerProvider(), null);

    /**
     * Created with the fragment, so the subscription made in onCreateView can fill it before
     * onViewCreated attaches it to the RecyclerView.
     */
    private final GroupAdapter groupAdapter = new GroupAdapter();

    /**
     * These static accessors let the local handler and listener classes reach the adapter and the
     * room manager.
     */
    public static final GroupAdapter getGroupAdapter(GroupsFragment fragment) {
        return fragment.groupAdapter;
    }

    public static final RoomManager roomManagerOf(GroupsFragment fragment) {
        return fragment.getRoomManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Empty groups are removed before any decision, so a list that holds only empty groups
        // counts as none.
        Observable nativeGroups = getRoomManager().getNativeGroups().map((Func1) NonEmptyGroupsFilter.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(nativeGroups,
                "roomManager.nativeGroups\u2026t.lights.isNotEmpty() } }");
        Observable groupsOnMain = RxExtensionsKt.observeOnMainThread(nativeGroups);
        Intrinsics.checkExpressionValueIsNotNull(groupsOnMain, "roomManager.nativeGroups\u2026   .observeOnMainThread()");
        final class GroupsHandler extends Lambda implements Function1 {
            @Override
            public Object invoke(Object value) {
                showGroups((List) value);
                return Unit.INSTANCE;
            }

            public final void showGroups(List<? extends LampGroup> it) {
                // With nothing to choose from, the step is passed over without the user pressing
                // next.
                if (it.isEmpty()) {
                    goToNextStep();
                } else {
                    GroupAdapter adapter = getGroupAdapter(GroupsFragment.this);
                    Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    adapter.setItems(it);
                }
            }

            GroupsHandler() {
                super(1);
            }
        }
        // Subscribed before the layout is inflated; rows set early appear once onViewCreated
        // attaches the adapter.
        RxExtensionsKt.subscribeSafely(groupsOnMain, "Could not retrieve native groups", (Function1) new GroupsHandler());
        return inflater.inflate(R.layout.onboarding_groups, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        RecyclerView groups = (RecyclerView) viewById(R.id.groups);
        Intrinsics.checkExpressionValueIsNotNull(groups, "groups");
        groups.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(getContext())));
        groups.setAdapter((RecyclerView.Adapter) groupAdapter);
        ((Button) viewById(R.id.skip_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        skipToMain();
                    }
                });
        ((Button) viewById(R.id.next_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        Set<LampGroup> selected = getGroupAdapter(GroupsFragment.this).getSelectedItems();
                        // With no checked groups there are no rooms to create, so the step ends at
                        // once.
                        if (selected.isEmpty()) {
                            goToNextStep();
                        } else {
                            Iterable<LampGroup> iterable = (Iterable) selected;
                            // Presized to the selection size when it is a Collection, otherwise to
                            // 10.
                            Collection creations = (Collection) new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                            for (LampGroup group : iterable) {
                                // One creation stream per checked group, collected so they can be
                                // combined below.
                                creations.add(roomManagerOf(GroupsFragment.this).createRoom(group));
                            }
                            final class RoomsCreatedHandler extends Lambda implements Function1 {
                                @Override
                                public Object invoke(Object value) {
                                    handleCreated((Unit) value);
                                    return Unit.INSTANCE;
                                }

                                public final void handleCreated(Unit it) {
                                    Intrinsics.checkParameterIsNotNull(it, "it");
                                    goToNextStep();
                                }

                                RoomsCreatedHandler() {
                                    super(1);
                                }
                            }
                            // combineLatest emits only after every creation stream has emitted at
                            // least once. For example, with three groups checked, the step
                            // advances when the third creation reports, and NoOpListConsumer
                            // reduces the combined list to Unit.
                            RxExtensionsKt.subscribeSafely(
                                    ObservablesKt.combineLatest((Iterable) (List) creations, (Function1) NoOpListConsumer.INSTANCE),
                                    "Could not add native groups", (Function1) new RoomsCreatedHandler());
                        }
                    }
                });
    }

    /**
     * The first call resolves RoomManager from the container, and later calls return that same
     * instance.
     */
    private final RoomManager getRoomManager() {
        return (RoomManager) roomManagerLazy.getValue();
    }

    /**
     * Returns null without caching while getView() is null, so a later call tries again.
     */
    @Override
    public View viewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            // A missing id stores null, which reads back as a miss, so that id is searched again
            // on every call.
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Emptied on every call so views from an old view tree are not handed back later.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Maps each view id to the view found in the current view tree; the map is created on the
     * first lookup.
     */
    private HashMap viewCache;

    /**
     * Row holder for one lamp group, showing a title with the light count and a checkbox that
     * mirrors the selection.
     */
    public static final class GroupViewHolder extends RecyclerView.ViewHolder {
        public final void bind(LampGroup group, boolean selected) {
            Intrinsics.checkParameterIsNotNull(group, "group");
            View itemView = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
            TextView title = (TextView) itemView.findViewById(R.id.title);
            Intrinsics.checkExpressionValueIsNotNull(title, "itemView.title");
            // Example: a group named Kitchen with 3 lights gets the title "Kitchen (3)".
            title.setText((CharSequence)
                    (group.getName() + " (" + group.getLights().size() + ')'));
            View checkboxParent = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(checkboxParent, "itemView");
            AppCompatCheckBox checkbox = (AppCompatCheckBox) checkboxParent.findViewById(R.id.checkbox);
            Intrinsics.checkExpressionValueIsNotNull(checkbox, "itemView.checkbox");
            // Set from the adapter's selection on every bind, because a reused row would otherwise
            // keep the previous item's check state.
            checkbox.setChecked(selected);
        }

        public GroupViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }
    }

    /**
     * Bridges SelectableAdapter's untyped create and bind hooks to typed group holders, while the
     * selection state stays in the base adapter.
     */
    public static final class GroupAdapter extends SelectableAdapter {
        public GroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_group, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            final GroupViewHolder holder = new GroupViewHolder(view);
            ((AppCompatCheckBox) view.findViewById(R.id.checkbox))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            // The position is read when the box changes rather than captured at
                            // creation, because the holder is rebound to other items as rows are
                            // reused.
                            setSelectedAt(holder.getAdapterPosition(), checked);
                        }
                    });
            return holder;
        }

        /**
         * The position is unused; the base adapter supplies whether this item is selected.
         */
        protected void bindGroupHolder(boolean selected, GroupViewHolder holder, LampGroup item, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            Intrinsics.checkParameterIsNotNull(item, "item");
            holder.bind(item, selected);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return (RecyclerView.ViewHolder) createGroupHolder(parent, viewType);
        }

        @Override
        public void bindItem(boolean selected, RecyclerView.ViewHolder holder, Object item, int position) {
            bindGroupHolder(selected, (GroupViewHolder) holder, (LampGroup) item, position);
        }

        public GroupAdapter() {
            super(false);
        }
    }
}

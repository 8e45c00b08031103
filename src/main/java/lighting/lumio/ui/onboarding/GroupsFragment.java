package lighting.lumio.ui.onboarding;

import a.a.g_2;
import a.e.b.k;
import a.e.b.r;
import a.e.b.t;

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

import com.b.c.a.l;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import lighting.lumio.AppResources.ViewIds;
import lighting.lumio.R;
import lighting.lumio.manager.LampGroup;
import lighting.lumio.manager.RoomManager;
import lighting.lumio.ui.SelectableAdapter;
import lighting.lumio.util.RxExtensionsKt;

/**
 * Onboarding step that offers the native groups holding at least one light and creates a room for
 * each group the user selects.
 */
public final class GroupsFragment extends BaseOnboardingFragment {

    private final a.d_2 roomManagerLazy = l.a(this, (com.b.c.a.r) new RoomManagerProvider(), null);

    private final GroupAdapter groupAdapter = new GroupAdapter();

    public static final GroupAdapter getGroupAdapter(GroupsFragment fragment) {
        return fragment.groupAdapter;
    }

    public static final RoomManager roomManagerOf(GroupsFragment fragment) {
        return fragment.getRoomManager();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k.b(inflater, "inflater");
        // Subscribed before the layout is inflated; the handler touches only the adapter, which
        // exists already, never the views.
        e.e_2 nativeGroups = getRoomManager().getNativeGroups().f((e.c.e_2) NonEmptyGroupsFilter.INSTANCE);
        k.a(nativeGroups,
                "roomManager.nativeGroups\u2026t.lights.isNotEmpty() } }");
        e.e_2 groupsOnMain = RxExtensionsKt.observeOnMainThread(nativeGroups);
        k.a(groupsOnMain, "roomManager.nativeGroups\u2026   .observeOnMainThread()");
        final class GroupsHandler extends a.e.b.l implements a.e.a.b_2 {
            @Override
            public Object a(Object value) {
                showGroups((List) value);
                return a.l.a;
            }

            public final void showGroups(List<? extends LampGroup> it) {
                // An empty list advances straight away, since there is nothing to choose.
                if (it.isEmpty()) {
                    goToNextStep();
                } else {
                    GroupAdapter adapter = getGroupAdapter(GroupsFragment.this);
                    k.a(it, "it");
                    // Groups without lights never reach here; NonEmptyGroupsFilter removed them.
                    adapter.setItems(it);
                }
            }

            GroupsHandler() {
                super(1);
            }
        }
        RxExtensionsKt.subscribeSafely(groupsOnMain, "Could not retrieve native groups", (a.e.a.b_2) new GroupsHandler());
        return inflater.inflate(R.layout.onboarding_groups, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        k.b(view, "view");
        super.a(view, savedInstanceState);
        RecyclerView groups = (RecyclerView) viewById(ViewIds.groups);
        k.a(groups, "groups");
        groups.setLayoutManager((RecyclerView.i) (new LinearLayoutManager(l())));
        groups = (RecyclerView) viewById(ViewIds.groups);
        k.a(groups, "groups");
        groups.setAdapter((RecyclerView.a_2) groupAdapter);
        ((Button) viewById(ViewIds.skip_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        skipToMain();
                    }
                });
        ((Button) viewById(ViewIds.next_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        // With nothing selected, Next advances without creating any room.
                        Set<LampGroup> selected = getGroupAdapter(GroupsFragment.this).getSelectedItems();
                        if (selected.isEmpty()) {
                            goToNextStep();
                        } else {
                            Iterable<LampGroup> iterable = (Iterable) selected;
                            // One createRoom call per selected group, in the order the selected
                            // set iterates.
                            Collection collection = (Collection) new ArrayList<>(g_2.a(iterable, 10));
                            for (LampGroup group : iterable) {
                                collection.add(roomManagerOf(GroupsFragment.this).createRoom(group));
                            }
                            final class RoomsCreatedHandler extends a.e.b.l implements a.e.a.b_2 {
                                @Override
                                public Object a(Object value) {
                                    handleCreated((a.l) value);
                                    return a.l.a;
                                }

                                public final void handleCreated(a.l it) {
                                    k.b(it, "it");
                                    goToNextStep();
                                }

                                RoomsCreatedHandler() {
                                    super(1);
                                }
                            }
                            // The step advances only from RoomsCreatedHandler, so it waits for the
                            // combined result of all creations; NoOpListConsumer discards the
                            // combined values.
                            RxExtensionsKt.subscribeSafely(
                                    e.e.a.a_2.a((Iterable) (List) collection, (a.e.a.b_2) NoOpListConsumer.INSTANCE),
                                    "Could not add native groups", (a.e.a.b_2) new RoomsCreatedHandler());
                        }
                    }
                });
    }

    private final RoomManager getRoomManager() {
        a.d_2 lazy = roomManagerLazy;
        a.g.e_2 property = propertyDelegates[0];
        return (RoomManager) lazy.d();
    }

    /**
     * Returns null without caching while u() has no view, so a later call tries again.
     */
    @Override
    public View viewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = u();
            if (root == null) {
                return null;
            }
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
     * Emptied whenever i() runs so views from an old view tree are not handed back later.
     */
    @Override
    public void i() {
        super.i();
        clearViewCache();
    }

    static final a.g.e_2[] propertyDelegates = new a.g.e_2[]{(a.g.e_2) t.a(new r(t.a(GroupsFragment.class),
            "roomManager", "getRoomManager()Llighting/lumio/manager/RoomManager;"))};
    private HashMap viewCache;

    /**
     * Shows the group name with its light count, for example a group named Kitchen with three
     * lights reads "Kitchen (3)".
     */
    public static final class GroupViewHolder extends RecyclerView.x {
        public final void bind(LampGroup group, boolean selected) {
            k.b(group, "group");
            View itemView = this.k_3;
            k.a(itemView, "itemView");
            TextView title = (TextView) itemView.findViewById(ViewIds.title);
            k.a(title, "itemView.title");
            title.setText((CharSequence)
                    (group.getName() + " (" + group.getLights().size() + ')'));
            View checkboxParent = this.k_3;
            k.a(checkboxParent, "itemView");
            AppCompatCheckBox checkbox = (AppCompatCheckBox) checkboxParent.findViewById(ViewIds.checkbox);
            k.a(checkbox, "itemView.checkbox");
            // setChecked fires the listener from createGroupHolder when the state changes, which
            // writes the same value back through setSelectedAt.
            checkbox.setChecked(selected);
        }

        public GroupViewHolder(View view) {
            super(view);
            k.b(view, "view");
        }
    }

    /**
     * Selection is kept by SelectableAdapter; the checkbox only reports changes into it and
     * mirrors the stored state on bind.
     */
    public static final class GroupAdapter extends SelectableAdapter {
        public GroupViewHolder createGroupHolder(ViewGroup parent, int viewType) {
            k.b(parent, "parent");
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_group, parent, false);
            k.a(view, "view");
            final GroupViewHolder holder = new GroupViewHolder(view);
            ((AppCompatCheckBox) view.findViewById(ViewIds.checkbox))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            // holder.n() is read when the box changes rather than captured at
                            // creation, because the holder is rebound to other items as rows are
                            // reused.
                            setSelectedAt(holder.n(), checked);
                        }
                    });
            return holder;
        }

        protected void bindGroupHolder(boolean selected, GroupViewHolder holder, LampGroup item, int position) {
            k.b(holder, "holder");
            k.b(item, "item");
            holder.bind(item, selected);
        }

        @Override
        public RecyclerView.x createItemViewHolder(ViewGroup parent, int viewType) {
            return (RecyclerView.x) createGroupHolder(parent, viewType);
        }

        @Override
        public void bindItem(boolean selected, RecyclerView.x holder, Object item, int position) {
            bindGroupHolder(selected, (GroupViewHolder) holder, (LampGroup) item, position);
        }

        public GroupAdapter() {
            super(false, 1, null);
        }
    }
}

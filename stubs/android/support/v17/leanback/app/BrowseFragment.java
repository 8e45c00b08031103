// Stand-in for the leanback support library's BrowseFragment (android.support.v17.leanback, not served): a title
// bar, a column of row headers and a vertical list of rows, each made by the rows adapter's presenter (a
// ListRowPresenter shows a row as a horizontal list of item views). Clicks and focus of item views reach the
// listeners set here. The rows sit in a StatefulLayout with the id stateful_view, which the app switches between
// content, progress and empty. Only the members the app calls.
package android.support.v17.leanback.app;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cz.kinst.jakub.view.StatefulLayout;
import lighting.lumio.R;

public class BrowseFragment extends BrandedFragment {

    /** The headers column shows, and the user may hide it. */
    public static final int HEADERS_ENABLED = 1;
    /** There is no headers column. */
    public static final int HEADERS_DISABLED = 3;

    private static final String HEADERS_BACK_STACK_NAME = "BrowseFragment:headers";

    private ObjectAdapter adapter;
    private int headersState = HEADERS_ENABLED;
    private boolean showingHeaders = true;
    private boolean headersTransitionOnBack = true;
    private int headersBackStackCount = -1;
    private Integer brandColor;
    private OnItemViewClickedListener clickedListener;
    private OnItemViewSelectedListener selectedListener;

    private LinearLayout headersList;
    private View headersColumn;
    private LinearLayout rowsList;
    private final List<Presenter.ViewHolder> rowHolders = new ArrayList<>();
    private final List<Presenter> rowPresenters = new ArrayList<>();

    private final ObjectAdapter.DataObserver adapterObserver = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            showRows();
        }
    };

    private final FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Back popped the entry made when the headers were hidden: they show again.
                    if (headersBackStackCount >= 0 && getFragmentManager() != null
                            && getFragmentManager().getBackStackEntryCount() < headersBackStackCount) {
                        headersBackStackCount = -1;
                        showingHeaders = true;
                        updateHeadersColumn();
                    }
                }
            };

    public void setAdapter(ObjectAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(adapterObserver);
        }
        showRows();
    }

    public void setHeadersState(int headersState) {
        this.headersState = headersState;
        showingHeaders = headersState == HEADERS_ENABLED;
        updateHeadersColumn();
    }

    /**
     * Whether Back shows the headers again after startHeadersTransition(false) hid them.
     */
    public void setHeadersTransitionOnBackEnabled(boolean enabled) {
        headersTransitionOnBack = enabled;
    }

    public void setBrandColor(int color) {
        brandColor = color;
        updateHeadersColumn();
    }

    /**
     * Shows (true) or hides (false) the headers column, when there is one.
     */
    public void startHeadersTransition(boolean withHeaders) {
        if (headersState == HEADERS_DISABLED || showingHeaders == withHeaders) {
            return;
        }
        showingHeaders = withHeaders;
        updateHeadersColumn();
        if (!withHeaders && headersTransitionOnBack && isAdded()) {
            FragmentManager fragmentManager = getFragmentManager();
            headersBackStackCount = fragmentManager.getBackStackEntryCount() + 1;
            fragmentManager.beginTransaction().addToBackStack(HEADERS_BACK_STACK_NAME).commitAllowingStateLoss();
        }
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        clickedListener = listener;
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        // An id lets other fragments be added over the rows (into this root).
        root.setId(View.generateViewId());
        LinearLayout screen = new LinearLayout(context);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(createTitleView(context));

        LinearLayout panes = new LinearLayout(context);
        panes.setOrientation(LinearLayout.HORIZONTAL);
        ScrollView headersScroll = new ScrollView(context);
        headersList = new LinearLayout(context);
        headersList.setOrientation(LinearLayout.VERTICAL);
        headersList.setPadding(24, 16, 24, 16);
        headersScroll.addView(headersList);
        headersColumn = headersScroll;
        panes.addView(headersScroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        StatefulLayout stateful = new StatefulLayout(context);
        stateful.setId(R.id.stateful_view);
        ScrollView rowsScroll = new ScrollView(context);
        rowsList = new LinearLayout(context);
        rowsList.setOrientation(LinearLayout.VERTICAL);
        rowsList.setPadding(24, 16, 24, 16);
        rowsScroll.addView(rowsList);
        stateful.addView(rowsScroll);
        panes.addView(stateful, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        screen.addView(panes, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.addView(screen);

        updateHeadersColumn();
        showRows();
        return root;
    }

    @Override
    public void onDestroyView() {
        unbindRows();
        headersList = null;
        headersColumn = null;
        rowsList = null;
        super.onDestroyView();
    }

    private void updateHeadersColumn() {
        if (headersColumn == null) {
            return;
        }
        headersColumn.setVisibility(headersState != HEADERS_DISABLED && showingHeaders ? View.VISIBLE : View.GONE);
        if (brandColor != null) {
            headersColumn.setBackgroundColor(brandColor);
        }
    }

    private void unbindRows() {
        for (int i = 0; i < rowHolders.size(); i++) {
            rowPresenters.get(i).onUnbindViewHolder(rowHolders.get(i));
        }
        rowHolders.clear();
        rowPresenters.clear();
        if (rowsList != null) {
            rowsList.removeAllViews();
            headersList.removeAllViews();
        }
    }

    private void showRows() {
        if (rowsList == null) {
            return;
        }
        unbindRows();
        if (adapter == null) {
            return;
        }
        Context context = rowsList.getContext();
        for (int i = 0; i < adapter.size(); i++) {
            Object item = adapter.get(i);
            Presenter presenter = adapter.getPresenter(item);
            final Presenter.ViewHolder holder = presenter.onCreateViewHolder(rowsList);
            if (holder instanceof RowPresenter.ViewHolder) {
                RowPresenter.ViewHolder rowHolder = (RowPresenter.ViewHolder) holder;
                rowHolder.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                    @Override
                    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                              RowPresenter.ViewHolder rowViewHolder, Row row) {
                        if (clickedListener != null) {
                            clickedListener.onItemClicked(itemViewHolder, item, rowViewHolder, row);
                        }
                    }
                });
                rowHolder.setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
                    @Override
                    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                               RowPresenter.ViewHolder rowViewHolder, Row row) {
                        if (selectedListener != null) {
                            selectedListener.onItemSelected(itemViewHolder, item, rowViewHolder, row);
                        }
                    }
                });
            }
            presenter.onBindViewHolder(holder, item);
            rowsList.addView(holder.view);
            rowHolders.add(holder);
            rowPresenters.add(presenter);

            if (item instanceof Row && ((Row) item).getHeaderItem() != null) {
                TextView header = new TextView(context);
                header.setText(((Row) item).getHeaderItem().getName());
                header.setTextColor(Color.WHITE);
                header.setPadding(0, 12, 0, 12);
                header.setFocusable(true);
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A header leads to its row.
                        holder.view.requestFocus();
                    }
                });
                headersList.addView(header);
            }
        }
    }
}

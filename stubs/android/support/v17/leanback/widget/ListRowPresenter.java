// Stand-in for the leanback support library's ListRowPresenter (android.support.v17.leanback, not served): shows a
// ListRow as its header's name above a horizontal list of the views its items' presenter makes. A click on an item
// view, or its focus, reaches the row's listeners; a focused item view is selected.
package android.support.v17.leanback.widget;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListRowPresenter extends RowPresenter {

    static final class ListRowViewHolder extends RowPresenter.ViewHolder {
        final TextView header;
        final LinearLayout items;
        final List<Presenter.ViewHolder> itemHolders = new ArrayList<>();
        final List<Presenter> itemPresenters = new ArrayList<>();
        ObjectAdapter.DataObserver observer;

        ListRowViewHolder(View view, TextView header, LinearLayout items) {
            super(view);
            this.header = header;
            this.items = items;
        }
    }

    public ListRowPresenter() {
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(parent.getContext());
        header.setTextColor(Color.WHITE);
        header.setTextSize(18);
        root.addView(header);
        // Items sit in a plain HorizontalScrollView, one view per item with none recycled, while
        // the library's row uses a HorizontalGridView, which recycles item views.
        HorizontalScrollView scroll = new HorizontalScrollView(parent.getContext());
        LinearLayout items = new LinearLayout(parent.getContext());
        items.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(items);
        root.addView(scroll);
        return new ListRowViewHolder(root, header, items);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Row row) {
        final ListRowViewHolder holder = (ListRowViewHolder) viewHolder;
        HeaderItem headerItem = row.getHeaderItem();
        holder.header.setText(headerItem != null ? headerItem.getName() : null);
        if (row instanceof ListRow) {
            final ObjectAdapter adapter = ((ListRow) row).getAdapter();
            bindItems(holder, adapter);
            holder.observer = new ObjectAdapter.DataObserver() {
                @Override
                public void onChanged() {
                    unbindItems(holder);
                    bindItems(holder, adapter);
                }
            };
            adapter.registerObserver(holder.observer);
        }
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder viewHolder) {
        ListRowViewHolder holder = (ListRowViewHolder) viewHolder;
        if (holder.observer != null && holder.getRow() instanceof ListRow) {
            ((ListRow) holder.getRow()).getAdapter().unregisterObserver(holder.observer);
        }
        holder.observer = null;
        unbindItems(holder);
    }

    private void bindItems(final ListRowViewHolder holder, ObjectAdapter adapter) {
        for (int i = 0; i < adapter.size(); i++) {
            final Object item = adapter.get(i);
            Presenter presenter = adapter.getPresenter(item);
            final Presenter.ViewHolder itemHolder = presenter.onCreateViewHolder(holder.items);
            presenter.onBindViewHolder(itemHolder, item);
            itemHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemClicked(itemHolder, item);
                }
            });
            itemHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setSelected(hasFocus);
                    if (hasFocus) {
                        holder.itemSelected(itemHolder, item);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 16, 8);
            holder.items.addView(itemHolder.view, params);
            holder.itemHolders.add(itemHolder);
            holder.itemPresenters.add(presenter);
        }
    }

    private void unbindItems(ListRowViewHolder holder) {
        for (int i = 0; i < holder.itemHolders.size(); i++) {
            holder.itemPresenters.get(i).onUnbindViewHolder(holder.itemHolders.get(i));
        }
        holder.itemHolders.clear();
        holder.itemPresenters.clear();
        holder.items.removeAllViews();
    }
}

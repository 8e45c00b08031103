// Stand-in for the leanback support library's RowPresenter (android.support.v17.leanback, not served): presents a
// row and hands clicks and selections of its items to the listeners set on the row's view holder.
package android.support.v17.leanback.widget;

import android.view.View;

public abstract class RowPresenter extends Presenter {

    /**
     * The view of one row, with the row it shows and the listeners its items report to.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        private Row row;
        private OnItemViewClickedListener clickedListener;
        private OnItemViewSelectedListener selectedListener;

        public ViewHolder(View view) {
            super(view);
        }

        public final Row getRow() {
            return row;
        }

        public final void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
            clickedListener = listener;
        }

        public final void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
            selectedListener = listener;
        }

        final void itemClicked(Presenter.ViewHolder itemViewHolder, Object item) {
            if (clickedListener != null) {
                clickedListener.onItemClicked(itemViewHolder, item, this, row);
            }
        }

        final void itemSelected(Presenter.ViewHolder itemViewHolder, Object item) {
            if (selectedListener != null) {
                selectedListener.onItemSelected(itemViewHolder, item, this, row);
            }
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(android.view.ViewGroup parent) {
        return createRowViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ViewHolder rowViewHolder = (ViewHolder) viewHolder;
        rowViewHolder.row = (Row) item;
        onBindRowViewHolder(rowViewHolder, (Row) item);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ViewHolder rowViewHolder = (ViewHolder) viewHolder;
        onUnbindRowViewHolder(rowViewHolder);
        rowViewHolder.row = null;
    }

    protected abstract ViewHolder createRowViewHolder(android.view.ViewGroup parent);

    protected abstract void onBindRowViewHolder(ViewHolder viewHolder, Row row);

    protected abstract void onUnbindRowViewHolder(ViewHolder viewHolder);
}

// Stand-in for the leanback support library's OnItemViewClickedListener (android.support.v17.leanback, not served).
package android.support.v17.leanback.widget;

public interface OnItemViewClickedListener {
    void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row);
}

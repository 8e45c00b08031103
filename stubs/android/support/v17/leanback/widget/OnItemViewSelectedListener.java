// Stand-in for the leanback support library's OnItemViewSelectedListener (android.support.v17.leanback, not served).
package android.support.v17.leanback.widget;

public interface OnItemViewSelectedListener {
    void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row);
}

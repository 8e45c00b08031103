// Stand-in for the leanback support library's Row (android.support.v17.leanback, not served): one row of a browse
// screen, known by its header.
package android.support.v17.leanback.widget;

public class Row {

    public static final long NO_ID = -1;

    private final HeaderItem headerItem;

    public Row(HeaderItem headerItem) {
        this.headerItem = headerItem;
    }

    public final HeaderItem getHeaderItem() {
        return headerItem;
    }

    /**
     * The row's id is its header's id.
     */
    public final long getId() {
        return headerItem != null ? headerItem.getId() : NO_ID;
    }
}

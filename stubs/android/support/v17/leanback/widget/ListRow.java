// Stand-in for the leanback support library's ListRow (android.support.v17.leanback, not served): a row holding a
// horizontal list of items.
package android.support.v17.leanback.widget;

public class ListRow extends Row {

    private final ObjectAdapter adapter;

    public ListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header);
        this.adapter = adapter;
    }

    public final ObjectAdapter getAdapter() {
        return adapter;
    }
}

// Stand-in for the leanback support library's HeaderItem (android.support.v17.leanback, not served): the id and name
// heading a row.
package android.support.v17.leanback.widget;

public class HeaderItem {

    private final long id;
    private final String name;

    public HeaderItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A header without an id of its own.
     */
    public HeaderItem(String name) {
        this(Row.NO_ID, name);
    }

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}

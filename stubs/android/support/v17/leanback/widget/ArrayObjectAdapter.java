// Stand-in for the leanback support library's ArrayObjectAdapter (android.support.v17.leanback, not served): an
// ObjectAdapter over a list. Only the members the app calls.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayObjectAdapter extends ObjectAdapter {

    private final List<Object> items = new ArrayList<>();

    public ArrayObjectAdapter(Presenter presenter) {
        super(presenter);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object get(int position) {
        return items.get(position);
    }

    public void add(Object item) {
        items.add(item);
        notifyChanged();
    }

    public void addAll(int index, Collection<?> newItems) {
        items.addAll(index, newItems);
        notifyChanged();
    }

    public void clear() {
        items.clear();
        notifyChanged();
    }
}

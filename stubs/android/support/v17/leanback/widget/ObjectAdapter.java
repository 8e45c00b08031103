// Stand-in for the leanback support library's ObjectAdapter (android.support.v17.leanback, not served): a list of
// items shown by one presenter, which tells its observers when it changes.
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectAdapter {

    /**
     * Told when the items of an adapter change.
     */
    public interface DataObserver {
        void onChanged();
    }

    private final Presenter presenter;
    private final List<DataObserver> observers = new ArrayList<>();

    public ObjectAdapter(Presenter presenter) {
        this.presenter = presenter;
    }

    public abstract int size();

    public abstract Object get(int position);

    public Presenter getPresenter(Object item) {
        return presenter;
    }

    public void registerObserver(DataObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(DataObserver observer) {
        observers.remove(observer);
    }

    protected void notifyChanged() {
        for (DataObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}

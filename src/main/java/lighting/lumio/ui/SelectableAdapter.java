/*
 * Keeps a list of items and a set of selected items, binds each row with its selected flag, and
 * reports the selection size through a subject. Click and long-click listeners are attached once,
 * when each holder is created, and find the row through getAdapterPosition when the event arrives.
 * A long click adds the row to the selection. A plain click toggles selection once something is
 * selected or in multi-select mode, and otherwise goes to the item click listener. Selection is
 * stored in a HashSet, so items that are equal share one selected state.
 */
package lighting.lumio.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base for RecyclerView.Adapter classes that have a Selection state.
 */
public abstract class SelectableAdapter<T, P extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<P>
    implements ItemMoveListener {

  /**
   * selected is worked out from the selection set before the call; subclasses only draw it.
   */
  protected abstract void bindItem(boolean selected, P holder, T item, int position);

  public abstract P createItemViewHolder(ViewGroup parent, int viewType);

  private final void invokeItemClickListener(T item, View changedView) {
    if (itemClickListener != null) {
      itemClickListener.invoke(item, changedView);
    }
  }

  @Override
  public void onBindViewHolder(P holder, int position) {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    T item = items.get(position);
    // Membership uses equals and hashCode, so two equal items in the list both show as selected.
    boolean isSelected = selectedItems.contains(item);
    bindItem(isSelected, holder, item, position);
  }

  @Override
  public P onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    P holder = createItemViewHolder(parent, viewType);
    // Listeners go on once per holder; because they read the position at click time, they stay
    // correct when the holder is recycled.
    bindClickListeners(holder);
    return holder;
  }

  /**
   * Emits the new selection size after each change; earlier values are not replayed to new
   * subscribers.
   */
  public final Observable<Integer> getSelectionObservable() {
    PublishSubject<Integer> selection = selectionSubject;
    Intrinsics.checkExpressionValueIsNotNull((Object) selection, "selection");
    return selection;
  }

  @Override public int getItemCount() {
    return this.items.size();
  }

  public final List<T> getItems() {
    List unmodifiableList = Collections.unmodifiableList(items);
    Intrinsics.checkExpressionValueIsNotNull((Object) unmodifiableList, "Collections.unmodifiableList(_items)");
    return unmodifiableList;
  }

  /**
   * clearSelection then refreshes every row, and it emits 0 only if something was selected.
   */
  public final void setItems(List<? extends T> value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    this.items.clear();
    this.items.addAll(value);
    clearSelection();
  }

  public final T getItem(int index) {
    return items.get(index);
  }

  /**
   * Returns the backing list itself; edits made through it do not notify the adapter or touch the
   * selection.
   */
  public final ArrayList<T> getMutableItems() {
    return items;
  }

  @Override public void clearSelection() {
    // 0 is emitted only if something was selected; notifyDataSetChanged() runs either way.
    boolean hadSelections = !selectedItems.isEmpty();
    selectedItems.clear();
    if (hadSelections) {
      selectionSubject.onNext(selectedItems.size());
    }
    notifyDataSetChanged();
  }

  public final void setSelectedAt(int index, boolean value) {
    // No notify call happens here; the click handlers call notifyItemChanged themselves.
    setSelected(items.get(index), value);
  }

  public final void setSelected(T item, boolean value) {
    // add and remove report whether the set changed, so selecting A twice emits 1 once, and
    // deselecting an item that is not selected emits nothing.
    boolean changed = value ? selectedItems.add(item) : selectedItems.remove(item);
    if (changed) {
      selectionSubject.onNext(selectedItems.size());
    }
  }

  public final boolean isSelected(T item) {
    return selectedItems.contains(item);
  }

  public final boolean hasSelection() {
    return !selectedItems.isEmpty();
  }

  public final Set<T> getSelectedItems() {
    Set unmodifiableSet = Collections.unmodifiableSet(selectedItems);
    Intrinsics.checkExpressionValueIsNotNull((Object) unmodifiableSet, "Collections.unmodifiableSet(_selectedItems)");
    return unmodifiableSet;
  }

  public final void setSelectedItems(Set<? extends T> value) {
    Intrinsics.checkParameterIsNotNull(value, "value");
    // Example: setting {A, B} over a non-empty selection emits 0, then 1, then 2; items not in the
    // list are still stored.
    clearSelection();
    for (T item : value) {
      setSelected(item, true);
    }
  }

  public final void setItemClickListener(Function2<? super T, ? super View, Unit> itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  private boolean selectable = true;

  public final boolean isSelectable() {
    return selectable;
  }

  public final void setSelectable(boolean value) {
    // The selection is cleared before the flag changes, so turning selection off drops the current
    // picks.
    clearSelection();
    this.selectable = value;
  }

  private boolean multiSelect;

  @Override public boolean moveItem(int fromPosition, int toPosition) {
    // Returns false for an empty list or the same position. Collections.swap exchanges the two
    // entries: [a, b, c, d] with 1 and 3 gives [a, d, c, b], which matches a one-step move only
    // for neighbouring positions.
    if (items.isEmpty() || fromPosition == toPosition) return false;

    Collections.swap(items, fromPosition, toPosition);
    notifyItemMoved(fromPosition, toPosition);
    return true;
  }

  public SelectableAdapter(boolean multiSelect) {
    // With multiSelect, a plain click toggles selection even when nothing is selected yet.
    this.multiSelect = multiSelect;
  }

  public SelectableAdapter() {
    this(false);
  }

  private final void bindClickListeners(final P holder) {
    View itemView = holder.itemView;
    itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public final boolean onLongClick(View it) {
        boolean handled = true;
        if (!selectable) {
          // Returning false lets the long click fall through to the view's other handling.
          handled = false;
        } else {
          int position = holder.getAdapterPosition();
          // A long click only adds to the selection; it never removes anything.
          setSelectedAt(position, true);
          notifyItemChanged(position);
        }
        return handled;
      }
    });
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public final void onClick(View it) {
        int position = holder.getAdapterPosition();
        T item = getItem(position);
        // A selectable list in single mode with an empty selection calls the listener; once
        // something is selected, clicks toggle instead; when not selectable, every click calls the
        // listener.
        if ((!hasSelection() && !multiSelect) || !selectable) {
          View listItem = itemView;
          Intrinsics.checkExpressionValueIsNotNull((Object) listItem, "listItem");
          invokeItemClickListener(item, listItem);
        } else if (SelectableAdapter.this.isSelected(item)) {
          SelectableAdapter.this.setSelected(item, false);
          notifyItemChanged(position);
        } else {
          SelectableAdapter.this.setSelected(item, true);
          notifyItemChanged(position);
        }
      }
    });
  }

  private final ArrayList<T> items = new ArrayList<>();

  /**
   * Null until set, and while null, clicks on the listener path do nothing.
   */
  private Function2<? super T, ? super View, Unit> itemClickListener;

  private final HashSet<T> selectedItems = new HashSet<>();

  private final PublishSubject<Integer> selectionSubject = PublishSubject.create();
}

package lighting.lumio.ui;

public interface ItemMoveListener {
  /**
   * Moves the item at position [fromPosition] to position [toPosition].
   */
  boolean moveItem(int fromPosition, int toPosition);

  /**
   * Implementations drop the whole selection.
   */
  void clearSelection();
}

package lighting.lumio.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid layout manager that derives its span count from the available space and a fixed column width.
 */
public class GridAutoFitLayoutManager extends GridLayoutManager {
  /**
   * Starts true, is set again when the column width changes, and is cleared after one computation,
   * so later size changes alone do not recompute the span count.
   */
  private boolean needsRecalculate = true;

  private int columnWidth;

  public GridAutoFitLayoutManager(Context context, int columnWidth) {
    super(context, 1);
    setColumnWidth(columnWidth);
  }

  @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    int width = getWidth();
    int height = getHeight();
    // Before the first measure the width and height are 0, so the computation waits for a real
    // layout pass.
    if (needsRecalculate && columnWidth > 0 && width > 0 && height > 0) {
      // Example: vertical, width 1080, 24 px padding on each side, columnWidth 300 gives 1032 /
      // 300 = 3 spans; Math.max keeps at least 1 span when a column is wider than the space.
      int spanCount = Math.max(1, getOrientation() == VERTICAL ?
          (width - getPaddingRight() - getPaddingLeft()) / columnWidth :
          (height - getPaddingTop() - getPaddingBottom()) / columnWidth);
      setSpanCount(spanCount);
      needsRecalculate = false;
    }
    super.onLayoutChildren(recycler, state);
  }

  public void setColumnWidth(int columnWidth) {
    // Zero, negative or unchanged widths are ignored, so a constructor argument of 0 leaves the
    // initial span count of 1.
    if (columnWidth > 0 && columnWidth != this.columnWidth) {
      this.columnWidth = columnWidth;
      needsRecalculate = true;
    }
  }
}

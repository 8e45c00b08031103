/*
 * Stand-in for com.github.rubensousa.gravitysnaphelper.GravitySnapHelper (not served for the
 * support library). Snaps a LinearLayoutManager's list so that an item lines up with the start
 * (Gravity.START, LEFT, TOP) or end (Gravity.END, RIGHT, BOTTOM) edge; other gravities snap to the
 * centre like LinearSnapHelper. Called as: new GravitySnapHelper(gravity).attachToRecyclerView(list).
 */
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {
    private final int gravity;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    private boolean snapsToStart() {
        return gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP;
    }

    private boolean snapsToEnd() {
        return gravity == Gravity.END || gravity == Gravity.RIGHT || gravity == Gravity.BOTTOM;
    }

    private static OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (!snapsToStart() && !snapsToEnd()) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        OrientationHelper helper = helper(layoutManager);
        int distance = snapsToStart()
                ? helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
                : helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        int[] out = new int[2];
        out[layoutManager.canScrollHorizontally() ? 0 : 1] = distance;
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || (!snapsToStart() && !snapsToEnd())) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = helper(layoutManager);
        if (snapsToStart()) {
            int first = linear.findFirstVisibleItemPosition();
            // At the end of the list the last items can't reach the start edge: leave it there
            if (first == RecyclerView.NO_POSITION
                    || linear.findLastCompletelyVisibleItemPosition() == linear.getItemCount() - 1) {
                return null;
            }
            View child = linear.findViewByPosition(first);
            // The first item snaps back when at least half of it shows, else the next one snaps in
            return helper.getDecoratedEnd(child) - helper.getStartAfterPadding() >= helper.getDecoratedMeasurement(child) / 2
                    ? child : linear.findViewByPosition(first + 1);
        }
        int last = linear.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION || linear.findFirstCompletelyVisibleItemPosition() == 0) {
            return null;
        }
        View child = linear.findViewByPosition(last);
        // The last item snaps back when at least half of it shows, else the one before it snaps in
        return helper.getEndAfterPadding() - helper.getDecoratedStart(child) >= helper.getDecoratedMeasurement(child) / 2
                ? child : linear.findViewByPosition(last - 1);
    }
}

/*
 * Lays items out left to right in a horizontally scrolling row, each at top 0 with its measured
 * size. onLayoutChildren rebuilds the row from the current first child's position and offset.
 * scrollHorizontallyBy recycles at most one leaving view, adds at most one view on the revealed
 * side, and shifts children by what fillOnScroll allows. Child index 0 is always the leftmost
 * view.
 */
package com.talvavan.constellation.test;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

public class SampleLayoutManager extends RecyclerView.LayoutManager{

    private static int DIRECTION_FORWARD = 1;
    private static int DIRECTION_BACKWARD = -1;
    /**
     * Adapter position where fillRemaining starts; it is set only in onLayoutChildren, not while
     * scrolling.
     */
    private int firstPosition = 0;

    /**
     * Created lazily in onLayoutChildren; scroll code only uses it once children exist, which
     * needs a prior layout pass.
     */
    private OrientationHelper orientationHelper;

    // 默认LayoutParams，宽高均为WRAP_CONTENT
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    // 布局子View
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 没有Item，界面空着吧
        if (state.getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        // 跳过preLayout，preLayout主要用于支持动画
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }
        ensureOrientationHelper();
        int remainingSpace = orientationHelper.getTotalSpace();
        int offset = 0;
        if (getChildCount() != 0) {
            View startChild = getChildAt(0);
            offset = orientationHelper.getDecoratedStart(startChild);
            firstPosition = getPosition(startChild);
            // The first child may start left of 0, for example at -40, so 40 more pixels must be
            // filled to reach the right edge.
            remainingSpace += Math.abs(offset);
        }
        detachAndScrapAttachedViews(recycler);
        fillRemaining(recycler, state, offset, remainingSpace);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    // 横向滚动dx，返回实际消耗的距离
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        recycleInvisibleViews(recycler, dx);
        int consumed = fillOnScroll(recycler, dx, state);
        // Children move by the consumed distance, not dx, so the edge clamps in fillOnScroll stop
        // the row at the first or last item.
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    private void fillRemaining(RecyclerView.Recycler recycler, RecyclerView.State state, int offset, int remainingSpace) {
        // Subtracts each item's width until the row is full or items run out; width 1000 with 300
        // px items lays out four, the last ending at 1200.
        for (int i = firstPosition; i < state.getItemCount() && remainingSpace > 0; i++) {
            int consumed = fillForward(recycler, i, offset);
            remainingSpace -= consumed;
            offset += consumed;
        }
    }

    private int fillOnScroll(RecyclerView.Recycler recycler, int dx, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        if (dx > 0) {
            View lastView = getChildAt(getChildCount() - 1);
            int lastVisiblePosition = getPosition(lastView) + 1;
            int lastViewEnd = orientationHelper.getDecoratedEnd(lastView);
            // The last view still covers the right edge after the shift, so all of dx is taken
            // without adding a view.
            if (lastViewEnd - dx >= getWidth() - getPaddingRight()) {
                return dx;
            }
            if (lastVisiblePosition >= state.getItemCount()) {
                // No item follows: with the right edge at 1000, last end 1050 and dx 80, this
                // yields 50, leaving the last item flush with the edge.
                return Math.max(0, lastViewEnd - (getWidth() - getPaddingRight()));
            }
            fillForward(recycler, lastVisiblePosition, lastViewEnd);
        } else {
            View firstView = getChildAt(0);
            int firstVisiblePosition = getPosition(firstView) - 1;
            int firstViewStart = orientationHelper.getDecoratedStart(firstView);
            // dx is negative here; if the first view still starts at or before the left padding
            // after the shift, all of dx is taken.
            if (firstViewStart - dx <= getPaddingLeft()) {
                return dx;
            }
            if (firstVisiblePosition < 0) {
                // Position 0 is already first: a start of -30 with padding 0 returns -30, aligning
                // it exactly with the padding.
                return firstViewStart - getPaddingLeft();
            }
            fillBackward(recycler, firstVisiblePosition, firstViewStart);
        }
        return dx;
    }

    private int fillForward(RecyclerView.Recycler recycler, int position, int offset) {
        return layoutChunk(recycler, position, offset, DIRECTION_FORWARD);
    }

    private int fillBackward(RecyclerView.Recycler recycler, int position, int offset) {
        return layoutChunk(recycler, position, offset, DIRECTION_BACKWARD);
    }

    private void recycleInvisibleViews(RecyclerView.Recycler recycler, int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 回收第一个滚出可见区域的子View
            if (dx > 0 ? orientationHelper.getDecoratedEnd(child) - dx < getPaddingLeft() : orientationHelper.getDecoratedStart(child) - dx > getWidth() - getPaddingRight()) {
                removeAndRecycleView(child, recycler);
                break;
            }
        }
    }

    private int layoutChunk(RecyclerView.Recycler recycler, int position, int offset, int direction) {
        View child = recycler.getViewForPosition(position);
        if (direction == DIRECTION_FORWARD) {
            addView(child);
        } else {
            addView(child, 0);
        }
        measureChildWithMargins(child, 0, 0);
        int width = getDecoratedMeasuredWidth(child);
        int height = getDecoratedMeasuredHeight(child);
        int left, right, top, bottom;
        if (direction == DIRECTION_FORWARD) {
            left = offset;
            right = offset + width;
        } else {
            right = offset;
            left = offset - width;
        }
        top = 0;
        bottom = height;
        layoutDecorated(child, left, top, right, bottom);
        return width;
    }

    private void ensureOrientationHelper() {
        if (orientationHelper == null) {
            orientationHelper = OrientationHelper.createHorizontalHelper(this);
        }
    }
}

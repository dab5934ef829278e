/*
 * Lets the window content be dragged off screen by a touch that starts on a tracked edge, with
 * ViewDragHelper doing the tracking and the settle animation. attachToWindow puts the decor view's
 * first child inside this layout, and that child is the only view that can be captured.
 * DragCallback records the edge a drag began on and limits movement to one axis and one direction.
 * swipedOut makes the listener fire only once and blocks any later drag.
 */
package oms.mmc.push.lock.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Lets the content be dragged from the tracked edges (ViewDragHelper.EDGE_LEFT, EDGE_RIGHT,
 * EDGE_BOTTOM). Released past a third of the way, or flung, it slides out; once fully out the
 * listener hears of it. Released sooner, it slides back.
 */
public class ScreenLockSwipeBackLayout extends FrameLayout {

    public interface SwipeListener {
        void onSwipedOut();
    }

    /**
     * With content 1080 px wide, a left-edge drag must pass 360 px unless it is flung.
     */
    private static final float SWIPE_OUT_FRACTION = 1 / 3f;

    private final ViewDragHelper dragHelper;
    /**
     * Several ViewDragHelper edge flags may be combined with |.
     */
    private int edgeFlags = ViewDragHelper.EDGE_LEFT;
    private View contentView;
    private SwipeListener swipeListener;
    /**
     * Set once the content is fully off screen and never cleared.
     */
    private boolean swipedOut;

    public ScreenLockSwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /** Moves the decor view's content into this layout, and this layout into the decor view. */
    public void attachToWindow(Window window) {
        ViewGroup decor = (ViewGroup) window.getDecorView();
        // The decor view's first child is taken as the window content, so this must run after
        // setContentView has built it.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        contentView = content;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the drag helper sees the
        // moves and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started in onViewReleased one frame at a time, asking for another
        // frame until the content reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        /** The edge the current drag started from. */
        private int edge;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != contentView || swipedOut) {
                return false;
            }
            // Edges are tried in the order left, right, bottom, so a touch near two tracked edges
            // takes the first of them in this order.
            for (int flag : new int[]{ViewDragHelper.EDGE_LEFT, ViewDragHelper.EDGE_RIGHT, ViewDragHelper.EDGE_BOTTOM}) {
                if ((edgeFlags & flag) != 0 && dragHelper.isEdgeTouched(flag, pointerId)) {
                    edge = flag;
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A bottom-edge drag has no horizontal range and a side drag has no vertical range, so
            // each drag runs on one axis.
            return edge == ViewDragHelper.EDGE_BOTTOM ? 0 : child.getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return edge == ViewDragHelper.EDGE_BOTTOM ? child.getHeight() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (edge == ViewDragHelper.EDGE_LEFT) {
                // A left-edge drag moves right only: with width 1080, a left of -50 becomes 0 and
                // a left of 1200 becomes 1080.
                return Math.min(child.getWidth(), Math.max(0, left));
            } else if (edge == ViewDragHelper.EDGE_RIGHT) {
                return Math.max(-child.getWidth(), Math.min(0, left));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // A bottom-edge drag moves the content up only, between 0 and -height.
            return edge == ViewDragHelper.EDGE_BOTTOM ? Math.max(-child.getHeight(), Math.min(0, top)) : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Takes the larger offset as a share of the size: left 540 on a 1080-wide view gives
            // 0.5, and the listener fires only at 1.
            float fraction = Math.max(Math.abs(left) / (float) changedView.getWidth(),
                    Math.abs(top) / (float) changedView.getHeight());
            if (fraction >= 1 && !swipedOut) {
                swipedOut = true;
                if (swipeListener != null) {
                    swipeListener.onSwipedOut();
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int height = releasedChild.getHeight();
            int left = 0;
            int top = 0;
            // Any rightward fling counts, however slow. Otherwise the content must be past a
            // third: with width 1080, a left of 400 settles out to 1080 and a left of 300 settles
            // back to 0.
            if (edge == ViewDragHelper.EDGE_LEFT
                    && (xvel > 0 || releasedChild.getLeft() > width * SWIPE_OUT_FRACTION)) {
                left = width;
            } else if (edge == ViewDragHelper.EDGE_RIGHT
                    && (xvel < 0 || -releasedChild.getLeft() > width * SWIPE_OUT_FRACTION)) {
                left = -width;
            } else if (edge == ViewDragHelper.EDGE_BOTTOM
                    && (yvel < 0 || -releasedChild.getTop() > height * SWIPE_OUT_FRACTION)) {
                top = -height;
            }
            // Unmatched cases keep left and top at 0, which slides the content back; invalidate
            // starts the computeScroll loop.
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }
    }
}

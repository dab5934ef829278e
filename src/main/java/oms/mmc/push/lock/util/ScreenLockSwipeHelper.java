/*
 * Turns the lock screen into a swipe-to-unlock surface. setupSwipeBack makes the window
 * see-through and builds a ScreenLockSwipeBackLayout whose swipe-out event calls the host's
 * onSlideUnlock. attachToActivity then moves the window content inside that layout, so the two
 * must run in that order.
 */
package oms.mmc.push.lock.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import oms.mmc.push.lock.ScreenLockHost;
import oms.mmc.push.lock.view.ScreenLockSwipeBackLayout;

/**
 * Puts the lock screen's content in a ScreenLockSwipeBackLayout; swiping the content out unlocks.
 */
public class ScreenLockSwipeHelper {

    private final ScreenLockHost host;
    private ScreenLockSwipeBackLayout swipeBackLayout;

    public ScreenLockSwipeHelper(ScreenLockHost host) {
        this.host = host;
    }

    /** After setContentView: a see-through window, and the layout that reports the swipe. */
    public void setupSwipeBack() {
        // Both the window and decor backgrounds are cleared so that what lies under the lock
        // screen shows as the content slides away.
        host.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        host.getWindow().getDecorView().setBackground(null);
        swipeBackLayout = new ScreenLockSwipeBackLayout(host.getActivity());
        swipeBackLayout.setSwipeListener(new ScreenLockSwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipedOut() {
                host.onSlideUnlock();
            }
        });
    }

    /**
     * Lets a caller change the tracked edges, which start as the left edge only; this is null
     * until setupSwipeBack runs.
     */
    public ScreenLockSwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** Wraps the window's content in the layout. */
    public void attachToActivity() {
        swipeBackLayout.attachToWindow(host.getWindow());
    }
}

/*
 * Resizes an activity's root content view to the part of the window the soft keyboard leaves
 * visible, and restores it when the keyboard goes away. assistActivity attaches a global layout
 * listener. On each layout the listener recomputes the visible height. When that height has
 * changed, it sets the content view's height and asks for a new layout.
 */
package com.talvavan.constellation.web;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 修复输入框输入法弹出后遮挡浏览框底部内容。
 * 在Activity亮起输入框时，可以重新计算可用高度。
 */
public class KeyboardResizeHelper {
    private int originalHeight;
    private int lastVisibleHeight;
    private View contentView;
    private boolean isFirstLayout = true;
    private FrameLayout.LayoutParams layoutParams;

    /**
     * 传递activity，使用Android的ViewTreeObserver布局中监听键盘弹出
     * 最后对比layout大小，如果小于之前，说明键盘弹开，进行调整！
     */
    private KeyboardResizeHelper(final Activity activity) {
        // The first child of the content frame is the view set by setContentView, so this must run
        // after it.
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first measured height is taken as the keyboard-free height to restore later.
                if (isFirstLayout) {
                    originalHeight = contentView.getHeight();
                    isFirstLayout = false;
                }
                KeyboardResizeHelper.this.adjustForKeyboard(activity);
            }
        });
        // The cast holds because the content frame is a FrameLayout.
        this.layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 启动helper，传入activity
     */
    static void assistActivity(Activity activity) {
        // No reference is kept here; the listener registered in the constructor keeps the helper
        // alive.
        new KeyboardResizeHelper(activity);
    }

    /**
     * 动态计算最后内容的可用区域，然后进行布局
     */
    private void adjustForKeyboard(Activity activity) {
        int visibleHeight = this.computeVisibleHeight(activity);
        if (visibleHeight != lastVisibleHeight) {
            int fullHeight = contentView.getRootView().getHeight();
            int keyboardHeight = fullHeight - visibleHeight;
            // Example: a root of 2000 px with 1200 px visible gives 800 px, more than 2000 / 4 =
            // 500, so the height becomes 1200. With 1950 px visible the gap is 50 px, and
            // originalHeight is restored.
            if (keyboardHeight > fullHeight / 4) {
                // keyboard probably just became visible
                layoutParams.height = fullHeight - keyboardHeight;
            } else {
                // keyboard probably just became hidden
                layoutParams.height = originalHeight;
            }
            this.contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * 计算当前可用区域
     */
    private int computeVisibleHeight(Activity activity) {
        Rect localRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        int top = localRect.top;
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Example: a frame spanning 80 to 1200 with a decor top of 80 gives 1120 + 80 = 1200.
            return (r.bottom - r.top) + top;
        }
        return r.bottom - r.top;
    }
}

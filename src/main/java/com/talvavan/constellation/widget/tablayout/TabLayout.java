/*
 * Extends the design TabLayout with three switches that work through overrides and a listener. A
 * selection listener added in the constructor snaps the indicator to a tab when animation is off.
 * setSelectedTabIndicatorWidth swaps in a drawable that clips itself to a fixed width.
 * removeAllTabs stores the current tab texts so that addTab can restore them when tabs are rebuilt
 * without titles.
 */
package com.talvavan.constellation.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;

/**
 * The design TabLayout with the page's own settings: whether the indicator slides to a newly
 * selected tab, a fixed indicator width, and whether the tab texts follow the pager's page titles.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    /**
     * Both default to true, which keeps the base class's behaviour until a setter changes them.
     */
    private boolean needSwitchAnimation = true;
    private boolean pageTitleVisible = true;
    /** Texts set on the tabs, kept while the tabs are rebuilt from the pager. */
    private final SparseArray<CharSequence> keptTitles = new SparseArray<>();

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (!needSwitchAnimation) {
                    // An offset of 0 places the indicator directly on the tab, so no slide is
                    // seen.
                    setScrollPosition(tab.getPosition(), 0f, true);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /** With false the indicator jumps to the selected tab instead of sliding there. */
    public void setNeedSwitchAnimation(boolean needSwitchAnimation) {
        this.needSwitchAnimation = needSwitchAnimation;
    }

    /** Draws the indicator this many pixels wide, centred under the selected tab. */
    public void setSelectedTabIndicatorWidth(final int width) {
        final Drawable indicator = getTabSelectedIndicator();
        // A plain colour drawable replaces the old indicator, and only its intrinsic height is
        // taken from the old one.
        setSelectedTabIndicator(new ColorDrawable(0xFFFFFFFF) {
            @Override
            public int getIntrinsicHeight() {
                // Keeps the old indicator's thickness; with no old indicator, the ColorDrawable
                // default applies.
                return indicator == null ? super.getIntrinsicHeight() : indicator.getIntrinsicHeight();
            }

            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                canvas.save();
                // Clips to width pixels around the centre. For example, width 5 on a centre of 100
                // keeps 98 to 103, since the left side takes 5/2 = 2 and the right side (5+1)/2 =
                // 3.
                canvas.clipRect(bounds.centerX() - width / 2, bounds.top, bounds.centerX() + (width + 1) / 2, bounds.bottom);
                super.draw(canvas);
                canvas.restore();
            }
        });
    }

    /** With false the tabs keep the texts set on them when the pager's pages change. */
    public void setPageTitleVisible(boolean pageTitleVisible) {
        this.pageTitleVisible = pageTitleVisible;
    }

    @Override
    public void removeAllTabs() {
        // Cleared first so that titles from an earlier, longer set of tabs do not linger at higher
        // positions.
        keptTitles.clear();
        for (int i = 0; i < getTabCount(); i++) {
            // Texts are stored by position, so addTab matches each new tab to the old tab at the
            // same index.
            keptTitles.put(i, getTabAt(i).getText());
        }
        super.removeAllTabs();
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        // Only tabs without text receive a kept title, and only when page titles are off; a
        // position never stored gives null from the SparseArray.
        if (!pageTitleVisible && tab.getText() == null) {
            tab.setText(keptTitles.get(position));
        }
        super.addTab(tab, position, setSelected);
    }
}

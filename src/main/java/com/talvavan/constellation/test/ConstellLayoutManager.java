/*
 * Lays out a fixed row of at most visibleCount items from the left padding, each shifted by its
 * width minus itemOverlap, and enlarges the middle one by 1.2. The size is measured from position
 * 0 only when nothing is attached, then reused for every item in later passes. No scrolling is
 * offered.
 */
package com.talvavan.constellation.test;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ConstellLayoutManager extends RecyclerView.LayoutManager {
    // 一个屏幕显示总共个数
    private int visibleCount = 5;
    // item的宽高
    private int itemWidth;
    private int itemHeight;
    // 相邻item之间的重叠宽度
    private int itemOverlap = 20;

    // 布局子View
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 没有Item，界面空着吧
        if (state.getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        // 跳过preLayout，preLayout主要用于支持动画
        if (getChildCount()==0 && state.isPreLayout()) {
            return;
        }

        if (getChildCount() == 0) {
            final View scrap = recycler.getViewForPosition(0);
            // measure初始化item的宽高
            addView(scrap);
            measureChildWithMargins(scrap, 0, 0);
            itemWidth = getWidthWithMargins(scrap);
            itemHeight = getHeightWithMargins(scrap);
            detachAndScrapView(scrap, recycler);
        }

        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler, state);
    }

    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 左偏移量
        int leftOffset = getPaddingLeft();
        // 上顶部
        int topOffset = getPaddingTop();
        // Equals 0.1 times itemHeight, for example 10 px for a 100 px item. The 1.2 scale grows a
        // view by that much above and below its centre, so the enlarged item's top lands at 0.
        int itemTop = (int) ((itemHeight * 1.2F - itemHeight) / 2.0F);
        for (int i = 0; i < visibleCount && i < state.getItemCount(); i++) {
            View scrap = recycler.getViewForPosition(i);
            addView(scrap);
            measureChildWithMargins(scrap, 0, 0);
            layoutDecoratedWithMargins(scrap, leftOffset, itemTop, leftOffset + itemWidth, itemTop + itemHeight);
            // visibleCount/2 uses integer division, so with 5 the third item (index 2) is scaled.
            if (i == visibleCount/2) {
                scrap.setScaleX((float) 1.2);
                scrap.setScaleY((float) 1.2);
            }
            // With itemWidth 100 and itemOverlap 20, the lefts are 0, 80, 160, 240 and 320 past
            // the left padding.
            leftOffset += itemWidth - itemOverlap;
        }
    }

    public int getWidthWithMargins(View v) {
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) v.getLayoutParams();
        return getDecoratedMeasuredWidth(v) + p.leftMargin + p.rightMargin;
    }

    public int getHeightWithMargins(View v) {
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) v.getLayoutParams();
        return getDecoratedMeasuredHeight(v) + p.topMargin + p.bottomMargin;
    }

    // 默认LayoutParams，宽高均为WRAP_CONTENT
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}

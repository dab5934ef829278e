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
    public void c(RecyclerView.o recycler, RecyclerView.s state) {
        // 没有Item，界面空着吧
        if (state.e() == 0) {
            a(recycler);
            return;
        }
        // 跳过preLayout，preLayout主要用于支持动画
        if (w()==0 && state.a()) {
            return;
        }

        if (w() == 0) {
            final View scrap = recycler.c(0);
            // measure初始化item的宽高
            b(scrap);
            a(scrap, 0, 0);
            itemWidth = getWidthWithMargins(scrap);
            itemHeight = getHeightWithMargins(scrap);
            a(scrap, recycler);
        }

        a(recycler);
        layoutItems(recycler, state);
    }

    private void layoutItems(RecyclerView.o recycler, RecyclerView.s state) {
        // 左偏移量
        int leftOffset = B();
        // 上顶部
        int topOffset = C();
        int item4Top = (int) ((itemHeight * 1.2F - itemHeight) / 2.0F);
        for (int i = 0; i < visibleCount; i++) {
            View scrap = recycler.c(i);
            b(scrap);
            a(scrap, 0, 0);
            b(scrap, leftOffset, item4Top, leftOffset + itemWidth, item4Top + itemHeight);
            if (i == visibleCount/2) {
                scrap.setScaleX((float) 1.2);
                scrap.setScaleY((float) 1.2);
            }
            leftOffset += itemWidth - itemOverlap;
        }
    }

    public int getWidthWithMargins(View v) {
        RecyclerView.i p = (RecyclerView.i) v.getLayoutParams();
        return f(v) + p.leftMargin + p.rightMargin;
    }

    public int getHeightWithMargins(View v) {
        RecyclerView.i p = (RecyclerView.i) v.getLayoutParams();
        return g(v) + p.topMargin + p.bottomMargin;
    }

    // 默认LayoutParams，宽高均为WRAP_CONTENT
    @Override
    public RecyclerView.i a() {
        return new RecyclerView.i(
                RecyclerView.i.WRAP_CONTENT,
                RecyclerView.i.WRAP_CONTENT);
    }
}

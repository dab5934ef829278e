package com.talvavan.constellation.test;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ay;
import android.view.View;

public class SampleLayoutManager extends RecyclerView.LayoutManager{

    private static int DIRECTION_FORWARD = 1;
    private static int DIRECTION_BACKWARD = -1;
    private int firstPosition = 0;

    private ay orientationHelper;

    // 默认LayoutParams，宽高均为WRAP_CONTENT
    @Override
    public RecyclerView.i a() {
        return new RecyclerView.i(
                RecyclerView.i.WRAP_CONTENT,
                RecyclerView.i.WRAP_CONTENT);
    }

    // 布局子View
    @Override
    public void c(RecyclerView.o recycler, RecyclerView.s state) {
        // 没有Item，界面空着吧
        if (state.e() == 0) {
            a(recycler);
            return;
        }
        // 跳过preLayout，preLayout主要用于支持动画
        if (w() == 0 && state.a()) {
            return;
        }
        ensureOrientationHelper();
        int remainingSpace = orientationHelper.f();
        int offset = 0;
        if (w() != 0) {
            View startChild = i(0);
            offset = orientationHelper.a(startChild);
            firstPosition = d(startChild);
            remainingSpace += Math.abs(offset);
        }
        a(recycler);
        fillRemaining(recycler, state, offset, remainingSpace);
    }

    @Override
    public boolean c() {
        return true;
    }

    // 横向滚动dx，返回实际消耗的距离
    @Override
    public int a(int dx, RecyclerView.o recycler, RecyclerView.s state) {
        recycleInvisibleViews(recycler, dx);
        int consumed = fillOnScroll(recycler, dx, state);
        j(-consumed);
        return consumed;
    }

    @Override
    public boolean e() {
        return true;
    }

    private void fillRemaining(RecyclerView.o recycler, RecyclerView.s state, int offset, int remainingSpace) {
        for (int i = firstPosition; i < state.e() && remainingSpace > 0; i++) {
            int consumed = fillForward(recycler, i, offset);
            remainingSpace -= consumed;
            offset += consumed;
        }
    }

    private int fillOnScroll(RecyclerView.o recycler, int dx, RecyclerView.s state) {
        if (dx > 0) {
            View lastView = i(w() - 1);
            int lastVisiblePosition = d(lastView) + 1;
            int lastViewEnd = orientationHelper.b(lastView);
            if (lastViewEnd - dx >= z() - D()) {
                return dx;
            }
            if (lastVisiblePosition >= state.e()) {
                return lastViewEnd - (z() - D());
            }
            fillForward(recycler, lastVisiblePosition, lastViewEnd);
        } else {
            View firstView = i(0);
            int firstVisiblePosition = d(firstView) - 1;
            int firstViewStart = orientationHelper.a(firstView);
            if (firstViewStart - dx <= B()) {
                return dx;
            }
            if (firstVisiblePosition < 0) {
                return firstViewStart - B();
            }
            fillBackward(recycler, firstVisiblePosition, firstViewStart);
        }
        return dx;
    }

    private int fillForward(RecyclerView.o recycler, int position, int offset) {
        return layoutChunk(recycler, position, offset, DIRECTION_FORWARD);
    }

    private int fillBackward(RecyclerView.o recycler, int position, int offset) {
        return layoutChunk(recycler, position, offset, DIRECTION_BACKWARD);
    }

    private void recycleInvisibleViews(RecyclerView.o recycler, int dx) {
        for (int i = 0; i < w(); i++) {
            View child = i(i);
            // 回收第一个滚出可见区域的子View
            if (dx > 0 ? orientationHelper.b(child) - dx < B() : orientationHelper.a(child) - dx > z() - D()) {
                b(child, recycler);
                break;
            }
        }
    }

    private int layoutChunk(RecyclerView.o recycler, int position, int offset, int direction) {
        View child = recycler.c(position);
        if (direction == DIRECTION_FORWARD) {
            b(child);
        } else {
            b(child, 0);
        }
        a(child, 0, 0);
        int width = f(child);
        int height = g(child);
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
        a(child, left, top, right, bottom);
        return width;
    }

    private void ensureOrientationHelper() {
        if (orientationHelper == null) {
            orientationHelper = ay.a(this);
        }
    }
}

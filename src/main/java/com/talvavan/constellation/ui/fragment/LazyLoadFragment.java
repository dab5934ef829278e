/*
 * Defers view setup and data loading in a ViewPager until the page is both created and visible.
 * onCreateView only inflates, while onViewCreated and setUserVisibleHint both lead into tryLoad.
 * tryLoad runs initViews and loadData at most once each, and only while the page is visible.
 * userVisible starts true, so a page whose hint is never set loads as soon as its view exists.
 */
package com.talvavan.constellation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Viewpager支持懒加载的界面基类
 */
public abstract class LazyLoadFragment extends BaseViewFragment {

    /**
     * Set to this fragment in onCreate; tryLoad synchronizes on it.
     */
    private Object lock;
    /**
     * 用户可见
     */
    protected boolean userVisible = true;
    /**
     * 视图已创建完成
     */
    protected boolean viewCreated = false;
    /**
     * 数据已加载完成
     */
    protected boolean dataLoaded = false;
    /**
     * 界面已初始化
     */
    protected boolean initialized = false;

    protected String getFortuneType(){ return "base";};

    public void onVisible() {
    }

    public void onInvisible() {

    }

    /**
     * 尝试分发用户可见事件
     */
    public void dispatchVisible() {
        // setUserVisibleHint can arrive before the view exists, even before onCreate sets lock;
        // this guard keeps tryLoad from running then.
        if (!viewCreated) {
            return;
        }
        tryLoad();
    }

    /**
     * 尝试加载数据
     */
    private void tryLoad() {
        synchronized (lock) {
            // While hidden nothing runs; the next visible hint tries again.
            if (userVisible) {
                if (!initialized) {
                    initViews();
                    initialized = true;
                }
                if (!dataLoaded) {
                    loadData();
                    dataLoaded = true;
                }
            }
            //数据加载完成后，释放锁，唤醒其他线程
            lock.notify();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lock = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lifecycleHelper.onCreateView();
        // Unlike the base class, this does not call initViews or loadData; tryLoad does that after
        // onViewCreated.
        if (rootView == null) {
            createRootView(inflater, container);
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLoad();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored before dispatching so that tryLoad sees the new visibility.
        userVisible = isVisibleToUser;
        if (getUserVisibleHint()) {
            dispatchVisible();
            onVisible();
        } else {
            onInvisible();
        }
    }
}

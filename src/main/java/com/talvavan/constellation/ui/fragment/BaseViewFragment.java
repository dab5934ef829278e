/*
 * Base for fragments that inflate their layout once and keep it. The first onCreateView inflates
 * getLayoutId and then calls initViews and loadData, in that order; later calls reuse the same
 * rootView. Every lifecycle callback is forwarded to a LifecyclePublisher, so streams bound with
 * RxLifecycle to getLifecycleHelper are disposed at the chosen event.
 */
package com.talvavan.constellation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavan.constellation.ui.BaseFragment;

public abstract class BaseViewFragment extends BaseFragment {
    protected final cn.nekocode.rxlifecycle.LifecyclePublisher lifecycleHelper = new cn.nekocode.rxlifecycle.LifecyclePublisher();
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void loadData();

    /**
     * 此方法可被继承重写 为rootView赋值
     *
     * @param inflater  inflater
     * @param container container
     */
    protected void createRootView(LayoutInflater inflater, ViewGroup container) {
        // Inflates without attaching; onCreateView returns the view and the framework attaches it.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }


    public cn.nekocode.rxlifecycle.LifecyclePublisher getLifecycleHelper() {
        return lifecycleHelper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleHelper.onAttach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleHelper.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lifecycleHelper.onCreateView();
        // rootView survives onDestroyView, so when the view is recreated initViews and loadData do
        // not run a second time.
        if (rootView == null) {
            createRootView(inflater, container);
            initViews();
            loadData();
        }
        // A retained view may still hang on its old parent; it is detached because a view can have
        // only one parent.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycleHelper.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        lifecycleHelper.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleHelper.onStop();
    }

    @Override
    public View findViewById(int id) {
        // Returns null until createRootView has run.
        return rootView == null ? null : rootView.findViewById(id);
    }
}

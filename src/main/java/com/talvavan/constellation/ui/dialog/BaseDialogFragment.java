package com.talvavan.constellation.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog 基类.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    // 接收各生命周期事件的分发器
    private final cn.lifecycle.fragment.LifecycleDispatcher tracker = new cn.lifecycle.fragment.LifecycleDispatcher();
    protected View rootView;

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected void inflateRootView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    public cn.lifecycle.fragment.LifecycleDispatcher getTracker() {
        return tracker;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tracker.dispatchAttach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tracker.dispatchAttach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker.dispatchCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        tracker.dispatchCreateView();
        if (rootView == null) {
            inflateRootView(inflater, container);
            initViews();
            initData();
        }

        ViewGroup tempParent = (ViewGroup) rootView.getParent();
        if (tempParent != null) {
            tempParent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tracker.dispatchDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tracker.dispatchDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tracker.dispatchDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        tracker.dispatchPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.dispatchResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.dispatchStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        tracker.dispatchStop();
    }
}

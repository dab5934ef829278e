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
    private final cn.a.a.b tracker = new cn.a.a.b();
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

    public cn.a.a.b getTracker() {
        return tracker;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tracker.b();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tracker.b();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker.c();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        tracker.d();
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
        tracker.j();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tracker.i();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tracker.k();
    }

    @Override
    public void onPause() {
        super.onPause();
        tracker.g();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.f();
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.e();
    }

    @Override
    public void onStop() {
        super.onStop();
        tracker.h();
    }
}

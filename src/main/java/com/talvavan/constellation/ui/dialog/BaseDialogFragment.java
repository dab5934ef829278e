/*
 * Base for dialog fragments that inflate their content once and reuse it. onCreateView inflates
 * the layout from getLayoutId, then calls initViews and then initData, only on the first pass.
 * Every lifecycle callback is forwarded to a LifecyclePublisher, so subclasses can bind
 * subscriptions through getTracker and have them disposed on a chosen event.
 */
package com.talvavan.constellation.ui.dialog;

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
    private final cn.nekocode.rxlifecycle.LifecyclePublisher tracker = new cn.nekocode.rxlifecycle.LifecyclePublisher();
    /**
     * Kept after onDestroyView, so a later onCreateView returns this same view instead of
     * inflating again; null until the first inflation.
     */
    protected View rootView;

    /**
     * Returns null before the root view exists, so subclasses can only look views up from
     * initViews onward.
     */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected void inflateRootView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container; the dialog attaches the returned view
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    public cn.nekocode.rxlifecycle.LifecyclePublisher getTracker() {
        return tracker;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tracker.onAttach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog gets its content, so it is done
        // first here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        tracker.onCreateView();
        // Runs initViews and initData only on the first inflation, so listeners and data set up
        // there are not repeated for a reused view.
        if (rootView == null) {
            inflateRootView(inflater, container);
            initViews();
            initData();
        }

        // A reused root view can still sit in its previous parent; detaching it first avoids the
        // exception Android throws when a view that already has a parent is added again.
        ViewGroup tempParent = (ViewGroup) rootView.getParent();
        if (tempParent != null) {
            tempParent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tracker.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tracker.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tracker.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        tracker.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        tracker.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        tracker.onStop();
    }
}

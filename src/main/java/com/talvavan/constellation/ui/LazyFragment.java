/*
 * Fragment base that defers building its view contents and loading data until the page is visible
 * to the user, for use inside ViewPagers. Subclasses supply createView, initView and initData
 * through LazyViewCallback. onViewCreated runs them at once if the fragment is visible; otherwise
 * setUserVisibleHint runs them through lazyLoad when the page becomes visible. The dataLoaded flag
 * keeps the two paths from loading twice, and every lifecycle callback is also forwarded to an Rx
 * lifecycle publisher.
 */
package com.talvavan.constellation.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends BaseFragment implements LazyViewCallback {

    /**
     * Receives each lifecycle event as it happens, so Rx subscriptions bound to it can end at the
     * matching event.
     */
    private final cn.nekocode.rxlifecycle.LifecyclePublisher lifecycleHelper = new cn.nekocode.rxlifecycle.LifecyclePublisher();

    /**
     * Starts true so a fragment never given a visibility hint, for example one added directly,
     * still loads when its view is created.
     */
    protected boolean userVisible = true;
    protected boolean viewCreated = false;
    /**
     * Set once initView and initData have run, so setUserVisibleHint and onViewCreated together
     * run them at most once.
     */
    protected boolean dataLoaded = false;

    public View rootView;

    /**
     * Searches the fragment's own root view; returns null before onCreateView has built it.
     */
    @Override
    public View findViewById(int id) {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    /**
     * Initializes the view and data once, as soon as the view exists.
     */
    public void lazyLoad() {

        // A visibility hint can arrive before the view exists; loading then waits for
        // onViewCreated, which sees userVisible.
        if (!viewCreated) {
            return;
        }

        if (!dataLoaded) {
            this.initView(this.rootView);
            this.initData();
            dataLoaded = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.lifecycleHelper.onAttach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleHelper.onCreate();
    }

    /**
     * The subclass's createView result is kept as rootView for findViewById and lazyLoad.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.lifecycleHelper.onCreateView();
        this.rootView = this.createView(inflater, container, savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lifecycleHelper.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.lifecycleHelper.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.lifecycleHelper.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.lifecycleHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleHelper.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycleHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.lifecycleHelper.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;

        // For an off-screen pager page the hint is false here, so loading waits; when the user
        // swipes to it, setUserVisibleHint(true) calls lazyLoad, which loads once.
        if (userVisible) {
            this.initView(view);
            this.initData();
            dataLoaded = true;
        }
    }

    /**
     * Final so the loading logic cannot be bypassed; the hint is stored before lazyLoad reads it.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;

        if (this.getUserVisibleHint()) {
            this.lazyLoad();
            this.onVisible();
        } else {
            this.onInvisible();
        }
    }

}

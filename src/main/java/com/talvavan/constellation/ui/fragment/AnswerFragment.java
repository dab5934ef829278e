/*
 * Shows a two-column grid of answers loaded from ConstellationApi.getAsk, reloaded by
 * pull-to-refresh. initViews creates the adapter and the refresh layout. loadData overrides the
 * base class hook and is also called by the refresh listener. It runs the request on an io thread
 * and delivers on the main thread, where the observer fills or resets the adapter and stops the
 * refresh animation. The subscription is disposed on the DESTROY lifecycle event, and the host
 * activity must implement OnAnswerFragmentListener or onAttach throws.
 */
package com.talvavan.constellation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.AskModel;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.ui.adapter.list.AnswerAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvavan.pay.PayManager;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AnswerFragment extends LazyLoadFragment {
    /**
     * Keys under which onCreate reads the two optional string arguments from the fragment's
     * Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    /**
     * Host activity, cast in onAttach and cleared in onDetach so the fragment does not hold it
     * after detaching.
     */
    private OnAnswerFragmentListener listener;

    public AnswerFragment() {
        // Required empty public constructor
    }


    /**
     * Reads views from rootView, so it must run after the layout is inflated; initViews calls it
     * first.
     */
    private void initTopBar() {
        rootView.findViewById(R.id.iv_top_left).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tv_bar_title)).setText(R.string.cons_answer);
    }

    /**
     * Set in initViews only when the rv_content list is found; handleResult returns early while it
     * is still null.
     */
    AnswerAdapter adapter;

    /**
     * Builds a new request with empty params on each call, so every refresh issues a fresh query
     * rather than replaying an earlier one.
     */
    private Observable createAnswerObservable() {
        HttpParams params = new HttpParams();
        return ConstellationApi.getInstance().getAsk(activity, "ConsMainAnswerFragment", params);
    }

    private Observer createAnswerObserver() {
        return new Observer<AskModel>() {


            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(AskModel value) {
                handleResult(value);
            }

            // Shared by onError and onComplete so the spinner stops whether the stream fails or
            // finishes; the null check covers results arriving before initViews ran.
            private void finishRefreshing() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                finishRefreshing();
            }

            // loadData replaces upstream errors with an empty stream, so a failed request normally
            // ends here rather than in onError.
            @Override
            public void onComplete() {
                finishRefreshing();
            }

            public void handleResult(AskModel value) {
                // Drops the result if the activity is gone, the model is null, or the adapter was
                // never created, so late responses do not touch dead views.
                if (PayManager.isActivityDead(activity)) {
                    return;
                }
                if(value == null){
                    return;
                }
                if(adapter == null){
                    return;
                }
                // An empty list switches the adapter to its empty state instead of passing an
                // empty list to setItems. A null list would throw here.
                if (value.getList().isEmpty() ) {
                    adapter.resetItems();
                } else {
                    adapter.setItems(value.getList());
                }

            }
        };
    }

    RefreshLayout refreshLayout;

    @Override
    protected void loadData() {
        // concatArray over a single source emits just that request. Order matters: subscribeOn
        // moves the network call to io, observeOn brings results to the main thread,
        // onErrorResumeNext turns a failure into plain completion, and the compose step disposes
        // the stream when the fragment is destroyed.
        Observable.concatArray(new ObservableSource[]{createAnswerObservable()})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Observable.empty())
                .compose(RxLifecycle.bind(getLifecycleHelper()).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(createAnswerObserver());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_fragment_answer;
    }

    @Override
    protected void initViews() {
        initTopBar();
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_content);
        // The grid and adapter are set up only if the layout has rv_content; otherwise adapter
        // stays null and results are ignored.
        if (list != null) {
            Context context = list.getContext();
            // Two columns, so answers are laid out in pairs per row.
            list.setLayoutManager(new GridLayoutManager(context, 2));
            adapter = new AnswerAdapter(this.getActivity());
            list.setAdapter(adapter);
        }
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // A pull-to-refresh reruns the whole request; handleResult then replaces the adapter's
        // items rather than appending.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // getAsk is called without paging parameters, so only pull-to-refresh is offered.
        refreshLayout.setEnableLoadMore(false);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host activity does not implement the listener
        // interface.
        if (context instanceof OnAnswerFragmentListener) {
            listener = (OnAnswerFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without a Bundle both fields stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            firstParam = arguments.getString(ARG_PARAM1);
            secondParam = arguments.getString(ARG_PARAM2);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnAnswerFragmentListener {
    }
}

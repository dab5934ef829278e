/*
 * Shows a news feed in one MultiTypeAdapter backed by items: an ad header at index 0, then article
 * pages, plus a tip row when a page request fails. loadData and pull-to-refresh start the ad
 * request and the page-1 request independently, and refresh clears items first. Load-more requests
 * nextPage, which handleResult advances while the pager reports more pages. Binders get this
 * fragment as their Callback and report taps through onResult. Both requests run on io, deliver on
 * the main thread and are disposed on DESTROY.
 */
package com.talvavan.constellation.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ADModel;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.ArticlesModel;
import com.talvavan.constellation.bean.TipsModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.repository.observer.SimpleAdObserver;
import com.talvavan.constellation.ui.activity.ConsSearchActivity;
import com.talvavan.constellation.ui.adapter.binder.ArticleListBinder;
import com.talvavan.constellation.ui.adapter.binder.NewsHeaderBinder;
import com.talvavan.constellation.ui.adapter.binder.TipsBinder;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvavan.pay.PayManager;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oms.mmc.analytics.EventTracker;

public class NewsFragment extends LazyLoadFragment
        implements View.OnClickListener,
        Callback<ActionModel> {

    private RecyclerView newsList;
    private MultiTypeAdapter adapter;
    private RefreshLayout refreshLayout;

    /**
     * Page requested by load-more; it stays 0 until a page result shows more pages remain.
     */
    private int nextPage;

    /**
     * The adapter's backing list. Every insertion goes here, followed by adapter.notifyDataSetChanged().
     */
    private Items items = new Items();

    public NewsFragment() {
        // Required empty public constructor
    }


    /**
     * Adds a search icon on the right of the top bar that logs an event and opens the search
     * screen.
     */
    private void initTopBar(View view) {
        view.findViewById(R.id.iv_top_left).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_bar_title)).setText(getString(R.string.main_bot_star_turn));
        ImageView rightView = (ImageView) view.findViewById(R.id.iv_top_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setImageResource(R.drawable.cons_ic_search);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(v.getContext(), "V100_sousuo_click", "搜索入口");
                ConsSearchActivity.start(getActivity());
            }
        });
    }


    /**
     * The ad result is inserted at index 0 by the observer, so it heads the list whether it
     * arrives before or after the first page.
     */
    private void loadAd() {
        String tag = "ConsMainNewsFragment";
        ConstellationApi.getInstance().getAdList(getContext(), tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(getLifecycleHelper()).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(createAdObserver());

    }

    private void loadNewsPage(final int page) {
        HttpParams params = new HttpParams();
        // Requests ten articles per page for the given 1-based page number.
        params.put("page", page, new boolean[0]);
        params.put("per_page", "10", new boolean[0]);
        ConstellationApi.getInstance().<ArticlesModel>getNewsArticles(getContext(), "ConsMainNewsFragment", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(getLifecycleHelper()).<ArticlesModel>disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(new Observer<ArticlesModel>() {


                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(ArticlesModel value) {
                        handleResult(value);
                    }

                    // Called from onError and onComplete so both the refresh and load-more
                    // spinners stop on either outcome.
                    private void finishRefreshing() {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure a tip row with a fixed error text is appended after any
                        // loaded items, and load-more is marked as having no more data.
                        if (PayManager.isActivityDead(getActivity())) {
                            return;
                        }
                        if (adapter == null) {
                            return;
                        }
                        finishRefreshing();
                        TipsModel tips = new TipsModel();
                        List<String> tipsList = new ArrayList<>();
                        tipsList.add("请求错误");
                        tips.setTips(tipsList);
                        items.add(tips);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    @Override
                    public void onComplete() {
                        finishRefreshing();
                    }

                    public void handleResult(ArticlesModel value) {
                        if (PayManager.isActivityDead(getActivity())) {
                            return;
                        }
                        if (value == null) {
                            return;
                        }
                        if (adapter == null) {
                            return;
                        }
                        // Example: page 2 of total_page 3 sets nextPage to 3. Page 3 of 3 calls
                        // refreshLayout.finishLoadMoreWithNoMoreData() instead, and nextPage keeps its value.
                        if (page < value.getPager().getTotal_page()) {
                            nextPage = page + 1;
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        value.setFrom("News");
                        // Each page is appended as a single ArticlesModel row, so after pages 1
                        // and 2 the list holds the ad followed by two article rows.
                        items.add(value);
                        adapter.notifyDataSetChanged();
                    }

                });
    }

    private Observer createAdObserver() {
        return new SimpleAdObserver() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((ADModel) value);
            }

            @Override
            public void onError(Throwable e) {
                // A failed ad request still inserts an empty ADModel at the top, so the header row
                // is present either way.
                items.add(0, new ADModel());
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onComplete() {

            }

            public void handleResult(ADModel value) {
                if (PayManager.isActivityDead(getActivity())) {
                    return;
                }
                if (value == null) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                // Inserting at 0 keeps the ad above any article pages that arrived first.
                items.add(0, value);
                adapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void loadData() {
        loadAd();
        loadNewsPage(1);
    }

    @Override
    public void onResult(ActionModel action) {

        // Only "articleId" actions are logged: extra is a 0-based position shown 1-based, e.g.
        // extra "2" logs the column label followed by 3.
        String column = "";
        try {
            if (action.getType().equals("articleId")) {
                int index = Integer.parseInt(action.getExtra());
                index = index + 1;
                column = "最新资讯推荐位";
                EventTracker.onEvent(activity, "V100_tuijian_zuixinzixun_click",
                        column + index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The action runs whether or not logging succeeded.
        action.toRunnable(getActivity(), null).run();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_fragment_starnews;
    }

    @Override
    protected void initViews() {
        initTopBar(rootView);

        newsList = (RecyclerView) findViewById(R.id.rv_news);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // One binder for each row class; every object added to items must be an ADModel,
        // ArticlesModel or TipsModel.
        adapter = new MultiTypeAdapter();
        newsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.register(ADModel.class, new NewsHeaderBinder(getActivity(), this));
        adapter.register(ArticlesModel.class, new ArticleListBinder(getActivity(), this));
        adapter.register(TipsModel.class, new TipsBinder());
        // The adapter shares the items list, so later changes to items appear after
        // notifyDataSetChanged.
        adapter.setItems(items);
        newsList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing first keeps refreshed rows from being appended to the old ones; the ad
                // and page 1 are then requested again.
                items.clear();
                adapter.notifyDataSetChanged();
                loadAd();
                loadNewsPage(1);

            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page that the last successful result stored in nextPage.
                loadNewsPage(nextPage);
            }
        });

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


}

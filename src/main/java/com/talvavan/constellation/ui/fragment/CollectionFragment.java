/*
 * Lists the user's collected articles in pages of ten and lets the user open one or remove it from
 * the collection. initViews wires the list adapter and the refresh layout, and the base class then
 * calls loadData for the first page. Refresh resets the page to 1, and load-more requests the next
 * one. Each response either replaces or extends the adapter's items and moves the page counter; a
 * removal drops the matching item locally once the server answers.
 */
package com.talvavan.constellation.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ArticleCollectionModel;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.ui.activity.ConsArticleActivity;
import com.talvavan.constellation.ui.adapter.list.CollectionAdapter;
import com.talvavan.constellation.ui.viewmodel.ConsCollectionViewModel;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvavan.pay.PayManager;

public class CollectionFragment extends BaseViewFragment {
    private ConsCollectionViewModel viewModel;
    CollectionAdapter adapter;
    RefreshLayout refreshLayout;
    /**
     * Receives clicks from CollectionAdapter: opening starts ConsArticleActivity for the article
     * id, and cancelling sends the removal request.
     */
    private Listener listener = new Listener() {
        @Override
        public void onOpenArticle(ArticleCollectionModel.ListBean article) {
            ConsArticleActivity.start(getActivity(), article.getArticle_id());
        }

        @Override
        public void onCancelCollect(ArticleCollectionModel.ListBean article) {
            removeCollection(article.getArticle_id());
        }
    };
    /**
     * The next page to request; it starts at 1, is reset by refresh and only advances from the
     * current_page the server reports.
     */
    private int page = 1;

    /**
     * Removes by article id: on any non-null reply the first adapter item with that id is dropped,
     * so the list changes only after the server has answered. Errors leave the list as it was.
     */
    private void removeCollection(final String articleId) {
        HttpParams params = new HttpParams();
        params.put("article_id", articleId);//文章id
        ConstellationApi.getInstance().<String>putCollection(getContext(), "ConsArticleCollectionFragment", params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(getLifecycleHelper()).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String resultTxt) {
                        handleRemoved(resultTxt);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleRemoved(String result) {
                        if (!PayManager.isActivityDead(getActivity())) {
                            if (result != null) {
                                ArticleCollectionModel.ListBean itemModel = null;
                                List<ArticleCollectionModel.ListBean> items = adapter.getItems();
                                if (items != null && !items.isEmpty()) {
                                    for (ArticleCollectionModel.ListBean item : items) {
                                        if (item.getArticle_id().equals(articleId)) {
                                            itemModel = item;
                                            break;
                                        }
                                    }
                                    if (itemModel != null) {
                                        adapter.removeItem(itemModel);
                                    }
                                }
                                // Notifies even when no item matched, which just rebinds the
                                // current rows.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    public interface Listener {
        void onCancelCollect(ArticleCollectionModel.ListBean article);

        void onOpenArticle(ArticleCollectionModel.ListBean article);
    }

    public static CollectionFragment newInstance() {
        return new CollectionFragment();
    }

    /**
     * Requests the page held in page with a fixed size of 10; replies are handled on the main
     * thread, and the stream is disposed at DESTROY through the lifecycle publisher.
     */
    private void loadCollections() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("per_page", "10");
        ConstellationApi.getInstance().<ArticleCollectionModel>getCollectionList(getContext(), "ConsArticleCollectionFragment", params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(getLifecycleHelper()).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(new Observer<ArticleCollectionModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ArticleCollectionModel collectionModel) {
                        handleResult(collectionModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the refresh and load-more indicators are stopped, whichever one
                        // started the request.
                        finishRefreshing();
                        if (!PayManager.isActivityDead(activity)) {
                            if (adapter != null) {
                                adapter.showLoading();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        finishRefreshing();
                    }

                    private void handleResult(ArticleCollectionModel model) {
                        if (!PayManager.isActivityDead(activity)) {
                            if (model != null) {
                                // An empty list on page 1 resets the adapter's items, while on a
                                // later page the shown items stay; either way load-more is closed.
                                if (model.getList().isEmpty()) {
                                    if (page == 1) {
                                        adapter.resetItems();
                                    }
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    // The page the server says it returned decides replace or
                                    // append, not the page that was requested.
                                    int currentPage = model.getPage().getCurrent_page();
                                    if (currentPage == 1) {
                                        if (adapter != null) {
                                            adapter.setItems(model.getList());
                                        }
                                    } else {
                                        if (adapter != null) {
                                            adapter.appendItems(model.getList());
                                        }
                                    }
                                    // Example: with total_page 3, a reply for page 1 sets page to
                                    // 2, while a reply for page 3 closes load-more and leaves page
                                    // unchanged.
                                    if (currentPage < model.getPage().getTotal_page()) {
                                        page = currentPage + 1;
                                    } else {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }
                        }
                    }

                    private void finishRefreshing() {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                        }
                    }
                });
    }

    @Override
    protected void loadData() {
        loadCollections();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_collection_fragment;
    }

    @Override
    protected void initViews() {
        Context context = rootView.getContext();
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_content);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CollectionAdapter(getActivity(), listener);
        adapter.setTipSubtitle(getString(R.string.cons_tips_collection));
        rv.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts over from page 1, so its reply replaces the list.
                page = 1;
                loadCollections();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses page, which handleResult has already advanced.
                loadCollections();
            }
        });
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(ConsCollectionViewModel.class);
    }
}

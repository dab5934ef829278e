/*
 * Shows a paged, pull-to-refresh list of articles for a type and an optional category, both read
 * from the arguments that newInstance writes. initViews wires the RecyclerView adapter and the
 * refresh layout. A refresh resets page to 1 and calls loadArticles, while a load-more calls it
 * with the page left by the last successful response. loadArticles requests one page of ten on an
 * IO thread and handles the result on the main thread. There handleArticles replaces the list for
 * page 1, appends later pages and advances page. The host context must implement Callback, whose
 * listener the adapter receives for item actions.
 */
package com.talvavan.constellation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.ArticlesModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.ui.adapter.list.ArticleAdapter;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link Callback}
 * interface.
 */
public class ArticleListFragment extends BaseViewFragment {

    /**
     * Argument key for the type; onCreate reads the same key through the literal "mType".
     */
    private static final String ARG_TYPE = "mType";
    RefreshLayout refreshLayout;
    private Callback<ActionModel> listener;
    private ArticleAdapter adapter;
    private String type;
    private String category;
    /**
     * Next page to request, 1-based. A refresh sets it back to 1, and it advances only after a
     * response shows that more pages remain.
     */
    private int page = 1;


    /**
     * Returns a new instance of this fragment for the given type and category.
     */
    public static ArticleListFragment newInstance(String type, String category) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString("mCategory", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the query from type, category and page as they are at call time, so callers set page
     * before calling. The category parameter is left out when category is null or empty. The
     * subscription is disposed on the DESTROY lifecycle event, so no callback reaches the views
     * after that.
     */
    private void loadArticles() {
        HttpParams params = new HttpParams();
        params.put("type", type);
        if (!TextUtils.isEmpty(category))
            params.put("category", category);
        params.put("page", page);
        params.put("per_page", "10");

        ConstellationApi.getInstance().<ArticlesModel>getArticles(getContext(), "ConsArticleListFragment", params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(getLifecycleHelper()).<ArticlesModel>disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(new Observer<ArticlesModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArticlesModel articlesModel) {
                        handleArticles(articlesModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the refresh and load-more indicators are finished before the guard,
                        // so they stop even when the activity is gone.
                        finishRefresh();
                        if (PayManager.isActivityDead(activity) || adapter == null)
                            return;
                        // On failure showLoading is called and page is left unchanged, so the next
                        // load-more asks for the same page again.
                        adapter.showLoading();
                    }

                    @Override
                    public void onComplete() {
                        finishRefresh();
                    }

                    private void finishRefresh() {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                        }
                    }

                    public void handleArticles(ArticlesModel articlesModel) {
                        if (PayManager.isActivityDead(activity))
                            return;
                        if (articlesModel == null || adapter == null)
                            return;
                        // An empty list calls resetItems for any page, even a later one, and marks
                        // that no more data is left; page is not changed.
                        if (articlesModel.getList().isEmpty()) {
                            adapter.resetItems();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The page number comes from the response's pager, not from the page
                        // field. Page 1 replaces the adapter's items and any later page appends to
                        // them.
                        int currentPage = articlesModel.getPager().getCurrent_page();
                        if (currentPage == 1) {
                            adapter.setItems(articlesModel.getList());
                        } else {
                            adapter.appendItems(articlesModel.getList());
                        }
                        // Example: current_page 2 of total_page 3 sets page to 3. At 3 of 3, page
                        // stays 3 and refreshLayout.finishLoadMoreWithNoMoreData() is called.
                        if (currentPage < articlesModel.getPager().getTotal_page()) {
                            page = currentPage + 1;
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    }

                });
    }


    @Override
    protected void loadData() {
        loadArticles();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_fragment_list_article;
    }

    @Override
    protected void initViews() {
        Context context = rootView.getContext();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives whatever listener holds at this point, the host Callback set in
        // onAttach.
        adapter = new ArticleAdapter(getActivity(), listener);
        recyclerView.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page before loading makes a refresh always fetch the first page, which
                // handleArticles then uses to replace rather than append.
                page = 1;
                loadArticles();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No reset here, because page already points at the page after the last one
                // received.
                loadArticles();
            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement Callback fails at once with a
        // RuntimeException.
        if (context instanceof Callback) {
            listener = (Callback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type and category stay null; a null category is then left out of the
        // request.
        if (getArguments() != null) {
            type = getArguments().getString("mType");
            category = getArguments().getString("mCategory");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The host listener is dropped on detach.
        listener = null;
    }


}

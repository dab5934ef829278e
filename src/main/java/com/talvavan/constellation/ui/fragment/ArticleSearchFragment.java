/*
 * Searches articles by keyword and shows paged results with a result count, pull-to-refresh and
 * load-more. The search field's text is saved to default SharedPreferences on every change and put
 * back when the views are built, so the last query is kept. A new search starts from the search
 * button, the keyboard search action or a refresh, and each of these sets page to 1 before calling
 * doSearch. Load-more calls doSearch with page and keyword kept. doSearch sends the request
 * through search, whose main-thread callbacks fill or append to the adapter, show the total and
 * set the refresh layout's no-more-data state.
 */
package com.talvavan.constellation.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.ArticlesModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.tool.KeyboardUtils;
import com.talvavan.constellation.ui.adapter.list.ArticleAdapter;
import com.talvavan.constellation.ui.viewmodel.ConsSearchViewModel;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import oms.mmc.analytics.EventTracker;
import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvavan.pay.PayManager;

public class ArticleSearchFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Obtained in onActivityCreated and scoped to this fragment.
     */
    private ConsSearchViewModel viewModel;
    private ConstraintLayout container;
    private ImageView ivSearchIcon;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivTopRight;
    private TextView tvTopRight;
    private EditText etSearch;
    private TextView tvSearch;
    private TextView tvTotal;
    private ImageView ivClear;
    private RecyclerView recyclerView;


    private Callback<ActionModel> listener;
    private ArticleAdapter adapter;
    /**
     * Default shared preferences, set in onCreate; the text watcher, initViews and clearSearch
     * read and write the saved query through it.
     */
    private SharedPreferences prefs;
    private RefreshLayout refreshLayout;
    /**
     * Preference key under which the search field's text is stored.
     */
    private String searchValueKey = "SearchValue";

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Every edit writes the full text back, including the restore in initViews and the
            // clear in clearSearch; apply saves asynchronously.
            prefs.edit().putString(searchValueKey, s.toString()).apply();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };
    /**
     * Next page to request, 1-based. New searches set it to 1 first, and it advances only when a
     * response shows that more pages remain.
     */
    private int page = 1;
    /**
     * Keyword of the shown results. A new search (page 1) reads it from the field; loading more
     * pages it, whatever the field holds since.
     */
    private String keyword;

    /**
     * Finishes the host activity unless PayManager reports it as dead.
     */
    private void onBackClick(View _v) {
        if (PayManager.isActivityDead(getActivity()))
            return;
        getActivity().finish();
    }

    /**
     * Requests the given page of ten results for keyword on an IO thread and handles the result on
     * the main thread. The subscription is disposed on the DESTROY lifecycle event, so no late
     * callback touches the views.
     */
    private void search(String keyword) {
        HttpParams params = new HttpParams();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("per_page", "10");

        ConstellationApi.getInstance().<ArticlesModel>searchArticles(getContext(), "ConsArticleSearchFragment", params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(getLifecycleHelper()).disposeObservableWhen(LifecycleEvent.DESTROY))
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
                        // Indicators are finished before the guard, so they stop even when the
                        // activity is gone. On failure the count is hidden and showLoading is
                        // called. page is left unchanged, so another load-more retries the same
                        // page.
                        finishRefresh();
                        if (PayManager.isActivityDead(activity) || adapter == null)
                            return;
                        tvTotal.setVisibility(View.GONE);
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
                        // No results: items are cleared, the total is hidden,
                        // refreshLayout.setNoMoreData(false) is called, and page is left unchanged.
                        if (articlesModel.getList().isEmpty()) {
                            adapter.resetItems();
                            tvTotal.setVisibility(View.GONE);
                            refreshLayout.setNoMoreData(false);
                            return;
                        }
                        tvTotal.setVisibility(View.VISIBLE);
                        // The count shown is the pager's total, formatted into the
                        // cons_tips_search_result string, not the size of this page.
                        tvTotal.setText(String.format(getString(R.string.cons_tips_search_result), articlesModel.getPager().getTotal()));
                        // Page 1 from the pager replaces the items, so a new search drops the old
                        // results; later pages append.
                        int currentPage = articlesModel.getPager().getCurrent_page();
                        if (currentPage == 1) {
                            adapter.setItems(articlesModel.getList());
                        } else {
                            adapter.appendItems(articlesModel.getList());
                        }
                        // Example: current_page 1 of total_page 4 sets page to 2 and calls
                        // refreshLayout.resetNoMoreData(). At 4 of 4,
                        // refreshLayout.finishLoadMoreWithNoMoreData() is called instead.
                        if (currentPage < articlesModel.getPager().getTotal_page()) {
                            page = currentPage + 1;
                            refreshLayout.resetNoMoreData();

                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    }

                });
    }

    /**
     * Only the search action starts a new search, but true is returned for every action, so the
     * editor treats each action as handled.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            page = 1;
            doSearch();
        }
        return true;
    }


    /**
     * Returns a new instance of this fragment.
     */
    public static ArticleSearchFragment newInstance() {
        ArticleSearchFragment fragment = new ArticleSearchFragment();

        return fragment;
    }

    /**
     * The back icon finishes the activity, and the bar title is set to the search label.
     */
    private void initTitleBar() {
        findViewById(R.id.iv_top_left).setOnClickListener(v -> onBackClick(v));
        TextView tvBarTitle = (TextView) findViewById(R.id.tv_bar_title);
        tvBarTitle.setText(R.string.cons_search);
    }


    /**
     * No request is made when the fragment loads; results come only from user actions.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_fragment_article_search;
    }

    /**
     * The event is tracked on each call, even when nothing is sent. Callers set page first,
     * because page decides whether keyword is read again from the field here.
     */
    private void doSearch() {
        EventTracker.onEvent(getActivity(), "V100_search_xingwen_click", "\u641c\u7d22");
        if (page == 1)
            keyword = etSearch.getText().toString();
        // An empty field sends no request and leaves the keyboard open; a refresh or load-more
        // that asked is finished.
        if (TextUtils.isEmpty(keyword)) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            return;
        }
        search(keyword);

        KeyboardUtils.hideKeyboard(etSearch.getContext(), etSearch);
    }

    /**
     * The stored value is cleared with commit, which writes synchronously and reports success; the
     * field is emptied only when that write succeeds. Items and the count are cleared either way,
     * and page is not reset.
     */
    private void clearSearch() {
        if (prefs.edit().putString(searchValueKey, "").commit()) {
            etSearch.setText("");
        }
        if (adapter != null) {
            adapter.clearItems();
        }
        tvTotal.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        container = (ConstraintLayout) findViewById(R.id.conssearch);
        ivSearchIcon = (ImageView) findViewById(R.id.imageView3);
        // ivBack and tvTitle find the same views that initTitleBar has already set up.
        ivBack = (ImageView) findViewById(R.id.iv_top_left);
        tvTitle = (TextView) findViewById(R.id.tv_bar_title);
        ivTopRight = (ImageView) findViewById(R.id.iv_top_right);
        tvTopRight = (TextView) findViewById(R.id.tv_top_right);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh is a new search: page goes back to 1 so that doSearch reads the field
                // again.
                page = 1;
                doSearch();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Loading more keeps page and the keyword of the shown results.
                doSearch();
            }
        });

        // The adapter and its empty-result tips exist only when the layout has this RecyclerView.
        // Otherwise adapter stays null, which clearSearch and the request callbacks check.
        if (recyclerView != null) {
            Context context = recyclerView.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new ArticleAdapter(getActivity(), listener);
            adapter.setTipTitle(getString(R.string.cons_tips_empty_result));
            adapter.setTipSubtitle(getString(R.string.cons_tips_empty_result2));
            recyclerView.setAdapter(adapter);
        }

        tvSearch.setOnClickListener(this);
        ivClear.setOnClickListener(this);

        // The watcher is added before the saved text is restored, so the restore also writes the
        // text back to prefs. prefs must already be set by onCreate.
        etSearch.addTextChangedListener(searchTextWatcher);
        etSearch.setText(prefs.getString(searchValueKey, ""));
        etSearch.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so it is kept across
        // configuration changes.
        viewModel = ViewModelProviders.of(this)
                .get(ConsSearchViewModel.class);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement Callback makes attach fail with a RuntimeException.
        if (context instanceof Callback) {
            listener = (Callback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {

        // tv_search starts a new search from page 1, iv_clear clears the query and results, and
        // any other view is ignored.
        switch (v.getId()) {
            case R.id.tv_search:
                page = 1;
                doSearch();
                break;
            case R.id.iv_clear:
                clearSearch();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are loaded here because initViews and the text watcher depend on them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The host listener is dropped on detach.
        listener = null;
    }


}

/*
 * Drives an article detail list: a header with the title, update time and a counter, then the
 * article content, a spacer, and pages of ten comments. loadArticle chains the content request
 * with the first comment page so that the content arrives first. loadComments fetches further
 * pages, using the page field that the shared observer advances. Every result lands in one Items
 * list that the MultiTypeAdapter renders, and the helper follows the fragment's lifecycle so it
 * can cancel its tagged requests on destroy.
 */
package com.talvavan.constellation.ui.adapter.helper;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talvavan.constellation.bean.ArticleCommentModel;
import com.talvavan.constellation.bean.ArticleContentModel;
import com.talvavan.constellation.bean.ArticleDetailTopModel;
import com.talvavan.constellation.bean.EmptyModel;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.ui.adapter.binder.ArticleCommentBinder;
import com.talvavan.constellation.ui.adapter.binder.ArticleContentBinder;
import com.talvavan.constellation.ui.adapter.binder.ArticleDetailTopBinder;
import com.talvavan.constellation.ui.adapter.binder.EmptyBinder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;
import com.talvavan.pay.PayManager;

/**
 * 星座资讯详情告页面UI帮助类
 */
public class ConsArticleUIHelper extends BaseHelper implements LifecycleObserver {
    /**
     * This tag goes with each request so that onDestroy can cancel them all through OkGo.
     */
    private final String tag = "ConsArticleUIHelper";
    public Activity activity;
    /**
     * The shared list the adapter renders. Once content has loaded, rows 0 to 2 are the header,
     * the content and the spacer, with the comments after them.
     */
    private Items items = new Items();
    private MultiTypeAdapter adapter;
    private RefreshLayout refreshLayout;

    /**
     * The next comment page for loadComments; it starts at 1 and only moves forward when a result
     * reports that more pages remain.
     */
    private int page = 1;

    /**
     * Observes the fragment's lifecycle so that onDestroy fires with it, and registers a binder
     * for each of the four row types this list can hold.
     */
    public ConsArticleUIHelper(Activity activity, Fragment fragment, MultiTypeAdapter adapter, RefreshLayout refreshLayout) {
        this.activity = activity;
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        fragment.getLifecycle().addObserver(this);

        this.adapter.register(ArticleDetailTopModel.class, new ArticleDetailTopBinder());
        this.adapter.register(ArticleContentModel.class, new ArticleContentBinder());
        this.adapter.register(ArticleCommentModel.class, new ArticleCommentBinder());
        this.adapter.register(EmptyModel.class, new EmptyBinder());
    }

    /**
     * 评论，每次10条
     *
     * @param articleId id
     * @param page      页数
     * @return 请求
     */
    private Observable requestComments(String articleId, int page) {
        // The size is fixed at 10, which the page count computed in the observer relies on.
        HttpParams params = new HttpParams();
        params.put("article_id", articleId, new boolean[0]);
        params.put("page", page, new boolean[0]);
        params.put("size", "10", new boolean[0]);
        return ConstellationApi.getInstance().getComments(activity, tag, params);
    }

    /**
     * 创建观察者
     *
     * @return 观察者
     */
    private Observer createObserver() {
        // One observer handles both article content and comment pages, which arrive on the main
        // thread.
        return new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            private void finishRefresh() {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                }
            }

            @Override
            public void onNext(Object obj) {
                // Results that arrive after the activity has gone are dropped.
                if (PayManager.isActivityDead(activity)) return;

                if (obj != null) {
                    if (obj instanceof ArticleContentModel) {
                        // Content resets the list, so reloading an article starts over. In
                        // loadArticle it arrives before the comments because concatArray
                        // subscribes to its sources one after another.
                        items.clear();

                        ArticleContentModel model = (ArticleContentModel) obj;

                        Items list = new Items();
                        ArticleDetailTopModel detailTopModel = new ArticleDetailTopModel();
                        detailTopModel.setTitle(model.getTitle());
                        detailTopModel.setUpdated_at(model.getUpdated_at());
                        // The counter starts at zero and is later raised by the comment total
                        // reported on page one.
                        detailTopModel.setViews(0);
                        list.add(detailTopModel);
                        list.add(model);
                        list.add(new EmptyModel());
                        items.addAll(list);

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } else if (obj instanceof ArticleCommentModel) {
                        ArticleCommentModel commentModel = (ArticleCommentModel) obj;
                        int p = commentModel.getPage();

                        // (count + 9) / 10 is the number of ten-comment pages, rounded up. With 25
                        // comments it gives 3, so page 1 sets the next page to 2, and page 3
                        // reports that there is no more data.
                        if (p < (commentModel.getCount() + 9) / 10) {
                            ConsArticleUIHelper.this.page = p + 1;
                        } else {
                            // 所有内容加载完毕
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        appendComment(commentModel);

                        // 评论总数只在第一页加到计数上，加载更多时不再累加
                        if (p == 1) {
                            updateViews(commentModel.getCount());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Because onErrorResumeNext swaps upstream errors for an empty stream, failures
                // normally end in onComplete; both paths stop the refresh and load-more
                // indicators.
                finishRefresh();
            }

            @Override
            public void onComplete() {
                finishRefresh();
            }
        };
    }

    private void subscribeRequest(ObservableSource request) {
        // Wraps a single source in concatArray so it goes through the same threading, error and
        // lifecycle chain as the combined load.
        Observable
                .concatArray(new ObservableSource[]{request})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Observable.empty())
                .compose(RxLifecycle.bind(activity).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(createObserver());
    }

    /**
     * 资讯内容 + 评论
     *
     * @param articleId 文章id
     */
    private void loadArticleAndComments(String articleId) {
        // The content request runs first and the first comment page second. If the content request
        // fails, onErrorResumeNext completes the stream and the comments are never requested.
        Observable
                .concatArray(new ObservableSource[]{requestArticleDetail(articleId), requestComments(articleId, 1)})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Observable.empty())
                .compose(RxLifecycle.bind(activity).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(createObserver());
    }

    /**
     * 资讯内容
     *
     * @param articleId 文章id
     * @return 请求
     */
    private Observable requestArticleDetail(String articleId) {
        HttpParams params = new HttpParams();
        params.put("article_id", articleId, new boolean[0]);
        return ConstellationApi.getInstance().getArticleContent(activity, tag, params);
    }

    /**
     * 更新“查看”数量
     *
     * @param increment 增加数量
     */
    public void updateViews(int increment) {
        // Adds the increment to every header model in the list, then redraws the whole list.
        for (Object item : items) {
            if (item instanceof ArticleDetailTopModel) {
                ArticleDetailTopModel detailTopModel = (ArticleDetailTopModel) item;
                int views = detailTopModel.getViews();
                detailTopModel.setViews(views + increment);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 指定位置插入评论
     *
     * @param commentModel 评论模型
     */
    public void insertComment(ArticleCommentModel commentModel) {
        Items list = new Items();
        list.add(commentModel);
        // Index 3 puts the comment right after the header, content and spacer, so it shows first
        // among the comments. The list must already hold those three rows, or addAll throws
        // IndexOutOfBoundsException.
        items.addAll(3, list);

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载文章
     *
     * @param articleId 文章id
     */
    public void loadArticle(String articleId) {
        // A null or empty id makes no request.
        if (!TextUtils.isEmpty(articleId)) {
            loadArticleAndComments(articleId);
        }
    }

    public void appendComment(ArticleCommentModel commentModel) {
        Items list = new Items();
        list.add(commentModel);
        // Appends after any earlier comments, so pages accumulate in arrival order.
        items.addAll(list);

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void loadComments(String articleId) {
        // Uses the page left by the last comment result, so calling this before any result arrives
        // asks for page 1.
        subscribeRequest(requestComments(articleId, page));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Cancels outstanding requests that carry this helper's tag when the fragment is
        // destroyed.
        OkGo.getInstance().cancelTag(tag);
    }
}

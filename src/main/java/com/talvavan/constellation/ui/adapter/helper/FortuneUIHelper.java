/*
 * Builds the fortune home screen: a RecyclerView of hot picks, today's fortune for the chosen
 * sign, several recommendation sections and a paged news feed, all inside a pull-to-refresh
 * layout. init must run before any request, because it creates the adapter and refresh layout that
 * the observer writes to. refreshAll chains every section request in a fixed order, and one
 * observer merges each result into the shared Items list, replacing matching sections in place and
 * appending the rest. The helper is also the Callback for binder clicks and the listener for the
 * sign picker, and it turns both back into new requests.
 */
package com.talvavan.constellation.ui.adapter.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvavan.constellation.MainActivity;
import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.ArticlesModel;
import com.talvavan.constellation.bean.ArticlesWithImageModel;
import com.talvavan.constellation.bean.EmptyModel;
import com.talvavan.constellation.bean.FortuneModel;
import com.talvavan.constellation.bean.FromModel;
import com.talvavan.constellation.bean.HotsModel;
import com.talvavan.constellation.bean.ShowModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.ui.ConstellationSwitchDialog;
import com.talvavan.constellation.ui.activity.ConsFortuneDetailActivity;
import com.talvavan.constellation.ui.adapter.binder.ArticleListBinder;
import com.talvavan.constellation.ui.adapter.binder.ArticlesWithImageBinder;
import com.talvavan.constellation.ui.adapter.binder.EmptyBinder;
import com.talvavan.constellation.ui.adapter.binder.FortuneTodayBinder;
import com.talvavan.constellation.ui.adapter.binder.HotsBinder;
import com.talvavan.constellation.ui.adapter.binder.ShowBinder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;
import com.talvavan.pay.PayManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oms.mmc.analytics.EventTracker;

/**
 * 星运首页UI帮助类
 *
 */
public class FortuneUIHelper implements Callback<ActionModel>, ConstellationSwitchDialog.OnSwitchListener {
    /**
     * Attached to every request so that cancelRequests can drop them all through OkGo.
     */
    private final String tag = "ConsFortuneUIHelper";
    private Activity activity;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private Items items = new Items();
    private RefreshLayout refreshLayout;
    private SharedPreferences preferences;
    /**
     * The next news page for load-more; it stays 1 until a news result says more pages remain.
     */
    private int page = 1;
    /**
     * The index of the selected sign. It picks the birthday entry from the resource array and is
     * also sent as the constellation parameter, so it must lie within that array's range.
     */
    private int requestIndex;
    /**
     * The goods section's "more" link, kept for the none_xingzuo action with extra "1".
     */
    private String moreUrl;


    /**
     * Only stores the activity and its default preferences; the views and the adapter are set up
     * in init.
     */
    public FortuneUIHelper(Activity activity) {
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.activity = activity;
    }

    /**
     * 构建通用请求实体
     *
     * @param type 类型 "report"、"test"
     * @param path 地址 "/guide?report"、"/guide?test"
     * @return 请求
     */
    private ObservableSource requestGuide(String type, String path, int page) {
        // per_page "3" limits each guide section to three entries per page.
        HttpParams params = new HttpParams();
        params.put("page", String.valueOf(page), new boolean[0]);
        params.put("per_page", "3", new boolean[0]);
        params.put("type", type, new boolean[0]);
        return ConstellationApi.getInstance().getGuide(activity, tag, params, path);
    }

    /**
     * 通用请求
     *
     * @param request 请求实体
     */
    private void subscribeRequest(ObservableSource request) {
        Observable
                .concatArray(new ObservableSource[]{request})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Observable.empty())
                .compose(RxLifecycle.bind(activity).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(createObserver());
    }

    @Override
    public void onResult(ActionModel t) {
        // Article clicks log their position as one-based, so extra "0" is logged as "1". A
        // non-numeric extra only skips the event.
        try {
            if (t.getType().equals("articleId")) {
                String extra = t.getExtra();
                int index = Integer.parseInt(extra);
                EventTracker.onEvent(activity, "V100_tuijian_zui_xingwen_click", (index + 1) + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The action is then turned into a runnable, with handleAction passed as its callback, and
        // run at once.
        t.toRunnable(activity, (type, extra) -> handleAction(type, extra)).run();
    }

    @Override
    public void onSwitch(int which, String constellation) {
        // The new index is stored before the request is built because requestTodayFortune reads
        // it.
        requestIndex = which;
        subscribeRequest(requestTodayFortune());
    }

    private void showConstellationDialog() {
        // The picker opens only while the "selectConsIndexFirst" flag is false or missing.
        if (preferences.getBoolean("selectConsIndexFirst", false)) return;

        ConstellationSwitchDialog dialog = new ConstellationSwitchDialog(activity);
        dialog.setOnSwitchListener(this);
        dialog.show();
        EventTracker.onEvent(activity, "", "初次启动星座选择");
    }

    /**
     * 根据配置的跳转类型做相应处理请求数据跳转
     *
     * @param type  配置类型
     * @param extra 请求参数
     */
    private void handleAction(String type, String extra) {
        // The first block handles screen actions and the second maps the type to a section
        // request. A UI-only type such as AndroidDIY therefore reaches the final else and returns
        // without making a request.
        if (type.equals("AndroidDIY")) {
            if (extra.equals("ChangeCons")) {
                // 选择星座
                ConstellationSwitchDialog dialog = new ConstellationSwitchDialog(activity);
                dialog.setOnSwitchListener(this);
                dialog.show();
            } else if (extra.equals("3")) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).selectTab(2);
                }
            }
        } else if (type.equals("none_xingzuo")) {
            if (extra.equals("1")) {
                ConsFortuneDetailActivity.start(activity, moreUrl);
            } else if (extra.equals("2")) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).selectTab(1);
                }
            }
        }

        ObservableSource request;

        // The extra is read as a page number; a non-numeric extra such as ChangeCons falls back to
        // page 1.
        int index = 1;
        try {
            index = Integer.parseInt(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type.equals("/article/constellation/hot")) {
            request = requestHotArticles(index);
        } else {
            if (type.equals("/show?ask")) {
                request = requestShow("ask", "/show?ask", index);
            } else if (type.equals("/guide?report")) {
                request = requestGuide("report", "/guide?report", index);
            } else if (type.equals("/show?goods")) {
                request = requestShow("goods", "/show?goods", index);
            } else if (type.equals("/guide?test")) {
                request = requestGuide("test", "/guide?test", index);
            } else {
                return;
            }
        }

        subscribeRequest(request);
    }

    /**
     * 请求路径加数据
     *
     * @param type "ask"、"goods"
     * @param path "/show?ask"、"/show?goods"
     * @return 请求
     */
    private Observable requestShow(String type, String path, int page) {
        HttpParams params = new HttpParams();
        params.put("page", String.valueOf(page), new boolean[0]);
        params.put("type", type, new boolean[0]);
        return ConstellationApi.getInstance().getShow(activity, tag, params, path);
    }

    /**
     * 新闻资讯列表
     *
     * @return 请求
     */
    private ObservableSource requestArticles(int page) {
        HttpParams params = new HttpParams();
        params.put("page", String.valueOf(page), new boolean[0]);
        params.put("per_page", 10, new boolean[0]);
        return ConstellationApi.getInstance().getNewsArticles(activity, tag, params);
    }

    /**
     * 新闻热门资讯列表
     *
     * @return 请求
     */
    private ObservableSource requestHotArticles(int page) {
        HttpParams params = new HttpParams();
        params.put("page", String.valueOf(page), new boolean[0]);
        params.put("per_page", "3", new boolean[0]);
        return ConstellationApi.getInstance().getArticleHot(activity, tag, params, "/article/constellation/hot");
    }

    /**
     * Reads the saved sign index (0 if there is none), may open the sign picker, and then wires
     * the list and the refresh listeners; it does not start loading by itself.
     */
    public void init() {
        requestIndex = preferences.getInt("selectConsIndex", 0);

        showConstellationDialog();

        recyclerView = findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        adapter.register(HotsModel.class, new HotsBinder(this));
        adapter.register(FortuneModel.class, new FortuneTodayBinder(this));
        adapter.register(ShowModel.class, new ShowBinder(this));
        adapter.register(EmptyModel.class, new EmptyBinder());
        adapter.register(ArticlesWithImageModel.class, new ArticlesWithImageBinder(this));
        adapter.register(ArticlesModel.class, new ArticleListBinder(activity, this));
        // The adapter keeps a reference to items, which the observer then edits in place.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads every section from page 1.
                refreshAll();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more fetches only the news feed, using the page stored by the last news
                // result.
                subscribeRequest(requestArticles(page));
            }
        });
    }

    public <T extends View> T findViewById(int id) {
        // Searches through the activity's window, so it finds only views already attached there;
        // the caller's target type decides the cast.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    public void reload() {
        refreshAll();
    }

    private void refreshAll() {
        // The sources run one after another in this order, so the sections are appended in the
        // same order each time. When the old list holds a hots row, the new hots result clears it
        // first. An error ends the chain through onErrorResumeNext, so every later section is
        // skipped.
        Observable
                .concatArray(new ObservableSource[]{
                        requestHots()
                        , requestTodayFortune()
                        , requestHotArticles(1)
                        , requestShow("ask", "/show?ask", 1)
                        , requestGuide("report", "/guide?report", 1)
                        , requestShow("goods", "/show?goods", 1)
                        , requestGuide("test", "/guide?test", 1)
                        , requestArticles(1)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Observable.empty())
                .compose(RxLifecycle.bind(activity).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(createObserver());
    }


    /**
     * 获取热门推荐
     *
     * @return 请求
     */
    private Observable requestHots() {
        HttpParams params = new HttpParams();
        return ConstellationApi.getInstance().getHots(activity, tag, params);
    }

    /**
     * 获取今日星运
     *
     * @return 请求
     */
    private Observable requestTodayFortune() {
        HttpParams params = new HttpParams();
        // For example, index 3 sends the fourth entry of the birthday array and constellation 3.
        String[] dates = activity.getResources().getStringArray(R.array.cons_birthday_list);
        params.put("birthday", dates[requestIndex], new boolean[0]);
        params.put("constellation", requestIndex, new boolean[0]);
        params.put("type", "today", new boolean[0]);
        return ConstellationApi.getInstance().getFortune(activity, tag, params);
    }

    private Observer createObserver() {
        return new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // Results that arrive after the activity has gone are ignored.
                if (PayManager.isActivityDead(activity)) return;

                if (o != null) {
                    if (o instanceof FortuneModel) {
                        ((FortuneModel) o).setReqConsIndex(requestIndex);
                    }
                    // The goods section's "more" link is refreshed each time that section loads.
                    if (o instanceof FromModel && o instanceof ShowModel) {
                        if ("/show?goods".equals(((FromModel) o).getFrom())) {
                            moreUrl = ((ShowModel) o).getMore();
                        }
                    }
                    // News pages are never replaced; each one is appended, so load-more grows the
                    // feed. page moves to p + 1 while p is below the total, and the last page
                    // closes load-more.
                    if (o instanceof ArticlesModel) {
                        ((ArticlesModel) o).setFrom("Fortune");
                        int p = ((ArticlesModel) o).getPager().getCurrent_page();

                        if (p < ((ArticlesModel) o).getPager().getTotal_page()) {
                            FortuneUIHelper.this.page = p + 1;
                        } else {
                            // 所有资讯内容加载完毕
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        // Looks for an existing row of the same kind. A FromModel with the same
                        // from path, or any earlier FortuneModel, is swapped in at its position,
                        // and only that position is redrawn.
                        boolean find = false;
                        for (Object in : items) {
                            if (in instanceof FromModel && o instanceof FromModel) {
                                if (((FromModel) o).getFrom().equals(((FromModel) in).getFrom())) {
                                    int idx = items.indexOf(in);
                                    items.remove(idx);
                                    items.add(idx, o);
                                    find = true;
                                    adapter.setItems(items);
                                    adapter.notifyItemChanged(idx);
                                    break;
                                }
                            } else if (in instanceof FortuneModel && o instanceof FortuneModel) {
                                find = true;
                                ((FortuneModel) o).setReqConsIndex(requestIndex);
                                int idx = items.indexOf(in);
                                items.remove(idx);
                                items.add(idx, o);
                                adapter.setItems(items);
                                adapter.notifyItemChanged(idx);
                                break;
                            } else if (in instanceof HotsModel && o instanceof HotsModel) {
                                // When a new hots result meets the old one, the whole list is
                                // cleared and the new result is then appended as the first row, so
                                // the rest of the refresh rebuilds the list from empty.
                                items.clear();
                                break;
                            }
                        }
                        if (find) return;
                    }

                    Items list = new Items();
                    list.add(o);
                    // Image-article and show sections are each followed by an EmptyModel row.
                    if (o instanceof ArticlesWithImageModel || o instanceof ShowModel) {
                        list.add(new EmptyModel());
                    }
                    items.addAll(list);

                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are mostly turned into completion upstream; either way the refresh and
                // load-more indicators stop.
                finishRefresh();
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
        };
    }

    /**
     * 取消所有网络请求
     */
    public void cancelRequests() {
        // Nothing here ties this to a lifecycle event, so the owner has to call it to drop pending
        // requests that carry this helper's tag.
        OkGo.getInstance().cancelTag(tag);
    }
}

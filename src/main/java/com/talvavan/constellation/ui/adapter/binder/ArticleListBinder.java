/*
 * Binds a block of articles: a header with divider, title and optional more link, above a nested
 * RecyclerView listing the model's articles through ArticleAdapter. The activity and Callback
 * given to the constructor are shared by every bind and passed to each ArticleAdapter, so clicks
 * in the nested list and on the more link reach the same listener. The header title and link are
 * set only on the first page, chosen by the model's from value.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.ArticlesModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.ui.adapter.list.ArticleAdapter;

import oms.mmc.analytics.EventTracker;

public class ArticleListBinder extends me.drakeet.multitype.ItemViewBinder<ArticlesModel, ArticleListBinder.ArticleListHolder> {

    /**
     * May be null; then handleClick ignores clicks on the more link, and each ArticleAdapter
     * receives null too.
     */
    private Callback<ActionModel> listener; // 点击事件
    private Activity activity;

    public ArticleListBinder(Activity activity, Callback<ActionModel> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * type and data are captured at bind time, so a click reports the values of the last bind that
     * attached this listener.
     */
    private void bindClick(View view, final String type, final String data, final Runnable eventRunnable) {
        view.setOnClickListener(v -> handleClick(eventRunnable, type, data, v));
    }

    /**
     * Without a listener, both eventRunnable and the action are skipped.
     */
    private void handleClick(Runnable eventRunnable, String type, String data, View v) {
        if (null != listener) {
            if (eventRunnable != null) {
                eventRunnable.run();
            }
            listener.onResult(new ActionModel(type, data));
        }
    }

    @Override
    protected ArticleListHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ArticleListHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.cons_list_item_article_list, parent, false);
        return new ArticleListHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(ArticleListHolder holder, ArticlesModel item) {
        bindHolder(holder, item);
    }

    /**
     * Does nothing if the layout has no rv_item list. The adapter is recreated per bind with this
     * page's list appended, so items from a recycled holder do not carry over.
     */
    protected void bindHolder(ArticleListHolder holder, ArticlesModel item) {
        if (holder.listView != null) {
            Context context = holder.listView.getContext();
            holder.listView.setLayoutManager(new LinearLayoutManager(context));
            ArticleAdapter articleAdapter = new ArticleAdapter(activity, listener);
            holder.listView.setAdapter(articleAdapter);
            articleAdapter.appendItems(item.getList());

            // Page 1 shows the divider and picks the title by from. "News" hides the more link,
            // while "Fortune" shows it and wires it to an action; any other value leaves the
            // header texts as they were. Later pages only hide the divider.
            if (item.getPager().getCurrent_page() == 1) {
                if ("News".equals(item.getFrom())) {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.titleView.setText(context.getString(R.string.star_news_newest));
                    holder.moreView.setVisibility(View.GONE);
                } else if (item.getFrom().equals("Fortune")) {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.titleView.setText(R.string.cons_title_zuixingwen);
                    final String string = context.getString(R.string.cons_more_xingwen);
                    holder.moreView.setText(string);

                    // A click on more first logs the analytics event with the link text as its
                    // label, then sends a "model" action whose data comes from
                    // ActionModel.buildJson. Both steps happen only when a listener is set.
                    bindClick(holder.moreView, "model",
                            ActionModel.buildJson("AndroidDIY", "3"),
                            new Runnable() {
                                @Override
                                public void run() {
                                    EventTracker.onEvent(context, "V100_gengduo_zui_xingwen_click", string);
                                }
                            });
                }
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
    }

    class ArticleListHolder extends RecyclerView.ViewHolder {

        private View divider; // 分割线
        private TextView titleView; // 标题
        private TextView moreView; // 更多
        private RecyclerView listView; // 资讯列表

        public ArticleListHolder(View itemView) {
            super(itemView);

            divider = itemView.findViewById(R.id.i_top);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            listView = (RecyclerView) itemView.findViewById(R.id.rv_item); // 资讯列表
        }
    }
}

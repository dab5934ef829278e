/*
 * Binds one ShowModel row of a recommendation list: a title, a "more" link and a "next batch" link
 * above a three-column grid of the model's entries. The row's text, analytics labels and "more"
 * action are chosen from the model's from path, and a ShowListAdapter built on each bind fills the
 * grid. A click on either link first logs an analytics event and then passes an ActionModel to the
 * Callback given at construction, so the owner decides what the action does.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.ShowModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.ui.adapter.list.ShowListAdapter;

import me.drakeet.multitype.ItemViewBinder;
import oms.mmc.analytics.EventTracker;

/**
 * 描述: 推荐列表Binder
 * <p>
 */

public class ShowBinder extends ItemViewBinder<ShowModel, RecyclerView.ViewHolder> {

    /**
     * Receives every ActionModel produced by this row's links and is also handed to the grid
     * adapter; when it is null, link clicks only log their events.
     */
    private Callback<ActionModel> clickListener;

    public ShowBinder(Callback<ActionModel> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * Returns the concrete ShowHolder so that bindShow can use its view fields, and keeps the row
     * layout choice in one place.
     */
    protected ShowHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cons_list_item_show, parent, false);
        return new ShowHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, ShowModel item) {
        // The cast holds because onCreateViewHolder only ever builds a ShowHolder.
        bindShow((ShowHolder) holder, item);
    }

    protected void bindShow(final ShowHolder holder, ShowModel item) {
        Context context = holder.itemView.getContext();
        // A non-Activity context or a missing list returns before anything is set, so a recycled
        // holder keeps showing whatever it displayed last.
        if (!(context instanceof Activity) || item.getList() == null) {
            return;
        }

        String title = "";
        String moreText = "";
        String eventLabel = "";
        String eventMoreLabel = "";
        String eventNextLabel = "";
        ActionModel moreAction;
        // getFrom() must not be null here. Only the ask and goods paths get text and event labels;
        // any other path keeps an empty title, "more" text and labels, and gets an internal-url
        // "more" action with an empty label.
        if (item.getFrom().equals("/show?ask")) {
            title = context.getString(R.string.cons_title_daren);
            moreText = context.getString(R.string.cons_more_daren);
            eventLabel = "V100_tuijian_xingzuodaren_click";
            eventMoreLabel = "V100_gengduo_daren_click";
            eventNextLabel = "V100_huanyipi_xingzuodaren_click";
            // The ask row's "more" action carries JSON built from the none_xingzuo type and the
            // extra "2" instead of a URL.
            String json = ActionModel.buildJson("none_xingzuo", "2");
            moreAction = new ActionModel("model", json);
        } else if (item.getFrom().equals("/show?goods")) {
            title = context.getString(R.string.cons_title_lucky_goods);
            moreText = context.getString(R.string.cons_more_lucky_goods);
            eventLabel = "V100_tuijian_kaiyunshengpin_click";
            eventMoreLabel = "V100_gengduo_shengpin_click";
            eventNextLabel = "V100_huanyipi_kaiyunshengpin_click";
            String more = item.getMore();
            moreAction = new ActionModel("internal-url", more, moreText);
        } else {
            String more = item.getMore();
            moreAction = new ActionModel("internal-url", more, "");
        }
        holder.titleView.setText(title);
        holder.moreView.setText(moreText);

        RecyclerView rvListView = holder.listView;
        // A fresh layout manager and adapter are set on every bind, so a recycled holder never
        // shows the entries of the item it held before.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rvListView.setLayoutManager(layoutManager);
        ShowListAdapter listAdapter = new ShowListAdapter((Activity) context, item.getFrom(), clickListener, eventLabel, title);
        rvListView.setAdapter(listAdapter);
        listAdapter.appendItems(item.getList());

        // The copies are needed because the anonymous Runnable can only capture effectively final
        // locals, and the label and title variables are reassigned above.
        String eventLabelTemp = eventMoreLabel;
        String titleTemp = moreText;
        bindClickAction(holder.moreView, moreAction, new Runnable() {
            @Override
            public void run() {
                EventTracker.onEvent(context, eventLabelTemp, titleTemp);
            }
        });

        // Builds the next-page action: on page 2 of 5 the JSON carries page "3"; on the last page
        // it wraps to "1", so page 5 of 5 asks for page 1.
        int currentPage = item.getPager().getCurrent_page();
        if (currentPage < item.getPager().getTotal_page()) {
            String json = ActionModel.buildJson(item.getFrom(), String.valueOf(currentPage + 1));
            ActionModel action = new ActionModel("next", json);
            String finalEventNextLabel = eventNextLabel;
            String finalTitle = title;
            bindClickAction(holder.nextView, action, new Runnable() {
                @Override
                public void run() {
                    EventTracker.onEvent(context, finalEventNextLabel, finalTitle + "");
                }
            });
        } else {
            // With a single page (1 of 1) there is nothing to cycle to, so the link is hidden and
            // the method returns before visibility is restored below.
            if (currentPage == 1) {
                holder.nextView.setVisibility(View.GONE);
                return;
            }
            String json = ActionModel.buildJson(item.getFrom(), String.valueOf(1));
            ActionModel action = new ActionModel("next", json);
            String finalEventNextLabel1 = eventNextLabel;
            String finalTitle1 = title;
            bindClickAction(holder.nextView, action, new Runnable() {
                @Override
                public void run() {
                    EventTracker.onEvent(context, finalEventNextLabel1, finalTitle1 + "");
                }
            });
        }
        // Restores visibility because a recycled holder may have had the link hidden for an
        // earlier single-page item.
        holder.nextView.setVisibility(View.VISIBLE);
    }

    /**
     * The event runnable runs before the callback, so the click is logged even if the callback
     * leaves the screen.
     */
    private void bindClickAction(View view, final ActionModel action, final Runnable eventRunnable) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                if (eventRunnable != null) eventRunnable.run();
                if (clickListener != null) {
                    clickListener.onResult(action);
                }
            }
        });
    }

    /**
     * Caches the title, "more" and "next" text views and the inner grid list found in the row
     * layout.
     */
    class ShowHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView moreView, nextView;
        private RecyclerView listView;

        public ShowHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            nextView = (TextView) itemView.findViewById(R.id.tv_next);
            listView = (RecyclerView) itemView.findViewById(R.id.rv_content);
        }
    }
}

/*
 * Binds the hot recommendations card: a header with a "more" link above a nested three-column grid
 * of recommended items. Each bind builds a new grid adapter over the model's list. Taps on the
 * more link or on a grid item send an EventTracker event and an ActionModel to the callback given
 * at construction.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.HotsModel;
import com.talvavan.constellation.data.Callback;
import me.drakeet.multitype.ItemViewBinder;
import mmc.image.ImageDownloader;
import oms.mmc.analytics.EventTracker;

import java.util.List;

/**
 * 热门推荐
 */
public class HotsBinder extends ItemViewBinder {

    /**
     * Shared with the nested adapter, which reads it on each item tap.
     */
    private Callback<ActionModel> clickListener;

    public HotsBinder(Callback<ActionModel> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected HotsHeaderViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cons_list_item_hots, parent, false);
        return new HotsHeaderViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHots((HotsHeaderViewHolder) holder, (HotsModel) item);
    }


    /**
     * for header
     */
    class HotsHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView moreView;
        private RecyclerView hotsList;

        HotsHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            hotsList = (RecyclerView) itemView.findViewById(R.id.rv_hots);
        }
    }

    protected void bindHots(final HotsHeaderViewHolder holder, final HotsModel hotsModel) {
        // The whole bind is skipped when the layout has no rv_hots view, which leaves the more
        // link unbound as well.
        if (holder.hotsList != null) {
            Context context = holder.hotsList.getContext();
            // A new layout manager and adapter are set on every bind, so a reused holder never
            // shows the previous model's items.
            holder.hotsList.setLayoutManager(new GridLayoutManager(context, 3));
            HotsAdapter adapter = new HotsAdapter(hotsModel.getList());
            holder.hotsList.setAdapter(adapter);

            // The label is read from the view's current text, which comes from the layout because
            // this binder never sets it; it serves as both the event label and the action title.
            final String title = holder.moreView.getText().toString();

            holder.moreView.setOnClickListener(
                    (View v) -> onMoreClick(title, hotsModel, v)
            );

        }
    }

    /**
     * Tracking happens whether or not a callback is set, unlike item taps.
     */
    private void onMoreClick(String title, HotsModel hotsModel, View v) {
        EventTracker.onEvent(v.getContext(), "V100_gengduo_cesuan_click", title);
        if (clickListener != null) {
            clickListener.onResult(new ActionModel("internal-url", hotsModel.getMore(), title));
        }
    }


    /**
     * for sub items
     */
    private class HotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Must be non-null, because getItemCount calls size() on it directly.
         */
        private List<HotsModel.ListBean> items;

        HotsAdapter(List<HotsModel.ListBean> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Each grid cell inflates its own layout and is wrapped in a HotItemViewHolder, which
         * onBindViewHolder casts back to.
         */
        public HotItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cons_item_hots, parent, false);
            return new HotItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((HotItemViewHolder) holder, position);
        }

        public void bindItem(HotItemViewHolder holder, int position) {
            // The bound entry is kept on the holder and is also captured by the listener below.
            holder.item = items.get(position);
            final HotsModel.ListBean item = holder.item;

            holder.titleView.setText(item.getTitle());

            final Context context = holder.itemView.getContext();

            // Icons are requested only when the context is an Activity, because ImageDownloader
            // takes one.
            if (context instanceof Activity) {
                ImageDownloader.getInstance().displayImage((Activity) context, item.getImg(), holder.iconView, R.drawable.cons_ic_yunshi);
            }


            // position is captured at bind time and is used for the 1-based slot in the tracking
            // label.
            holder.itemView.setOnClickListener(
                    (View v) -> onItemClick(position, item, v)
            );
        }

        private void onItemClick(int position, HotsModel.ListBean item, View v) {
            // Both the event and the callback are skipped when there is no listener. Example: the
            // third cell, position 2, reports 热门推荐位置3, and the action carries the entry's own
            // type, URL and title.
            if (clickListener != null) {
                EventTracker.onEvent(v.getContext(), "V100_tuijian_remen_click", "热门推荐位置" + (position + 1));
                clickListener.onResult(new ActionModel(item.getType(), item.getUrl(), item.getTitle()));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        class HotItemViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private ImageView iconView;

            private HotsModel.ListBean item;

            HotItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_hot);
                iconView = (ImageView) itemView.findViewById(R.id.iv_hot);
            }
        }

    }

}

/*
 * Binds one card of the constellation article feed: a section header with a "more" link, a lead
 * article shown over an image, up to two further text-only articles, and a control that pages
 * through the feed. The model's from path picks the header strings, the analytics event names, the
 * more-link action and the image caption color. Every tapped element first sends an EventTracker
 * event and then hands an ActionModel to the callback given at construction. Views are looked up
 * once per holder, while text, visibility and listeners are written again on each bind because
 * RecyclerView reuses holders.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.ArticlesWithImageModel;
import com.talvavan.constellation.data.Callback;
import me.drakeet.multitype.ItemViewBinder;
import mmc.image.ImageDownloader;
import oms.mmc.analytics.EventTracker;

/**
 * 图文文章列表
 */
public class ArticlesWithImageBinder extends ItemViewBinder {

    /**
     * Receives every action produced by a tap; when it is null, taps are only tracked.
     */
    private Callback<ActionModel> clickListener;

    public ArticlesWithImageBinder(Callback<ActionModel> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Installs a listener that runs the tracking hook first and then passes the prebuilt action;
     * setting it replaces any listener left on the reused view by an earlier bind.
     */
    private void bindClick(View v, final ActionModel action, final Runnable run) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (run != null) {
                    run.run();
                }
                if (clickListener != null) {
                    clickListener.onResult(action);
                }
            }
        });
    }


    /**
     * Works like bindClick, but builds a fresh ActionModel from type and value on each tap; it is
     * used for the paging control.
     */
    private void bindActionClick(View v, final String type, final String actionValue, final Runnable run) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (run != null) {
                    run.run();
                }
                if (clickListener != null) {
                    clickListener.onResult(new ActionModel(type, actionValue));
                }
            }
        });
    }

    @Override
    protected ArticlesViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View view = inflater.inflate(R.layout.cons_list_item_ariticle_with_image, parent, false);
        return new ArticlesViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume this binder is registered only for ArticlesWithImageModel items; any
        // other item type throws ClassCastException here.
        bindArticles((ArticlesViewHolder) holder, (ArticlesWithImageModel) item);
    }


    class ArticlesViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView moreView;
        private View dividerView;

        private ImageView imageView;
        private TextView imageTitleView;

        private TextView nextView;

        private ConstraintLayout cell1;
        private TextView newsTitle1;
        private TextView newsViews1;

        private ConstraintLayout cell2;

        private ConstraintLayout[] cells;
        private TextView[] newsTitles;
        private TextView[] newsViewsArray;

        private TextView newsTitle2;
        private TextView newsViews2;

        public ArticlesViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            dividerView = itemView.findViewById(R.id.v_divider);

            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            imageTitleView = (TextView) itemView.findViewById(R.id.tv_image_title);

            nextView = (TextView) itemView.findViewById(R.id.tv_next);

            cell1 = (ConstraintLayout) itemView.findViewById(R.id.cl_1);
            newsTitle1 = (TextView) itemView.findViewById(R.id.tv_title_news_1);
            newsViews1 = (TextView) itemView.findViewById(R.id.tv_views_1);

            cell2 = (ConstraintLayout) itemView.findViewById(R.id.cl_2);
            newsTitle2 = (TextView) itemView.findViewById(R.id.tv_title_news_2);
            newsViews2 = (TextView) itemView.findViewById(R.id.tv_views_2);

            // The arrays pair the two secondary cells with their title and read-count views by
            // index, so bindArticles can fill both in one loop: index 0 shows list entry 1 and
            // index 1 shows entry 2.
            cells = new ConstraintLayout[]{cell1, cell2};
            newsTitles = new TextView[]{newsTitle1, newsTitle2};
            newsViewsArray = new TextView[]{newsViews1, newsViews2};
        }
    }

    protected void bindArticles(final ArticlesViewHolder holder, final ArticlesWithImageModel item) {
        final Context context = holder.itemView.getContext();

        if (context instanceof Activity) {
            // ImageDownloader takes an Activity, so the image is only requested when the item
            // view's context is one.
            ImageDownloader.getInstance().displayImage((Activity) context, item.getImg(), holder.imageView, R.drawable.cons_image_bitmap);
        }

        // These defaults stay empty for an unrecognized from path, so the header and more text are
        // blank and the tracking hooks pass empty strings.
        String title = "";

        String imageTrackEvent = "";
        String trackTitle = "";
        String moreTrackEvent = "";
        String nextTrackEvent = "";
        ActionModel moreAction;
        // Paths are compared exactly, and getFrom() must not return null or equals throws
        // NullPointerException.
        if (item.getFrom().equals("/article/constellation/hot")) {
            title = context.getString(R.string.cons_title_hot_xingwen);
            trackTitle = context.getString(R.string.cons_more_xingwen);
            imageTrackEvent = "V100_tuijian_xingzuorebang_click";
            moreTrackEvent = "V100_gengduo_xingwen_click";
            nextTrackEvent = "V100_huanyipi_xingzuorebang_click";
            // Only this branch sends a "model" action built with buildJson; the other branches
            // send an internal-url action pointing to item.getMore().
            moreAction = new ActionModel("model", ActionModel.buildJson("AndroidDIY", "3"));
            holder.imageTitleView.setTextColor(Color.parseColor("#ffffff"));
        } else if (item.getFrom().equals("/guide?report")) {
            title = context.getString(R.string.cons_title_report);
            trackTitle = context.getString(R.string.cons_more_test);
            imageTrackEvent = "V100_tuijian_zhuanyebaogao_click";
            moreTrackEvent = "V100_gengduo_ceshi_click";
            nextTrackEvent = "V100_huanyipi_zhuanyebaogao_click";
            moreAction = new ActionModel("internal-url", item.getMore(), trackTitle);
            holder.imageTitleView.setTextColor(Color.parseColor("#9a6b89"));
        } else if (item.getFrom().equals("/guide?test")) {
            title = context.getString(R.string.cons_title_test);
            trackTitle = context.getString(R.string.cons_more_test);
            imageTrackEvent = "V100_tuijian_xinliceshi_click";
            moreTrackEvent = "V100_gengduo_ceshi_click";
            nextTrackEvent = "V100_huanyipi_xinliceshi_click";
            moreAction = new ActionModel("internal-url", item.getMore(), trackTitle);
            holder.imageTitleView.setTextColor(Color.parseColor("#264792"));
        } else {
            // The caption color is set only in the three known branches, so here it keeps whatever
            // color this holder had from its previous bind.
            moreAction = new ActionModel("internal-url", item.getMore(), "");
        }

        holder.titleView.setText(title);
        holder.moreView.setText(trackTitle);

        // These are copied into final locals because the anonymous Runnable can only capture
        // effectively final variables, and the originals were reassigned in the branches above.
        final String finalTrackEvent = moreTrackEvent;
        final String finalTrackTitle = trackTitle;
        bindClick(holder.moreView, moreAction, new Runnable() {
            @Override
            public void run() {
                EventTracker.onEvent(context, finalTrackEvent, finalTrackTitle);
            }
        });

        // for top
        if (!item.getList().isEmpty()) {
            // top.
            final ArticlesWithImageModel.ListBean top = item.getList().get(0);

            // A null first entry leaves the caption text and the image click as they were bound
            // earlier.
            if (top != null) {
                holder.imageTitleView.setText(top.getTitle());
                ActionModel actionModel;
                // An entry without a URL is opened by its numeric id, and an entry with a URL also
                // sends its title. Example: url "" and id 42 give ActionModel("articleId", "42").
                if (TextUtils.isEmpty(top.getUrl())) {
                    actionModel = new ActionModel("articleId", String.valueOf(top.getId()));
                } else {
                    actionModel = new ActionModel("internal-url", top.getUrl(), top.getTitle());
                }
                final String finalTrackEvent2 = imageTrackEvent;
                final String finalTrackTitle2 = title;
                bindClick(holder.imageView, actionModel, new Runnable() {
                    @Override
                    public void run() {
                        EventTracker.onEvent(context, finalTrackEvent2, finalTrackTitle2 + "推荐位置1");
                    }
                });
            }

            // other news
            for (int i = 0; i < 2; i++) {
                // A short page hides the cells it has no entry for. A null entry leaves its cell as
                // previously bound.
                boolean hasEntry = i + 1 < item.getList().size();
                holder.cells[i].setVisibility(hasEntry ? View.VISIBLE : View.GONE);
                // Example: a list of 2 entries shows cell 0 with entry 1 and hides cell 1, because
                // 1 + 1 < 2 is false.
                ArticlesWithImageModel.ListBean bean = hasEntry ? item.getList().get(i + 1) : null;
                if (bean != null) {
                    holder.newsTitles[i].setText(bean.getTitle());
                    // The count is joined directly to the localized suffix, so 1200 views shows as
                    // "1200" followed by that string.
                    holder.newsViewsArray[i].setText(bean.getViews() + context.getString(R.string.cons_read_counts));
                    ActionModel actionModel;
                    if (TextUtils.isEmpty(bean.getUrl())) {
                        actionModel = new ActionModel("articleId", String.valueOf(bean.getId()));
                    } else {
                        actionModel = new ActionModel("internal-url", bean.getUrl(), bean.getTitle());
                    }
                    final String finalTrackEvent2 = imageTrackEvent;
                    final String finalTrackTitle2 = title;
                    // Captures the loop index so each cell's listener reports its own slot.
                    final int finalI = i;
                    bindClick(holder.cells[i], actionModel, new Runnable() {
                        @Override
                        public void run() {
                            // Slots are counted from 1, with the top image as slot 1, so cell 0
                            // reports 推荐位置2 and cell 1 reports 推荐位置3; the cells reuse the image's
                            // event name.
                            EventTracker.onEvent(context, finalTrackEvent2, finalTrackTitle2 + "推荐位置" + (finalI + 1 + 1));
                        }
                    });
                }
            }

        }

        // Pages are treated as 1-based, and getPager() must not be null.
        int current = item.getPager().getCurrent_page();

        // next page, or back to the first page after the last one; hidden when there is only one page
        if (current < item.getPager().getTotal_page()) {
            final String finalTrackEvent4 = nextTrackEvent;
            final String finalTrackTitle4 = title;
            // Example: current page 2 of 3 requests page 3 for the same from path, encoded with
            // buildJson and sent as a "next" action.
            bindActionClick(holder.nextView, "next",
                    ActionModel.buildJson(item.getFrom(), String.valueOf(current + 1)),
                    new Runnable() {
                        @Override
                        public void run() {
                            EventTracker.onEvent(context, finalTrackEvent4, finalTrackTitle4 + "换一批");
                        }
                    });
            holder.nextView.setVisibility(View.VISIBLE);
        } else if (current == 1) {
            // Reached only when current is not below the total and is 1, for example current 1 of
            // 1.
            holder.nextView.setVisibility(View.GONE);
        } else {
            // Example: current page 3 of 3 wraps to page 1; any current value at or above the
            // total, other than 1, also lands here.
            final String finalTrackEvent5 = nextTrackEvent;
            final String finalTrackTitle5 = title;
            bindActionClick(holder.nextView, "next",
                    ActionModel.buildJson(item.getFrom(), String.valueOf(1)),
                    new Runnable() {
                        @Override
                        public void run() {
                            EventTracker.onEvent(context, finalTrackEvent5, finalTrackTitle5 + "换一批");
                        }
                    });
            holder.nextView.setVisibility(View.VISIBLE);
        }

    }

}

/*
 * Binds the news screen header: three entry buttons that open detail activities, and an ad banner
 * built from an ADModel. The binder itself is the click listener of the buttons, so onClick routes
 * by view id, logs an analytics event and starts the matching activity with the activity passed to
 * the constructor. A banner click instead builds an ActionModel from the ad material and hands it
 * to the Callback.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ADModel;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.ui.activity.ConsDetailHotNewsActivity;
import com.talvavan.constellation.ui.activity.ConsDetailPointActivity;
import com.talvavan.constellation.ui.activity.ConsDetailSchoolActivity;

import mmc.image.ImageDownloader;
import oms.mmc.analytics.EventTracker;
import oms.mmc.util.DebugLog;

public class NewsHeaderBinder extends me.drakeet.multitype.ItemViewBinder<ADModel, NewsHeaderBinder.NewsHeaderHolder>
        implements View.OnClickListener {

    private Activity activity;
    /**
     * May be null; then banner clicks are logged but produce no action.
     */
    private Callback<ActionModel> listener;

    public NewsHeaderBinder(Activity activity, Callback<ActionModel> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected NewsHeaderHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected NewsHeaderHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cons_fragment_news_header, parent, false);
        return new NewsHeaderHolder(view);
    }

    @Override
    protected void onBindViewHolder(NewsHeaderHolder holder, ADModel item) {
        bindHolder(holder, item);
    }

    /**
     * The buttons are rewired on every bind to this binder as their listener. A null or empty ad
     * list hides the banner. Otherwise the first material of the first ad entry supplies the
     * image, with cons_banner as placeholder, and the data for the click.
     */
    protected void bindHolder(NewsHeaderHolder holder, ADModel item) {
        holder.hotNewsButton.setOnClickListener(this);
        holder.lookPointButton.setOnClickListener(this);
        holder.collegeButton.setOnClickListener(this);

        if (item.getList() == null || item.getList().isEmpty()) {
            holder.adImage.setVisibility(View.GONE);
        } else {
            // Final so the banner's click listener below can read it after bind returns.
            final ADModel.ListBean.MaterialBean material = item.getList().get(0).getMaterial().get(0);
            // 加载广告
            ImageDownloader.getInstance().loadInto(activity, material.getImg_url(), holder.adImage, R.drawable.cons_banner);

            holder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(v.getContext(), "V100_banner_click", "banner");
                    // With DebugLog.isDebug set, the action carries a fixed protocol URL in place
                    // of the material's content; content type and title come from the material in
                    // both branches.
                    if (null != listener) {
                        if (DebugLog.isDebug) {
                            listener.onResult(new ActionModel(material.getContent_type(),
                                    "http://protocol.example/protocol.html", material.getTitle()));
                        } else {
                            listener.onResult(new ActionModel(material.getContent_type(),
                                    material.getContent(), material.getTitle()));
                        }
                    }
                }
            });
        }
    }

    public class NewsHeaderHolder extends RecyclerView.ViewHolder {

        private ImageView adImage; // 广告图片
        private LinearLayout sortLayout; // 排序布局
        private Button hotNewsButton; // 热点星闻入口
        private Button lookPointButton; // 星闻看点入口
        private Button collegeButton; // 星星学院入口
        private View divider; // 分割线
        private TextView titleView; // 标题
        private TextView moreView; // 更多

        public NewsHeaderHolder(View itemView) {
            super(itemView);

            adImage = (ImageView) itemView.findViewById(R.id.cons_star_news_ad);
            sortLayout = (LinearLayout) itemView.findViewById(R.id.ll_sort);
            hotNewsButton = (Button) itemView.findViewById(R.id.cons_star_news_hot_btn);
            lookPointButton = (Button) itemView.findViewById(R.id.cons_star_news_look_btn);
            collegeButton = (Button) itemView.findViewById(R.id.cons_star_news_college_btn);
            divider = itemView.findViewById(R.id.v_divider);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
        }
    }

    /**
     * Compares the clicked view's id with the three button ids. A match logs an event with a fixed
     * label and starts that button's activity. Views with any other id do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.cons_star_news_hot_btn == id) {
            EventTracker.onEvent(v.getContext(), "V100_redianxingwen_click", "热点星闻入口");
            ConsDetailHotNewsActivity.start(activity);
        } else if (R.id.cons_star_news_look_btn == id) {
            EventTracker.onEvent(v.getContext(), "V100_xingwenkandian_click", "星闻看点入口");
            ConsDetailPointActivity.start(activity);
        } else if (R.id.cons_star_news_college_btn == id) {
            EventTracker.onEvent(v.getContext(), "V100_xingxingxueyuan_click", "星星学院入口");
            ConsDetailSchoolActivity.start(activity);
        }
    }
}

/*
 * Binds the daily fortune card for one constellation. The model's requested index chooses the name
 * and icon, and the card also shows the overall score, short and long phrases, four star ratings,
 * and the favored and unfavored activities. Three tap targets are wired on every bind: the detail
 * link and the whole card send the same "model" action, and the switch control sends a different
 * one. Each tap first sends its own EventTracker event and then passes a new ActionModel to the
 * callback given at construction.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.FortuneModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.ui.ConstellationSwitchDialog;
import com.talvavan.constellation.widget.BanSelectRatingBar;
import me.drakeet.multitype.ItemViewBinder;
import oms.mmc.analytics.EventTracker;

/**
 * 今日运势
 */
public class FortuneTodayBinder extends ItemViewBinder {

    /**
     * Receives the ActionModel for each tap; when it is null, taps are tracked but nothing else
     * happens.
     */
    private Callback<ActionModel> clickListener;

    public FortuneTodayBinder(Callback<ActionModel> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The three tracking helpers only fix event names and labels, so the card, the detail link and
     * the switch control can be told apart in analytics even when they send the same action.
     */
    private static void trackDetailClick(Context context) {
        EventTracker.onEvent(context, "V100_jinriyunshikapian_chakanxiangjie_click", "今日运势查看详解点击");
    }

    private static void trackCardClick(Context context) {
        EventTracker.onEvent(context, "V100_jinriyunshikapian_click", "今日运势卡片点击");
    }

    private static void trackChangeClick(Context context) {
        EventTracker.onEvent(context, "V100_jinriyunshikapian_qiehuanxingzuo_click", "今日运势卡片切换星座点击");
    }

    /**
     * Replaces any listener left on the reused view; the lambda captures type and action so each
     * tap builds a new ActionModel from them.
     */
    private void bindClick(View v, final String type, final String action, final Runnable run) {
        v.setOnClickListener(
                (View view) -> runClick(run, type, action, view)
        );
    }

    /**
     * Runs the tracking hook before handing the action to the callback, so the event is already
     * sent even if the callback's handling throws.
     */
    private void runClick(final Runnable run, String type, String action, View view) {
        if (run != null) {
            run.run();
        }
        if (clickListener != null) {
            clickListener.onResult(new ActionModel(type, action));
        }
    }


    @Override
    protected FortuneViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.cons_list_item_fortune_today, parent, false);
        return new FortuneViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume this binder is registered only for FortuneModel items; any other type
        // throws ClassCastException.
        bindFortune((FortuneViewHolder) holder, (FortuneModel) item);
    }


    class FortuneViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView moreView;
        private View dividerView;

        private TextView consName;
        private TextView consChangeView;

        private ImageView bgImage;
        private ImageView consImage;
        private TextView scoreView;

        private TextView valueView;
        private TextView valueView1;

        private TextView wholeView;
        private BanSelectRatingBar generalStarBar;
        private TextView causeView;
        private BanSelectRatingBar emotionStarBar;
        private TextView feelingView;
        private BanSelectRatingBar careerStarBar;
        private TextView wealthView;
        private BanSelectRatingBar wealthStarBar;

        private TextView should1View;
        private TextView should2View;
        private TextView should3View;
        private TextView shouldView;
        private TextView avoid1View;
        private TextView avoid2View;
        private TextView avoid3View;
        private TextView avoidView;

        /**
         * All lookups run once per holder, and bindFortune only writes data into these references.
         */
        public FortuneViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            dividerView = itemView.findViewById(R.id.v_divider);

            consName = (TextView) itemView.findViewById(R.id.tv_cons_name);
            consChangeView = (TextView) itemView.findViewById(R.id.tv_cons_change);

            bgImage = (ImageView) itemView.findViewById(R.id.iv_bg_content);
            consImage = (ImageView) itemView.findViewById(R.id.iv_cons_content);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);

            valueView = (TextView) itemView.findViewById(R.id.tv_value);
            valueView1 = (TextView) itemView.findViewById(R.id.tv_value_1);

            wholeView = (TextView) itemView.findViewById(R.id.tv_whole);
            generalStarBar = (BanSelectRatingBar) itemView.findViewById(R.id.rb_general_star);
            causeView = (TextView) itemView.findViewById(R.id.tv_cause);

            emotionStarBar = (BanSelectRatingBar) itemView.findViewById(R.id.rb_emotion_star);
            feelingView = (TextView) itemView.findViewById(R.id.tv_feeling2);

            careerStarBar = (BanSelectRatingBar) itemView.findViewById(R.id.rb_career_star);
            wealthView = (TextView) itemView.findViewById(R.id.tv_wealth);
            wealthStarBar = (BanSelectRatingBar) itemView.findViewById(R.id.rb_wealth_star);

            should1View = (TextView) itemView.findViewById(R.id.tv_should1);
            should2View = (TextView) itemView.findViewById(R.id.tv_should2);
            should3View = (TextView) itemView.findViewById(R.id.tv_should3);
            shouldView = (TextView) itemView.findViewById(R.id.tv_should);

            avoid1View = (TextView) itemView.findViewById(R.id.tv_avoid1);
            avoid2View = (TextView) itemView.findViewById(R.id.tv_avoid2);
            avoid3View = (TextView) itemView.findViewById(R.id.tv_avoid3);
            avoidView = (TextView) itemView.findViewById(R.id.tv_avoid);
        }
    }

    protected void bindFortune(final FortuneViewHolder holder, final FortuneModel data) {

        // getData() must be non-null; only a missing today section is tolerated.
        final FortuneModel.DataBean.TodayYunShiBean today = data.getData().getTodayYunShi();
        // Returning early skips every write below, including the click listeners, so a reused
        // holder keeps its previous content and listeners.
        if (today == null) {
            return;
        }

        final Context context = holder.itemView.getContext();

        // The same index selects the localized name and the icon, so the string array and
        // ConstellationSwitchDialog.iconResIds must list constellations in the same order; an
        // index outside either throws ArrayIndexOutOfBoundsException.
        int reqConsIndex = data.getReqConsIndex();

        String[] namesArray = context.getResources().getStringArray(R.array.cons_name_list);
        holder.consName.setText(namesArray[reqConsIndex]);
        holder.consImage.setImageResource(ConstellationSwitchDialog.iconResIds[reqConsIndex]);
        // Example: a score of 85 shows as "85分".
        holder.scoreView.setText(today.getGeneralScore() + "分");
        holder.valueView.setText(today.getPhraseShort());
        holder.valueView1.setText(today.getPhraseLong());

        // Star values are passed to setRating unchanged, so they must already be on the rating
        // bars' scale.
        holder.generalStarBar.setRating(today.getGeneralStar());
        holder.emotionStarBar.setRating(today.getEmotionStar());
        holder.careerStarBar.setRating(today.getCareerStar());
        holder.wealthStarBar.setRating(today.getWealthStar());

        holder.shouldView.setText(today.getYi());
        holder.avoidView.setText(today.getJi());

        // The header text comes from fixed resources, unlike the article card, because this card
        // has only one kind.
        holder.titleView.setText(R.string.cons_today_fortune);
        holder.moreView.setText(R.string.cons_see_detail);

        // The detail link and the card send the same action, but a tap on the link is handled by
        // the link's own listener, so only the detail event is tracked for it.
        bindClick(holder.moreView, "model", ActionModel.buildJson("none_xingzuo", "1"), new Runnable() {
            @Override
            public void run() {
                trackDetailClick(context);
            }
        });
        bindClick(holder.itemView, "model", ActionModel.buildJson("none_xingzuo", "1"), new Runnable() {
            @Override
            public void run() {
                trackCardClick(context);
            }
        });
        // The switch control only sends its own action and tracking event; choosing the new
        // constellation is left to the callback.
        bindClick(holder.consChangeView, "model", ActionModel.buildJson("AndroidDIY", "ChangeCons"), new Runnable() {
            @Override
            public void run() {
                trackChangeClick(context);
            }
        });
    }

}

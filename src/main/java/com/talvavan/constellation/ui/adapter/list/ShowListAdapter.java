/*
 * Lists show entries as rows with an image, title and subtitle, styled by the showType string
 * given to the constructor. For "/show?ask" the image loads into the avatar with a round
 * placeholder. For "/show?goods" the crown is hidden and the image view resized to a fixed size.
 * Each row click logs an analytics event under pageName, then passes an internal-url action for
 * the entry to the Callback, with ask rows gated by a login prompt.
 */
package com.talvavan.constellation.ui.adapter.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.ShowModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.ui.LoginPromptDialog;

import mmc.image.ImageDownloader;
import oms.mmc.analytics.EventTracker;

public class ShowListAdapter extends BaseListAdapter<ShowModel.ListBean, ShowListAdapter.ShowViewHolder> {

    private Callback<ActionModel> listener;
    private String showType;
    /**
     * pageName is used as the event id and titlePrefix as the start of the event label in row
     * click analytics.
     */
    private String pageName;
    private String titlePrefix;

    public ShowListAdapter(Activity activity, String showType,
            Callback<ActionModel> listener, String pageName, String titlePrefix) {
        super(activity);
        this.showType = showType;
        this.listener = listener;
        this.pageName = pageName;
        this.titlePrefix = titlePrefix;
    }

    /**
     * eventRunnable runs first on every click, even when listener is null or the login check stops the
     * click, so the statistics event is always reported.
     */
    private void bindClick(View view, final ActionModel action, final Runnable eventRunnable) {
        view.setOnClickListener(v -> {
            if (eventRunnable != null) {
                eventRunnable.run();
            }
            // Only ask rows go through the login check. A true result from showLoginDialog ends
            // the click without sending the action.
            if (null != listener) {
                if (showType.equals("/show?ask")) {
                    if (LoginPromptDialog.showLoginDialog(activity)) {
                        return;
                    }
                }
                listener.onResult(action);
            }
        });
    }

    @Override
    public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    public ShowViewHolder newHolder(ViewGroup parent, int viewType) {
        return new ShowViewHolder(inflater.inflate(R.layout.cons_fragment_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ShowViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Returns early on an empty list or a null entry, leaving the recycled row's previous content
     * in place.
     */
    public void bindItem(ShowViewHolder holder, int position) {
        if (getItems() == null || getItems().size() == 0) {
            return;
        }

        holder.currentItem = getItems().get(position);
        ShowModel.ListBean s = holder.currentItem;
        if (s == null) {
            return;
        }
        // A showType matching neither case still gets texts and a click handler, but no image is
        // loaded.
        if (showType.equals("/show?ask")) {
            ImageDownloader.getInstance().load(activity, s.getImg(), holder.avatarView, R.drawable.cons_image_bitmap_round);
        } else if (showType.equals("/show?goods")) {
            holder.crownView.setVisibility(View.INVISIBLE);
            final ViewGroup.LayoutParams layoutParams = holder.avatarView.getLayoutParams();
            // Sizes are converted from dp to pixels; at density 2.0, 109 dp becomes 218 px and 90
            // dp becomes 180 px. The int cast drops any fraction.
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 109, activity.getResources().getDisplayMetrics());
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, activity.getResources().getDisplayMetrics());
            holder.avatarView.setLayoutParams(layoutParams);
            ImageDownloader.getInstance().loadInto(activity, s.getImg(), holder.avatarView, R.drawable.cons_image_bitmap_square);
        }
        holder.nameView.setText(s.getTitle());
        holder.introView.setText(s.getSub_title());

        // The action has type "internal-url" with the entry's url and title. The event label is
        // titlePrefix, then the fixed text, then the position at bind time; prefix "A" and
        // position 2 give "A推荐位2".
        bindClick(holder.itemView, new ActionModel("internal-url", s.getUrl(), s.getTitle()), new Runnable() {
            @Override
            public void run() {
                EventTracker.onEvent(activity, pageName, titlePrefix + "推荐位" + position);
            }
        });
    }

    public class ShowViewHolder extends RecyclerView.ViewHolder {

        private ImageView crownView; // 王冠图片
        private ImageView avatarView; //  头像
        private TextView nameView; // 名字
        private TextView introView; // 简介
        private ShowModel.ListBean currentItem;

        public ShowViewHolder(View itemView) {
            super(itemView);

            crownView = (ImageView) itemView.findViewById(R.id.iv_crown);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            introView = (TextView) itemView.findViewById(R.id.tv_introduction);
        }
    }

}

/*
 * Lists question-and-answer recommendations; each row shows an avatar, title, subtitle, answer
 * count and a horizontal strip of tags. Rows come from BaseListAdapter's item list, and a nested
 * TagAdapter, built fresh on every bind, fills the tag strip. Tapping a row logs its 1-based slot,
 * then opens the item's page in the in-app browser unless a login prompt is shown first.
 */
package com.talvavan.constellation.ui.adapter.list;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.AskModel;
import com.talvavan.constellation.ui.LoginPromptDialog;
import com.talvavan.constellation.web.ConsWebBrowserActivity;
import mmc.image.ImageDownloader;
import oms.mmc.analytics.EventTracker;

public class AnswerAdapter extends BaseListAdapter<AskModel.ListBean, RecyclerView.ViewHolder> {

    public AnswerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a null or empty list BaseListAdapter can still report one row; that row is created
        // as an answer row and left unfilled.
        if (getItems() == null || getItems().size() == 0) return;
        if (holder instanceof AnswerHolder) {
            AnswerHolder hold = (AnswerHolder) holder;
            hold.item = getItems().get(position);
            ImageDownloader.getInstance().displayRoundImage(activity, hold.item.getImg(), hold.avatarView, R.drawable.cons_image_bitmap_round);
            hold.nameView.setText(hold.item.getTitle());
            hold.introView.setText(hold.item.getSub_title());
            hold.numView.setText(String.valueOf(hold.item.getAnswer_num()));
            // A new layout manager and TagAdapter are set on every bind, so a recycled row never
            // keeps the previous item's tags.
            RecyclerView rv = hold.tagList;
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv.setLayoutManager(layoutManager);
            TagAdapter tagAdapter = new TagAdapter(activity);
            rv.setAdapter(tagAdapter);
            // A null tag list still leaves TagAdapter with an empty list, which counts as one
            // blank tag row.
            tagAdapter.appendItems(hold.item.getTag());

            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the row is bound, e.g. the first row logs 问答推荐位1,
                    // while hold.item is read at tap time and so is the row's latest item.
                    EventTracker.onEvent(activity, "V100_tuijian_wenda_click", "问答推荐位" + (position + 1));
                    // A true return means the login prompt has taken over, and the page is not
                    // opened.
                    if (LoginPromptDialog.showLoginDialog(activity)) {
                        return;
                    }
                    ConsWebBrowserActivity.start(activity, hold.item.getUrl(), activity.getString(R.string.main_bot_star_wenda));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not checked, so every row, placeholder rows included, uses the answer
        // layout.
        return new AnswerHolder(inflater.inflate(R.layout.cons_fragment_item_answer, parent, false));
    }

    /**
     * Caches the row's views and the item last bound to it, which the click listener reads.
     */
    public class AnswerHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private AskModel.ListBean item;
        private TextView nameView;
        private TextView numView;
        private TextView introView;
        private ImageView avatarView;
        private RecyclerView tagList;

        public AnswerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.introView = itemView.findViewById(R.id.tv_introduction);
            this.avatarView = itemView.findViewById(R.id.iv_avatar);
            this.numView = itemView.findViewById(R.id.tv_num);
            this.tagList = itemView.findViewById(R.id.rv_tag);
        }
    }

    /**
     * Declared as a raw BaseListAdapter, so its items are plain objects and each one is cast to
     * String when bound; a tag that is not a String throws ClassCastException.
     */
    private class TagAdapter extends BaseListAdapter {
        public TagAdapter(Activity activity) {
            super(activity);
        }

        public TagHolder createTagHolder(ViewGroup parent, int viewType) {
            return new TagHolder(inflater.inflate(R.layout.cons_item_text, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTag((TagHolder) holder, position);
        }

        public void bindTag(TagHolder holder, int position) {
            if (getItems() == null || getItems().size() == 0) return;
            holder.tag = (String) getItems().get(position);
            holder.tagView.setText(holder.tag);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTagHolder(parent, viewType);
        }

        public class TagHolder extends RecyclerView.ViewHolder {
            private TextView tagView;
            private String tag;

            public TagHolder(View itemView) {
                super(itemView);
                this.tagView = itemView.findViewById(R.id.tv_tag);
            }
        }
    }
}

/*
 * Shows article rows with a cover, title and subtitle, and turns a tap on a row into an
 * ActionModel for the Callback given at construction. Loading and empty states come from
 * BaseListAdapter's view types, which onCreateViewHolder maps to its placeholder holders.
 */
package com.talvavan.constellation.ui.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.bean.ArticlesModel;
import com.talvavan.constellation.data.Callback;
import mmc.image.ImageDownloader;

/**
 * A list adapter which take care of the loading indicator and empty indicator for you.
 * This view-holder implementation also provide you with factory methods
 */
public class ArticleAdapter extends BaseListAdapter<ArticlesModel.ListBean, RecyclerView.ViewHolder> {
    /**
     * May be null; taps then do nothing.
     */
    private Callback<ActionModel> listener;

    public ArticleAdapter(Activity activity, Callback<ActionModel> listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Replaces any earlier listener on a recycled view, so the action always matches the last
     * bind.
     */
    private void bindClick(View view, ActionModel action) {
        view.setOnClickListener(v -> notifyClick(action, v));
    }


    private void notifyClick(ActionModel action, View v) {
        if (listener != null) listener.onResult(action);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItems() == null || getItems().isEmpty()) return;
        if (holder instanceof ArticleHolder) {
            ArticleHolder hold = (ArticleHolder) holder;
            hold.item = getItems().get(position);
            // The cover loads only when the row's context is an Activity, since displayImage takes
            // one; otherwise nothing is set on the image view here and it keeps what it showed
            // before.
            Context context = hold.itemView.getContext();
            if (context instanceof Activity) {
                ImageDownloader.getInstance().displayImage((Activity) context, hold.item.getCover(), hold.coverView, R.drawable.cons_image_bitmap_square);
            }
            hold.titleView.setText(hold.item.getTitle());
            hold.subTitleView.setText(hold.item.getSub_title());
            // The action carries the kind "articleId", the id as text and the row position, e.g.
            // id 42 at row 0 gives ("articleId", "42", "0").
            bindClick(hold.itemView, new ActionModel("articleId", String.valueOf(hold.item.getId()), String.valueOf(position)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // BaseListAdapter reports -1024 while loading and -10086 for an empty list, so loading
        // shows the empty holder and an empty list shows the tip holder.
        if (viewType == -1024) return createEmptyHolder(parent);
        if (viewType == -10086) return createTipHolder(parent);
        return new ArticleHolder(inflater.inflate(R.layout.cons_item_aritcle, parent, false));
    }

    class ArticleHolder extends RecyclerView.ViewHolder {
        private ArticlesModel.ListBean item;
        private ImageView coverView;
        private TextView titleView;
        private TextView subTitleView;

        ArticleHolder(View itemView) {
            super(itemView);
            this.coverView = itemView.findViewById(R.id.iv_icon);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.subTitleView = itemView.findViewById(R.id.tv_sub_title);
        }
    }
}

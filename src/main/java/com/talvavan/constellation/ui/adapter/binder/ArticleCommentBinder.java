/*
 * Renders a comment section inside a multitype list as one outer row whose root view is a
 * RecyclerView. A private nested adapter fills that list with one row per comment. On each bind
 * the outer binder attaches a fresh linear layout manager and a new CommentAdapter loaded with the
 * model's list. CommentAdapter then copies avatar, name, text and time of each entry into its row.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ArticleCommentModel;
import com.talvavan.constellation.ui.adapter.list.BaseListAdapter;

import mmc.image.ImageDownloader;

public class ArticleCommentBinder extends me.drakeet.multitype.ItemViewBinder<ArticleCommentModel, ArticleCommentBinder.ArticleCommentHolder> {

    @Override
    protected ArticleCommentHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ArticleCommentHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cons_list_item_article_comment, parent, false);
        return new ArticleCommentHolder(view);
    }

    @Override
    protected void onBindViewHolder(ArticleCommentHolder holder, ArticleCommentModel item) {
        bindHolder(holder, item);
    }

    /**
     * Works only when the inflated layout's root is itself a RecyclerView; otherwise the row stays
     * as inflated. A new layout manager and adapter are made on every bind, so a recycled holder
     * does not keep the previous model's comments. If the context is not an Activity, the manager
     * is set but no adapter is attached, and the inner list stays empty.
     */
    protected void bindHolder(ArticleCommentHolder holder, ArticleCommentModel item) {
        if (holder.itemView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) holder.itemView;
            Context context = holder.itemView.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            if (context instanceof Activity) {
                CommentAdapter commentAdapter = new CommentAdapter((Activity) context);
                recyclerView.setAdapter(commentAdapter);
                commentAdapter.appendItems(item.getList());
            }

        }
    }

    /**
     * Holds no view references; bindHolder works on itemView directly.
     */
    public class ArticleCommentHolder extends RecyclerView.ViewHolder {

        public ArticleCommentHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Nested adapter over the ListBean entries of one ArticleCommentModel; its item list and
     * inflater come from BaseListAdapter.
     */
    private class CommentAdapter extends BaseListAdapter<ArticleCommentModel.ListBean, CommentAdapter.CommentHolder> {


        public CommentAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }

        public CommentHolder newHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(inflater.inflate(R.layout.cons_item_article_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Returns with the row unbound when the item list is null or empty. Otherwise the entry at
         * position is stored on the holder as comment before its fields are copied into the views.
         */
        public void bindItem(CommentHolder holder, int position) {
            if (getItems() == null || getItems().size() == 0) {
                return;
            }
            holder.comment = getItems().get(position);
            Context context = holder.itemView.getContext();
            // The avatar is loaded only when the row's context is an Activity, with a square
            // placeholder drawable; the three text fields are set either way.
            if (context instanceof Activity) {
                ImageDownloader.getInstance().load((Activity) context, holder.comment.getAvatar(),
                        holder.avatarView, R.drawable.cons_image_bitmap_square);
            }
            holder.usernameView.setText(holder.comment.getUsername());
            holder.contentView.setText(holder.comment.getComment());
            holder.timeView.setText(holder.comment.getCreated_at());
        }

        class CommentHolder extends RecyclerView.ViewHolder {

            private ImageView avatarView; // 头像
            private TextView usernameView; // 昵称
            private TextView timeView; // 时间
            private TextView contentView; // 评论内容

            private ArticleCommentModel.ListBean comment;

            CommentHolder(View itemView) {
                super(itemView);

                avatarView = (ImageView) itemView.findViewById(R.id.iv_icon);
                usernameView = (TextView) itemView.findViewById(R.id.tv_title);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                contentView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            }
        }
    }
}

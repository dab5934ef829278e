/*
 * Binds the header row of an article detail list by copying title, update time and a view count
 * from ArticleDetailTopModel into three TextViews looked up once in the holder.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ArticleDetailTopModel;

public class ArticleDetailTopBinder extends me.drakeet.multitype.ItemViewBinder<ArticleDetailTopModel, ArticleDetailTopBinder.ArticleDetailTopHolder> {

    @Override
    protected ArticleDetailTopHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ArticleDetailTopHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cons_list_item_article_detail_top, parent, false);
        return new ArticleDetailTopHolder(view);
    }

    @Override
    protected void onBindViewHolder(ArticleDetailTopHolder holder, ArticleDetailTopModel item) {
        bindHolder(holder, item);
    }

    protected void bindHolder(ArticleDetailTopHolder holder, ArticleDetailTopModel item) {
        holder.titleView.setText(item.getTitle());
        holder.updatedView.setText(item.getUpdated_at());
        // The count is joined with the string resource as a suffix, so a count of 120 shows "120"
        // followed by that resource's text. The resource is read on each bind from the item view's
        // resources.
        holder.viewsView.setText(item.getViews() + holder.itemView.getResources().getString(R.string.cons_comment_counts));
    }

    public class ArticleDetailTopHolder extends RecyclerView.ViewHolder {
        private TextView titleView; // 标题
        private TextView updatedView; // 时间
        private TextView viewsView; // 查看人数

        public ArticleDetailTopHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            updatedView = (TextView) itemView.findViewById(R.id.tv_time);
            // The view count is shown in the view with id tv_title_article.
            viewsView = (TextView) itemView.findViewById(R.id.tv_title_article);
        }
    }
}

package com.talvavan.constellation.ui.adapter.binder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ArticleContentModel;

public class ArticleContentBinder extends me.drakeet.multitype.ItemViewBinder<ArticleContentModel, ArticleContentBinder.ArticleContentHolder> {

    @Override
    protected ArticleContentHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ArticleContentHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cons_list_item_article_webview, parent, false);
        return new ArticleContentHolder(view);
    }

    @Override
    protected void onBindViewHolder(ArticleContentHolder holder, ArticleContentModel item) {
        bindHolder(holder, item);
    }

    /**
     * Null or empty data skips loading, and the WebView keeps its current page.
     */
    protected void bindHolder(ArticleContentHolder holder, ArticleContentModel item) {
        String data = item.getData();
        if (!TextUtils.isEmpty(data)) {
            holder.webView.getSettings().setDefaultTextEncodingName("utf-8");
            // The body is wrapped in a page with 15px text, and images are capped at the view
            // width with their aspect ratio kept. The page is handed over as it is (a '#' or '%'
            // in it is no URL syntax), and the encoding and the default encoding both state UTF-8.
            holder.webView.loadDataWithBaseURL(null, "<html><head><style>* {font-size:15px}{color:#212121;}img{max-width: 100%; width:auto; height: auto;}</style></head><body>" + data + "</body></html>", "text/html", "utf-8", null);
        }
    }

    public class ArticleContentHolder extends RecyclerView.ViewHolder {

        private WebView webView; // 文章内容

        public ArticleContentHolder(View itemView) {
            super(itemView);

            webView = (WebView) itemView.findViewById(R.id.wv_article);
        }

    }
}

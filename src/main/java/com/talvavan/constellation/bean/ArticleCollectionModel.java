/*
 * Holds one page of the user's collected articles as parsed from the response. Each entry gives
 * only an article id and a title, and page reuses the article list's Pager type for paging.
 */
package com.talvavan.constellation.bean;

import java.util.List;

/**
 * 收藏的文章（/article/collection）
 */
public class ArticleCollectionModel {

    private List<ListBean> list;
    private ArticlesModel.Pager page;

    public List<ListBean> getList() {
        return list;
    }

    public ArticlesModel.Pager getPage() {
        return page;
    }

    public static class ListBean {
        private String article_id;
        private String title;

        public String getArticle_id() {
            return article_id;
        }

        public String getTitle() {
            return title;
        }
    }
}

/*
 * Mutable holder for the header of an article detail view. Unlike most beans here, every field has
 * a setter, so it can be filled from other models; its count is kept in views.
 */
package com.talvavan.constellation.bean;

/**
 * 文章详情顶部：标题、时间、评论数
 */
public class ArticleDetailTopModel {

    private String title;
    private String updated_at;
    private int views;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }
}

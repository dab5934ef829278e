/*
 * Holds an article's title, update time and body as read from the content response. It is
 * Serializable, so it can be put into a Bundle.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;

/**
 * 文章内容（/article/content），data 为 HTML 正文
 */
public class ArticleContentModel implements Serializable {

    private String title;
    private String updated_at;
    private String data;

    public String getTitle() {
        return title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getData() {
        return data;
    }
}

/*
 * Bean for one content row. Gson fills the fields that carry @SerializedName, and code sets url,
 * contentSub, imgResId, hidenLine and type through setters. type takes one of the TYPE_ constants,
 * which cover list items and title and content rows for several sections. clone is a shallow
 * Object copy, and since every field is a String, int or boolean, the copy's fields can be changed
 * on their own.
 */
package com.talvavan.constellation.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 内容
 */
public class ContentModel implements Serializable, Cloneable {

    private static final long serialVersionUID = -4694690234184023390L;
    @SerializedName("id")
    private String id;      //内容的ID
    @SerializedName("title")
    private String title;
    /**
     * The JSON key keywords fills content, so getContent returns the keywords text.
     */
    @SerializedName("keywords")
    private String content;
    /**
     * The JSON key cover fills imgUrl.
     */
    @SerializedName("cover")
    private String imgUrl;

    /**
     * Kept as a String, so the count is not parsed or added to here.
     */
    @SerializedName("views")
    private String views;   // 访问的次数

    /**
     * 类型
     */
    private int type;
    public static final int TYPE_CONSTELL_LIST_ITEM = 0;
    public static final int TYPE_CONSTELL_YEAR_LIST_ITEM = 1;
    public static final int TYPE_PSY_TITLE = 2;
    public static final int TYPE_PSY_CONTENT = 3;
    public static final int TYPE_NEWS_TITLE = 4;
    public static final int TYPE_NEWS_CONTENT = 5;
    public static final int TYPE_RECOM_TITLE = 6;

    /**
     * These fields have no annotation either, so Gson fills them only from keys with the same
     * names.
     */
    private String url;
    private String contentSub;
    private int imgResId;

    /**
     * False by default; only setHidenLine changes it.
     */
    private boolean hidenLine = false;


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getContent() {
        return content;
    }

    public String getContentSub() {
        return contentSub;
    }

    public String getId() {
        return id;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getViews() {
        return views;
    }

    public boolean isHidenLine() {
        return hidenLine;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentSub(String contentSub) {
        this.contentSub = contentSub;
    }

    public void setHidenLine(boolean hidenLine) {
        this.hidenLine = hidenLine;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViews(String views) {
        this.views = views;
    }
}

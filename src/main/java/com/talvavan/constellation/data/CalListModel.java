/*
 * Gson-mapped bean for a banner item, a main list and a hot-recommend list, each made of CalModel
 * entries with an id, an image URL, a title and a link. The type field has no @SerializedName, so
 * Gson matches it only by the key "type". It holds TYPE_RECOMM or TYPE_LIST. Both classes clone
 * through Object.clone.
 */
package com.talvavan.constellation.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 星座周期的列表和推荐
 */
public class CalListModel implements Serializable, Cloneable {

    private static final long serialVersionUID = -4483784056340298895L;
    @SerializedName("banner")
    private CalModel banner;
    @SerializedName("list")
    private List<CalModel> lists;
    @SerializedName("hot_recommend")
    private List<CalModel> recommends;

    public int type;

    public static final int TYPE_RECOMM = 0;
    public static final int TYPE_LIST = 1;


    /**
     * Shallow copy: the clone shares the same banner and list objects, so editing a list through
     * one copy changes the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public CalModel getBanner() {
        return banner;
    }

    public List<CalModel> getLists() {
        return lists;
    }

    public List<CalModel> getRecommends() {
        return recommends;
    }

    public int getType() {
        return type;
    }

    public void setBanner(CalModel banner) {
        this.banner = banner;
    }

    public void setLists(List<CalModel> lists) {
        this.lists = lists;
    }

    public void setRecommends(List<CalModel> recommends) {
        this.recommends = recommends;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class CalModel implements Serializable, Cloneable {

        private static final long serialVersionUID = 4846309202884414043L;

        @SerializedName("id")
        private String id;
        @SerializedName("img_url")
        private String img;
        @SerializedName("title")
        private String title;
        @SerializedName("link")
        private String link;

        /**
         * Every field is a String, so changing a field on the shallow copy leaves the original
         * untouched.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

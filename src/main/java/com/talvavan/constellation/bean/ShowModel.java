/*
 * Parses the show list, with a more value, the shared Pager and the FromModel fields. Its items
 * have the same shape as AskModel's without the answer count and tags, but the classes are
 * separate, so neither can stand in for the other.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 达人和好物（/show）
 */
public class ShowModel extends FromModel {

    private String more;
    private List<ListBean> list;
    private ArticlesModel.Pager pager;

    public String getMore() {
        return more;
    }

    public List<ListBean> getList() {
        return list;
    }

    public ArticlesModel.Pager getPager() {
        return pager;
    }

    public static class ListBean implements Serializable {
        private String img;
        private String title;
        private String sub_title;
        private String url;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getUrl() {
            return url;
        }
    }
}

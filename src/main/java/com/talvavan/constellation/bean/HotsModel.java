/*
 * Parses the hot list: a more value, plus entries whose type says how their url is to be handled.
 * No paging information is kept.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 热门（/hot）
 */
public class HotsModel implements Serializable {

    private String more;
    private List<ListBean> list;

    public String getMore() {
        return more;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String title;
        private String img;
        /**
         * an ActionModel type: articleId, internal-url, model or next
         */
        private String type;
        /**
         * Read together with type, since what the url refers to depends on which type the entry
         * has.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}

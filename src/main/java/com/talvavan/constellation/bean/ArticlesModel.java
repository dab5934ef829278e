/*
 * Parses a paged article list: list holds the items, pager the paging state, and FromModel
 * supplies the remaining fields. The other list models in this package reuse Pager, so changing
 * its fields affects all of them.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文章列表（/article/constellation、搜索、星闻）
 */
public class ArticlesModel extends FromModel {

    private List<ListBean> list;
    private Pager pager;

    public List<ListBean> getList() {
        return list;
    }

    public Pager getPager() {
        return pager;
    }

    /**
     * 分页信息，其他列表也用它
     */
    public static class Pager implements Serializable {
        /**
         * current_page and total_page tell whether another page remains; for example, current_page
         * 2 with total_page 2 is the last page.
         */
        private int total;
        private int current_page;
        private int total_page;

        public int getTotal() {
            return total;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_page() {
            return total_page;
        }
    }

    public static class ListBean implements Serializable {
        private String id;
        private String cover;
        private String title;
        private String sub_title;

        public String getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }
    }
}

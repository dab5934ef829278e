/*
 * Parses a column of articles that comes with a header image (img) and a more value, plus the
 * shared Pager and the FromModel fields. Each item carries its own url and view count, whereas
 * ArticlesModel's items carry a cover and a subtitle instead.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 带头图的文章栏目（/guide、/article/constellation/hot）
 */
public class ArticlesWithImageModel extends FromModel {

    private String img;
    private String more;
    private List<ListBean> list;
    private ArticlesModel.Pager pager;

    public String getImg() {
        return img;
    }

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
        private String id;
        private String title;
        private String url;
        private int views;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getViews() {
            return views;
        }
    }
}

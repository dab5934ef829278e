/*
 * Carries one page of article comments together with the total count. The same ListBean type can
 * also be built locally through its setters and placed in the list. Every class here is
 * Serializable, so a whole page can be put into an Intent or a Bundle.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文章评论（/article/commentList），也用于本地插入的评论
 */
public class ArticleCommentModel implements Serializable {

    private int page;
    /**
     * 评论总数
     */
    private int count;
    private List<ListBean> list;

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getList.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String article_id;
        private String user_id;
        private String avatar;
        private String username;
        private String comment;
        private String created_at;

        /**
         * article_id and user_id have setters but no getters in this class.
         */
        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}

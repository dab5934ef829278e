/*
 * Parses the Q&A list. It has no pager, so the whole list arrives in one response. Each entry
 * gives an image, a title and subtitle, an answer count, a list of tag strings and a url, and the
 * model and its entries are Serializable.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问答达人（/ask）
 */
public class AskModel implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String img;
        private String title;
        private String sub_title;
        private int answer_num;
        private List<String> tag;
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

        public int getAnswer_num() {
            return answer_num;
        }

        public List<String> getTag() {
            return tag;
        }

        public String getUrl() {
            return url;
        }
    }
}

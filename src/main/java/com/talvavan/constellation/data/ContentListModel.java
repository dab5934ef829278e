/*
 * Gson-mapped page of content: a banner list, a list of ContentModel items and a Pager holding
 * paging counts. The fields carry an m prefix and the keys do not, so banner, list and page fill
 * mBanner, mList and mPager. Pager only stores the numbers it is given. It does not work out
 * totalPage, from or to from the other fields, so each holds whatever the response sent.
 */
package com.talvavan.constellation.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContentListModel implements Serializable {

    private static final long serialVersionUID = 6077454592715581573L;
    @SerializedName("banner")
    private List<BannerModel> mBanner;
    @SerializedName("list")
    private List<ContentModel> mList;
    /**
     * The key is page, not pager, and getPager returns this object itself.
     */
    @SerializedName("page")
    private Pager              mPager;

    /**
     * Returns the stored list itself, or null when the key was absent.
     */
    public List<BannerModel> getBanner() {
        return mBanner;
    }

    public List<ContentModel> getList() {
        return mList;
    }

    public Pager getPager() {
        return mPager;
    }

    public void setBanner(List<BannerModel> mBanner) {
        this.mBanner = mBanner;
    }

    public void setList(List<ContentModel> mList) {
        this.mList = mList;
    }

    public void setPager(Pager pager) {
        this.mPager = pager;
    }

    /**
     * Example: total 45 at perPage 20 fits totalPage 3, but nothing here checks that the fields
     * agree.
     */
    public static class Pager implements Serializable {
        private static final long serialVersionUID = 5530293685844937833L;

        @SerializedName("total")        // 总共多少数据
        private int total;
        @SerializedName("per_page")     // 每页多少个
        private int perPage;
        @SerializedName("current_page") // 当前的页数
        private int currentPage;
        @SerializedName("total_page")   // 总共页数
        private int totalPage;
        @SerializedName("from")         // 起始位
        private int from;
        @SerializedName("to")           // 结束
        private int to;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getFrom() {
            return from;
        }

        public int getPerPage() {
            return perPage;
        }

        public int getTo() {
            return to;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setPerPage(int perPage) {
            this.perPage = perPage;
        }

        public void setTo(int to) {
            this.to = to;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}

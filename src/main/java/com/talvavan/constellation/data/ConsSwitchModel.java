/*
 * Holds one selectable item: a title, a drawable resource id and whether it is the selected one.
 */
package com.talvavan.constellation.data;

import java.io.Serializable;

/**
 * @desc 星座开关数据
 */
public class ConsSwitchModel implements Serializable {
    private String mTitle;      // 标题
    /**
     * A resource id, which stays 0 until setResPic is called.
     */
    private int    mResPic;     // 图片的资源
    private boolean mIsSelect;  // 是否选中当前的星座

    public boolean getIsSelect() {
        return mIsSelect;
    }

    public int getResPic() {
        return mResPic;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setIsSelect(boolean mIsSelect) {
        this.mIsSelect = mIsSelect;
    }

    public void setResPic(int mResPic) {
        this.mResPic = mResPic;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}

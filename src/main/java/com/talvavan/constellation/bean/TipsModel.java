/*
 * Mutable holder for a list of tip strings; setTips stores the given list itself, not a copy.
 */
package com.talvavan.constellation.bean;

import java.util.List;

/**
 * 提示文字
 */
public class TipsModel {

    private List<String> tips;

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }
}

package com.talvavan.constellation.data;

import java.io.Serializable;

/**
 * 横幅（ContentListModel 的 banner 元素）
 */
public class BannerModel implements Serializable {
}

package com.velviria.core.share.setup;

import android.content.Context;

/**
 * 分享平台的配置。平台的 key 由 ShareSDK 自己的配置提供，这里没有要登记的内容。
 */
public class ShareSetup {

    public static void init(Context context) {
    }
}

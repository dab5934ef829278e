/*
 * init accepts a context and does nothing, so calling it has no effect.
 */
package com.velviria.core.share.setup;

import android.content.Context;

/**
 * 分享平台（微信、QQ）的设置。应用没有这些平台的 AppId/AppKey（ShareInitializer 的密钥为空），
 * 登录替身也不需要，这里没有要登记的内容。
 */
public class ShareSetup {

    public static void init(Context context) {
    }
}

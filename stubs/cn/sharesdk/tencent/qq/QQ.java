// Stands in for ShareSDK (cn.sharesdk), a sign-in service that no registry serves.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** The QQ sign-in platform. */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}

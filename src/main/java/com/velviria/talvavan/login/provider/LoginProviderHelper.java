/*
 * Offers one static entry point, sync, whose body is empty, so it can be called with any Context
 * and nothing changes.
 */
package com.velviria.talvavan.login.provider;

import android.content.Context;

/**
 * 与同一开发者的其他应用（LoginDelegate.getOtherPacks）共享登录信息。
 * 此处不做任何事：这些应用不在本机上，代码里也没有它们提供登录信息的 ContentProvider 或地址，
 * 没有可以同步的来源。
 */
public class LoginProviderHelper {

    public static void sync(Context context) {
    }
}

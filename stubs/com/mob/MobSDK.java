// Stands in for the Mob SDK (com.mob), which no registry serves.
package com.mob;

import android.content.Context;

/** Start-up of the Mob services; the sign-in stand-in (cn.sharesdk) needs no app key or secret. */
public class MobSDK {

    /**
     * The key and secret are ignored and nothing starts in this stub, while the Mob SDK sets up
     * its services with them.
     */
    public static void init(Context context, String appKey, String appSecret) {
    }
}

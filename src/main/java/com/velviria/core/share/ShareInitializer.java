/*
 * Initializes MobSDK first, then runs ShareSetup.init with the same context.
 */
package com.velviria.core.share;

import android.content.Context;

import com.velviria.core.share.setup.ShareSetup;
import com.mob.MobSDK;

public class ShareInitializer {

    public static void init(Context ctx) {
        MobSDK.init(ctx, "", "");

        ShareSetup.init(ctx);
    }

}

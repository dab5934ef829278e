package com.velviria.core.share;

import android.content.Context;

import com.velviria.core.share.setup.ShareSetup;
import com.mob.a;

public class ShareInitializer {

    public static void init(Context ctx) {
        a.a(ctx, "", "");

        ShareSetup.init(ctx);
    }

}

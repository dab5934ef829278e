/*
 * Callbacks into the host app, each given the pay page's activity to start from.
 */
package com.talvavan.pay;

import android.app.Activity;

/**
 * The host app's pages that the pay page opens: feedback (also from the fail dialog) and VIP.
 */
public interface PayResultListener {

    void onFeedClick(Activity activity);

    void onVipClick(Activity activity);
}

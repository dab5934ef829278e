/*
 * An alert dialog with a fixed no-network message and one OK button; the null listener means
 * tapping OK just dismisses it.
 */
package oms.mmc.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import oms.mmc.R;

/**
 * Tells the user that there is no network.
 */
public class NoNetworkDialog extends AlertDialog {

    public NoNetworkDialog(Context context, int themeResId) {
        super(context, themeResId);
        setMessage(context.getString(R.string.com_velviria_pay_no_network));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}

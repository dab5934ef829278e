/*
 * A centered dialog that only shows the pay_loading_dialog layout and sets no listeners.
 */
package com.talvavan.pay;

import android.content.Context;

/**
 * Shown while a request of the pay page runs.
 */
public class LoadingDialog extends CenteredDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.pay_loading_dialog);
    }
}

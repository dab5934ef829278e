/*
 * A titleless Dialog with a transparent window background whose window attributes are adjusted in
 * the constructor. The context and the window's layout parameters are kept in protected fields for
 * subclasses.
 */
package com.talvavan.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class CenteredDialog extends Dialog {
    protected Context context;
    protected WindowManager.LayoutParams windowParams;

    public CenteredDialog(Context context) {
        super(context);
        configureWindow(context);
    }

    private void configureWindow(final Context context) {
        // The feature request must come before any content is set, which is why it runs in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.pay_transparent_bg);

        this.context = context;
        Window window = getWindow();
        windowParams = window.getAttributes();
        windowParams.alpha = 1f;
        window.setAttributes(windowParams);

        if (windowParams != null) {
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.CENTER;
        }
    }

}

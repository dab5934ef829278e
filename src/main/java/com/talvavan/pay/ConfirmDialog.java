/*
 * Builds a centered two-button dialog from the pay_confirm_dialog layout and passes a message or
 * click listeners to its views. Nothing here dismisses the dialog, so a listener that should close
 * it must call dismiss itself.
 */
package com.talvavan.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A message with a confirm and a cancel button; each button does what its listener says.
 */
public class ConfirmDialog extends CenteredDialog {
    private final TextView messageText;

    public ConfirmDialog(Context context) {
        super(context);
        // setContentView has to come first, because findViewById finds none of these views before
        // it.
        setContentView(R.layout.pay_confirm_dialog);
        messageText = findViewById(R.id.pay_dialog_message);
    }

    public void setMessage(int resId) {
        messageText.setText(resId);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.pay_dialog_confirm).setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.pay_dialog_cancel).setOnClickListener(listener);
    }
}

/*
 * Wraps the pay page's dialogs and toasts around one context. A caller keeps the progress dialog
 * that showProgress returns and later hands it to dismiss. showRetry calls the listener only when
 * the user picks retry.
 */
package oms.mmc.pay.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import oms.mmc.R;

/**
 * The pay page's dialogs and tips: progress while waiting, an offer to retry, the outcome.
 */
public class PayDialogHelper {

    public interface RetryListener {
        void onRetry();
    }

    private final Context context;

    public PayDialogHelper(Context context) {
        this.context = context;
    }

    public ProgressDialog showProgress(int messageRes) {
        // Not cancelable, so only a call to dismiss closes it; the caller must keep the returned
        // dialog.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageRes));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public void dismiss(Dialog dialog) {
        // Accepts null or an already hidden dialog, so it can be called on every exit path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Unlike PayOrderUtil.retryAddOrder, this dialog can be cancelled. The cancel button has no
     * listener, so cancelling only closes the dialog and never calls onRetry.
     */
    public void showRetry(final RetryListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.com_velviria_pay_retry_message)
                .setPositiveButton(R.string.com_velviria_pay_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRetry();
                    }
                })
                .setNegativeButton(R.string.com_velviria_pay_cancel, null)
                .show();
    }

    public void showSuccessTip() {
        Toast.makeText(context, R.string.com_velviria_pay_success_tip, Toast.LENGTH_SHORT).show();
    }

    public void showFailTip() {
        Toast.makeText(context, R.string.com_velviria_pay_fail_tip, Toast.LENGTH_SHORT).show();
    }

    public void showPermissionDenied() {
        // Shown with the long duration, while the pay outcome tips use the short one.
        Toast.makeText(context, R.string.com_velviria_pay_permission_denied, Toast.LENGTH_LONG).show();
    }
}

/*
 * Dialog asking the user to log in, built around three buttons: confirm, cancel and close. Confirm
 * opens the login screen, or the account page if already logged in, and every button dismisses the
 * dialog.
 */
package com.talvavan.constellation.ui;

import android.app.Activity;
import android.view.View;

import com.talvavan.constellation.R;
import com.velviria.talvavan.login.delegate.LoginManager;

/**
 * 登录提示dialog
 */

public class LoginPromptDialog extends BaseDialog implements View.OnClickListener {
    public LoginPromptDialog(Activity context) {
        super(context);

        // The base constructor has already sized the window; initView sets the layout and wires
        // the buttons.
        this.initView();
    }

    /**
     * Returns false when already logged in, so the caller can go ahead; otherwise shows the prompt
     * and returns true.
     */
    public static boolean showLoginDialog(Activity activity) {
        LoginPromptDialog dialog = new LoginPromptDialog(activity);
        if (LoginManager.getInstance().isLoggedIn()) {
            return false;
        } else if (!dialog.isShowing()) {
            dialog.show();
        }

        return true;
    }

    /**
     * Chooses the destination by the current login state, which may have changed since the dialog
     * was shown.
     */
    private void toggleLogin() {
        if (LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().getDelegate().openAccountPage(this.getContext());
        } else {
            LoginManager.getInstance().getDelegate().openFragmentLogin(this.getContext());
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.cons_dialog_login);

        this.findViewById(R.id.cons_comment_sure).setOnClickListener(this);
        this.findViewById(R.id.cons_comment_cancel).setOnClickListener(this);
        this.findViewById(R.id.cons_comment_close).setOnClickListener(this);
    }

    /**
     * Only the confirm button leads anywhere; cancel, close and confirm all end by dismissing.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.cons_comment_sure == viewId) {
            this.toggleLogin();
        }

        this.dismiss();
    }
}

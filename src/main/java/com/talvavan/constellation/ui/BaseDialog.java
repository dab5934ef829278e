/*
 * Base for the app's dialogs that takes a given theme (or a default one), keeps the owning
 * Activity and stretches the window to fill the screen as soon as the dialog is built.
 */
package com.talvavan.constellation.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;

import com.talvavan.constellation.R;

public class BaseDialog extends Dialog {

    /**
     * Owning Activity, kept so subclasses can reach it without casting getContext().
     */
    protected Activity activity;


    public BaseDialog(Activity context) {
        this(context, R.style.Cons_Base_Dialog);
    }

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        activity = context;

        // Runs inside the base constructor, so a subclass override of applyWindowLayout runs
        // before that subclass's own fields are set.
        applyWindowLayout();
    }

    /**
     * Empty hook; subclasses inflate their layout here and call it from their own constructor.
     */
    protected void initView() {
    }

    public void applyWindowLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        getWindow().setAttributes(params);
    }

}

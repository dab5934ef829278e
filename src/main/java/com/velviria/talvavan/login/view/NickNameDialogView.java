/*
 * Inflates the nickname layout into itself and exposes its single text field. setName fills the
 * field and puts the cursor at the end, getName reads it back trimmed, and hideSoftInput closes
 * the keyboard opened for it.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velviria.talvavan.login.R;

/**
 * 修改昵称对话框的内容：一个输入框
 */
public class NickNameDialogView extends FrameLayout {

    private final EditText nameEdit;

    public NickNameDialogView(Context context) {
        super(context);
        inflate(context, R.layout.talvavan_login_nick_name_dialog, this);
        nameEdit = (EditText) findViewById(R.id.talvavan_profile_nick_name_et);
    }

    public void setName(String name) {
        nameEdit.setText(name);
        nameEdit.setSelection(nameEdit.getText().length());
    }

    public String getName() {
        // Leading and trailing spaces are dropped, so a blank entry returns an empty string.
        return nameEdit.getText().toString().trim();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so this works only while the view is attached to a
        // window.
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }
}

/*
 * Shows and hides the soft keyboard through InputMethodManager, either for whatever view has focus
 * in an activity or for a given EditText.
 */
package com.talvavan.constellation.tool;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 隐藏键盘
     */
    public static void hideKeyboardFromActivity(Activity activity) {
        // Hiding needs a focused view's window token, so with no focus there is nothing to hide
        // and the call returns.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打开软键盘
     */
    public static void  showKeyboard(Context context, EditText editText){
        // The field is made focusable and focused first, with the cursor moved to the end of its
        // text, because showSoftInput acts only on the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, InputMethodManager.RESULT_SHOWN);
            inputManager.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Flag 0 hides the keyboard however it was shown.
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}

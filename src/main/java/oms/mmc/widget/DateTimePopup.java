/*
 * A full-width popup that shows a DateTimePickerView on a white panel above cancel and confirm
 * buttons. Cancel only dismisses. Confirm dismisses and then passes the picked values to the
 * listener given at construction.
 */
package oms.mmc.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import oms.mmc.R;

/**
 * 底部弹出的日期时辰选择，确定后交给 OnDateSetListener
 */
public class DateTimePopup extends PopupWindow {

    public DateTimePopup(Activity activity, final DateTimePickerView.OnDateSetListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        final DateTimePickerView picker = new DateTimePickerView(activity);
        content.addView(picker);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText(R.string.oms_mmc_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(activity);
        confirm.setText(R.string.oms_mmc_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The picker keeps its values after dismissal, so reading them afterwards still
                // gives the user's choice.
                picker.dispatchDateSet(listener);
            }
        });
        // Equal weights split the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(buttons);
        setContentView(content);
        // A background drawable, even a transparent one, is what lets a touch outside the
        // focusable popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}

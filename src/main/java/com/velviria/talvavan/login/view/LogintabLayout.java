/*
 * Draws two equal-width tabs side by side, one for code login and one for password login, and
 * keeps exactly one selected. Clicks and switchToPasswordLogin both go through change, which
 * selects the tab and then notifies the listener. setDirectLogin only selects, so a page can
 * restore a state without being called back.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.talvavan.login.R;

/**
 * 登录方式切换：验证码登录（直接登录）与密码登录两个标签
 */
public class LogintabLayout extends LinearLayout implements View.OnClickListener {

    public interface WayChangeListener {
        void onDirectLoginChanged(boolean directLogin);
    }

    private final TextView codeTab;
    private final TextView passwordTab;
    private WayChangeListener wayChange;

    public LogintabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        codeTab = addTab(R.string.talvavan_login_tab_code);
        passwordTab = addTab(R.string.talvavan_login_tab_password);
        // Starts on the code tab without notifying, since no listener can be set yet.
        setDirectLogin(true);
    }

    private TextView addTab(int textId) {
        TextView tab = new TextView(getContext());
        tab.setText(textId);
        tab.setGravity(Gravity.CENTER);
        tab.setBackgroundResource(R.drawable.talvavan_login_tab_bg);
        // Converts 12 dp to pixels; at density 2 this is 24 px at top and bottom.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, padding, 0, padding);
        tab.setOnClickListener(this);
        // A width of 0 with weight 1 gives each tab half of the row.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return tab;
    }

    public void setWayChange(WayChangeListener wayChange) {
        this.wayChange = wayChange;
    }

    /***
     * 选中标签，不通知
     */
    public void setDirectLogin(boolean directLogin) {
        codeTab.setSelected(directLogin);
        passwordTab.setSelected(!directLogin);
    }

    public void switchToPasswordLogin() {
        change(false);
    }

    @Override
    public void onClick(View v) {
        // Any click not on the code tab means password login.
        change(v == codeTab);
    }

    private void change(boolean directLogin) {
        setDirectLogin(directLogin);
        if (wayChange != null) {
            wayChange.onDirectLoginChanged(directLogin);
        }
    }
}

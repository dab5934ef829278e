/*
 * Inflates its layout into itself and keeps the four text views. The back view calls the host's
 * onBackPressed only when the bar was built with an Activity; otherwise a tap on it does nothing.
 */
package com.velviria.talvavan.login.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.talvavan.login.R;

/**
 * 登录页面的标题栏：左边返回，中间标题，右边至多两个文字按钮
 */
public class LoginTitleBar extends LinearLayout {

    private final TextView backButton;
    private final TextView titleView;
    private final TextView actionView1;
    private final TextView actionView2;

    public LoginTitleBar(final Context context) {
        super(context);
        // Passing this as the root attaches the layout's views to the bar, so the lookups below
        // find them.
        inflate(context, R.layout.talvavan_login_title_bar, this);
        backButton = (TextView) findViewById(R.id.talvavan_login_title_back_btn);
        titleView = (TextView) findViewById(R.id.talvavan_login_title_tv);
        actionView1 = (TextView) findViewById(R.id.talvavan_login_title_action1_btn);
        actionView2 = (TextView) findViewById(R.id.talvavan_login_title_action2_btn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /***
     * 右边的按钮，文字为空时不显示
     */
    public void setActions(String text1, OnClickListener listener1, String text2, OnClickListener listener2) {
        setAction(actionView1, text1, listener1);
        setAction(actionView2, text2, listener2);
    }

    private void setAction(TextView view, String text, OnClickListener listener) {
        // Empty covers both null and an empty string; GONE takes the view out of the layout so it
        // leaves no gap, and the text and listener are set even then.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        view.setText(text);
        view.setOnClickListener(listener);
    }

    public View getLeftBackBtn() {
        // Exposed so a page can hide the back view or replace its listener.
        return backButton;
    }
}

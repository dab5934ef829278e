/*
 * Shows the privacy agreement text in a fixed layout under its own title.
 */
package com.velviria.talvavan.login.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginBaseFragment;

/**
 * 隐私协议
 */
public class PrivacyFragment extends LoginBaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_privacy_frag, container, false);
    }

    protected void initTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_login_regist2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set before the text is filled in; both come from fixed resources.
        initTitle();
        TextView tv = (TextView) view.findViewById(R.id.talvavan_privacy_tv);
        tv.setText(R.string.talvavan_privacy_txt);
    }
}

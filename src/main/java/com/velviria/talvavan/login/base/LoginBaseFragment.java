/*
 * onCreateView builds a vertical page with the title bar on top and the subclass's content below
 * it. titleBar is null until onCreateView runs, so getTitleBar can be used from onViewCreated on.
 */
package com.velviria.talvavan.login.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 登录模块页面的基类：标题栏在上，页面内容（createContentView）在下
 */
public abstract class LoginBaseFragment extends Fragment {

    private LoginTitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Built with the activity, so LoginTitleBar's back button can call onBackPressed.
        titleBar = new LoginTitleBar(getActivity());
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(createContentView(inflater, root, savedInstanceState),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /***
     * 页面内容
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected LoginTitleBar getTitleBar() {
        return titleBar;
    }

    /***
     * 返回键，返回 true 表示页面已处理
     */
    public boolean handleBackPress() {
        // A page that doesn't override this leaves the back key unhandled.
        return false;
    }
}

/*
 * Hosts WebViewFragment to show a URL with the platform's web page, payment and login support.
 * start packs the URL and title into extras. onCreate builds default WebIntentParams, adds the
 * fragment and attaches KeyboardResizeHelper. Back presses, key events, activity results and
 * permission answers are then handed to the fragment. The activity also names PayActivity as the
 * target class that WebViewFragment passes to its JavaScript bridge.
 */
package com.talvavan.constellation.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.talvavan.constellation.R;
import com.talvavan.pay.PayActivity;
import com.velviria.talvavan.login.delegate.LoginManager;

import oms.mmc.web.ActivityClassProvider;
import oms.mmc.web.WebIntentParams;

public class ConsWebBrowserActivity extends com.talvavan.constellation.ui.ToolbarActivity
        implements ActivityClassProvider
{
    WebViewFragment webFragment;

    /**
     * An empty or null URL starts nothing. NEW_TASK is always added, so any Context, not only an
     * Activity, can launch this.
     */
    public static void start(Context ctx, String url, String title)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ctx, ConsWebBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        extras.putString("urlKey", url);
        extras.putString("titleKey", title);
        intent.putExtras(extras);
        ctx.startActivity(intent);
    }

    /**
     * Despite the name, this adds the fragment without removing what the container already holds;
     * commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    public void replaceFragment2(int id, Fragment fragment)
    {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(id, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the window size fixed when the keyboard opens; KeyboardResizeHelper sets
        // the content height itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.base_layout);
        String url = "";
        String title = "";
        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
        {
            url = extras.getString("urlKey");
            title = extras.getString("titleKey");
        }
        // Without a URL there is nothing to show, so the activity closes before any fragment is
        // created.
        if (TextUtils.isEmpty(url))
        {
            finish();
            return;
        }
        WebIntentParams params = getIntentParams();
        params.setUrl(url);
        params.setTitle(title);
        webFragment = WebViewFragment.newInstance(params);
        this.replaceFragment2(R.id.base_container, webFragment);
        // Runs after setContentView, so the content frame's first child already exists for the
        // helper to measure.
        KeyboardResizeHelper.assistActivity(this.getActivity());
    }

    /**
     * 默认参数
     */
    public static WebIntentParams getIntentParams()
    {
        WebIntentParams params = new WebIntentParams();
        // The user id is set only for a signed-in user; otherwise the params carry none.
        if (LoginManager.getInstance().isLoggedIn())
        {
            params.setUserId(LoginManager.getInstance().getUserId());
        }
        params.setChannel("app_az_2056");
        params.setProductId("10053");
        params.setGm(false);
        params.setAppSpell("xingzuocheng");
        params.setAppName("星座城");
        params.setPayVersion(3);
        return params;
    }

    @Override
    public void onBackPressed()
    {
        // The fragment gets the first claim on back; the default handling runs only when it
        // returns false.
        if (webFragment != null && webFragment.onBackPressed())
        {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (webFragment != null && webFragment.onKeyDown(keyCode, event))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Class<?> getTargetClass()
    {
        return PayActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is handed on to the fragment.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The image saver asks through this activity; its answer goes on to the page.
        webFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

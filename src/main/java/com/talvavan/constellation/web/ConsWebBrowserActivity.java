package com.talvavan.constellation.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.talvavan.constellation.R;
import com.talvavan.pay.PayActivity;
import com.velviria.talvavan.login.delegate.LoginManager;

import oms.mmc.web.ActivityClassProvider;
import oms.mmc.web.WebIntentParams;

public class ConsWebBrowserActivity extends com.talvavan.constellation.ui.ToolbarActivity
        implements ActivityClassProvider
{
    WebViewFragment webFragment;

    public static void start(Context ctx, String url, String title)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        Intent e = new Intent();
        e.setClass(ctx, ConsWebBrowserActivity.class);
        e.addFlags(268435456);
        Bundle b = new Bundle();
        b.putString("urlKey", url);
        b.putString("titleKey", title);
        e.putExtras(b);
        ctx.startActivity(e);
    }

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
        getWindow().setSoftInputMode(32);
        setContentView(R.layout.base_layout);
        String url = "";
        String title2 = "";
        Bundle e = this.getIntent().getExtras();
        if (e != null)
        {
            url = e.getString("urlKey");
            title2 = e.getString("titleKey");
        }
        if (TextUtils.isEmpty(url))
        {
            finish();
            return;
        }
        WebIntentParams params = getIntentParams();
        params.setUrl(url);
        params.setTitle(title2);
        webFragment = WebViewFragment.newInstance(params);
        this.replaceFragment2(R.id.base_container, webFragment);
        KeyboardResizeHelper.assistActivity(this.getActivity());
    }

    /**
     * 默认参数
     */
    public static WebIntentParams getIntentParams()
    {
        WebIntentParams params = new WebIntentParams();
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

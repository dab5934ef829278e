/*
 * Bridge object that web pages call into: it asks the user to log in when a page requests it, and
 * it hands pages the signed-in user's profile and access token as JSON. It reuses the inherited
 * JsBridge fields for the activity, pay-activity class, WebView and parameters, which the
 * four-argument constructor fills.
 */
package com.talvavan.constellation.web;

import android.app.Activity;
import android.webkit.WebView;

import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import oms.mmc.web.JsBridge;
import oms.mmc.web.WebIntentParams;

import org.json.JSONObject;

public class ConsJsBridge extends JsBridge
{

    public ConsJsBridge()
    {
    }

    public ConsJsBridge(Activity activity, Class<?> targetClass, WebView webView, WebIntentParams params)
    {
        this.activity = activity;
        this.payActivity = targetClass;
        this.webView = webView;
        this.params = params;
    }

    @Override
    public void MMCLogin(String data)
    {
        super.MMCLogin(data);
        // The parent handling runs first; the login screen opens only when no user is signed in.
        if (!LoginManager.getInstance().isLoggedIn())
        {
            LoginManager.getInstance().getDelegate().openFragmentLogin(activity);
        }
    }

    @Override
    public JSONObject buildUserInfo()
    {
        JSONObject json = new JSONObject();

        LoginManager manager = LoginManager.getInstance();
        // When no one is signed in, the page gets an empty object rather than null.
        if (manager.isLoggedIn())
        {
            TalvavanUserInFo user = manager.getUserInfo();
            try
            {
                json.put("userid", user.getUserId());
                // username and nickname both carry the nickname.
                json.put("username", user.getNickName());
                json.put("nickname", user.getNickName());
                json.put("birthday", user.getBirthday());
                json.put("country", user.getArea());
                json.put("email", user.getEmail());
                json.put("avatar", user.getAvatar());
                json.put("marriagestatus", user.getMarried());
                json.put("mobilephone", user.getPhone());
                json.put("score", user.getScore());
                json.put("sex", user.getGender());
                json.put("workstatus", user.getWorkStatus());

                json.put("token", manager.getAccessToken());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return json;
    }
}

package com.talvavan.constellation.web;

import android.app.Activity;
import android.webkit.WebView;

import com.velviria.talvavan.login.http.TalvavanUserInFo;

import oms.mmc.web.WebIntentParams;

import org.json.JSONObject;

public class ConsJsBridge extends oms.mmc.web.f
{

    public ConsJsBridge()
    {
    }

    public ConsJsBridge(Activity activity, Class<?> targetClass, WebView webView, WebIntentParams params)
    {
        this.a = activity;
        this.c_3 = targetClass;
        b = webView;
        this.d_3 = params;
    }

    @Override
    public void MMCLogin(String data)
    {
        super.MMCLogin(data);
        if (!com.velviria.talvavan.login.b.c.a().b())
        {
            com.velviria.talvavan.login.b.c.a().g().f(a);
        }
    }

    @Override
    public JSONObject a()
    {
        JSONObject json = new JSONObject();

        com.velviria.talvavan.login.b.c manager = com.velviria.talvavan.login.b.c.a();
        if (manager.b())
        {
            TalvavanUserInFo user = manager.f();
            try
            {
                json.put("userid", user.getUserId());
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

                json.put("token", manager.i());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return json;
    }
}

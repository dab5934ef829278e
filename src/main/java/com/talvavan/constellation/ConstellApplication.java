package com.talvavan.constellation;

import android.app.Activity;
import android.app.Application;

import com.lzy.okgo.OkGo;
import com.talvavan.pay.PayManager;
import com.talvavan.pay.PayResultListener;
import com.talvavan.constellation.tool.GlideImgLoader;
import com.velviria.talvavan.login.delegate.LoginManager;

import java.io.IOException;

import mmc.image.ImageDownloader;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ConstellApplication extends Application {

    /** Base URL that every request goes to instead of the hosts in the code, when set. */
    public static final String SERVER_PROPERTY = "constellation.server";

    private static ConstellApplication instance;

    public static ConstellApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGo.getInstance().init(this).setOkHttpClient(createHttpClient());
        // Brings back the session stored by an earlier run.
        LoginManager.getInstance().initLogin(this, true);
        ImageDownloader.getInstance().setImageLoader(new GlideImgLoader(this));
        // The app has no feedback or VIP page yet, so the pay page's hooks open nothing.
        PayManager.init(false, "YOUR_PAY_HMAC_USERNAME", "YOUR_PAY_HMAC_SECRET", new PayResultListener() {
            @Override public void onFeedClick(Activity activity) { }
            @Override public void onVipClick(Activity activity) { }
        });
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
        if (server != null) {
            // Keeps each request's path and query, on the server's scheme, host and port.
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        return builder.build();
    }
}

/*
 * Sets up the app process once at start, in a fixed order inside onCreate. It keeps a static
 * reference to itself and builds one OkHttp client that OkGo and Glide share. It then wires login,
 * image loading, customer service, payment, push and the screen-lock SDK. When the
 * constellation.server system property holds a URL, the shared client rewrites every request's
 * scheme, host and port to it, so API calls and images both go there. The customer-service handler
 * is shared by several entry points: getCallback hands it out, and the pay page's feedback button
 * calls it directly.
 */
package com.talvavan.constellation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.lzy.okgo.OkGo;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.talvavan.constellation.receiver.NotifyReceiver;
import com.talvavan.constellation.tool.AppLoginConfig;
import com.talvavan.constellation.tool.ContextIntentHandler;
import com.talvavan.constellation.tool.CustomerServiceUtils;
import com.talvavan.constellation.tool.GlideImgLoader;
import com.talvavan.pay.PayManager;
import com.talvavan.pay.PayResultListener;
import com.umeng.message.PushAgent;
import com.velviria.push.core.PushManager;
import com.velviria.push.core.umeng.handler.CustomMessageHandler;
import com.velviria.push.core.umeng.handler.NotificationClickHandler;
import com.velviria.talvavan.login.delegate.LoginManager;

import java.io.IOException;
import java.io.InputStream;

import mmc.image.ImageDownloader;
import oms.mmc.push.lock.ScreenLockMessageHandler;
import oms.mmc.push.lock.ScreenLockSdk;
import oms.mmc.util.OnlineConfig;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ConstellApplication extends Application {

    /** Base URL that every request goes to instead of the hosts in the code, when set. */
    public static final String SERVER_PROPERTY = "constellation.server";

    /**
     * Assigned at the start of onCreate and never cleared afterwards.
     */
    private static ConstellApplication instance;

    /** Opens customer service for the logged-in user (the Mine tab's contact row). */
    private final ContextIntentHandler callback = new ContextIntentHandler() {
        @Override
        public void handleContext(Context context) {
            // The user info is read at click time, so it belongs to whoever is logged in then, not
            // at app start.
            CustomerServiceUtils.openCustomerService(context, LoginManager.getInstance().getUserInfo());
        }

        @Override
        public void handleIntent(Intent intent) {
        }
    };

    /**
     * Returns null until onCreate has run.
     */
    public static ConstellApplication getInstance() {
        return instance;
    }

    /**
     * Callers use handleContext, because handleIntent has an empty body.
     */
    public ContextIntentHandler getCallback() {
        return callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK setup below, so getInstance already works while that setup runs.
        instance = this;
        // OkGo must hold its client before the Glide line below fetches it with getOkHttpClient.
        OkGo.getInstance().init(this).setOkHttpClient(createHttpClient());
        // The online parameters come before the lock screen and the login read them.
        OnlineConfig.init(this);
        // Images go through the same client, so they reach the server that the setting names.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkGo.getInstance().getOkHttpClient()));
        // The delegate is set before initLogin, so restoring the stored session already uses it.
        LoginManager.getInstance().setDelegate(new AppLoginConfig());
        // Brings back the session stored by an earlier run.
        LoginManager.getInstance().initLogin(this, true);
        GlideImgLoader imageLoader = new GlideImgLoader(this);
        // One GlideImgLoader instance serves both the image downloader and the customer-service
        // SDK below.
        ImageDownloader.getInstance().setImageLoader(imageLoader);
        Unicorn.init(this, "YOUR_QIYU_APP_KEY", new YSFOptions(), imageLoader);
        // The daily reminder looks at the clock on every minute's tick while the app runs.
        registerReceiver(new NotifyReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
        // The pay page's feedback opens customer service; the app has no VIP page.
        PayManager.init(false, "YOUR_PAY_HMAC_USERNAME", "YOUR_PAY_HMAC_SECRET", new PayResultListener() {
            // Reuses callback, so feedback opens the same customer-service page with the current
            // user.
            @Override
            public void onFeedClick(Activity activity) {
                callback.handleContext(activity);
            }

            @Override
            public void onVipClick(Activity activity) {
            }
        });
        // Push messages reach the two handlers; screen-lock cards show when the screen turns off.
        PushAgent.getInstance(this).setMessageHandler(new CustomMessageHandler());
        PushAgent.getInstance(this).setNotificationClickHandler(new NotificationClickHandler());
        // The screen-lock handler goes to PushManager, not to PushAgent like the two handlers
        // above.
        PushManager.getInstance().setMessageHandler(new ScreenLockMessageHandler());
        // The lambda hands MainActivity.class to the SDK whenever the SDK asks for it.
        ScreenLockSdk.init(this, null, () -> MainActivity.class, "YOUR_SCREEN_LOCK_KEY");
    }

    /**
     * Without a usable server property this is a default client with no interceptor.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // HttpUrl.parse returns null for text that is not a well-formed http or https URL; then no
        // rewrite is installed and requests keep their own hosts.
        final HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
        if (server != null) {
            // Keeps each request's path and query, on the server's scheme, host and port.
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only the scheme, host and port come from the server, and any path in the
                    // server URL is not used. For example, a server given as http with no port
                    // yields port 80, so an https request on 443 becomes http on 80 with the same
                    // path and query.
                    HttpUrl url = request.url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    // newBuilder copies the method, headers and body, so only the URL changes.
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        return builder.build();
    }
}

/*
 * Runs on the IntentService worker thread to post one daily fortune notification. It reads the
 * selected sign index from preferences and fetches that sign's fortune synchronously through OkGo.
 * The notification text is built from today's overall star count and detail, or from a fallback
 * string resource when the response lacks today's data. The request carries signed headers, common
 * headers and params, and a cache key made from the sign and the locale.
 */
package com.talvavan.constellation.receiver;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talvavan.constellation.MainActivity;
import com.talvavan.constellation.R;
import com.talvavan.constellation.data.ApiHelper;
import com.talvavan.constellation.data.ConstellCachePolicy;
import com.talvavan.constellation.data.ConstellDetail;
import com.talvavan.constellation.data.ConstellModel;
import com.talvavan.constellation.repository.jsoncallback.GsonStreamConverter;
import com.talvavan.constellation.tool.HttpHeaderUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;

import oms.mmc.util.PreferenceUtil;

public class RemindService extends IntentService
{
    public RemindService()
    {
        super(RemindService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The stored index is 0-based and values above 11 fall back to 0; the request sends index
        // + 1, so stored 0 becomes star_id 1 and 11 becomes 12.
        int index = (int) PreferenceUtil.get(this, "selectConsIndex", 0);
        if (index > 11)
        {
            index = 0;
        }
        GetRequest<ConstellModel> get = OkGo.get(ApiHelper.getUrl("/constellation/all/fortune"));
        String host = ApiHelper.getHost();
        String method = get.getMethod().toString();
        String localeTag = HttpHeaderUtils.getLocaleTag(this);
        // The signature covers host, method and path, so this path must stay identical to the one
        // passed to getUrl above.
        HttpHeaders headers = HttpHeaderUtils.createSignedHeaders(host, method, "/constellation/all/fortune");
        get.headers(headers);
        get.headers(ApiHelper.buildHeaders(this));
        get.params("star_id", index + 1);
        get.params("mmc_appname", "android_constellation");
        get.params(ApiHelper.buildParams(this));
        // One cache entry per sign and locale, e.g. index 2 gives "constellation_all_tab_3_"
        // followed by the locale tag.
        get.cacheKey("constellation_all_tab_" + (index + 1) + "_" + localeTag);
        get.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        // With 1000 ms, a cached entry older than one second counts as expired.
        get.cacheTime(1L * 1000);
        get.cachePolicy(new ConstellCachePolicy<ConstellModel>(get));
        get.converter(new GsonStreamConverter<ConstellModel>(ConstellModel.class));
        Call<ConstellModel> call = get.adapt();
        StringBuilder sb = new StringBuilder();
        try
        {
            // execute() blocks, which is acceptable only because onHandleIntent runs off the main
            // thread; body() may be null, hence the checks below.
            ConstellModel model = call.execute().body();
            String allDetail;
            if (model != null && model.content != null && model.content.today != null)
            {
                ConstellDetail today = model.content.today;
                sb.append("今天整体指数").append(today.allStar).append("颗星。");
                allDetail = today.allDetail;
            } else
            {
                allDetail = getString(R.string.cons_look_tip);
            }
            sb.append(allDetail);
            Intent notificationIntent = new Intent(RemindService.this, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(RemindService.this, 250, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
            // The channel id "xz" must match the channel created below, or the notification is not
            // shown on Android O and later.
            NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "xz")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)).setSmallIcon(R.drawable
                            .notify_small_icon)
                    .setContentTitle("星座运势").setContentText(sb).setAutoCancel(true).setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("xz",
                        getString(R.string.remind_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id replaces any earlier notification from this service instead of stacking
            // a new one each day.
            notificationManager.notify(250, nb.build());
        } catch (Exception e)
        {
            // Any network or parse failure is only logged. NotifyReceiver has already stored
            // today's time, so nothing retries until the next day.
            e.printStackTrace();
        }
    }
}

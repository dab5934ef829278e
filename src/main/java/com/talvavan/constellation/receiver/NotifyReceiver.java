/*
 * Reacts to broadcasts by starting RemindService at most once per day, and only for a broadcast
 * that arrives during the 8 o'clock hour. A static timestamp ignores broadcasts within 50 seconds
 * of the last one that passed the same-day check. The preference "cons_key_last_notify_lucky"
 * holds the time of the last notification, and the same-day check compares against it.
 */
package com.talvavan.constellation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvavan.constellation.tool.HttpHeaderUtils;

import java.util.Calendar;

import oms.mmc.util.PreferenceUtil;

public class NotifyReceiver extends BroadcastReceiver
{
    private static long lastNotifyTime = 0;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        long currentTimeMillis = System.currentTimeMillis();
        long diff = currentTimeMillis - lastNotifyTime;
        //50秒内重复收到的广播不处理
        if (diff < 50000)
        {
            return;
        }

        boolean notifiedToday = HttpHeaderUtils.isSameDayMillis(currentTimeMillis,
                (long) PreferenceUtil.get(context, "cons_key_last_notify_lucky", 0L));
        if (notifiedToday)
        {
            return;
        }
        // Set before the hour test, so a broadcast outside 8 o'clock still opens the 50-second
        // window.
        lastNotifyTime = currentTimeMillis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour == 8)
        {
            //记录本次通知时间，当天不再重复通知
            PreferenceUtil.put(context, "cons_key_last_notify_lucky", currentTimeMillis);
            context.startService(new Intent(context, RemindService.class));
        }
    }
}

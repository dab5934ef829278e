/*
 * Registers a ScreenOffReceiver for the screen-off broadcast for as long as this started service
 * lives, and unregisters it when the service is destroyed.
 */
package oms.mmc.push.lock.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import oms.mmc.push.lock.receiver.ScreenOffReceiver;

/**
 * Keeps ScreenOffReceiver registered: the system sends ACTION_SCREEN_OFF only to receivers
 * registered at run time.
 */
public class LockScreenService extends Service {

    private ScreenOffReceiver screenOffReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        screenOffReceiver = new ScreenOffReceiver();
        // ACTION_SCREEN_OFF is delivered only to receivers registered at run time, so this
        // registration is what makes ScreenOffReceiver hear it.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // runs again and registers a new receiver, and the intent may be null.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters the same instance that onCreate registered.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is only ever started.
        return null;
    }
}

/*
 * Runs order saving off the main thread: start() sends an explicit intent to this IntentService,
 * and its worker thread builds an OrderSaver on the application context and calls save().
 */
package oms.mmc.pay.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import oms.mmc.pay.OrderSaver;

public class SaveOrderService extends IntentService {
    private static final String SERVICE_NAME = "SaveOrderService";

    public SaveOrderService() {
        super(SERVICE_NAME);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SaveOrderService.class);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new OrderSaver(this.getApplicationContext()).save();
    }
}

/*
 * Forwards every broadcast it receives, whatever the intent holds, to its UpdateListener;
 * GooglePayHelper registers it for the purchases-updated action and queries inventory again on
 * each call.
 */
package oms.mmc.pay.gmpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Google Play PurchaseReceiver
 */
public class PurchaseReceiver extends BroadcastReceiver {
    private final UpdateListener listener;


    public PurchaseReceiver(UpdateListener listener){
        this.listener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null){
            listener.onPurchasesUpdated();
        }
    }

    public interface UpdateListener {
        void onPurchasesUpdated();
    }
}

/*
 * Declares a callback pair that receives either a Context or an Intent.
 */
package com.talvavan.constellation.tool;

import android.content.Context;
import android.content.Intent;

public interface ContextIntentHandler {
    void handleContext(Context context);
    void handleIntent(Intent intent);
}

/*
 * Callback that receives a chosen position together with its name.
 */
package com.talvavan.constellation.ui.callback;

public interface ResultCallback {
    void onResult(int index, String name);
}

package com.talvavan.constellation.ui.callback;

public interface ResultCallback {
    void onResult(int requestCode, String resultCode);
}

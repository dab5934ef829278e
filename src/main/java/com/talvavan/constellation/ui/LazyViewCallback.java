/*
 * Methods a LazyFragment subclass supplies: build its root view, bind its widgets, then load its
 * data.
 */
package com.talvavan.constellation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface LazyViewCallback {
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void initView(View view);

    void initData();
}

/*
 * Fragment base that keeps a reference to its host Activity, taken at attach time and, failing
 * that, once the view exists.
 */
package com.talvavan.constellation.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import oms.mmc.app.fragment.BaseSupportFragment;

public class BaseFragment extends BaseSupportFragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is stored; any other Context leaves the field null here.
        if (context != null && context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fallback for when onAttach got no Activity; getActivity() may still be null if detached.
        if (this.activity == null) {
            this.activity = this.getActivity();
        }
    }
}

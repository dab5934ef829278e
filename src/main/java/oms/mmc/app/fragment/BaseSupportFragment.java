/*
 * findViewById returns null, instead of throwing, before the fragment's view exists or after it is
 * destroyed.
 */
package oms.mmc.app.fragment;

import android.view.View;

/**
 * A BaseFragment whose views are looked up in its own view.
 */
public class BaseSupportFragment extends BaseFragment {

    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }
}

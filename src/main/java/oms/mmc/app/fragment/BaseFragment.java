/*
 * Root fragment whose onKeyDown declines every key. Subclasses such as WebPageFragment override it
 * to consume the back key.
 */
package oms.mmc.app.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Base of the maker's fragments. The host hands key presses to onKeyDown; true means handled.
 */
public class BaseFragment extends Fragment {

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}

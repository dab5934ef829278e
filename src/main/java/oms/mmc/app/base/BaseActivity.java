/*
 * Adds one helper over the root activity: addFragment commits an add transaction, which the
 * fragment manager runs asynchronously rather than at once.
 */
package oms.mmc.app.base;

import android.support.v4.app.Fragment;

/**
 * Base of the pay pages: an activity that shows one fragment in a container.
 */
public class BaseActivity extends oms.mmc.app.BaseActivity {

    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }
}

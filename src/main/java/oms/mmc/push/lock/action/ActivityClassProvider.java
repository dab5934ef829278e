/*
 * Supplies the Activity class to launch for a push.
 */
package oms.mmc.push.lock.action;

import android.app.Activity;

/**
 * Push的Activity class Provider
 */
public interface ActivityClassProvider {

    Class<? extends Activity> getActivityClass();
}

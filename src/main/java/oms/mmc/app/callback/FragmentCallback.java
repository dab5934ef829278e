/*
 * MMCPayFragment implements this; its onBackPressed records the pay result and returns false.
 */
package oms.mmc.app.callback;

/**
 * A fragment that its host activity asks first about the back key: true when the fragment
 * handled it.
 */
public interface FragmentCallback {

    boolean onBackPressed();
}

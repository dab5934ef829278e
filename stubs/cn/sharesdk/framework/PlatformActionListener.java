// Stands in for ShareSDK (cn.sharesdk), a sign-in service that no registry serves.
package cn.sharesdk.framework;

import java.util.HashMap;

/** The answer of a platform action: the user signed in, it failed, or the user cancelled. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}

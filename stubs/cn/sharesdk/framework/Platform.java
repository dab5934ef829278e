// Stands in for ShareSDK (cn.sharesdk), a sign-in service that no registry serves.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * One sign-in platform. showUser signs a user in and hands the platform's user to the listener,
 * on the main thread, as the user would after leaving the platform's app: by default the one
 * user of this platform on this device, or an error or a cancel when {@link ShareSDK#setNextAnswer}
 * asks for one.
 */
public class Platform {

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Whether a sign-in is held. */
    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /** Drops the held sign-in. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Single sign-on through the platform's app or not; the stand-in signs in the same way. */
    public void SSOSetting(boolean disableSSO) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in (when no sign-in is held) and fetches the user; the account argument is unused. */
    public void showUser(String account) {
        final ShareSDK.Answer answer = ShareSDK.takeNextAnswer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (answer == ShareSDK.Answer.CANCEL) {
                    listener.onCancel(Platform.this, 0);
                } else if (answer == ShareSDK.Answer.ERROR) {
                    listener.onError(Platform.this, 0, new IllegalStateException(name + " sign-in failed"));
                } else {
                    String openid = name.toLowerCase() + "-user";
                    db.fill(UUID.randomUUID().toString(), openid, name + " user", "m", "");
                    listener.onComplete(Platform.this, 0, new HashMap<String, Object>());
                }
            }
        });
    }
}

// Stand-in for the Rx lifecycle binder (nekocode RxLifecycle), which no registry serves: binds an
// Rx stream to a fragment's or an activity's lifecycle.
package cn.nekocode.rxlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.ObservableTransformer;

public class RxLifecycle {

    private static final Map<Activity, LifecyclePublisher> ACTIVITIES = new WeakHashMap<>();

    private final LifecyclePublisher source;

    private RxLifecycle(LifecyclePublisher source) {
        this.source = source;
    }

    /** Binds to the events that a fragment dispatches. */
    public static RxLifecycle bind(LifecyclePublisher source) {
        return new RxLifecycle(source);
    }

    /** Binds to an activity's lifecycle, followed from the application's activity callbacks. */
    public static synchronized RxLifecycle bind(Activity activity) {
        LifecyclePublisher source = ACTIVITIES.get(activity);
        if (source == null) {
            source = new LifecyclePublisher();
            ACTIVITIES.put(activity, source);
            if (activity.isDestroyed()) {
                source.onDestroy();
            } else {
                activity.getApplication().registerActivityLifecycleCallbacks(new Follower(activity, source));
            }
        }
        return new RxLifecycle(source);
    }

    /** A stream composed with this ends (completes, and its upstream is disposed) when the event comes. */
    public <T> ObservableTransformer<T, T> disposeObservableWhen(final int event) {
        return upstream -> upstream.takeUntil(source.events().filter(e -> e == event));
    }

    private static final class Follower implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final LifecyclePublisher source;

        Follower(Activity activity, LifecyclePublisher source) {
            this.activity = activity;
            this.source = source;
        }

        @Override
        public void onActivityCreated(Activity a, Bundle state) {
            if (a == activity) source.onCreate();
        }

        @Override
        public void onActivityStarted(Activity a) {
            if (a == activity) source.onStart();
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a == activity) source.onResume();
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) source.onPause();
        }

        @Override
        public void onActivityStopped(Activity a) {
            if (a == activity) source.onStop();
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                synchronized (RxLifecycle.class) {
                    ACTIVITIES.remove(a);
                }
                source.onDestroy();
            }
        }
    }
}

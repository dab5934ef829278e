// Stand-in for the Rx lifecycle binder (nekocode RxLifecycle), which no registry serves: the event
// source that RxLifecycle binds streams to.
package cn.nekocode.rxlifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Publishes a host's lifecycle events, the {@link LifecycleEvent} numbers. The last event is
 * replayed to a stream bound later.
 */
public class LifecyclePublisher {

    private final BehaviorSubject<Integer> events = BehaviorSubject.create();

    public Observable<Integer> events() {
        return events;
    }

    protected void publish(int event) {
        events.onNext(event);
    }

    public void onAttach() {
        publish(LifecycleEvent.ATTACH);
    }

    public void onCreate() {
        publish(LifecycleEvent.CREATE);
    }

    public void onCreateView() {
        publish(LifecycleEvent.CREATE_VIEW);
    }

    public void onStart() {
        publish(LifecycleEvent.START);
    }

    public void onResume() {
        publish(LifecycleEvent.RESUME);
    }

    public void onPause() {
        publish(LifecycleEvent.PAUSE);
    }

    public void onStop() {
        publish(LifecycleEvent.STOP);
    }

    public void onDestroyView() {
        publish(LifecycleEvent.DESTROY_VIEW);
    }

    public void onDestroy() {
        publish(LifecycleEvent.DESTROY);
    }

    public void onDetach() {
        publish(LifecycleEvent.DETACH);
    }
}

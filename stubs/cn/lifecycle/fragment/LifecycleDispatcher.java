// Stand-in for the Rx lifecycle binder library, which no registry serves: the event source that
// RxLifecycle binds streams to.
package cn.lifecycle.fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Publishes a host's lifecycle events, numbered ATTACH 0, CREATE 1, CREATE_VIEW 2, START 3,
 * RESUME 4, PAUSE 5, STOP 6, DESTROY_VIEW 7, DESTROY 8, DETACH 9. The last event is replayed to
 * a stream bound later.
 */
public class LifecycleDispatcher {

    private final BehaviorSubject<Integer> events = BehaviorSubject.create();

    public Observable<Integer> events() {
        return events;
    }

    protected void dispatch(int event) {
        events.onNext(event);
    }

    public void dispatchAttach() {
        dispatch(0);
    }

    public void dispatchCreate() {
        dispatch(1);
    }

    public void dispatchCreateView() {
        dispatch(2);
    }

    public void dispatchStart() {
        dispatch(3);
    }

    public void dispatchResume() {
        dispatch(4);
    }

    public void dispatchPause() {
        dispatch(5);
    }

    public void dispatchStop() {
        dispatch(6);
    }

    public void dispatchDestroyView() {
        dispatch(7);
    }

    public void dispatchDestroy() {
        dispatch(8);
    }

    public void dispatchDetach() {
        dispatch(9);
    }
}

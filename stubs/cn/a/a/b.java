// Stand-in for the Rx lifecycle binder library (not served by a registry): the event source
// under the short names that the fragments call; the work is LifecycleDispatcher's.
package cn.a.a;

import cn.lifecycle.fragment.LifecycleDispatcher;

public class b extends LifecycleDispatcher {

    public void b() {
        dispatchAttach();
    }

    public void c() {
        dispatchCreate();
    }

    public void d() {
        dispatchCreateView();
    }

    public void e() {
        dispatchStart();
    }

    public void f() {
        dispatchResume();
    }

    public void g() {
        dispatchPause();
    }

    public void h() {
        dispatchStop();
    }

    public void i() {
        dispatchDestroyView();
    }

    public void j() {
        dispatchDestroy();
    }

    public void k() {
        dispatchDetach();
    }
}

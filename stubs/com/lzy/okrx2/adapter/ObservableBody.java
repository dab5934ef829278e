// Stands in for okrx2 (com.lzy.okrx2), OkGo 3's RxJava 2 adapter, which no package registry serves.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Each subscription runs the call on the subscribing thread and emits the converted body, or an
 * error when the call fails or the body is null.
 */
public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(final Call<T> call) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                Response<T> response = call.execute();
                if (!response.isSuccessful()) {
                    emitter.tryOnError(response.getException());
                } else if (response.body() == null) {
                    emitter.tryOnError(new NullPointerException("the converted body is null"));
                } else {
                    emitter.onNext(response.body());
                    emitter.onComplete();
                }
            }
        });
    }
}

/*
 * No-op SingleObserver base whose callbacks do nothing, so subclasses override only what they
 * need; onSubscribe and onError still throw on a null argument, and the Disposable is not kept.
 */
package app.helpers;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

public class ObserverAdapter<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");

    }
}

/*
 * Holds a value that a creator function builds on the first request; later calls return the stored
 * value.
 */
package com.cyvera.corelib.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public class LazyValue<T> {
    /**
     * Volatile, so the unlocked check below sees a value fully set by another thread.
     */
    private volatile T value = null;
    private Function0<? extends T> creator = null;


    public LazyValue(Function0<? extends T> creator) {
        Intrinsics.checkNotNullParameter(creator, "creator");
        this.creator = creator;
    }


    // 값이 없으면 creator로 생성
    public final T getInstance() {
        if (value != null) return value;
        T instance = null;
        synchronized (this) {
            // The lock makes the creator run once while the value is null. If the creator returns
            // null, checkNotNull throws and the next call invokes the creator again.
            if (value == null) value = creator.invoke();
            instance = value;
        }
        Intrinsics.checkNotNull(instance);
        return instance;
    }

    // 값이 없으면 creator로 생성
    public final T initInstance() {
        T instance = null;
        if (value != null) return value;
        synchronized (this) {
            if (value == null) value = creator.invoke();
            instance = value;
        }
        Intrinsics.checkNotNull(instance);
        return instance;
    }

}

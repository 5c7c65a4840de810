/*
 * Holds one value that is built on first use by a Kotlin function from an argument the caller
 * passes. Double-checked locking on a volatile field makes concurrent first calls create it only
 * once. getInstance(A) creates the value on first use and ignores the argument after that;
 * initInstance clears and rebuilds it; release clears it; getInstance() returns the current value,
 * or null, without creating anything.
 */
package com.cyvera.corelib.util;

public class LazyHolder<T,A> {

  private volatile T value;
  private kotlin.jvm.functions.Function1<? super A, ? extends T> creator;

  public LazyHolder(final kotlin.jvm.functions.Function1<? super A, ? extends T> creator) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(creator, "creator");
    this.creator = creator;
  }

  final public T getInstance(A parameter) {
    T instance = value;
    if (instance == null) {
      synchronized(this) {
        instance = value;
        if (instance == null) {
          value = creator.invoke(parameter);
          instance = value;
        }
        // If the creator returns null, this throws instead of returning null.
        kotlin.jvm.internal.Intrinsics.checkNotNull(instance);
      }
    }
    return instance;
  }

  final public T initInstance(A parameter) {
    release();
    T instance = value;
    if (instance == null) {
      synchronized(this) {
        value = creator.invoke(parameter);
        instance = value;
        kotlin.jvm.internal.Intrinsics.checkNotNull(instance);
      }
    }
    return instance;
  }

  final public void release() {
    value = null;
  }

  final public T getInstance() {
    return this.value;
  }

}

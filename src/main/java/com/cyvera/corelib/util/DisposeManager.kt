/*
 * Keeps RxJava disposables in three groups: a regular bag, a persistent bag and a UUID-keyed map.
 * Each group is released on its own, so clear() never touches persistent or keyed entries.
 */
package com.cyvera.corelib.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.UUID

open class DisposeManager {
    companion object {
        private val instanceHolder = LazyValue { DisposeManager() }
        @JvmStatic
        fun get(): DisposeManager = instanceHolder.instance!!
    }

    private val disposables = mutableMapOf<UUID, Disposable>()
    val bag = CompositeDisposable()
    private val persistentBag = CompositeDisposable()

    fun add(dispoable: Disposable, persistent: Boolean = false) {
        (if (persistent) persistentBag else bag).add(dispoable)
    }

    fun clear() {
        bag.clear()
    }

    fun add(key: UUID, disposable: Disposable?) {
        // A null disposable is ignored, and reusing a key overwrites the old entry without
        // disposing it.
        disposable?.let { disposables[key] = it }
    }

    fun clear(persistent: Boolean) {
        (if (persistent) persistentBag else bag).clear()
    }

    fun clear(key: UUID) {
        disposables[key]?.dispose()
        disposables.remove(key)
    }
}

/*
 * Adds Kotlin helpers: a SharedPreferences editor write chosen by the value's runtime type, two
 * ways to attach AnimationCallbacks to an Animation, and a Boolean pick between two values.
 */
package app.helpers

import android.content.SharedPreferences
import android.view.animation.Animation

/**
 * Extension functions; Java sees them as statics of ExtensionsKt with the receiver first.
 */

fun SharedPreferences.Editor.put(pair: Pair<String, Any>) {
    val key = pair.first
    val value = pair.second
    // Types are checked in order; any other type, such as Double, throws IllegalStateException and
    // writes nothing.
    when (value) {
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Boolean -> putBoolean(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        else -> throw IllegalStateException("Only primitive types can be stored in SharedPreferences")
    }
}

fun Animation.setAnimationListener(func: AnimationCallbacks.() -> Unit) {
    val callbacks = AnimationCallbacks()
    callbacks.func()
    setAnimationListener(callbacks)
}

fun Animation.setEndAnimationListener(func: (Animation) -> Unit) {
    val callbacks = AnimationCallbacks()
    callbacks.onAnimationEnd(func)
    setAnimationListener(callbacks)
}

/**
 * Both arguments are evaluated before the choice is made: false.edenif(1, 2) gives 2.
 */
fun <T> Boolean.edenif(positive: T, negative: T): T = if (this) positive else negative

package app.helpers;

import android.content.SharedPreferences;
import android.view.animation.Animation;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Java form of extension functions: the first parameter is the receiver.
 */
public final class ExtensionsKt {
    /**
     * Stores one key/value pair using the putter that matches the runtime type of the value.
     */
    public static final void put(SharedPreferences.Editor setProp, Pair<String, ? extends Object> pair) {
        Intrinsics.checkNotNullParameter(setProp, "$this$put");
        Intrinsics.checkNotNullParameter(pair, "pair");
        String key = pair.getFirst();
        Object value = pair.getSecond();
        if (value instanceof String) {
            setProp.putString(key, (String)value);
        } else if (value instanceof Integer) {
            setProp.putInt(key, ((Number)value).intValue());
        } else if (value instanceof Boolean) {
            setProp.putBoolean(key, ((Boolean)value).booleanValue());
        } else if (value instanceof Long) {
            setProp.putLong(key, ((Number)value).longValue());
        } else if (value instanceof Float) {
            setProp.putFloat(key, ((Number)value).floatValue());
        } else {
            throw new IllegalStateException("Only primitive types can be stored in SharedPreferences".toString());
        }
    }

    /**
     * The callbacks object is filled in by func before it is attached, and it replaces any
     * listener already on the animation.
     */
    public static final void setAnimationListener(Animation $this$setAnimationListener, Function1<? super AnimationCallbacks, Unit> func) {
        Intrinsics.checkNotNullParameter($this$setAnimationListener, "$this$setAnimationListener");
        Intrinsics.checkNotNullParameter(func, "func");
        AnimationCallbacks callbacks = new AnimationCallbacks();
        func.invoke(callbacks);
        $this$setAnimationListener.setAnimationListener(callbacks);
    }

    /**
     * Attaches a listener that reacts only to the end event; start and repeat are ignored.
     */
    public static final void setEndAnimationListener(Animation $this$setEndAnimationListener, Function1<? super Animation, Unit> func) {
        Intrinsics.checkNotNullParameter($this$setEndAnimationListener, "$this$setEndAnimationListener");
        Intrinsics.checkNotNullParameter(func, "func");
        AnimationCallbacks callbacks = new AnimationCallbacks();
        callbacks.onAnimationEnd(func);
        $this$setEndAnimationListener.setAnimationListener(callbacks);
    }

    /**
     * Returns positive when the receiver is true and negative when it is false.
     */
    public static final <T> T edenif(boolean $this$edenif, T positive, T negative) {
        return $this$edenif ^ true ? negative : positive;
    }
}

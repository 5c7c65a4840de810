/*
 * Adapts Android's Animation.AnimationListener to Kotlin function callbacks, so an animation's
 * start, end and repeat events can each be handled by a lambda. Each overload taking a Function1
 * stores a handler in its slot, replacing any earlier one. The listener overrides then call the
 * stored handler with the animation, and ignore an event whose slot was never set.
 */
package app.helpers;

import android.view.animation.Animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AnimationCallbacks implements Animation.AnimationListener {

    /**
     * Each slot stays null until its registering overload runs; that overload rejects a null
     * handler with checkNotNullParameter.
     */
    private Function1<? super Animation, Unit> startListener;
    private Function1<? super Animation, Unit> endListener;
    private Function1<? super Animation, Unit> repeatListener;

    public final void onAnimationEnd(Function1<? super Animation, Unit> func) {
        Intrinsics.checkNotNullParameter(func, "func");
        this.endListener = func;
    }

    public final void onAnimationRepeat(Function1<? super Animation, Unit> func) {
        Intrinsics.checkNotNullParameter(func, "func");
        this.repeatListener = func;
    }

    public final void onAnimationStart(Function1<? super Animation, Unit> func) {
        Intrinsics.checkNotNullParameter(func, "func");
        this.startListener = func;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The handler is read into a local once, so the null check and the call use the same
        // reference.
        Function1<? super Animation, Unit> listener = this.endListener;
        if (listener != null) {
            listener.invoke(animation);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Function1<? super Animation, Unit> listener = this.repeatListener;
        if (listener != null) {
            listener.invoke(animation);
        }

    }

    @Override
    public void onAnimationStart(Animation animation) {
        Function1<? super Animation, Unit> listener = this.startListener;
        if (listener != null) {
            listener.invoke(animation);
        }

    }

}

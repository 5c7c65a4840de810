/*
 * Builds view animations from string-keyed parameter maps and plays them on form controls. Each
 * setScale, setAlpha, setRotate or setTranslate call parses its map, applies the shared timing
 * options in addAnimation and queues the result in one buffer. start then moves every queued
 * animation into a single AnimationSet for the named control and empties the buffer, so the
 * setters must run before start. Started sets are kept by control name so cancel can stop them and
 * an end handler can find the view that ran an animation.
 */
package com.cyvera.corelib.form

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BaseInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

import app.control.Control
import app.helpers.setEndAnimationListener

import com.cyvera.corelib.control.CtlDataCard
import com.cyvera.corelib.util.CoreUtils
import com.cyvera.corelib.util.ScriptBinder

class FormAnimator(form: FormManager) {
    val _form: FormManager = form
    /**
     * Animations queued since the last successful start, shared by all controls; a start whose
     * control is not found leaves them queued for the next start.
     */
    val _buffer = ArrayList<Animation>()
    /**
     * Started sets keyed by control name; starting the same name again replaces the earlier entry.
     */
    val _aniDataList = HashMap<String, AnimationSetInfo>()

    /**
     * Names accepted by the "interpolator" parameter, matched case-sensitively; each name maps to
     * one instance reused by every animation of this animator.
     */
    val INTERPOLRATOR : Map<String, BaseInterpolator> = mapOf(
        "Linear" to LinearInterpolator(),
        "Accelerate" to AccelerateInterpolator(),
        "Decelerate" to DecelerateInterpolator(),
        "AccelerateDecelerate" to AccelerateDecelerateInterpolator(),
        "Bounce" to BounceInterpolator(),
        "Overshoot" to OvershootInterpolator(),
        "Anticipate" to AnticipateInterpolator(),
        "AnticipateOvershoot" to AnticipateOvershootInterpolator()
    )

    companion object {
        // Registers the six script-callable methods of this class with a ScriptBinder under the
        // name "Animation".
        @JvmStatic fun createScriptMap() {
            val binder = ScriptBinder(57, "Animation", FormAnimator::class.java)
            binder.addFunction("setScale", "V", "TP")
            binder.addFunction("setAlpha", "V", "TP")
            binder.addFunction("setRotate", "V", "TP")
            binder.addFunction("setTranslate", "V", "TP")
            binder.addFunction("start", "V", "S")
            binder.addFunction("cancel", "V", "S")
        }
    }

    @JvmOverloads fun setScale(param: Any, listenerId: Int) {
        // Scale factors default to 0, so omitting fromX or toX scales that axis from or to
        // nothing; pivots are converted for the form's screen type and used as absolute pixel
        // positions.
        val data = param as HashMap<String, String>
        val fromX = getFloatData(data, "fromX", 0f)
        val toX = getFloatData(data, "toX", 0f)
        val fromY = getFloatData(data, "fromY", 0f)
        val toY = getFloatData(data, "toY", 0f)
        val pivotX = CoreUtils.calcHResize(getFloatData(data, "pivotX", 0f), _form.screenType)
        val pivotY = CoreUtils.calcVResize(getFloatData(data, "pivotY", 0f), _form.screenType)
        addAnimation(ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY), data, listenerId)
    }

    @JvmOverloads fun setAlpha(param: Any, listenerId: Int) {
        val data = param as HashMap<String, String>
        val fromAlpha = getFloatData(data, "fromAlpha", 1f)
        val toAlpha = getFloatData(data, "toAlpha", 0f)
        addAnimation(AlphaAnimation(fromAlpha, toAlpha), data, listenerId)
    }

    @JvmOverloads fun setRotate(param: Any, listenerId: Int) {
        val data = param as HashMap<String, String>
        val fromDegree = getFloatData(data, "fromDegrees", 1f)
        val toDegree = getFloatData(data, "toDegrees", 0f)
        val pivotX = CoreUtils.calcHResize(getFloatData(data, "pivotX", 0f), _form.screenType)
        val pivotY = CoreUtils.calcVResize(getFloatData(data, "pivotY", 0f), _form.screenType)
        addAnimation(RotateAnimation(fromDegree, toDegree, pivotX, pivotY), data, listenerId)
    }

    @JvmOverloads fun setTranslate(param: Any, listenerId: Int) {
        val data = param as HashMap<String, String>
        // Deltas are pixel offsets from the view's own position, converted horizontally or
        // vertically for the form's screen type.
        val fromXDelta = CoreUtils.calcHResize(getFloatData(data, "fromXDelta", 0f), _form.screenType)
        val toXDelta = CoreUtils.calcHResize(getFloatData(data, "toXDelta", 0f), _form.screenType)
        val fromYDelta = CoreUtils.calcVResize(getFloatData(data, "fromYDelta", 0f), _form.screenType)
        val toYDelta = CoreUtils.calcVResize(getFloatData(data, "toYDelta", 0f), _form.screenType)
        addAnimation(TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta), data, listenerId)
    }

    @JvmOverloads fun addAnimation(animation: Animation, data: HashMap<String, String>, listenerId: Int) {
        // Each option is parsed from its string, so non-numeric text such as "fast" throws
        // NumberFormatException; e.g. {"duration":"250","repeatCount":"2"} gives a 250 ms
        // animation played three times.
        animation.duration = getLongData(data, "duration", 400)
        animation.repeatCount = getIntData(data, "repeatCount", 0)
        animation.repeatMode = getIntData(data, "repeatMode", Animation.RESTART)
        animation.interpolator = getInterpolator(data, "interpolator", LinearInterpolator())
        animation.startOffset = getLongData(data, "startOffset", 0)


        // A listenerId of 0 means no script callback; otherwise the handler registered through
        // setEndAnimationListener fires it.
        if (listenerId != 0) {
            animation.setEndAnimationListener {
                findViewFromAnimation(animation)

                fireListener(listenerId)
            }
        }
        _buffer.add(animation)
    }

    @JvmOverloads fun start(ctlName: String) {
        val ctl = getControlObject(ctlName)

        if (ctl != null) {
            val view = ctl as View
            // false lets each child keep its own interpolator; the buffer is copied here because
            // it is cleared below, and the stored copy is what findViewFromAnimation searches.
            val info = AnimationSetInfo(AnimationSet(false), ctlName, view, ArrayList(_buffer))
            _aniDataList.put(ctlName, info)

            for (ani in _buffer) {
                info.aniSet.addAnimation(ani)
            }
            _buffer.clear()

            with(view) {
                // Clearing first stops any animation already attached to the view before the new
                // set starts.
                clearAnimation()
                startAnimation(info.aniSet)
            }
        }
    }


    fun fireListener(listenerId: Int) {
        // The callback is fired with empty arguments before its id is released.
        _form.fireCallback(listenerId, "", "")
        _form.releaseCallback(listenerId)
    }

    fun findViewFromAnimation(animation: Animation): View? {
        // Collects every stored set containing this animation (compared with ==) and returns the
        // first one's view, in HashMap iteration order rather than start order; returns null when
        // none contains it.
        val keys = LinkedHashMap<String, AnimationSetInfo>()

        for (obj in _aniDataList) {
            if (obj.value.aniList.any { anim -> anim == animation }) {
                keys.put(obj.key, obj.value)
            }

        }

        return if (keys.isNotEmpty()) {keys.values.first().ctlView} else {null as View?}
    }


    @JvmOverloads fun cancel(ctlName: String) {
        val ctl = getControlObject(ctlName)

        if (ctl != null) {
            (ctl as View).clearAnimation()
        }

        // The stored set is reset and removed even when the control can no longer be found;
        // animations still queued in _buffer are untouched.
        val info = _aniDataList[ctlName]
        if (info != null) {
            info.aniSet.reset()
            _aniDataList.remove(ctlName)
        }
    }

    // A name like "$card.ctl" addresses the selected control "ctl" inside the data card "card".
    fun getControlObject(ctlName: String): Control? {
        if (ctlName.isEmpty()) return null


        // Scanning from the end finds the last dot, so "$a.b.c" looks up card "a.b" and selected
        // control "c"; a $ name without a dot, or whose parent is not a CtlDataCard, yields null.
        if (ctlName[0] == '$') {
            var appIdx = -1

            for (i in ctlName.length - 1 downTo 0) {
                if (ctlName[i] == '.') {
                    appIdx = i
                    break
                }
            }

            if (appIdx > 0) {
                val parent = _form.getControlObject(ctlName.substring(1, appIdx))

                if (parent is CtlDataCard) {
                    return parent.getSelectedCtl(ctlName.substring(appIdx + 1))
                }

                return null
            }

            return null
        } else {
            return _form.getControlObject(ctlName)
        }
    }

    fun getStringData(data: HashMap<String, String>, key: String, defValue: String): String {
        // Returns defValue only when the key is absent; any present value is returned as it is.
        return data.get(key) ?: return defValue
    }

    fun getIntData(data: HashMap<String, String>, key: String, defValue: Int): Int {
        val intStr = data.get(key) ?: return defValue
        return Integer.valueOf(intStr)
    }

    fun getLongData(data: HashMap<String, String>, key: String, defValue: Long): Long {
        val longStr = data.get(key) ?: return defValue
        return java.lang.Long.valueOf(longStr)
    }

    fun getFloatData(data: HashMap<String, String>, key: String, defValue: Float): Float {
        val floatStr = data.get(key) ?: return defValue
        return java.lang.Float.valueOf(floatStr)
    }

    fun getInterpolator(data: HashMap<String, String>, key: String, defValue: Interpolator) : Interpolator{
        val str = data.get(key)

        if (str == null) {
            return defValue
        } else {
            // Unknown names, such as "bounce" in lower case, fall back to defValue just like a
            // missing key.
            val interpolator = INTERPOLRATOR.get(str)

            if (interpolator != null) {
                return interpolator
            } else {
                return defValue
            }
        }

    }

}

/*
 * Drives a lock-screen form. After onCreateControl looks up the labels, images and grid,
 * onInitialUpdate styles them according to SystemInfo.isTx() and makes the center image draggable.
 * A drag past GAP fixes a direction. On release, a drag shorter than QUARTER snaps the image back;
 * a longer one slides it off-screen and then closes the lock screen, either opening the main
 * screen or not. Button clicks come in through fireEvent and are looked up by control ID in
 * _eventHandler. The swipe fields are shared between the touch listener and swipeUp.
 */
package com.cyvera.mainlib.form

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import com.lanvatix.engine.parser.TBXML
import com.cyvera.corelib.control.CtlContainer
import com.cyvera.corelib.control.CtlGridIntr
import com.cyvera.corelib.control.CtlImage
import com.cyvera.corelib.control.CtlLabel
import com.cyvera.corelib.form.FormManager
import com.cyvera.corelib.util.CoreUtils
import com.cyvera.corelib.util.SystemInfo
import com.cyvera.mainlib.WMScreenLockActivity
import com.cyvera.mainlib.view.MainView
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

class FormLockScreen(activity: Activity, manager: FormManager?, oReader: TBXML) : FormManager(activity, manager, oReader) {

    /**
     * Event name that both btnRefresh and refreshData pass to triggerEvent, so the two paths raise
     * the same event.
     */
    internal val REFRESH = "REFRESH_GRID"

    /**
     * LEFT means the finger moved toward smaller x. The value is fixed by the first move beyond
     * GAP and reset to NONE only after a committed swipe finishes.
     */
    enum class SwipeWay {
        NONE, LEFT, RIGHT
    }

    // 요일
    internal var WEEK = arrayOf(" ", "  일", "  월", "  화", "  수", "  목", "  금", "  토")

    private var _activity: WMScreenLockActivity? = null

    /**
     * All of these stay null until onCreateControl assigns them, so the code below reaches them
     * through safe calls.
     */
    private var _now: CtlLabel? = null
    private var _date: CtlLabel? = null
    private var _bottom: CtlLabel? = null
    private var _container: CtlContainer? = null
    private var _right: CtlImage? = null
    private var _center: CtlImage? = null
    private var _left: CtlImage? = null
    private var _watchGrid: CtlGridIntr? = null

    /**
     * Sizes are scaled by CoreUtils.calcHResize. PHONE_PREV and PHONE_OVER are the off-screen x
     * targets for left and right swipes, QUARTER is the drag needed to commit, and GAP is the
     * movement needed before the image follows the finger.
     */
    internal var PHONE_PREV = CoreUtils.calcHResize(-540)
    internal var QUARTER = CoreUtils.calcHResize(90)
    internal var PHONE_OVER = CoreUtils.calcHResize(1080)
    internal var GAP = CoreUtils.calcHResize(20)

    /**
     * _touchDown stays true from ACTION_DOWN until a direction is chosen, so only the first
     * qualifying move sets _swipeWay. _isStart stays true until ACTION_UP.
     */
    internal var _touchDown: Boolean = false
    internal var _isStart: Boolean = false
    internal var _startX: Float = 0.toFloat()
    internal var _originX: Float = 0.toFloat()
    internal var _swipeWay: SwipeWay = SwipeWay.NONE

    /**
     * Keyed by control ID. Each handler acts only on the "OnClick" event and returns Unit
     * explicitly to match the map's function type.
     */
    private val _eventHandler: Map<String, ((sEvent: String, sValue: String?, sExtra: String?) -> Unit)> =
        mapOf(
            "btnSetting" to { event: String, _: String?, _: String? ->
                if (event == "OnClick") {
                    // Marks the main screen as the destination, closes the lock screen with an
                    // open request, then starts the configuration screen with an empty argument.
                    WMScreenLockActivity.setGoMain(true)
                    WMScreenLockActivity.finishLockAndRequestOpen()
                    MainView.getInstance().runConfig("")
                }
                Unit
            },

            "btnRefresh" to { event: String, _: String?, _: String? ->
                if (event == "OnClick") {
                    triggerEvent("", REFRESH, "")
                }
                Unit
            },

            "btnLogo" to { event: String, _: String?, _: String? ->
                if (event == "OnClick") {
                    WMScreenLockActivity.setGoMain(true)
                    WMScreenLockActivity.finishLockAndRequestOpen()
                }
                Unit
            },

            "btnLock" to { event: String, _: String?, _: String? ->
                if (event == "OnClick") {
                    // Same result as a committed right swipe: the lock screen closes without going
                    // to the main screen.
                    WMScreenLockActivity.setGoMain(false)
                    WMScreenLockActivity.finishLock()
                }
                Unit
            }
        )

    // ----------------------------------------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------------------------------------

    private fun initControls() {

        // The isTx branch uses a flat white and light grey theme. The other branch uses a dark
        // vertical gradient with translucent white panels.
        if (SystemInfo.isTx()) {
            val drawable = layout
            drawable.setBackgroundColor(Color.WHITE)
            _container?.setBackColor(Color.rgb(247, 247, 247))
            _watchGrid?.m_oInfoDefault?.setInlineColor(Color.rgb(224, 224, 224))
        } else {
            val colours = intArrayOf(
                Color.parseColor("#010d5d"), Color.parseColor("#0a133d")
            )
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colours)
            gradientDrawable.cornerRadius = 0f
            layout.setBackgroundDrawable(gradientDrawable)

            // 10% white overlay
            val alpha = (255 * 0.1).toInt()
            _container?.setBackColor(Color.argb(alpha, 255, 255, 255))
            _watchGrid?.m_oInfoDefault?.setInlineColor(Color.argb(alpha, 255, 255, 255))
        }

        // 그리드 글자 투명화
        _watchGrid?.setTransMode("1")

        // 메모 그리드 타이틀, 내용 폰트 컬러
        _bottom?.setBackgroundColor(
            if (SystemInfo.isTx()) Color.rgb(0, 163, 131) else Color.rgb(16, 38, 85)
        )
        _watchGrid?.mMemoFgColor = if (SystemInfo.isTx()) Color.rgb(102, 102, 102) else Color.rgb(129, 134, 166)
        _watchGrid?.mMemoBgColor = if (SystemInfo.isTx()) Color.rgb(224, 224, 224) else Color.rgb(46, 54, 104)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun makeCenterSwipe() {
        // 센터 이미지 버튼 클릭 해제
        _center?.let {
            // Clicks are turned off so that only the touch listener below reacts to this image.
            it.isClickable = false
            it.setOnClickListener(null)
            it.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        _isStart = true
                        _touchDown = true
                        // The view's x at touch-down; swipeUp measures the total drag from this
                        // value.
                        _originX = it.x
                        _startX = event.x
                    } else if (event.action == MotionEvent.ACTION_MOVE) {
                        // Positive when the finger moves left. For example, a start of 300 and a
                        // current x of 250 give 50, which means LEFT once it exceeds GAP.
                        val swipeDistance = _startX - event.x
                        if (abs(swipeDistance) > GAP) {
                            if (_touchDown) {
                                _swipeWay = if (swipeDistance > 0) SwipeWay.LEFT else SwipeWay.RIGHT
                                _touchDown = false
                            }
                            if (_isStart)
                                // event.x is relative to the moving view, so adding the offset
                                // from _startX on each move keeps the image under the finger. A
                                // duration of 0 applies the shift at once.
                                it.animate().translationXBy(event.x - _startX).setDuration(0).start()
                        }
                    } else if (event.action == MotionEvent.ACTION_UP) {
                        if (_isStart) swipeUp(it.x);
                        _isStart = false
                    }

                    // Returning true consumes the whole gesture, so MOVE and UP events keep
                    // arriving.
                    return true
                }
            })
        }
    }

    /**
     * If the drag from _originX is shorter than QUARTER, the image jumps straight back. Otherwise
     * it slides for 500 ms to PHONE_OVER (right) or PHONE_PREV (any other direction), and the end
     * action closes the lock screen.
     */
    private fun swipeUp(clearX: Float) {
        val distance = abs(clearX - _originX)
        _center?.animate()?.let {
            it.x(
                if (distance < QUARTER) _originX else if (_swipeWay == SwipeWay.RIGHT) PHONE_OVER.toFloat() else PHONE_PREV.toFloat()
            )?.setDuration(if (distance < QUARTER) 0 else 500)
            if (distance >= QUARTER)
                // Only a committed swipe gets this action. LEFT closes the lock screen and
                // requests the main screen; any other direction just closes it.
                it.withEndAction {
                    WMScreenLockActivity.setGoMain(_swipeWay == SwipeWay.LEFT)
                    if (_swipeWay == SwipeWay.LEFT) {
                        WMScreenLockActivity.finishLockAndRequestOpen()
                    } else {
                        WMScreenLockActivity.finishLock()
                    }
                    _swipeWay = SwipeWay.NONE
                }
            it.start()
        }
    }

    // ----------------------------------------------------------------------------------------
    // FormManager methods
    // ----------------------------------------------------------------------------------------

    override fun onTriggerEvent(sEventName: String, sParam: String) {}

    /**
     * The base class handles the event first. A null or unlisted control ID finds no handler, and
     * a null event becomes "", which no handler accepts.
     */
    override fun fireEvent(sCtrlID: String?, sEvent: String?, sValue: String?, sExtra: String?) {
        super.fireEvent(sCtrlID, sEvent, sValue, sExtra)

        _eventHandler[sCtrlID]?.invoke(sEvent ?: "", sValue, sExtra)
    }

    /**
     * Each cast throws if the lookup returns null or a control of a different type.
     */
    override fun onCreateControl() {
        super.onCreateControl()

        _now = getControlObject("lbNow") as CtlLabel
        _date = getControlObject("lbDate") as CtlLabel
        _bottom = getControlObject("lbBottom") as CtlLabel

        _container = getControlObject("ContBack") as CtlContainer

        _left = getControlObject("imgLeft") as CtlImage
        _center = getControlObject("imgCenter") as CtlImage
        _right = getControlObject("imgRight") as CtlImage

        _bottom = getControlObject("lbBottom") as CtlLabel
        // The dotted ID finds the grid nested inside ContBack.
        _watchGrid = getControlObject("ContBack.GridIntr") as CtlGridIntr
    }

    /**
     * initControls needs the controls found in onCreateControl, so these two calls must come after
     * that setup.
     */
    override fun onInitialUpdate() {
        super.onInitialUpdate()

        initControls()
        makeCenterSwipe()
    }

    /////////////////////////
// 외부 호출 함수 시작 //
///////////////////////

    fun refreshData() = triggerEvent("", REFRESH, "")

    fun setScreenLockActivity(activity: WMScreenLockActivity) {
        _activity = activity
    }

    fun showCurrentTime() {
        val cal = Calendar.getInstance()

        // Calendar.HOUR runs from 0 to 11, so 13:05 shows "01:05" and 12:30 is corrected to
        // "12:30". Midnight stays "00".
        var hour12hr = cal.get(Calendar.HOUR)
        val am_pm = cal.get(Calendar.AM_PM)
        if (hour12hr == 0 && am_pm == Calendar.PM)
            hour12hr = 12
        _now?.setText(String.format(Locale.KOREA, "%02d:%02d", hour12hr, cal.get(Calendar.MINUTE)))
        // The month gets +1 because Calendar.MONTH starts at 0. WEEK has a blank at index 0
        // because DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        _date?.setText(String.format(Locale.KOREA, "%d.%02d.%02d   %s",
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE),
            WEEK[cal.get(Calendar.DAY_OF_WEEK)]))
    }

    /// 외부 호출 함수 끝 ///
    /////////////////////////
}

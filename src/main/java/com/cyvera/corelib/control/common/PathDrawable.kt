/*
 * Draws an animated check mark over a translucent black overlay, with a progress value from 0 to 1
 * driven by a ValueAnimator. setChecked either jumps progress to its end value or animates from
 * the current progress toward 1 or 0. Each animator update stores the new progress and
 * invalidates, so draw rebuilds the shared Path from scratch every frame. onBoundsChange caches
 * the hook points as offsets from the padded center, and the drawing helpers add centerX/centerY
 * to them. draw picks one of two styles by _drawType; with its value of 1 the card style is used,
 * which strokes the check as two segments.
 */
package com.cyvera.corelib.control.common

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.animation.AccelerateDecelerateInterpolator
import app.watch.Logger
import com.cyvera.corelib.util.ResourceManager
import com.cyvera.corelib.util.ColorMathKt.animateColor
import com.cyvera.corelib.util.ColorMathKt.toRange
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

internal class PathDrawable : Drawable {
    private var _isChecked = false
    /**
     * 0 means unchecked and nothing is drawn, since both draw paths return early at exactly 0; 1
     * means fully checked.
     */
    private var _animationProgress = 0f
    /**
     * These four offsets are relative to the center and computed only in onBoundsChange, so draw
     * relies on bounds having been set at least once.
     */
    private var _leftHookCircleX = 0.0
    private var _leftHookCircleY = 0.0
    private var _hookCenterX = 0.0
    private var _hookCenterY = 0.0
    /**
     * 0 selects the circle style, which also applies padding in onBoundsChange; any other value
     * selects the card style.
     */
    private val _drawType: Int = 1
    /**
     * Pixel insets subtracted by width() and height(); they stay zero unless the draw type is 0.
     */
    private var _paddingRect: RectF = RectF(0f, 0f, 0f, 0f)
    private val _animator: ValueAnimator

    private fun centerX(): Float = _paddingRect.left + width() / 2

    private fun centerY(): Float = _paddingRect.top + height() / 2

    /**
     * With 100x80 bounds and zero padding this gives 80, and width() gives 100.
     */
    private fun height(): Float = bounds.height().toFloat() - (_paddingRect.top + _paddingRect.bottom)

    /**
     * For 100x80 bounds, radius() is 40 (half the smaller side), so this is 14.
     */
    private fun leftRadius(): Float = radius() * 0.35f

    /**
     * For the card style with height 80, the hook is pushed down by 8 pixels.
     */
    private fun hookOffsetY(): Float = if (_drawType == 0) height() / 8 else height() / 10

    private fun radius(): Float {
        val radius = if (width() > height()) height() else width()
        return (radius) / 2f
    }

    private fun width(): Float = bounds.width().toFloat() - (_paddingRect.left + _paddingRect.right)

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // 여백 설정
        if (_drawType == 0 && bounds != null) {
            _paddingRect.left = bounds.width().times(0.6f)
            _paddingRect.top = bounds.height().times(0.06f)
            _paddingRect.right = bounds.width().times(0.1f)
            _paddingRect.bottom = bounds.height().times(0.7f)
        }

        // The card style builds its hook from the smaller left radius; the circle style uses the
        // full radius.
        val radius: Float = if (_drawType == 0) radius() else leftRadius()

        // This is the point at 160 degrees on the circle, with y negated because canvas y grows
        // downward; for radius 14 it is about (-13.16, -4.79).
        _leftHookCircleX = radius * cos(Math.toRadians(160.0))
        _leftHookCircleY = radius * sin(Math.toRadians(160.0)) * -1

        // The corner lies 0.9 of the radius along -20 degrees from the left point, then drops by
        // hookOffsetY; with radius 14 and height 80 it is about (-1.32, 8.0).
        _hookCenterX = _leftHookCircleX + radius * 0.9f * cos(Math.toRadians(-20.0))
        _hookCenterY = _leftHookCircleY + radius * sin(Math.toRadians(-20.0)) * -1 + hookOffsetY()
    }

    /**
     * The same Path instance is reset and refilled on each draw, so a caller holding getPath()
     * sees its contents change frame by frame.
     */
    private val _path = Path()
    fun getPath(): Path {
        return _path
    }


    private var _colorAnimation = Color.WHITE
    private val _hookColor = Color.WHITE
    private val _hookStartColor = Color.WHITE
    private val _borderCheckedColor = Color.WHITE
    private val _borderNotCheckedColor = Color.WHITE
    private val _circleColor = ResourceManager.getColor(58)

    private val _paint = Paint()
    private var path: Path = _path
    private val _colorAnimationHsv = FloatArray(3)
    private val _colorFrom = FloatArray(3)
    private val _colorTo = FloatArray(3)
    /**
     * -0x1 is 0xFFFFFFFF, opaque white.
     */
    private var color: Int = -0x1 // 기본 흰색
    private var strokeWidth = 11f
    private var style: Paint.Style = Paint.Style.STROKE

    internal constructor() : super() {
        _paint.isAntiAlias = true
        _paint.isDither = true
        _paint.strokeWidth = strokeWidth
        _paint.strokeJoin = Paint.Join.ROUND
        _paint.strokeCap = Paint.Cap.ROUND
        _paint.style = style
        // Rounds sharp corners where path segments meet, with a 10-pixel radius.
        _paint.pathEffect = CornerPathEffect(10f)
        _paint.color = Color.WHITE

        // _isChecked is still false here, so drawing starts empty.
        _animationProgress = if (_isChecked) 1f else 0f

        if (useAnimatedColor()) {
            Color.colorToHSV(Color.WHITE, _colorFrom)
            Color.colorToHSV(Color.WHITE, _colorTo)
        }

        // The animator gets no start and end values until startAnimation supplies them.
        _animator = ValueAnimator().apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                // This is the animated progress; the color blend below uses animatedFraction
                // instead, which is the 0-to-1 fraction of this run.
                _animationProgress = it.animatedValue as Float

                if (useAnimatedColor()) {
                    updateColorAnimation(animatedFraction)
                }

                // Redrawing triggers draw, which rebuilds the path for the new progress.
                invalidateSelf()
            }
        }
    }

    // 애니메이션 사용 컬러인지 여부
    private fun useAnimatedColor(): Boolean = _hookColor != _hookStartColor

    /**
     * Blends in HSV from one end color toward the other, picking the direction from the checked
     * state, and writes into the reused scratch array.
     */
    private fun updateColorAnimation(animatedValue: Float) {
        _colorAnimation = if (!_isChecked) {
            animateColor(_colorAnimationHsv, _colorFrom, _colorTo, animatedValue)
        } else {
            animateColor(_colorAnimationHsv, _colorTo, _colorFrom, animatedValue)
        }
    }

    /**
     * The run starts from the current progress, so reversing mid-run continues smoothly;
     * unchecking at 0.4 animates 0.4 to 0, over the full 200 ms.
     */
    fun startAnimation() {
        val target = if (_isChecked) 1f else 0f

        Logger.debug("------------ startAnimation : ${bounds}, $_leftHookCircleY")
        _animator.setFloatValues(_animationProgress, target)
        _animator.start()
    }

    // 차오는 커스텀 드로앞
    private fun drawCheckNormal(){
        // 라인 컬러 설정
        _paint.style = Paint.Style.STROKE
        _paint.alpha = 255
        _paint.color = color
        // The stroke fades in with progress; at 0.5 the alpha is 127.
        _paint.color = Color.argb((255 * _animationProgress).toInt(), 255, 255, 255)
        _paint.strokeWidth = 7f

        getPath().reset()
        drawLeftCheck()
        drawRightCheck()
    }

    private fun drawRightCheck(){
        // 두번째 체크 시작
        // 7/10 진행 시작
        val rightStartThreshold = 0.7f
        // The second stroke starts only after 70 percent progress; its length comes from toRange
        // over the 0.7-to-1 window with outputs 0 to 0.75.
        if (_animationProgress >= rightStartThreshold) {
            val checkedPercent = toRange(_animationProgress, rightStartThreshold, 1f, 0f, 0.75f)

            val x = radius() * checkedPercent * cos(Math.toRadians(65.0))
            val y = radius() * checkedPercent * sin(Math.toRadians(65.0)) * -1 + hookOffsetY() * _animationProgress
            getPath().moveTo((centerX() + _hookCenterX).toFloat(), (centerY() + _hookCenterY).toFloat())
            getPath().lineTo(centerX() + x.toFloat(), centerY() + y.toFloat())
        }
    }

    private fun drawLeftCheck(){
        // Below 0.7 the first stroke grows from the left point; above it, the else branch draws a
        // stroke from the hook corner that shrinks as progress rises.
        if (_animationProgress < 0.7f) {
            // 첫번째 체크 시작
            val checkedPercent = toRange(_animationProgress, 0f, 0.7f, 0f, 1f)

            val serifX = radius() * checkedPercent
            val x = _leftHookCircleX + serifX * 0.9f * cos(Math.toRadians(-20.0))
            val y =
                _leftHookCircleY + serifX * sin(Math.toRadians(-20.0)) * -1 + hookOffsetY() * checkedPercent

            getPath().moveTo(
                (centerX() + _leftHookCircleX).toFloat(),
                (centerY() + _leftHookCircleY).toFloat()
            )

            getPath().lineTo(centerX() + x.toFloat(), centerY() + y.toFloat())
        }
        else {
            // 첫번째 체크 끝 - 두번째 체크 사작 전 0.5 구간 역대칭 변경
            val checkedPercent = toRange(_animationProgress, 0.7f, 1f, 0f, 0.5f)

            var serifX = radius() * (1f - checkedPercent)
            val x = serifX * cos(Math.toRadians(160.0))
            val y = serifX * sin(Math.toRadians(160.0)) * -1 + hookOffsetY() * checkedPercent


            getPath().moveTo(
                (centerX() + _hookCenterX).toFloat(),
                (centerY() + _hookCenterY).toFloat()
            )

            getPath().lineTo(centerX() + x.toFloat(), centerY() + y.toFloat())
        }
    }

    private fun drawCircle(canvas: Canvas?) {
        _paint.alpha = (255 * _animationProgress).toInt()
        _paint.color = _circleColor
        canvas?.drawCircle(centerX(), centerY(), radius(), _paint)
    }

    private fun drawRect(canvas: Canvas?) {
        _paint.style = Paint.Style.FILL
        _paint.color = Color.BLACK
        // When checking, the overlay starts at half strength: at 0.2 the alpha is 56, and it caps
        // at 80 from 0.5 onward. When unchecking, it falls linearly from 80 to 0.
        _paint.alpha = if (_isChecked) {
            min(80, ((_animationProgress + 0.5) * 80).toInt())
        } else {
            (_animationProgress * 80).toInt()
        }

        // The overlay covers the full bounds and ignores padding.
        canvas?.drawRect(0f, 0f, bounds.width().toFloat(), bounds.height().toFloat(), _paint)
    }

    private fun drawNormal(canvas: Canvas?) {
        if (_animationProgress == 0f) {
            return
        }

        // rect 먼저
        drawRect(canvas)

        // circle
        drawCircle(canvas)

        // check
        drawCheckNormal()

        if (!_path.isEmpty) {
            canvas?.drawPath(_path, _paint)
        }
    }

    private fun drawLeftCheckForCard() {
        val animationProgress = _animationProgress
        val offsetXRate = 0.9f
        val angle = -20.0
        val checkRotateAngle = 0.2f

        // The left segment grows while progress is under 0.4; after that, it is drawn at full
        // length from the left point to the cached hook corner.
        if (animationProgress < checkRotateAngle + 0.2f) {
            // 첫번째 체크 시작
            val checkedPercent = toRange(animationProgress, 0f, checkRotateAngle + 0.2f, 0f, 1f)

            val serifX = leftRadius() * checkedPercent
            val x = _leftHookCircleX + serifX * offsetXRate * cos(Math.toRadians(angle))
            val y =
                _leftHookCircleY + serifX * sin(Math.toRadians(angle)) * -1 + hookOffsetY() * checkedPercent

            getPath().moveTo(
                (centerX() + _leftHookCircleX).toFloat(),
                (centerY() + _leftHookCircleY).toFloat()
            )

            getPath().lineTo(centerX() + x.toFloat(), centerY() + y.toFloat())
        }
        else {
            getPath().moveTo(
                (centerX() + _leftHookCircleX).toFloat(),
                (centerY() + _leftHookCircleY).toFloat()
            )

            getPath().lineTo((centerX() + _hookCenterX).toFloat(), (centerY() + _hookCenterY).toFloat())
        }
    }

    private fun drawRightCheckForCard() {
        // 두번째 체크 시작

        val animationProgress = _animationProgress
        val offsetYRate = 1f

        val angle = 62.0
        val checkRotateAngle = 0.4f

        if (animationProgress >= checkRotateAngle) {
            // The right segment starts at 0.4, where the left one finishes, so the two strokes
            // never grow at the same time.
            val checkedPercent = toRange(animationProgress, checkRotateAngle, 1f, 0f, 0.8f)

            val x = radius() * checkedPercent * cos(Math.toRadians(angle))
            // The downward shift scales with overall progress, not with checkedPercent, so at 0.4
            // it is already 40 percent of hookOffsetY.
            val y = radius() * checkedPercent * sin(Math.toRadians(angle)) * -1 +
                    hookOffsetY() * animationProgress * offsetYRate
            getPath().moveTo(
                (centerX() + _hookCenterX).toFloat(),
                (centerY() + _hookCenterY).toFloat()
            )
            getPath().lineTo(centerX() + x.toFloat(), centerY() + y.toFloat())
        }
    }

    /**
     * The card stroke keeps the width set in the constructor, 11, because this method sets no
     * stroke width.
     */
    private fun drawCheckForCard(){
        _paint.style = Paint.Style.STROKE
        _paint.alpha = 255

        // 라인 컬러 설정
        if (useAnimatedColor()) {
            _paint.color = _colorAnimation
        } else {
            _paint.color = _hookColor
        }


        getPath().reset()
        drawLeftCheckForCard()
        drawRightCheckForCard()
    }

    private fun drawForCard(canvas: Canvas?) {
        // At zero progress nothing, not even the overlay, is drawn.
        if (_animationProgress == 0f) {
            return
        }

        // rect 먼저
        drawRect(canvas)

        // check
        drawCheckForCard()

        if (!_path.isEmpty) {
            canvas?.drawPath(_path, _paint)
        }
    }

    override fun draw(canvas: Canvas) {
        if (_drawType == 0) {
            drawNormal(canvas)
        } else {
            drawForCard(canvas)
        }
    }


    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    /**
     * The overlay is partially transparent, so the drawable reports itself as translucent.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
    }

    fun isChecked(): Boolean = _isChecked

    /**
     * Cancelling first stops a running update listener from overwriting progress; without
     * animation, progress jumps straight to its end value and the drawable redraws once.
     */
    fun setChecked(value: Boolean, animation: Boolean = false) {
        _isChecked = value
        _animator.cancel()

        if (animation) {
            startAnimation()
        } else {
            _animationProgress = if (_isChecked) 1f else 0f
            invalidateSelf()
        }
    }

    fun getColor(): Int = color
    fun setColor(newColor: Int) {
        color = newColor
    }

    fun getStrokeWidth(): Float = strokeWidth
    fun setStrokeWidth(width: Float) {
        strokeWidth = width
    }

    fun getStyle(): Paint.Style = style
    fun setStyle(value: Paint.Style) {
        style = value
    }
}

package com.cyvera.corelib.control.checkanimation;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cyvera.corelib.util.ColorMathKt;

/**
 * An animated check mark: when checked, a circle fills in (over a dark scrim when the background
 * is drawn) and a hook is drawn into it; unchecking runs the same animation backwards. The
 * geometry follows common/PathDrawable: the hook starts on the circle at 160 degrees, its short
 * stroke runs at -20 degrees to the hook centre and its long stroke rises at 65 degrees.
 * Padding narrows the area the circle is fitted in. Subclasses draw other hooks from the same
 * points (CardCheckDrawable).
 */
public class CheckDrawable extends Drawable {
    private final Paint _paint = new Paint();
    private final Path _path = new Path();
    private final RectF _paddingRect = new RectF();
    private final ValueAnimator _animator;
    private boolean _isChecked = false;
    private float _animationProgress = 0f;
    private double _leftHookCircleX, _leftHookCircleY, _hookCenterX, _hookCenterY;
    private int _hookColor = Color.WHITE;
    private float _hookStrokeWidth = 7f;
    private int _circleColor = Color.BLUE;
    private boolean _hideIfUnchecked = false;
    private boolean _drawBackground = false;

    public CheckDrawable() {
        _paint.setAntiAlias(true);
        _paint.setDither(true);
        _paint.setStrokeJoin(Paint.Join.ROUND);
        _paint.setStrokeCap(Paint.Cap.ROUND);
        _paint.setPathEffect(new CornerPathEffect(10f));
        _animator = new ValueAnimator();
        _animator.setDuration(200);
        _animator.setInterpolator(new AccelerateDecelerateInterpolator());
        _animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                _animationProgress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public Paint getPaint() { return _paint; }
    public Path getPath() { return _path; }
    public float getAnimationProgress() { return _animationProgress; }
    public int getHookColor() { return _hookColor; }
    public float getHookStrokeWidth() { return _hookStrokeWidth; }
    public void setHookStrokeWidth(float width) { _hookStrokeWidth = width; }
    public void setCircleColor(int color) { _circleColor = color; }
    public void setHideIfUnchecked(boolean hide) { _hideIfUnchecked = hide; }
    public void setDrawBackgroud(boolean draw) { _drawBackground = draw; }
    public void setDuration(long duration) { _animator.setDuration(duration); }

    public void setPadding(float left, float top, float right, float bottom) {
        _paddingRect.set(left, top, right, bottom);
        onBoundsChange(getBounds());
    }

    public double getLeftHookCircleX() { return _leftHookCircleX; }
    public double getLeftHookCircleY() { return _leftHookCircleY; }
    public void setLeftHookCircleX(double x) { _leftHookCircleX = x; }
    public void setLeftHookCircleY(double y) { _leftHookCircleY = y; }
    public double getHookCenterX() { return _hookCenterX; }
    public double getHookCenterY() { return _hookCenterY; }
    public void setHookCenterX(double x) { _hookCenterX = x; }
    public void setHookCenterY(double y) { _hookCenterY = y; }

    protected float width() { return getBounds().width() - (_paddingRect.left + _paddingRect.right); }
    protected float height() { return getBounds().height() - (_paddingRect.top + _paddingRect.bottom); }
    public float centerX() { return getBounds().left + _paddingRect.left + width() / 2; }
    public float centerY() { return getBounds().top + _paddingRect.top + height() / 2; }
    /** Half the shorter side of the padded area. */
    public float radius() { return Math.min(width(), height()) / 2f; }
    /** The hook is drawn an eighth of the height lower than the circle's centre line. */
    public float hookOffsetY() { return height() / 8; }

    public boolean isChecked() { return _isChecked; }

    public void setChecked(boolean checked, boolean animation) {
        _isChecked = checked;
        _animator.cancel();
        if (animation) {
            _animator.setFloatValues(_animationProgress, checked ? 1f : 0f);
            _animator.start();
        } else {
            _animationProgress = checked ? 1f : 0f;
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        double radius = radius();
        _leftHookCircleX = radius * Math.cos(Math.toRadians(160.0));
        _leftHookCircleY = radius * Math.sin(Math.toRadians(160.0)) * -1;
        _hookCenterX = _leftHookCircleX + radius * 0.9f * Math.cos(Math.toRadians(-20.0));
        _hookCenterY = _leftHookCircleY + radius * Math.sin(Math.toRadians(-20.0)) * -1 + hookOffsetY();
    }

    /** The dark scrim over the whole bounds: up to 80 of 255 in alpha. */
    protected void drawRect(Canvas canvas) {
        _paint.setStyle(Paint.Style.FILL);
        _paint.setColor(Color.BLACK);
        int alpha = _isChecked ? Math.min(80, (int) ((_animationProgress + 0.5f) * 80)) : (int) (_animationProgress * 80);
        _paint.setAlpha(alpha);
        canvas.drawRect(getBounds(), _paint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (_animationProgress == 0f) {
            if (_hideIfUnchecked) return;
            _paint.setStyle(Paint.Style.STROKE);
            _paint.setStrokeWidth(_hookStrokeWidth / 2);
            _paint.setColor(_circleColor);
            canvas.drawCircle(centerX(), centerY(), radius(), _paint);
            return;
        }
        if (_drawBackground) drawRect(canvas);

        _paint.setStyle(Paint.Style.FILL);
        _paint.setColor(_circleColor);
        _paint.setAlpha((int) (255 * _animationProgress));
        canvas.drawCircle(centerX(), centerY(), radius(), _paint);

        _paint.setStyle(Paint.Style.STROKE);
        _paint.setStrokeWidth(_hookStrokeWidth);
        _paint.setColor(_hookColor);
        _paint.setAlpha((int) (255 * _animationProgress));
        _path.reset();
        drawCheck();
        if (!_path.isEmpty()) canvas.drawPath(_path, _paint);
    }

    /** The short stroke grows in the first 70% of the animation, the long one in the rest. */
    private void drawCheck() {
        float p = _animationProgress;
        float cx = centerX(), cy = centerY();
        if (p < 0.7f) {
            float pct = ColorMathKt.toRange(p, 0f, 0.7f, 0f, 1f);
            float serif = radius() * pct;
            double x = _leftHookCircleX + serif * 0.9f * Math.cos(Math.toRadians(-20.0));
            double y = _leftHookCircleY + serif * Math.sin(Math.toRadians(-20.0)) * -1 + hookOffsetY() * pct;
            _path.moveTo((float) (cx + _leftHookCircleX), (float) (cy + _leftHookCircleY));
            _path.lineTo((float) (cx + x), (float) (cy + y));
        } else {
            _path.moveTo((float) (cx + _leftHookCircleX), (float) (cy + _leftHookCircleY));
            _path.lineTo((float) (cx + _hookCenterX), (float) (cy + _hookCenterY));
            float pct = ColorMathKt.toRange(p, 0.7f, 1f, 0f, 0.75f);
            double x = radius() * pct * Math.cos(Math.toRadians(65.0));
            double y = radius() * pct * Math.sin(Math.toRadians(65.0)) * -1 + hookOffsetY() * p;
            _path.moveTo((float) (cx + _hookCenterX), (float) (cy + _hookCenterY));
            _path.lineTo((float) (cx + x), (float) (cy + y));
        }
    }

    @Override
    public void setAlpha(int alpha) {
        _paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        _paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

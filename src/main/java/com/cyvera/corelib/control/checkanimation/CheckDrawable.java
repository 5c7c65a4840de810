/*
 * Animates and draws a check mark: a ValueAnimator moves animationProgress from its current value
 * toward 1 or 0, and each update triggers a redraw that reads that progress. Each draw lays down,
 * in order, an optional scrim, the circle, and a hook path rebuilt for the frame. The hook points
 * are offsets from the circle centre, worked out in onBoundsChange from the padded radius, so
 * bounds and padding must be set before the hook lands in place.
 */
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
 * The animated check mark of a check button: a filled circle with a two-stroke hook that is drawn
 * as the check animates in (progress 0 to 1) and taken back as it animates out. The circle sits
 * in the bounds less the padding. With hideIfUnchecked an unchecked box draws nothing, otherwise
 * its circle outline; with drawBackground a dark scrim covers the bounds while checked.
 */
public class CheckDrawable extends Drawable {
    /**
     * One paint serves the scrim, the circle and the hook; each drawing step sets its own style,
     * colour and alpha before using it.
     */
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final RectF paddingRect = new RectF();
    private final ValueAnimator animator;

    private boolean checked = false;
    private float animationProgress = 0f;
    /**
     * Offsets from the circle centre, not canvas positions; onBoundsChange recomputes them,
     * replacing any values given through the setters.
     */
    private double leftHookCircleX, leftHookCircleY;
    private double hookCenterX, hookCenterY;
    private float hookStrokeWidth = 7f;
    private int hookColor = Color.WHITE;
    private int circleColor = Color.GRAY;
    private boolean hideIfUnchecked = false;
    private boolean drawBackground = false;

    public CheckDrawable() {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10f));
        animator = new ValueAnimator();
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                // The value is a Float because the animator is only fed through setFloatValues.
                animationProgress = (Float) a.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public Paint getPaint() { return paint; }
    public Path getPath() { return path; }
    public int getHookColor() { return hookColor; }
    public float getHookStrokeWidth() { return hookStrokeWidth; }
    public void setHookStrokeWidth(float width) { hookStrokeWidth = width; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setHideIfUnchecked(boolean hide) { hideIfUnchecked = hide; }
    public void setDrawBackgroud(boolean draw) { drawBackground = draw; }
    public void setDuration(long ms) { animator.setDuration(ms); }
    public float getAnimationProgress() { return animationProgress; }
    public double getLeftHookCircleX() { return leftHookCircleX; }
    public double getLeftHookCircleY() { return leftHookCircleY; }
    public void setLeftHookCircleX(double x) { leftHookCircleX = x; }
    public void setLeftHookCircleY(double y) { leftHookCircleY = y; }
    public double getHookCenterX() { return hookCenterX; }
    public double getHookCenterY() { return hookCenterY; }
    public void setHookCenterX(double x) { hookCenterX = x; }
    public void setHookCenterY(double y) { hookCenterY = y; }

    /** Space kept free inside the bounds on each side. */
    public void setPadding(float left, float top, float right, float bottom) {
        paddingRect.set(left, top, right, bottom);
        // Padding changes the radius, so the hook offsets are recomputed against the current
        // bounds.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    private float width() { return getBounds().width() - (paddingRect.left + paddingRect.right); }
    private float height() { return getBounds().height() - (paddingRect.top + paddingRect.bottom); }
    public float centerX() { return paddingRect.left + width() / 2f; }
    public float centerY() { return paddingRect.top + height() / 2f; }
    /** Half the shorter side of the padded area. */
    public float radius() { return Math.min(width(), height()) / 2f; }
    public float hookOffsetY() { return height() / 8f; }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // the hook starts at 160 degrees on the circle (y negated: canvas y grows downward) and
        // turns 0.9 radius along -20 degrees, lowered by hookOffsetY
        double radius = radius();
        // With radius 40 and padded height 80: the start point is (-37.6, -13.7), above and left
        // of centre; the turn adds 36·cos(-20°)=33.8 across and 13.7 down plus hookOffsetY 10,
        // giving (-3.8, 10).
        leftHookCircleX = radius * Math.cos(Math.toRadians(160.0));
        leftHookCircleY = radius * Math.sin(Math.toRadians(160.0)) * -1;
        hookCenterX = leftHookCircleX + radius * 0.9f * Math.cos(Math.toRadians(-20.0));
        hookCenterY = leftHookCircleY + radius * Math.sin(Math.toRadians(-20.0)) * -1 + hookOffsetY();
    }

    public boolean isChecked() {
        return checked;
    }

    /** animation runs the check in or out from where it is drawn now. */
    public void setChecked(boolean value, boolean animation) {
        checked = value;
        // Cancelling first keeps a running animation from writing progress after the new one
        // starts; starting from the current progress lets a reversal mid-way continue from the
        // drawn state, over the full duration.
        animator.cancel();
        if (animation) {
            animator.setFloatValues(animationProgress, checked ? 1f : 0f);
            animator.start();
        } else {
            animationProgress = checked ? 1f : 0f;
            invalidateSelf();
        }
    }

    /** The scrim over the bounds, at most alpha 80. */
    public void drawRect(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // While checking, alpha reaches its cap halfway (progress 0.25 gives 60, 0.5 and above
        // give 80); while unchecking it falls linearly with progress.
        paint.setAlpha(checked ? Math.min(80, (int) ((animationProgress + 0.5f) * 80)) : (int) (animationProgress * 80));
        canvas.drawRect(0f, 0f, getBounds().width(), getBounds().height(), paint);
    }

    private void drawCircle(Canvas canvas) {
        if (!hideIfUnchecked) {
            paint.setStyle(Paint.Style.STROKE);
            // The outline is half the hook's stroke width, but never under 1.
            paint.setStrokeWidth(Math.max(1f, hookStrokeWidth / 2f));
            paint.setColor(circleColor);
            canvas.drawCircle(centerX(), centerY(), radius(), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        // The fill fades in with progress, e.g. 0.5 gives alpha 127, so an unchecked box shows
        // only the outline, or nothing when hidden.
        paint.setAlpha((int) (255 * animationProgress));
        canvas.drawCircle(centerX(), centerY(), radius(), paint);
    }

    /** The short stroke grows during the first 70%; then it turns into the long stroke. */
    private void buildCheck() {
        path.reset();
        float cx = centerX(), cy = centerY();
        if (animationProgress < 0.7f) {
            // toRange is given the phase span 0 to 0.7 and the target span 0 to 1. At the end of
            // the phase the stroke's tip lies on hookCenter, where the second phase starts.
            float p = ColorMathKt.toRange(animationProgress, 0f, 0.7f, 0f, 1f);
            double serif = radius() * p;
            double x = leftHookCircleX + serif * 0.9f * Math.cos(Math.toRadians(-20.0));
            double y = leftHookCircleY + serif * Math.sin(Math.toRadians(-20.0)) * -1 + hookOffsetY() * p;
            path.moveTo((float) (cx + leftHookCircleX), (float) (cy + leftHookCircleY));
            path.lineTo((float) (cx + x), (float) (cy + y));
        } else {
            // At progress 0.7 this stroke runs from hookCenter back to the left hook point,
            // matching the last frame of the first phase; by progress 1 its free end has moved
            // halfway in toward the centre.
            float p = ColorMathKt.toRange(animationProgress, 0.7f, 1f, 0f, 0.5f);
            double serif = radius() * (1f - p);
            double x = serif * Math.cos(Math.toRadians(160.0));
            double y = serif * Math.sin(Math.toRadians(160.0)) * -1 + hookOffsetY() * p;
            path.moveTo((float) (cx + hookCenterX), (float) (cy + hookCenterY));
            path.lineTo((float) (cx + x), (float) (cy + y));

            // The long stroke grows from zero to 0.75 radius along 65°, lowered by hookOffsetY
            // times the whole progress.
            float q = ColorMathKt.toRange(animationProgress, 0.7f, 1f, 0f, 0.75f);
            double rx = radius() * q * Math.cos(Math.toRadians(65.0));
            double ry = radius() * q * Math.sin(Math.toRadians(65.0)) * -1 + hookOffsetY() * animationProgress;
            path.moveTo((float) (cx + hookCenterX), (float) (cy + hookCenterY));
            path.lineTo((float) (cx + rx), (float) (cy + ry));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A hidden unchecked box at rest draws nothing, scrim included.
        if (animationProgress == 0f && hideIfUnchecked) return;
        if (drawBackground) drawRect(canvas);
        drawCircle(canvas);
        // Past this point only the hook is drawn, which needs some progress.
        if (animationProgress == 0f) return;
        buildCheck();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(hookStrokeWidth);
        paint.setColor(hookColor);
        // The hook fades in with the same progress that drives its shape.
        paint.setAlpha((int) (255 * animationProgress));
        if (!path.isEmpty()) canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the scrim, the fill and the hook are all drawn with
        // partial alpha.
        return PixelFormat.TRANSLUCENT;
    }
}

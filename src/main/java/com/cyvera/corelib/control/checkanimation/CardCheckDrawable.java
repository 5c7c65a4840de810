/*
 * Animates a check mark over a card: each frame paints the inherited rectangle, then strokes a
 * two-segment hook whose length follows the animation progress. onBoundsChange must run first,
 * because it stores the hook's start point and corner, and both stroke builders read them. Both
 * strokes are appended to one shared path.
 */
package com.cyvera.corelib.control.checkanimation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cyvera.corelib.util.ColorMathKt;

public final class CardCheckDrawable extends CheckDrawable {
   private final void drawCheckForCard() {
      this.getPaint().setStyle(Paint.Style.STROKE);
      this.getPaint().setAlpha(255);
      this.getPaint().setColor(this.getHookColor());
      this.getPaint().setStrokeWidth(this.getHookStrokeWidth());
      // Both builders only append, so the path is cleared each frame to stop earlier frames'
      // strokes from piling up.
      this.getPath().reset();
      this.drawLeftCheckForCard();
      this.drawRightCheckForCard();
   }

   // The short stroke grows during the first 40% of the animation, then stays complete.
   private final void drawLeftCheckForCard() {
      if (this.getAnimationProgress() < 0.4D) {
         // The offset is scaled by the same factor as the radius, so at factor 1 the end point
         // lands on the hook center that onBoundsChange stored.
         float progress = ColorMathKt.toRange(this.getAnimationProgress(), 0.0F, 0.4F, 0.0F, 1.0F);
         float radius = this.leftRadius() * progress;
         float endX = (float)(this.getLeftHookCircleX() + (0.9F * radius) * Math.cos(Math.toRadians(-20.0D)));
         float endY = (float)(this.getLeftHookCircleY() + radius * Math.sin(Math.toRadians(-20.0D)) * -1.0D + (this.hookOffsetY() * progress));
         this.getPath().moveTo((float)(this.centerX() + this.getLeftHookCircleX()), (float)(this.centerY() + this.getLeftHookCircleY()));
         this.getPath().lineTo(this.centerX() + endX, this.centerY() + endY);
      } else {
         this.getPath().moveTo((float)(this.centerX() + this.getLeftHookCircleX()), (float)(this.centerY() + this.getLeftHookCircleY()));
         this.getPath().lineTo((float)(this.centerX() + this.getHookCenterX()), (float)(this.centerY() + this.getHookCenterY()));
      }

   }

   // The long stroke grows from the hook center during the remaining 60% of the animation.
   private final void drawRightCheckForCard() {
      if (this.getAnimationProgress() >= 0.4F) {
         // Progress from 0.4 to 1.0 is rescaled to a factor from 0 to 0.8, so the long stroke
         // reaches at most 0.8 of the radius.
         float progress = ColorMathKt.toRange(this.getAnimationProgress(), 0.4F, 1.0F, 0.0F, 0.8F);
         double length = this.radius() * progress;
         float endX = (float)(Math.cos(Math.toRadians(62.0D)) * length);
         // Screen y grows downward, so the sine is negated to send the stroke up and to the right.
         float endY = (float)(length * Math.sin(Math.toRadians(62.0D)) * -1.0D + (this.hookOffsetY() * this.getAnimationProgress()));
         this.getPath().moveTo((float)(this.centerX() + this.getHookCenterX()), (float)(this.centerY() + this.getHookCenterY()));
         this.getPath().lineTo(this.centerX() + endX, this.centerY() + endY);
      }

   }

   private final float leftRadius() {
      return this.radius() * 0.35F;
   }

   @Override
   public void draw(Canvas canvas) {
      // At zero progress nothing is drawn, not even the rectangle.
      if (this.getAnimationProgress() != 0.0F) {
         this.drawRect(canvas);
         this.drawCheckForCard();
         if (!this.getPath().isEmpty()) {
            canvas.drawPath(this.getPath(), this.getPaint());
         }
      }

   }

   @Override
   protected void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      // The start point sits at 160 degrees on a circle of 0.35 of the radius. The corner lies 0.9
      // of that radius further along at -20 degrees, shifted down by hookOffsetY.
      float radius = this.leftRadius();
      double radiusValue = radius;
      this.setLeftHookCircleX(Math.cos(Math.toRadians(160.0D)) * radiusValue);
      this.setLeftHookCircleY(Math.sin(Math.toRadians(160.0D)) * radiusValue * -1.0D);
      this.setHookCenterX(this.getLeftHookCircleX() + (radius * 0.9F) * Math.cos(Math.toRadians(-20.0D)));
      this.setHookCenterY(this.getLeftHookCircleY() + radiusValue * Math.sin(Math.toRadians(-20.0D)) * -1.0D + this.hookOffsetY());
   }
}

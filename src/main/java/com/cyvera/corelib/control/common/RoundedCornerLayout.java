package com.cyvera.corelib.control.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;

/**
 * RoundedCornerLayout 클래스 - 라운지한 코너를 공통 적으로 갖가는 Layout 클래스 <br>
 * <Note> <br>
 * - 연금 전용 API가 존재하여, 연금의 경우 라운드 처리를 본 클래스 차원 에서 수행하지 않도록 custom 기능이 추가되었음.
 * 
 */
public class RoundedCornerLayout extends FrameLayout {

   /** the radius of corner */
   private static final float  CORNER_RADIUS = 8.0f;

   /** _cornerRadius 값 */
   private float               _cornerRadius;
   /** Shape Information */
   private ShapeItem           _shapeInfo;
   /** Radius */
   private float[]             _radii        = null;
   /** round enable 여부 */
   private boolean             _isRoundEnable = true;

   /**
    * 생성자.
    * 
    * @param context 상위ContextActivity
    * 
    */
   public RoundedCornerLayout(Context context) {
      super(context);
      init(context, null, 0);
   }

   public RoundedCornerLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context, attrs, 0);
   }

   public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(context, attrs, defStyle);

   }

   /**
    * init 함수
    * 
    * @param context Context
    * @param attrs AttributeSet
    * @param defStyle 기본 style
    */
   private void init(Context context, AttributeSet attrs, int defStyle) {
      // 연금의 경우 라운드 처리를 하지 않는다.
      if (SystemInfo.isPension() == true) {
         // Rounding stays off here unless setShapeInfo or setRoundEnable turns it on later.
         _isRoundEnable = false;
      }

      // The radius is scaled once, at construction.
      _cornerRadius = CoreUtils.calcFloatResize(CORNER_RADIUS, CoreUtils.VERTICAL);
      // FrameLayout skips onDraw by default. Without this, the clip would never be applied.
      setWillNotDraw(false);
   }

   /**
    * onDraw 함수
    * 
    * @param canvas Canvas
    */
   @Override
   protected void onDraw(Canvas canvas) {
      if (_isRoundEnable == true) {
         Path clippingPath = new Path();
         if (_radii == null) {
            RectF rect = new RectF(canvas.getClipBounds());
            clippingPath.addRoundRect(rect, _cornerRadius, _cornerRadius, Path.Direction.CW);
         }
         else {
            clippingPath.addRoundRect(new RectF(canvas.getClipBounds()), _radii, Path.Direction.CW);
         }

         // The clip is not saved and restored, so it also applies to the children drawn after
         // onDraw. The background is drawn before onDraw and is not clipped.
         canvas.clipPath(clippingPath);
      }

      super.onDraw(canvas);
   }

   /**
    * {@link RoundedCornerLayout}의 Shape를 설정할 수 있습니다.
    * @param shapeInfo ShapeItem 값
    */
   public void setShapeInfo(ShapeItem shapeInfo) {
      _shapeInfo = shapeInfo;

      // A null shape, or the pension build, turns rounding off. Otherwise the shape's per-corner
      // radii replace the uniform radius.
      if (_shapeInfo == null || SystemInfo.isPension() == true) {
         _radii = null;
         _isRoundEnable = false;
      }
      else {
         _radii = _shapeInfo.getRadii();
         _isRoundEnable = true;
      }
   }

   /**
    * {@link RoundedCornerLayout}의 round기능 설정할수 있습니다.
    * 
    * @param able round 값
    */
   public void setRoundEnable(boolean able) {
      // This can re-enable rounding even in the pension build. It takes effect at the next draw,
      // since nothing invalidates here.
      _isRoundEnable = able;
   }
}

package com.cyvera.mainlib.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvera.corelib.util.ResourceManager;

public class IntroProgressDialog$DownloadProgressBar extends View {
	private int max = 100;
	private int progress = 0;
	private Drawable background;
	private Drawable progressDrawable;

	/** drawable 원본 폭 기준 좌우 inset 픽셀 */
	private int startInset = 0;
	private int endInset = 0;

	/** 진행률 0% 기준 좌측, 100% 기준 우측 좌표 */
	private int barLeft = 0;
	private int barRight = 0;

	/** 클리핑(fillRight) 기준점 — 좌 inset + 진행 비율만큼 이동한 우측 좌표 */
	private int fillRight = 0;

	public IntroProgressDialog$DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawable(context);
	}

	/** 현재 진행도에 따른 클리핑 우측 좌표. 좌 inset은 그대로 유지, 진행 영역만 비례로 늘어남 */
	private void updateFillRight() {
		int span = barRight - barLeft;
		if (progress <= 0 || max <= 0 || span <= 0) {
			fillRight = barLeft;
			return;
		}
		fillRight = barLeft + span * progress / max;
	}

	/** 레이아웃 폭 + drawable 의 inset 폭/비율로부터 barLeft/barRight 좌표 계산 */
	private void computeBarBounds() {
		barLeft = 0;
		barRight = 0;
		fillRight = 0;
		int viewW = getWidth();
		if (viewW <= 0 || progressDrawable == null) return;
		int w = progressDrawable.getIntrinsicWidth();
		if (w <= 0) return;
		// Insets are in drawable pixels and are scaled to the view width. With both insets at 0,
		// as here, the bar spans the whole view.
		barLeft = startInset * viewW / w;
		barRight = (w - endInset) * viewW / w;
	}

	/** ResourceManager 가 보유한 이미지 해제 */
	public void clean() {
		ResourceManager.removeImage("intro_loadingbar_bg");
		ResourceManager.removeImage("intro_loadingbar");
		background = null;
		progressDrawable = null;
	}

	public void incProgress(int incValue) {
		setProgress(progress + incValue);
	}

	public void initDrawable(Context context) {
		background = ResourceManager.getSingleImage("intro_loadingbar_bg");
		progressDrawable = ResourceManager.getSingleImage("intro_loadingbar");
		// In the constructor the width is still 0, so the bounds stay 0 until onSizeChanged runs.
		computeBarBounds();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		// 배경은 항상 전체 영역에 그린다
		if (background != null) background.draw(canvas);

		// progress fill: 진행 영역에만 클립하고 progressDrawable 그대로 그림.
		if (progressDrawable != null) {
			// Only the clip width changes. The drawable keeps full-view bounds, so it is revealed
			// rather than stretched.
			canvas.clipRect(0, 0, fillRight, getHeight());
			progressDrawable.draw(canvas);
		}

		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (background != null) background.setBounds(0, 0, w, h);
		if (progressDrawable != null) progressDrawable.setBounds(0, 0, w, h);
		computeBarBounds();
		updateFillRight();
	}

	public void setMax(int max) {
		this.max = max;
		computeBarBounds();
		updateFillRight();
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		updateFillRight();
		postInvalidate();
	}
}

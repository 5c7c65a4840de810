/*
 * A caption bar whose only active behavior is its height: initView and resetLayout recompute the
 * static LAYOUT_HEIGHT from 60 scaled vertical units, and resetLayout also writes it into the
 * FrameLayout parameters.
 */
package com.cyvera.mainlib.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvatix.engine.form.FixedLayout;
import com.cyvera.corelib.util.CoreUtils;

public class CaptionView extends FixedLayout implements View.OnClickListener {
	public static int LAYOUT_HEIGHT = 60;

	private MainView mainView = null;

	public CaptionView(Context context, MainView mainView) {
		super(context);
		this.mainView = mainView;
		mainView.getViewManager();
	}

	public int getTitleCenter() {
		// Half the handset width in integer pixels; for example, 1080 gives 540.
		return CoreUtils.GetHandsetWidth() / 2;
	}

	public void initView() {
		LAYOUT_HEIGHT = CoreUtils.calcResize(60, CoreUtils.VERTICAL);
	}

	public void resetLayout() {
		LAYOUT_HEIGHT = CoreUtils.calcResize(60, CoreUtils.VERTICAL);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.height = LAYOUT_HEIGHT;
		setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
	}

	public void releaseView() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}
}

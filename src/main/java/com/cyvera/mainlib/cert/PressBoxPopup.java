/*
 * Full-screen transparent PopupWindow that shows a form loaded through FormLoader next to an
 * anchor rectangle and dims everything around that rectangle. The constructor parses the anchor,
 * builds the content through buildContent() (which loads the form and, in NORMAL mode, decides
 * whether the arrow goes above or below), adds four dim strips, and then positions the content.
 * Taps on the overlay outside the content and the loaded form's close callback both dismiss the
 * popup. showPopup() places the overlay relative to MainView and registers onDismiss, which
 * reports the dismissal to the parent form once.
 */
package com.cyvera.mainlib.cert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.view.MainView;

public class PressBoxPopup extends BasePopup implements PopupWindow.OnDismissListener {
	/**
	 * NORMAL places the form above or below the anchor with an arrow; HOGA centres the form
	 * vertically on the anchor with no arrow.
	 */
	public static int NORMAL = 0;
	public static int HOGA = 1;

	private boolean arrowAbove = false;

	private LinearLayout	contentLayout;
	private FrameLayout		overlay;

	private FormManager		formManager;

	/**
	 * Anchor as {x, y, width, height}, with y made relative to MainView's top on screen.
	 */
	private int[]			anchorRect	= new int[4];

	private int popupType = NORMAL;

	public PressBoxPopup(Context context, FormManager parent, int popupType, String rect, String palete) {
		super(context);
		m_oContext = context;
		m_oParentForm = parent;
		this.popupType = popupType;

		// 메인뷰의 화면상 위치를 얻는다.
		int[] MainViewLocation = new int[2];
		MainView.getInstance().getLocationOnScreen(MainViewLocation);

		// rect정보로부터
		String temp[] = rect.split(":");
		// rect is "x:y:w:h", empty fields become 0 and floats are truncated; for example
		// "10.5:300:100:40" gives {10, 300, 100, 40} before the MainView offset is subtracted from
		// y.
		anchorRect[0] = temp[0].equals("") ? 0 : (int)Float.parseFloat(temp[0]);
		anchorRect[1] = temp[1].equals("") ? 0 : (int)Float.parseFloat(temp[1]);
		anchorRect[2] = temp[2].equals("") ? 0 : (int)Float.parseFloat(temp[2]);
		anchorRect[3] = temp[3].equals("") ? 0 : (int)Float.parseFloat(temp[3]);
		// MainView를 기준으로 하기애 Y에서 메인뷰위치를 빼줌.
		anchorRect[1] = anchorRect[1] - MainViewLocation[1];

		int deviceWidth = CoreUtils.GetHandsetWidth();
		int deviceHeight = CoreUtils.GetHandsetHeight();

		// The overlay must exist before addDimView() and the content are added, since both attach
		// to it.
		overlay = new FrameLayout(m_oContext);
		overlay.setBackgroundColor(Color.TRANSPARENT);
		overlay.setClickable(true);
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 컨텐츠 들어갈 영역 생성
		int contentHeight = buildContent(parent, palete);

		//dimmed background 생성
		addDimView(context, 0, 0, deviceWidth, anchorRect[1]);
		addDimView(context, 0, anchorRect[1], anchorRect[0], anchorRect[3]);
		addDimView(context, anchorRect[0] + anchorRect[2], anchorRect[1], deviceWidth - (anchorRect[0] + anchorRect[2]), anchorRect[3]);
		addDimView(context, 0, anchorRect[1] + anchorRect[3], deviceWidth, deviceHeight - (anchorRect[1] + anchorRect[3]));

		// 팝업메뉴가 들어갈 위치 조정
		ViewGroup.MarginLayoutParams p;

		// 가로 중앙.
		RectF rt = formManager.getFormRect();
		p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Centres the form horizontally on the anchor; for an anchor at x=200 with width 100 and a
		// form 300 wide, the left margin is 200 + 50 - 150 = 100.
		p.leftMargin = (int)(anchorRect[0] + (anchorRect[2] / 2) - (rt.width() / 2));

		if(popupType == NORMAL) {
			// 세로 위아래 (보고있는 화면 상태에 따라 위아래 결정.)
			if(arrowAbove)
				p.topMargin = (anchorRect[1] - contentHeight) - 1;
			else
				p.topMargin = anchorRect[1] + anchorRect[3] + 1;
		}else if(popupType == HOGA) {
			// Centres the content vertically on the anchor; for y=300, height 40 and content 200,
			// the top margin is 300 - 80 = 220.
			p.topMargin = anchorRect[1] - ((contentHeight-anchorRect[3])/2);
		}


		// Added after the dim strips, so the content is drawn above them in the FrameLayout.
		overlay.addView(contentLayout, p);

		setContentView(overlay);
		setOutsideTouchable(true);
		setFocusable(true);
	}

	private View addDimView(Context context, int x, int y, int width, int height) {
		View view = new View(context);
		view.setBackgroundColor(Color.argb(120, 0, 0, 0));
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
		p.leftMargin = x; p.topMargin = y;
		overlay.addView(view, p);
		return view;
	}

	/**
	 * Content부분 생성.
	 */
	private int buildContent(FormManager parent, String palete) {
		int result = 0;

		// 컨텐츠 들어갈 영역.
		contentLayout = new LinearLayout(m_oContext);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.TRANSPARENT);

		// The first ':'-separated part of palete and the optional second part (empty if absent)
		// are the two identifiers passed to FormLoader.
		String temp[] = palete.split(":");
		String cmpId = temp.length >= 2 ? temp[1] : "";

		formManager = FormLoader.getFormManagerWithLoad(CoreUtils.getMainActivity(), null, parent, temp[0], cmpId);

		formManager.setOnCloseFormListener(new FormManager.CloseFormListener() {
			@Override
			public void onCloseForm(FormManager oFormManager) {
				dismiss();
			}
		});

		RectF rt = formManager.getFormRect();
		if(popupType == NORMAL) {
			// 삼각형 화살표
			ImageView imgTriangle = new ImageView(m_oContext);
			Drawable d = ResourceManager.getSingleImage("m_mts_img_pressbox_arrow", true);
			imgTriangle.setImageDrawable(d);

			// 화면을 벗어나는지 체크용.
			result = (int)(rt.height() + (d != null?d.getIntrinsicHeight():0));
			int dh = CoreUtils.GetHandsetHeight();
			// If the space under the anchor is less than 30 scaled units plus that height, the
			// content flips above the anchor; for example, dh=1280, y=1000, h=40 and a 300-unit
			// content leave 240, so it flips.
			if(dh - anchorRect[1] - anchorRect[3] < CoreUtils.calcResize(30, CoreUtils.VERTICAL) + result)
				arrowAbove = true;

			// 아래쪽에 들어가지 않으면 화살표를 아래로 두고 위쪽에 표시
			if(arrowAbove) {
				contentLayout.addView(formManager.getLayout());

				// Above the anchor the arrow is rotated 180 degrees and placed under the form, so
				// it still points at the anchor.
				imgTriangle.setRotation(180.0f);

				contentLayout.addView(imgTriangle);
			} else {
				contentLayout.addView(imgTriangle);
				contentLayout.addView(formManager.getLayout());
			}
		}else if(popupType == HOGA) {
			contentLayout.addView(formManager.getLayout());

			result = (int)rt.height();
		}

		return result;
	}

	/**
	 * Popup이 감추어졌을 때.
	 */
	@Override
	public void onDismiss() {
		// Reports the dismissal to the parent form and then clears the reference, so the report is
		// made at most once per popup.
		if(m_oParentForm != null) {
			m_oParentForm.onCommonDialogReturn("MovePopup", DISMISS, "");

			m_oParentForm = null;
		}
	}


	public void showPopup() {
		// 메인뷰의 화면상 위치를 얻는다.
		int[] MainViewLocation = new int[2];
		MainView.getInstance().getLocationOnScreen(MainViewLocation);

		// In landscape, MainView's vertical screen offset is applied, negated, as the x offset; in
		// portrait it is applied as the y offset.
		if(CoreUtils.isLandscape()) {
			this.update(-MainViewLocation[1], 0, CoreUtils.GetHandsetWidth(), CoreUtils.GetHandsetHeight());
			showAtLocation(MainView.getInstance(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, -MainViewLocation[1], 0);
		} else {
			this.update(0, MainViewLocation[1], CoreUtils.GetHandsetWidth(), CoreUtils.GetHandsetHeight());
			showAtLocation(MainView.getInstance(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, MainViewLocation[1]);
		}

		// onDismiss runs only after this registration, so a popup closed without showPopup()
		// having been called does not report to the parent form.
		setOnDismissListener(this);
	}
}

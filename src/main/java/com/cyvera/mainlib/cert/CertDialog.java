/*
 * Custom-themed dialog whose Builder wraps a caller-supplied content view between a title bar with
 * a close button and a bottom row of buttons picked by the button type. The Builder collects the
 * title, labels and type first, and then create() assembles the view tree, with buildButtonRow()
 * making the buttons. No click handlers are attached to the OK, Cancel or New buttons, so callers
 * fetch them through getBtnOk() and getBtnCancel() after create(). The title-visibility flag is
 * static, so setting it on one Builder affects every dialog built afterwards.
 */
package com.cyvera.mainlib.cert;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.watch.WatchManager;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.StyleIds;

public class CertDialog extends Dialog {
	/**
	 * Values for buttonType: NONE gives no buttons and a short spacer row, while any other value,
	 * including unknown ones, gets the taller row height and only the three named types add
	 * buttons.
	 */
	public static final int TYPE_BTN_NONE = -1;
	public static final int TYPE_BTN_OK = 0;
	public static final int TYPE_BTN_OKCANCEL = 1;
	public static final int TYPE_BTN_NEW = 2;

	/**
	 * Static and shared by all dialogs, and written through Builder.setShowTitle(); create() reads
	 * it when it builds the title bar.
	 */
	public static boolean m_isShowTitle = true;

	private CertDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		/**
		 * Supplies colours, fonts, font sizes and images for every view the Builder creates.
		 */
		private ResourceManager themeHelper = null;

		int buttonType = TYPE_BTN_NONE;
		String title = "";
		/**
		 * Default labels, replaced through the setButton* methods before create() is called.
		 */
		String strOk = "확인";
		String strCancel = "취소";
		String strNew = "새그룹";

		/**
		 * Filled in by buildButtonRow() during create(), and null until then or when the type adds
		 * no such button.
		 */
		Button btnOk;
		Button btnCancel;

		public Builder(Context context) {
			themeHelper = ResourceManager.getInstance(context);
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setButtonType(int buttonType) {
			this.buttonType = buttonType;
			return this;
		}
		public Builder setButtonOk(String strOk) {
			this.strOk = strOk;
			return this;
		}
		public Builder setButtonCancel(String strCancel) {
			this.strCancel = strCancel;
			return this;
		}
		public Builder setButtonNew(String strNew) {
			this.strNew = strNew;
			return this;
		}
		/**
		 * Writes the static flag rather than a Builder field, so the choice carries over to later
		 * Builders until it is set again.
		 */
		public Builder setShowTitle(boolean isShowTitle) {
			CertDialog.m_isShowTitle = isShowTitle;
			return this;
		}

		/**
		 * Builds the dialog with a title bar, the given content view and a button row.
		 *
		 * @return the created dialog
		 */
		public CertDialog create(View contentView) {
			// The dialog and every view in it use contentView's context, so that context must be
			// able to host a dialog.
			final CertDialog dialog = new CertDialog(contentView.getContext(), StyleIds.Theme_CustomSmallDialog);

			LinearLayout rootLayout = new LinearLayout(contentView.getContext());

			// 배경설정.
			rootLayout.setBackgroundDrawable(ResourceManager.getSingleNineImage("popup_bg"));
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// ---------------------------------------------------------------
			// 타이틀 바 영역
			// ---------------------------------------------------------------
			LinearLayout titleLayout = new LinearLayout(contentView.getContext());
			// Title bar: a weighted title text that fills the remaining width, followed by a fixed
			// 42x42 (scaled) close button with a 7-unit right margin.
			titleLayout.setBackgroundColor(themeHelper.getColor(89));

			// 창 닫기 버튼.
			Button btnClose = new Button(contentView.getContext());
			btnClose.setBackgroundDrawable(themeHelper.getImage("img_close"));
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In NEW mode the close button does nothing while WatchManager reports
					// canAddGroup() as false, so the dialog stays open.
					if(buttonType == TYPE_BTN_NEW && !WatchManager.get().canAddGroup()) {
						return;
					}
					
					// Hides the soft keyboard through the clicked view's window token before
					// dismissing, so it does not stay up after the dialog closes.
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					dialog.dismiss();
				}
			});

			TextView titleText = new TextView(contentView.getContext());
			titleText.setText(title);
			titleText.setTypeface(themeHelper.getFont());
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeHelper.getFontSize(4));
			titleText.setGravity(Gravity.CENTER_VERTICAL);
			titleText.setTextColor(themeHelper.getColor(63));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(51, CoreUtils.VERTICAL), 1.0f);
			int LEFT_SPAN = 14;
			param.setMargins(CoreUtils.calcResize(LEFT_SPAN, CoreUtils.HORIZONTAL), 0, 0, 0);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(CoreUtils.calcResize(42, CoreUtils.HORIZONTAL), CoreUtils.calcResize(42, CoreUtils.VERTICAL));
			param2.setMargins(0, 0, CoreUtils.calcResize(7, CoreUtils.HORIZONTAL), 0);

			titleLayout.addView(titleText, param);
			titleLayout.addView(btnClose, param2);

			int titleLayoutHeight = CoreUtils.calcResize(51, CoreUtils.VERTICAL);
			// The title bar is always added, and hiding it with GONE removes its 51-unit height
			// from the layout rather than leaving a gap.
			rootLayout.addView(titleLayout, LinearLayout.LayoutParams.MATCH_PARENT, titleLayoutHeight);
			if(!m_isShowTitle)
				titleLayout.setVisibility(View.GONE);
			// ---------------------------------------------------------------
			// 중간에 컨텐츠 영역
			// ---------------------------------------------------------------
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			int TOP_MARGIN = CoreUtils.calcResize(17, CoreUtils.VERTICAL);
			int HORIZON_MARGIN = CoreUtils.calcResize(14, CoreUtils.HORIZONTAL);
			params2.setMargins(HORIZON_MARGIN, TOP_MARGIN, HORIZON_MARGIN, 0);
			// addView throws if contentView already has a parent, so the view passed to create()
			// must be detached.
			rootLayout.addView(contentView, params2);
			// ---------------------------------------------------------------
			// 하단 버튼 영역
			// ---------------------------------------------------------------
			int buttonLayoutHeight;
			// With no buttons the row is just a 17-unit spacer, mirroring the content's top
			// margin; with buttons it is 67 units, enough for a 51-unit button plus spacing.
			if(buttonType == TYPE_BTN_NONE) {
				buttonLayoutHeight = CoreUtils.calcResize(17, CoreUtils.VERTICAL);
			}else {
				buttonLayoutHeight = CoreUtils.calcResize(67, CoreUtils.VERTICAL);
			}

			LinearLayout.LayoutParams tableParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonLayoutHeight, 1.0f);
			rootLayout.addView(buildButtonRow(contentView), tableParam);

			// Dialog width is fixed at 405 scaled horizontal units, and its height follows the
			// content.
			LinearLayout.LayoutParams dialogLayoutParam = new LinearLayout.LayoutParams(CoreUtils.calcResize(405, CoreUtils.HORIZONTAL), LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(rootLayout, dialogLayoutParam);

			return dialog;
		}

		/**
		 * Button이 들어갈 row를 생성한다.
		 */
		private LinearLayout buildButtonRow(View contentView) {
			LinearLayout buttonRow = new LinearLayout(contentView.getContext());
			buttonRow.setGravity(Gravity.CENTER);

			// Every button is 118x51 scaled units, and all buttons share this one params object.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CoreUtils.calcResize(118, CoreUtils.HORIZONTAL), CoreUtils.calcResize(51, CoreUtils.VERTICAL));

			switch(buttonType) {
			case TYPE_BTN_NONE:
				break;
			case TYPE_BTN_OK:
			{
				btnOk = new Button(contentView.getContext());
				btnOk.setBackgroundDrawable(themeHelper.getImage("ctl_btn"));
				btnOk.setTypeface(themeHelper.getFont());
				btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeHelper.getFontSize(3));
				btnOk.setTextColor(themeHelper.getColor(4));
				btnOk.setText(strOk);

				buttonRow.addView(btnOk, params);
			}
			break;
			// NEW reuses btnOk for the strNew label, so getBtnOk() returns the new-group button in
			// this mode.
			case TYPE_BTN_NEW:
				{
					btnOk = new Button(contentView.getContext());
					btnOk.setBackgroundDrawable(themeHelper.getImage("ctl_btn"));
					btnOk.setTypeface(themeHelper.getFont());
					btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeHelper.getFontSize(3));
					btnOk.setTextColor(themeHelper.getColor(4));
					btnOk.setText(strNew);

					buttonRow.addView(btnOk, params);
				}
				break;
			case TYPE_BTN_OKCANCEL:
			{
				btnOk = new Button(contentView.getContext());
				btnOk.setBackgroundDrawable(themeHelper.getImage("ctl_btn"));
				btnOk.setTypeface(themeHelper.getFont());
				btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeHelper.getFontSize(3));
				btnOk.setTextColor(themeHelper.getColor(4));
				btnOk.setText(strOk);

				btnCancel = new Button(contentView.getContext());
				btnCancel.setBackgroundDrawable(themeHelper.getImage("ctl_btn"));
				btnCancel.setTypeface(themeHelper.getFont());
				btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeHelper.getFontSize(3));
				btnCancel.setTextColor(themeHelper.getColor(4));
				btnCancel.setText(strCancel);

				int cellSpan = CoreUtils.calcResize(14, CoreUtils.HORIZONTAL);
				// Only OK/Cancel gets margins, 14 units on every side, which also spaces the two
				// buttons apart; the single-button modes sit centred with none.
				params.setMargins(cellSpan, cellSpan, cellSpan, cellSpan);

				buttonRow.addView(btnOk, params);
				buttonRow.addView(btnCancel, params);
				}
				break;

			default:
				break;
			}

			// 7-unit left and right padding keeps longer labels off the button edges, and it is
			// applied only to buttons that were created.
			if(btnOk != null){
				// 버튼의 좌, 우 여백 조정
				int fontPadding = CoreUtils.calcResize(7, CoreUtils.HORIZONTAL);
				btnOk.setPadding(fontPadding, 0, fontPadding, 0);
			}
			if(btnCancel != null) {
				// 버튼의 좌, 우 여백 조정
				int fontPadding = CoreUtils.calcResize(7, CoreUtils.HORIZONTAL);
				btnCancel.setPadding(fontPadding, 0, fontPadding, 0);
			}

			return buttonRow;
		}

		public Button getBtnOk() {
			return btnOk;
		}

		public Button getBtnCancel() {
			return btnCancel;
		}
	}

}

/*
 * Shows a dimmed modal popup that lets the user pick a new title for a strategy whose title
 * clashes with an existing one, then saves it through the SharedStrategyView controller. The
 * constructor dims the screen, adds the inflated popup on top of the given layout and wires its
 * controls. The input starts as the controller's pendingTitle plus the suffix "_복사본". Accept trims
 * the name, stores it in controller.pendingTitle and asks the controller whether the title is free
 * in the selected group, then either saves in mode 1 or offers a further suffixed name. Cancel and
 * the close area both finish with a click on btnBack.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.cond.util.CondUtil;
import kr.co.velrorel.conds.comp.CustomAlertDialog;

public class ExistStrategyView extends PopupBaseView {
    View popupView = null;
    Context context;
    EditText existTitleInput;
    Button acceptButton, cancelButton;
    View dimView;

    SharedStrategyView controller;

    public ExistStrategyView(Context context, ViewGroup layout, SharedStrategyView controller) {
        super(context);
        this.context = context;
        this.layout = layout;
        int resId = context.getResources().getIdentifier("strategy_shared_exist_view", "layout", getContext().getPackageName());
        Display display = CondUtil.getActivity().getWindowManager().getDefaultDisplay(); // 디바이스 화면크기를 구하기위해
        Point outSize = new Point();
        display.getSize(outSize);

        // popup dimmed 레이어
        dimView = new View(context);
        // The dim layer takes the full display size from getSize and is added before the popup, so
        // the popup is drawn above it.
        dimView.setLayoutParams(new RelativeLayout.LayoutParams(outSize.x, outSize.y));
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0.3f);
        layout.addView(dimView);

        // popup
        popupView = (LinearLayout) LayoutInflater.from(context).inflate(resId, null);
        // Width is the display width minus getPixel(30f), and the left margin is getPixel(15f), so
        // the gap is equal on both sides; for example, if getPixel(30f) were 90, a 1080-wide
        // display gives a 990-wide popup starting at x=45.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(outSize.x - (int) CondUtil.getPixel(30f), (int) CondUtil.getPixel(210f));
        params.leftMargin = (int) CondUtil.getPixel(15f);
        params.topMargin = (outSize.y - (int) CondUtil.getPixel(200f)) / 2;
        // An empty listener still makes the popup clickable, so taps on its blank areas are
        // consumed there and do not fall through to the views underneath.
        popupView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        layout.addView(popupView, params);

        // controller must be assigned before initStrategyLoadView runs, because that method reads
        // controller.pendingTitle to fill the input.
        this.controller = controller;

        // 컨트롤 등록
        initStrategyLoadView();
        CondUtil.setGlobalFont((ViewGroup) popupView);
    }

    private void initStrategyLoadView() {
        // back button
        int contentId = context.getResources().getIdentifier("btn_close", "id", context.getPackageName());
        btnBack = (Button) popupView.findViewById(contentId);

        contentId = context.getResources().getIdentifier("back_close", "id", context.getPackageName());
        // The close area forwards to btnBack, so both controls go through one exit path.
        popupView.findViewById(contentId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack.performClick();
            }
        });

        // edit text
        contentId = context.getResources().getIdentifier("et_exist", "id", context.getPackageName());
        existTitleInput = (EditText) popupView.findViewById(contentId);
        // Fills the field with the pending title plus a copy suffix, e.g. "Plan" becomes
        // "Plan_복사본", and selects all of it on focus so that typing replaces it.
        existTitleInput.setText(controller.pendingTitle + "_복사본");
        existTitleInput.setSelectAllOnFocus(true);
        existTitleInput.setMaxLines(1);
        existTitleInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // Enter on key-down clears focus from this popup view and is consumed, so the
                // field gets no newline; every other key falls through to normal handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    clearFocus();
                    return true;

                }
                return false;
            }
        });

        // cancel
        contentId = context.getResources().getIdentifier("btn_cancel", "id", context.getPackageName());
        cancelButton = (Button) popupView.findViewById(contentId);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel resets the controller's pending title and group selection before leaving,
                // so a half-chosen target does not survive.
                controller.pendingTitle = "";
                controller.groupComboBox.setSelectedKey("");
                btnBack.performClick();
            }
        });

        // accept
        contentId = context.getResources().getIdentifier("btn_accept", "id", context.getPackageName());
        acceptButton = (Button) popupView.findViewById(contentId);
        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmExistView();
            }
        });

        // TX 모드 버튼 배경 적용
        if (CondUtil.isTX) {
            int resId = context.getResources().getIdentifier("btn_gray2_rounded_left", "drawable", context.getPackageName());
            cancelButton.setBackgroundResource(resId);

            resId = context.getResources().getIdentifier("btn_green_rounded_right", "drawable", context.getPackageName());
            acceptButton.setBackgroundResource(resId);
        }
    }

    public void confirmExistView() {
        // The trimmed value is written back so the field shows exactly what will be saved; an
        // all-blank entry leaves the popup open with no message.
        existTitleInput.setText(existTitleInput.getText().toString().trim());
        if (existTitleInput.getText().toString().length() == 0) {
            return;
        }

        controller.pendingTitle = existTitleInput.getText().toString();

        // A false result means the title is already taken in the selected group. The user is
        // alerted, the suffix is appended again (e.g. "Plan_복사본" becomes "Plan_복사본_복사본"), and
        // pendingTitle is updated to match the field.
        if (!controller.checkExistStrategy(controller.pendingTitle, controller.groupComboBox.getSelectedKey())) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(CondUtil.getActivity());
            alertDialog.setTitle("알림");
            alertDialog.setMessage("동일한 전략명이 존재합니다.");
            alertDialog.setOkButton("확인", null);
            alertDialog.show();

            existTitleInput.setText(controller.pendingTitle + "_복사본");
            controller.pendingTitle = existTitleInput.getText().toString();

            return;
        }

        // Only a free title reaches the save, which uses mode 1; the popup then exits through
        // btnBack.
        controller.saveSharedStrategy(1);
        btnBack.performClick();
    }
}

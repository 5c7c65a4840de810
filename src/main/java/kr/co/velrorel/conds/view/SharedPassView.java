/*
 * Shows a dimmed modal popup that asks for a four-character code before a shared strategy is saved
 * through the SharedStrategyView controller. The constructor adds a dim layer and the popup to the
 * given layout, then sizes and wires the title bar, the code input and the two buttons. Accept
 * compares the input with controller.selectedSharedItem.strPassWord. On a match, it checks whether
 * that item's title is free in the selected group: if it is, it saves in mode 2 and closes; if
 * not, it hands off to controller.openExistPopup(). Cancel only exits through btnBack.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.cond.util.CondUtil;

public class SharedPassView extends PopupBaseView {
    View popupView = null;
    Context context;
    EditText passInput;
    Button acceptButton, cancelButton;
    View dimView;

    SharedStrategyView controller;


    public SharedPassView(Context context, ViewGroup layout, SharedStrategyView controller) {
        super(context);
        this.context = context;
        this.layout = layout;
        int resId = context.getResources().getIdentifier("strategy_shared_pass_view", "layout", getContext().getPackageName());
        Display display = CondUtil.getActivity().getWindowManager().getDefaultDisplay(); // 디바이스 화면크기를 구하기위해
        Point outSize = new Point();
        display.getSize(outSize);

        // popup dimmed 레이어
        dimView = new View(context);
        dimView.setLayoutParams(new RelativeLayout.LayoutParams(outSize.x, outSize.y));
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0.3f);
        layout.addView(dimView);

        // popup
        popupView = (LinearLayout) LayoutInflater.from(context).inflate(resId, null);
        // Height follows the content, while topMargin still centres as if the popup were
        // getPixel(200f) tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(outSize.x - (int) CondUtil.getPixel(30f), LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) CondUtil.getPixel(15f);
        params.topMargin = (outSize.y - (int) CondUtil.getPixel(200f)) / 2;
        // The empty listener makes the popup clickable, so its taps do not reach the views behind
        // it.
        popupView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        layout.addView(popupView, params);

        this.controller = controller;

        // 컨트롤 등록
        initStrategyLoadView();
        CondUtil.setGlobalFont((ViewGroup) popupView);
    }

    private void initStrategyLoadView() {
        // title bar
        int contentId = context.getResources().getIdentifier("rl_title_bar", "id", context.getPackageName());
        RelativeLayout titleBarLayout = (RelativeLayout) popupView.findViewById(contentId);
        // The title bar and the code input get new LayoutParams here at runtime, replacing those
        // from inflation.
        titleBarLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) CondUtil.calcFloatResize(69f, 0, 0)));

        // back button
        contentId = context.getResources().getIdentifier("btn_close", "id", context.getPackageName());
        btnBack = (Button) popupView.findViewById(contentId);

        contentId = context.getResources().getIdentifier("ll_PassView", "id", context.getPackageName());
        LinearLayout passView = (LinearLayout) this.popupView.findViewById(contentId);
        CondUtil.setLayout_UI(passView, LayoutParams.MATCH_PARENT, 136);

        contentId = context.getResources().getIdentifier("ll_et_pass", "id", context.getPackageName());
        LinearLayout editPassLayout = (LinearLayout) this.popupView.findViewById(contentId);
        CondUtil.setLayout_UI(editPassLayout, LayoutParams.MATCH_PARENT, 54);

        contentId = context.getResources().getIdentifier("et_pass", "id", context.getPackageName());
        passInput = (EditText) popupView.findViewById(contentId);
        LinearLayout.LayoutParams passInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) CondUtil.getPixel_H(54f));
        passInput.setLayoutParams(passInputParams);

        // cancel
        contentId = context.getResources().getIdentifier("btn_cancel", "id", context.getPackageName());
        cancelButton = (Button) popupView.findViewById(contentId);
        CondUtil.setButton_UI(cancelButton, LayoutParams.MATCH_PARENT, 75, 5);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the title popup, cancel here leaves the controller's pending title and
                // group selection untouched.
                btnBack.performClick();
            }
        });

        // accept
        contentId = context.getResources().getIdentifier("btn_accept", "id", context.getPackageName());
        acceptButton = (Button) popupView.findViewById(contentId);
        CondUtil.setButton_UI(acceptButton, LayoutParams.MATCH_PARENT, 75, 5);
        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPassView();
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

    public void confirmPassView() {
        // The raw, untrimmed text must be exactly 4 characters; for example, "123" or "12345" is
        // rejected with a toast before any comparison.
        if (passInput.getText().toString().length() != 4) {
            Toast.makeText(context, "인증번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        String inputPW = passInput.getText().toString();
        // A wrong code shows the same toast as a wrong length, so the popup stays open in both
        // cases.
        if (controller.selectedSharedItem.strPassWord.equals(inputPW)) {
            // Focus and keyboard are dropped first, so neither carries over into the save or the
            // next popup.
            passInput.clearFocus();
            hideKeyboard();

            // If the title is taken, the title popup opens and this popup stays beneath it,
            // because btnBack is not clicked on that path.
            if (!controller.checkExistStrategy(controller.selectedSharedItem.strTitle, controller.groupComboBox.getSelectedKey())) {
                controller.openExistPopup();
            } else {
                controller.saveSharedStrategy(2);
                btnBack.performClick();
            }
        }
        else
            Toast.makeText(context, "인증번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
    }

    /**
     * The keyboard is hidden with both the popup's and the input's window tokens, so it closes
     * whichever one the keyboard is attached to.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) CondUtil.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passInput.getWindowToken(), 0);
    }
}

/*
 * Routes script dialog requests by name to the matching popup or dialog, and carries the secure
 * keypad result back to the form that asked for it. One shared instance keeps the context from its
 * first creation. OpenDialog picks a branch from the dialog name and gives each popup the parent
 * form, the parameter string and the region string. Keypad requests hold the form and key in
 * pendingForm and pendingKey until resultTranskey receives the keypad's Intent. The last price
 * popup is kept in currentPopup so that an orientation change can close it.
 */
package com.cyvera.mainlib.cert;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.WindowManager;

import app.cert.TransKeyHelper;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.mainlib.WMSmartBaseActivity;

public class DialogManager {
    /**
     * Form and key saved by the KS and KS_N branches. resultTranskey needs both to deliver the
     * keypad result, and it clears the form afterwards.
     */
    FormManager pendingForm = null;
    Context context;
    String pendingKey;
    /**
     * Only the GMP and HMP branches set this, so chagneOrientation can close that popup; other
     * dialogs are not tracked.
     */
    Object currentPopup;
    private static DialogManager instance = null;

    private DialogManager(Context context){
        instance = this;
        this.context = context;
    }

    /**
     * A context passed on later calls is ignored while an instance exists. Call initInstance first
     * to rebuild with a new context.
     */
    public static DialogManager getInstance(Context context) {
        if (instance == null) {
            instance = new DialogManager(context);
        }
        return instance;
    }

    public static void initInstance(){
        instance = null;
    }

    /**
     * Each branch reads paramStr and orderObjRegionStr in its own way. A name matching no branch
     * shows nothing and, when the form is non-null, re-enables its layout events.
     */
    public void OpenDialog(FormManager oParentForm, String dialogName, String paramStr, String orderObjRegionStr){
        if("GMP".equals(dialogName)){//호가 질의 대화창

            // An empty region string returns before any popup is created, leaving currentPopup
            // unchanged.
            if(orderObjRegionStr.equals("")){
                return;
            }

            PressBoxPopup pressBoxPopup = new PressBoxPopup(context, oParentForm, PressBoxPopup.NORMAL, paramStr, orderObjRegionStr);

            // Colour value 0 is fully transparent, so the window gets an invisible background.
            pressBoxPopup.setBackgroundDrawable(new ColorDrawable(0));
            pressBoxPopup.showPopup();

            currentPopup = pressBoxPopup;

        }
        else if("HMP".equals(dialogName)){//호가 질의 대화창

            if(orderObjRegionStr.equals("")){
                return;
            }

            // Same as GMP, except that the popup is built in HOGA mode.
            PressBoxPopup pressBoxPopup = new PressBoxPopup(context, oParentForm, PressBoxPopup.HOGA, paramStr, orderObjRegionStr);

            pressBoxPopup.setBackgroundDrawable(new ColorDrawable(0));
            pressBoxPopup.showPopup();

            currentPopup = pressBoxPopup;

        } else if (String.valueOf('Q').equals(dialogName)) {
            // The Q, P, T, OPEN_CFUTURE_PRICE_POPUP, F, O and Q_FO branches all dim the screen
            // behind the dialog to 0.7 before showing it. The price branches differ only in the
            // code string passed to PricePopupDialog.
            QtyDialog qD = new QtyDialog(context, oParentForm, paramStr, orderObjRegionStr);
            WindowManager.LayoutParams layoutParams = qD.getWindow().getAttributes();
            layoutParams.dimAmount = 0.7f; // 배경어둡게하는 폭을 조절합니다.
            qD.getWindow().setAttributes(layoutParams);

            qD.show();

        } else if (String.valueOf('P').equals(dialogName)) {
            Dialog dlg = new PricePopupDialog(context, oParentForm, paramStr, orderObjRegionStr, "E1110");
            WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
            layoutParams.dimAmount = 0.7f; // 배경어둡게하는 폭을 조절합니다.
            dlg.getWindow().setAttributes(layoutParams);

            dlg.show();

        } else if (String.valueOf('T').equals(dialogName)) {
            Dialog dlg = new PricePopupDialog(context, oParentForm, paramStr, orderObjRegionStr,"E1111");
            WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
            layoutParams.dimAmount = 0.7f; // 배경어둡게하는 폭을 조절합니다.
            dlg.getWindow().setAttributes(layoutParams);

            dlg.show();

        } else if("OPEN_CFUTURE_PRICE_POPUP".equals(dialogName)){
            Dialog dlg = new PricePopupDialog(context, oParentForm, paramStr, orderObjRegionStr,"E1750");
            WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
            layoutParams.dimAmount = 0.7f; // 배경어둡게하는 폭을 조절합니다.
            dlg.getWindow().setAttributes(layoutParams);

            dlg.show();
        } else if (String.valueOf('F').equals(dialogName)) {
            Dialog dlg = new PricePopupDialog(context, oParentForm, paramStr, orderObjRegionStr,"E1644");
            WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
            layoutParams.dimAmount = 0.7f; // 배경어둡게하는 폭을 조절합니다.
            dlg.getWindow().setAttributes(layoutParams);

            dlg.show();
        } else if (String.valueOf('O').equals(dialogName)) {
            Dialog dlg = new PricePopupDialog(context, oParentForm, paramStr, orderObjRegionStr,"E1645");
            WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
            layoutParams.dimAmount = 0.7f; // 배경어둡게하는 폭을 조절합니다.
            dlg.getWindow().setAttributes(layoutParams);

            dlg.show();
        } else if ("Q_FO".equals(dialogName)) {
            Dialog dlg = new FuOpQtyDialog(context, oParentForm, paramStr, orderObjRegionStr);
            WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
            layoutParams.dimAmount = 0.7f; // 배경어둡게하는 폭을 조절합니다.
            dlg.getWindow().setAttributes(layoutParams);

            dlg.show();
        }
        else if("MovePopup".equals(dialogName)){

            // paramStr must be a decimal integer here; otherwise parseInt throws
            // NumberFormatException out of OpenDialog.
            int poupuType = Integer.parseInt(paramStr);
            MoveScreenPopup popup = new MoveScreenPopup(context, oParentForm, poupuType, orderObjRegionStr);
            popup.showPopup();
        }

        else  if("MovePopupType".equals(dialogName)) {

            MoveTypePopup popuptype = new MoveTypePopup(context, oParentForm, paramStr, orderObjRegionStr);
            popuptype.showPopup();
        }
        else  if("LOGIN".equals(dialogName)){
            WMSmartBaseActivity.getInstance().scriptLogin(oParentForm, paramStr, orderObjRegionStr);
        }
        else  if("CERT".equals(dialogName)){
            // Re-enables the form's layout events before handing control to the certificate
            // manager.
            oParentForm.getLayout().setBlockEvent(false);
            WMSmartBaseActivity.getInstance().getMainView().runCertManager();
        }
        else  if("CertCheckPwd".equals(dialogName)){ //인증서 선택 팝업
            CertSelectView selectView = new CertSelectView(context, oParentForm, paramStr, orderObjRegionStr);
            selectView.showPopup();
        }
        else  if("KS".equals(dialogName)){ //트렌스키 노출

            // Kept until resultTranskey runs, because the keypad result arrives later through an
            // Intent.
            pendingForm = oParentForm;
            pendingKey = paramStr;
            // paramStr doubles as the keypad type number, so it must parse as an integer.
            TransKeyHelper.showTransKeyCertScript(WMSmartBaseActivity.getInstance(), Integer.parseInt(paramStr), orderObjRegionStr);
        }
        else  if("KS_N".equals(dialogName)){

            pendingForm = oParentForm;
            pendingKey = paramStr;
            // Same as KS, but the keypad type is fixed at 3. paramStr is still stored as
            // pendingKey, and the result is still reported under the tag KS.
            TransKeyHelper.showTransKeyCertScript(WMSmartBaseActivity.getInstance(), 3, orderObjRegionStr);
        }
        else  if("KP_Q".equals(dialogName)){ // 주문 계산기 수량
            // The last constructor argument selects the calculator mode: 0 here, 1 for KP_P and 2
            // for KP_C.
            OrderCalculatorView orderCalPopup = new OrderCalculatorView(context, oParentForm, paramStr, orderObjRegionStr, 0);
            orderCalPopup.showPopup();
        }
        else  if("KP_P".equals(dialogName)){
            OrderCalculatorView orderCalPopup = new OrderCalculatorView(context, oParentForm, paramStr, orderObjRegionStr, 1);
            orderCalPopup.showPopup();
        }
        else  if("KP_C".equals(dialogName)){ // 주문 계산기 금액
            OrderCalculatorView orderCalPopup = new OrderCalculatorView(context, oParentForm, paramStr, orderObjRegionStr, 2);
            orderCalPopup.showPopup();
        }
        else if (String.valueOf('C').equals(dialogName)) {
            // Only one certificate password dialog may exist; a second request returns without
            // showing anything.
            if(CertPasswordDialog.isExistCertCheckPwdDialog()) {
                return;
            }
            try{
                Dialog dlg = new CertPasswordDialog(context, oParentForm, paramStr, orderObjRegionStr);
                dlg.show();
            }catch(Exception e){
                Log.e("ERROR", "공동인증 생성 오류(Exception) : "+e.getMessage());
                // Clears the dialog's static record after a failed construction, so the guard
                // above does not block later requests.
                CertPasswordDialog.initInstance();
            }
        }else {
            if(oParentForm != null)
                oParentForm.getLayout().setBlockEvent(false);
        }
    }

    /** 화면 방향이 바뀔 때 열려 있는 호가 팝업을 닫는다 */
    public void chagneOrientation() {
        // Only a PressBoxPopup is closed. The reference is cleared, so a second call does nothing.
        if(currentPopup!=null && currentPopup instanceof PressBoxPopup){
            ((PressBoxPopup) currentPopup).dismiss();
            currentPopup = null;
        }
    }

    public void resultTranskey(Intent data) {
        // Without a pending form and key, the Intent is ignored.
        if(pendingForm != null && pendingKey !=null) {
            String key = TransKeyHelper.getPlainTransKey(data);
            // An empty key is not delivered to the form, but the form's events are re-enabled
            // either way.
            if (!key.equals("") && key.length() != 0) {
                pendingForm.onCommonDialogReturn("KS", pendingKey, key);
            }
            pendingForm.getLayout().setBlockEvent(false);
        }
        // Clearing the form ends the pending request. pendingKey is left as is, but it is not read
        // unless pendingForm is set again.
        pendingForm = null;
    }
}

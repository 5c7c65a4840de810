/*
 * Opens a guidance popup form after a cloud save action. The form file is chosen from the data
 * kind (interest list or account use) and the dialog type (saved to cloud, loaded to phone, cloud
 * use cancelled). On cancellation it first turns off the matching local cloud-use flag and sends
 * the updated settings through CloudSyncHandler. The popup is opened by the main view manager, and
 * this view registers as the popup's form event listener.
 */
package com.cyvera.mainlib.view.cloud;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.view.FormPopup;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.MainViewManager;

import app.account.ScreenOpenInfo;

import java.util.ArrayList;

public class CloudDialogView extends LinearLayout implements FormManager.FormFireEventListener {
    public static final int TYPE_TOCLOUD = 1;
    public static final int TYPE_TOPHONE = 2;
    public static final int TYPE_CLOUDCANCEL = 3;
    private FormManager formManager;
    private FormPopup formPopup = null;
    /**
     * Read from the MainView singleton when the object is built, so a MainView instance must exist
     * before any CloudDialogView is created.
     */
    private MainViewManager viewManager = MainView.getInstance().getViewManager();
    private CloudSyncHandler cloudSync;

    public CloudDialogView(Context context) {
        super(context);
        cloudSync = new CloudSyncHandler(context);
    }

    public View initView(String saveType, int dialogType) {
        formManager = null;
        ScreenOpenInfo data = new ScreenOpenInfo();
        data.m_strScreenNo = "0000";
        data.m_strScreenName = "클라우드 안내";

        // An unmatched saveType or dialogType leaves the screen file unset, yet the popup is still
        // requested with it. For TYPE_CLOUDCANCEL the settings request is sent whatever the
        // saveType.
        switch(dialogType) {
            case TYPE_TOCLOUD:
                if(saveType.equals("common.cloud.interest")) {
                    data.m_strScreenFile = "X03m0008";
                } else if(saveType.equals("common.cloud.account.use")) {
                    data.m_strScreenFile = "X03m0013";
                }
                break;
            case TYPE_TOPHONE:
                if(saveType.equals("common.cloud.interest")) {
                    data.m_strScreenFile = "X03m0009";
                } else if(saveType.equals("common.cloud.account.use")) {
                    data.m_strScreenFile = "X03m0014";
                }
                break;
            case TYPE_CLOUDCANCEL:
                if(saveType.equals("common.cloud.interest")) {
                    AppConfigStore.setInterestCloudUse(false);
                    data.m_strScreenFile = "X03m0010";
                } else if(saveType.equals("common.cloud.account.use")) {
                    AppConfigStore.setAccountCloudUse(false);
                    data.m_strScreenFile = "X03m0015";
                }
                // Sends the E9205 settings request with the default flag "T", carrying the account
                // and interest flags as they now stand.
                cloudSync.setCloudInfo();
                break;
        }
        formPopup = null;
        formPopup = viewManager.openFramePopup(data.m_strScreenFile,"",null);
        // openFramePopup can return null; the listener is then not attached.
        if(formPopup != null) {
            formManager = formPopup.getFormManager();
            formManager.setOnFormFireEventListener(this);
        }
        // Always returns null; callers use only the popup it opens.
        return null;
    }

    public void openDialog(String saveType, int dialogType) {
        initView(saveType, dialogType);
    }

    @Override
    public void OnFormFireEvent(ArrayList<String> arrData) {

    }
}

/*
 * Keeps a snapshot of environment settings taken when the settings popup opens, then, when the
 * popup closes, compares each snapshot value with the store's current value and applies only the
 * ones that changed. openConfigPopup loads the snapshot and creates the cloud panel, and its close
 * listener calls applyConfingSettings. That method and the cloud methods therefore need
 * openConfigPopup to have run first. A changed value can trigger a font relayout, the screen-lock
 * and keep-light checks, a multi-login request, a push config sync, cloud account updates or a
 * switch of the bottom menu's global mode. setConfigData stores one value and, for two routes,
 * starts the virus scan or the master reset.
 */
package com.cyvera.mainlib.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.cyvera.corelib.security.vguard2.ScanActivity;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.view.ManagedFormPopup;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.cloud.CloudSyncHandler;
import com.cyvera.mainlib.view.ticker.TickerConfig;

import app.account.list.MenuManager;
import app.account.MenuScreenInfo;

public class ConfigManager {

    /**
     * Single shared instance returned by instance(), so the snapshot fields and the panel persist
     * between popup sessions.
     */
    static ConfigManager INSTANCE = new ConfigManager();

    /**
     * Non-null only while the settings popup is open; onClose clears it so resetLayout stops
     * forwarding.
     */
    private ManagedFormPopup popup;
    /**
     * Created in openConfigPopup; every method that calls it depends on that having happened
     * first.
     */
    private CloudSyncHandler cloudPanel;
    /**
     * Snapshot fields read by loadEnvConfig and compared against the store in applyConfingSettings
     * to detect edits made in the popup.
     */
    String fontSize;
    String lockScreenUse;
    String cloudAccountUse;
    String keepLight;
    String pushAlarm;
    String allowMultiLogin;
    String cloudAccountDsp;
    /**
     * Besides loadEnvConfig, sendIntrCloudToServer also updates this, so the next comparison uses
     * the value already sent.
     */
    Boolean cloudInterest;
    TickerConfig ticker = null;

    /**
     * Recomputes font metrics from the activity, then rebuilds the main view layout so the new
     * size shows without a restart.
     */
    private void applyFontSize()
    {
        ResourceManager.calcFontSizeInfo(WMSmartBaseActivity.getInstance());
        MainView.getInstance().getViewManager().resetLayout();
    }

    /**
     * If the stored "alrim.push" differs from the snapshot, entries 0 to 9 of the push config (so
     * the array needs at least ten) all take the stored boolean. For example, snapshot "0" and
     * store "1" set all ten true and send the message with 1 from config[8].
     */
    private void syncPushConfig() {
        boolean changed = false;
        boolean[] config = AppConfigStore.getPushConfig(0);
        if (pushAlarm.equals(AppConfigStore.getEnvData("alrim.push", "0")) == false) {
            boolean on = AppConfigStore.getBoolean("alrim.push", false);
            config[0] = on;
            config[1] = on;
            config[2] = on;
            config[3] = on;
            config[4] = on;
            config[5] = on;
            config[6] = on;
            config[7] = on;
            config[8] = on;
            config[9] = on;
            changed = true;
        }

        // Saving and notifying the activity happen only when the master switch changed, so an
        // untouched setting leaves per-item choices alone.
        if (changed) {
            AppConfigStore.setPushConfig(config, true);
            WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_APPLY_PUSH_CONFIG, 1, config[8] ? 1 : 0);
        }
    }

    /**
     * Each default here must match the one used in applyConfingSettings, otherwise an unset key
     * would read as changed; for example fontSize defaults to "2" in both places.
     */
    private void loadEnvConfig() {

        fontSize = AppConfigStore.getEnvData("common.fontsize", "2");
        lockScreenUse = AppConfigStore.getEnvData("etc.lockscreen.use", "0");
        cloudAccountUse = AppConfigStore.getEnvData("common.cloud.account.use", "0");
        keepLight = AppConfigStore.getEnvData("common.keep_light", "0");
        pushAlarm = AppConfigStore.getEnvData("alrim.push", "0");
        allowMultiLogin = AppConfigStore.getEnvData("common.allow_multilogin", "1");
        cloudAccountDsp = AppConfigStore.getEnvData("common.cloud.account.dsp", "1");
        cloudInterest = AppConfigStore.getBoolean("common.cloud.interest", false);

        // A new TickerConfig is built and loaded on every popup open.
        ticker = new TickerConfig();
        ticker.loadConfig();
    }

    public static ConfigManager instance() {
        return INSTANCE;
    }

    /**
     * Refreshes the pushAlarm snapshot only when it already holds a non-empty value, then sends
     * the apply message with 1 or 0 from "alrim.push.gongji".
     */
    public void applyPushAlarmByScript() {

        if (!TextUtils.isEmpty(pushAlarm))
            pushAlarm = AppConfigStore.getEnvData("alrim.push", "0");

        int isPushOn = (AppConfigStore.getBoolean("alrim.push.gongji", false)) ? 1 : 0;

        WMSmartBaseActivity.getInstance().sendMessage(HandlerMessages.MESSAGE_APPLY_PUSH_CONFIG, 1, isPushOn);
    }

    public void applyConfingSettings() {

        // The else-if means a display change only refreshes the panel when the use flag is
        // unchanged; sendAccountCloudToServer already calls setCloudInfo itself.
        if (!cloudAccountUse.equals(AppConfigStore.getEnvData("common.cloud.account.use", "0"))) {
            sendAccountCloudToServer();
        }
        else if (!cloudAccountDsp.equals(AppConfigStore.getEnvData("common.cloud.account.dsp", "1"))) {
            cloudPanel.setCloudInfo();
        }

        Boolean newInterest = AppConfigStore.getBoolean("common.cloud.interest", false);
        if (cloudInterest != newInterest) {
            sendIntrCloudToServer(newInterest);
        }

        if (!fontSize.equals(AppConfigStore.getEnvData("common.fontsize", "2"))) {
            applyFontSize();
        }
        if (!lockScreenUse.equals(AppConfigStore.getEnvData("etc.lockscreen.use", "0"))) {
            WMSmartBaseActivity.getInstance().checkScreenLockReceiver();
        }
        if (!keepLight.equals(AppConfigStore.getEnvData("common.keep_light", "0"))) {
            WMSmartBaseActivity.getInstance().checkScreenKeepLight();
        }
        if (!allowMultiLogin.equals(AppConfigStore.getEnvData("common.allow_multilogin", "1"))) {
            WMSmartBaseActivity.getInstance().getTranProc().requestSetMultiLoginInfo();
        }

        // Runs on every close because it does its own comparison against the snapshot.
        syncPushConfig();

        // The match ignores case; any value other than Y or N, including the empty default, leaves
        // the global mode as it is.
        String globalMenuUse = AppConfigStore.getString("common.globalmenus.use", "");
        if (globalMenuUse.equalsIgnoreCase("Y")) {
            MenuScreenInfo curMenu = MainView.getInstance().getViewManager().getBottomMenuView().getLastMenu();
            // Global mode is turned on only when the last bottom menu is a GTS or GTS quick menu
            // and the mode is off, and that menu is then redrawn in global form.
            if (curMenu != null && (curMenu.isGTSMenu() || curMenu.isGTSQuickMenuUse())) {
                if (MenuManager.getInstance().getGlobalMode() == false) {
                    MenuManager.getInstance().setGlobalMode(true);
                    MainView.getInstance().getViewManager().getBottomMenuView().changeMenu(curMenu, true);
                }
            }
        }
        else if (globalMenuUse.equalsIgnoreCase("N")) {
            if (MenuManager.getInstance().getGlobalMode() == true) {
                MenuManager.getInstance().setGlobalMode(false);
                MainView.getInstance().getViewManager().getBottomMenuView().changeMenu(null, false);
            }
        }
    }

    /**
     * Opens the scan screen with request code 12, so its outcome arrives in the base activity's
     * onActivityResult.
     */
    public void checkVirus() {

        Intent i = new Intent(WMSmartBaseActivity.getInstance(), ScanActivity.class);


        i.putExtra("OPTION", 29);
        i.putExtra("TYPE", "AUTO");
        i.putExtra("CALL_FROM", "CONFIG");
        WMSmartBaseActivity.getInstance().startActivityForResult(i, 12);

    }

    /**
     * Deletes the stored "version/dataver.lst" file and then restarts the app; the restart runs
     * even when no FileStorage is available.
     */
    public void clearMaster() {
        FileStorage fileStorage = FileStorage.getInstance(WMSmartBaseActivity.getInstance());
        if (fileStorage != null) {
            fileStorage.removeFileFromSD("version/dataver.lst");
        }
        WMSmartBaseActivity.getInstance().restartApp();
    }

    /**
     * Order matters: the snapshot is taken before the popup can change anything, and the panel
     * exists before onClose can use it. The form id depends on SystemInfo.isPension().
     */
    public void openConfigPopup(String title) {

        loadEnvConfig();

        cloudPanel = new CloudSyncHandler(WMSmartBaseActivity.getInstance());

        if (SystemInfo.isPension())
            popup = ManagedFormPopup.openPopup(WMSmartBaseActivity.getInstance(), "X48m1010", title, ManagedFormPopup.POPUP_NORMAL);
        else
            popup = ManagedFormPopup.openPopup(WMSmartBaseActivity.getInstance(), "X03m0960", title, ManagedFormPopup.POPUP_NORMAL);
        popup.setOnResultListener(new ManagedFormPopup.PopupResultListener() {
            @Override
            public void onResult(String action, String data) {
            }

            // Closing is the only point where settings are applied; onResult is ignored.
            @Override
            public void onClose() {
                applyConfingSettings();
                popup = null;
            }
        });
    }

    public void resetLayout() {
        if (popup != null) {
            popup.resetLayout();
        }
    }

    /**
     * Copies the store's use flag into the account cloud setting and refreshes the panel, and
     * uploads only when the flag is "1". The cloudAccountUse snapshot is not updated here.
     */
    public void sendAccountCloudToServer(){
        String account_cloud = AppConfigStore.getEnvData("common.cloud.account.use", "0");
        AppConfigStore.setAccountCloud(account_cloud);
        cloudPanel.setCloudInfo();

        if (account_cloud.equals("1")) {
            cloudPanel.SendAccountCloudToServer();
        }
    }

    /**
     * Refreshes the panel with "G" and records the argument as the new snapshot; the argument
     * itself is not passed to the panel.
     */
    public void sendIntrCloudToServer(Boolean j) {

        cloudPanel.setCloudInfo("G");
        cloudInterest = j;
    }

    /**
     * Stores the value first, so checkVirus and clearMaster run after it is saved; other routes
     * are only stored.
     */
    public void setConfigData(int configVendor, String route, String data) {

        AppConfigStore.setConfigData(configVendor, route, data);
        if (route.equals("etc.vguard_virus_check")) {
            checkVirus();
        }
        else if (route.equals("etc.clearmaster")) {
            clearMaster();
        }
    }

    /**
     * Copies the stored use flag, receives the account cloud data, and then refreshes the panel so
     * it shows what was received.
     */
    public void updateAccountCloudFromServer() {

        String cloudAccount = AppConfigStore.getEnvData("common.cloud.account.use", "0");
        AppConfigStore.setAccountCloud(cloudAccount);

        cloudPanel.ReceiveAccountCloudFromServer();
        cloudPanel.setCloudInfo();
    }

}

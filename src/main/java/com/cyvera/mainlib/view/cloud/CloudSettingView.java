/*
 * Shows the cloud sync settings dialog for interest groups and accounts, and reacts to its form
 * events. openDialog or initView loads a form through the shared MainViewManager and registers
 * this object as that form's fire-event listener, so clicks come back into OnFormFireEvent. The
 * screen id and the chosen sync mode are kept in fields between the open call and the events.
 * Uploads and downloads go through CloudSyncHandler, the choice is saved in AppConfigStore, and a
 * loading popup covers each delayed interest-group request.
 */
package com.cyvera.mainlib.view.cloud;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvera.corelib.control.CtlForm;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.LoadingPopup;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.view.FormPopup;
import com.cyvera.mainlib.StringIds;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.MainViewManager;

import app.account.ScreenLoadInfo;
import app.watch.WatchManager;

import java.util.ArrayList;

/**
 * 관심그룹과 계정의 클라우드 동기화 설정 화면
 * 대화상자로 수행한다.
 */
public class CloudSettingView extends LinearLayout implements FormManager.FormFireEventListener{
	private Context context;
	private FormPopup popupForm;	
	private MainViewManager viewManager;
	
	/**
	 * Key of the opened dialog, set only by openDialog; it is empty after construction, so events
	 * that arrive before openDialog fall into the non-interest branch.
	 */
	private String screenId;
	private CloudSyncHandler cloudSync; 
	
	private FormManager formManager;
	private LoadingPopup loadingPopup;
	
	private CtlForm currentForm;
	/**
	 * Interest sync choice: 0 sends local groups to the server, 1 replaces them with the server's
	 * copy, and -1 means nothing chosen, in which case the confirm button does nothing.
	 */
	private int syncMode = -1;
	
    private void showLoading()
    {
    	loadingPopup = new LoadingPopup(CoreUtils.getMainActivity(),WMSmartBaseActivity.getInstance().getBaseView());
    	loadingPopup.start();
    }
    private void hideLoading()
    {
    	// The null check lets both the success and the error callback call this without failing;
    	// the reference is cleared so the next showLoading starts a new popup.
    	if(loadingPopup != null) {
    		loadingPopup.dismiss();
    		loadingPopup = null;
    	}
    }
    
    public CloudSettingView(Context context){
		super(context);
		
		popupForm = null;		
		this.context = context;
			
		viewManager = MainView.getInstance().getViewManager();
		
		screenId = "";
		cloudSync = new CloudSyncHandler(context);
	}	
	
	@Override
	public void OnFormFireEvent(ArrayList<String> arrParam) {
		
		Log.e("CCloudOnView_FireEvent",arrParam.get(0) +" 222  "+arrParam.get(2)+"  1111 " + arrParam.get(3));
		
		// Events from the interest dialog: the radio group only records syncMode, and the confirm
		// button applies it.
		if(screenId.equals("common.cloud.interest")){	//관심그룹 클라우드 동기화 설정 대화상자
			
			if (arrParam.get(0).equals("RdCloudTp")){
				if(arrParam.get(1).equals("OnClick")){
					// The radio value arrives as the fourth parameter, e.g. "<<1>>" sets syncMode
					// to 1; any other value leaves syncMode unchanged.
					if(arrParam.get(3).equals("<<0>>")){
						syncMode = 0;
						Log.e("CCloudOnView_FireEvent1",arrParam.get(0) +"   "+arrParam.get(2)+"   " + arrParam.get(3));
						
					}
					else if(arrParam.get(3).equals("<<1>>")){
						syncMode = 1;
						Log.e("CCloudOnView_FireEvent2",arrParam.get(0) +"   "+arrParam.get(2)+"   " + arrParam.get(3));
					}
					
				}
				
			}
			else if(arrParam.get(0).equals("BtnCancel")){
				if(arrParam.get(1).equals("OnClick")){
				}
			}
			else if(arrParam.get(0).equals("BtnInterestSyncComfirm")){
				if(arrParam.get(1).equals("OnClick")){
					
					// Settings are stored before the empty-list check, so with no watch groups the
					// cloud flag and mode "0" stay saved, nothing is uploaded and only an alert is
					// shown.
					if(syncMode == 0){	//내폰관심설정으로 동기화
						AppConfigStore.setInterestCloudUse(true);
						cloudSync.setCloudInfo();
						AppConfigStore.setString("common.interest.sync", "0");

						if(WatchManager.get().getWatchList().size() == 0 ){
							CoreUtils.showAlert(context, WatchManager.get().message(StringIds.ALERT_TITLE), 
									WatchManager.get().message(StringIds.err_empty_group));
							return;
						}
						showLoading();

						// The request is posted 100 ms later to this thread's looper, after the
						// loading popup has started; both the result callback and the error
						// callback dismiss the popup.
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								cloudSync.SendIntrCloudToServer().subscribe(result->{
									hideLoading();
								}, e -> hideLoading());
							}
						}, 100);
					}
					else if(syncMode == 1){	//클라우드 설정정보로 동기화
						AppConfigStore.setInterestCloudUse(true);
						AppConfigStore.setString("common.interest.sync", "1");
						
						// Local cloud info is cleared before the download, which then runs after
						// the same 100 ms delay.
						WatchManager.get().clearCloudInfo();
						
						showLoading();
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								cloudSync.UpdateIntrCloudFromServer().subscribe(result->{
									hideLoading();
								}, e -> hideLoading());
							}
						}, 100);
						// This runs immediately, before the posted download has started.
						cloudSync.setCloudInfo();
					}
				}
			}
		}
		else{
			// Closing the dialog stores false under the screen id key itself.
			if(arrParam.get(0).equals("ButtonClose") || arrParam.get(0).equals("Button2")){
				if(arrParam.get(1).equals("OnClick")){
					AppConfigStore.setBoolean(screenId, false);
				}
			}
			else if(arrParam.get(0).equals("Button0")){
				if(arrParam.get(1).equals("OnClick")){
					if(screenId.equals("common.cloud.interest")){
						//클라우드로 동기화한다.(로컬에서 클라우드로 올린다.)
						AppConfigStore.setInterestCloudUse(true);
						cloudSync.setCloudInfo();
						if(WatchManager.get().isEmpty() ){
							CoreUtils.showAlert(context, WatchManager.get().message(StringIds.ALERT_TITLE), 
									WatchManager.get().message(StringIds.err_empty_group));
							return;
						}
						showLoading();
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								cloudSync.SendIntrCloudToServer().subscribe(result->{
									hideLoading();
								}, e -> hideLoading());
							}
						}, 100);
						return;
					}
					
					// Account screen: Button0 sends the local account info and Button1 receives
					// the server's, and both first store the account cloud flag as "1".
					if(screenId.equals("common.cloud.account.use")){
						//서버에 로컬 계정정보를 보낸다.
						AppConfigStore.setAccountCloud("1");
						cloudSync.SendAccountCloudToServer();
					}
					// Every Button0 click that reaches this line calls setCloudInfo, whatever the
					// screen id.
					cloudSync.setCloudInfo();
				}
			}
			else if(arrParam.get(0).equals("Button1")){
				if(arrParam.get(1).equals("OnClick")){
					if(screenId.equals("common.cloud.interest")){
						AppConfigStore.setInterestCloudUse(true);

						showLoading();
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								WatchManager.get().clearCloudInfo();
								cloudSync.UpdateIntrCloudFromServer().subscribe(result->{
									hideLoading();
								}, e -> hideLoading());
							}
						}, 200);
					}
					else if(screenId.equals("common.cloud.account.use")){
						//서버의 계정정보를 받는다.
						AppConfigStore.setAccountCloud("1");
						cloudSync.ReceiveAccountCloudFromServer();
					}
					cloudSync.setCloudInfo();
				}
			}
		}
	}

	/**
	 * Builds the form for screenNo without touching screenId or syncMode. The interest screen
	 * opens as a frame popup and is returned if it was created. The account screen picks one of
	 * two forms by whether "common.cloud.account" is stored (the default "_" means not stored),
	 * loads it with a forced refresh and returns it. If loading fails, it returns null.
	 */
	public View initView(String screenNo)
	{
		currentForm = null;
		formManager = null;
		
		ScreenLoadInfo openInfo = new ScreenLoadInfo();
		openInfo.m_strScreenNo = "0000";
		openInfo.m_strScreenName = "클라우드 설정";
		
		if(screenNo.equals("common.cloud.interest")){			
			openInfo.m_strScreenFile = "X04m112s";
			popupForm = null;
			popupForm = viewManager.openFramePopup("X04m112s", "", null);
		
			
			if(popupForm != null){
				formManager = popupForm.getFormManager();
				formManager.setOnFormFireEventListener(this);
				
				return popupForm;
			}
		}
		else if(screenNo.equals("common.cloud.account.use")){
			
			if(AppConfigStore.getString("common.cloud.account", "_").equals("_")){
				openInfo.m_strScreenFile = "X03m0011";
			}
			else{
				openInfo.m_strScreenFile = "X03m0012";
			}
		}	
		
		openInfo.m_infoMenu = null;
		openInfo.m_strOpenData = "";
		openInfo.m_formParent  = null;
		openInfo.m_isForceRefresh = true;
		
		// The listener is attached only when a form was loaded, so a null result leaves
		// formManager null.
		currentForm = viewManager.loadScreen(openInfo, true, null);
		if(currentForm != null){
			formManager = currentForm.getFormManager();
			formManager.setOnFormFireEventListener(this);
			
			return currentForm;
		}
		
		return null;
	}
	
	/**
	 * Unlike initView, only the interest screen is opened here; for any other id the method only
	 * resets the fields and restores the mode.
	 */
	public void openDialog(String screenId){
		// Restores the last confirmed mode, and the default "-1" parses to -1; a stored value that
		// is not an integer would throw NumberFormatException.
		syncMode = Integer.parseInt(AppConfigStore.getString("common.interest.sync", "-1"));
		this.screenId = screenId;
		
		currentForm = null;
		formManager = null;
		
		ScreenLoadInfo openInfo = new ScreenLoadInfo();
		openInfo.m_strScreenNo = "0000";
		openInfo.m_strScreenName = "클라우드 설정";
		if(screenId.equals("common.cloud.interest")){			
			openInfo.m_strScreenFile = "X04m112s";
			popupForm = null;
			popupForm = viewManager.openFramePopup("X04m112s", "", null);
			
			if(popupForm != null){
				formManager = popupForm.getFormManager();
				formManager.setOnFormFireEventListener(this);
			}
		}
	}
}

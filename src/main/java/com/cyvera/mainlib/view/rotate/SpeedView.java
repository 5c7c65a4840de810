/*
 * Shows a loaded form for picking a rotation speed and for pausing, resuming or closing a rotation
 * that runs elsewhere. Each action is sent to the main view as a command through postLinkData
 * under the "&SPEED" link. The chosen speed column index is stored as a string under ROTATE_SPEED
 * and applied again by init, with "1" as the default. The start and stop buttons swap visibility
 * to match the last command sent.
 */
package com.cyvera.mainlib.view.rotate;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;

import java.util.ArrayList;

public class SpeedView extends FrameLayout{
	CtlTable speedTable;
	CtlButton startButton,stopButton,closeButton;
	public FormManager m_oForm;
	
	public final String ROTATE_SPEED = "rotate_speed";

	public SpeedView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * speed is a column index in 0..2, and parseInt throws on non-numeric text. The other columns
	 * get the plain colors and the chosen column gets the highlight.
	 */
	private void applySpeed(String speed){
		int index = Integer.parseInt(speed);
		
		for(int i=0;i<3;i++){
			if(index!=i){
				speedTable.setPropTable("bgcolor", 0, i, "4");
				speedTable.setPropTable("fgcolor", 0, i, "24");
			}
		}
		speedTable.setPropTable("bgcolor", 0, index, "0:068068068");
		speedTable.setPropTable("fgcolor", 0, index, "63");
	}
	
	/**
	 * The value is saved before CHANGESPEED is posted, so the store already holds the new speed
	 * when the main view is told.
	 */
	private void onSpeedClicked(String[] params){
		String speed = params[1];
		applySpeed(speed);
		AppConfigStore.setString(ROTATE_SPEED,speed);
		CoreUtils.getIMainView().postLinkData("&SPEED", "CHANGESPEED", null);
		
	}
	
	private void handleEvent(String event,String ctrl, String[] strParam) {

		if(event.equalsIgnoreCase("BtnStart")){
			restartRotate();
		}else if(event.equalsIgnoreCase("BtnStop")){
			stopRotate();
		}else if(event.equalsIgnoreCase("BtnClose")){
			closeThis();
		}else if(event.equalsIgnoreCase("TblSpeed")){
			// Speed clicks are accepted whether the rotation is paused or running.
			if(ctrl.equalsIgnoreCase("OnClick")){
				onSpeedClicked(strParam);
			}
		}
	}
	
	/**
	 * Puts the buttons back in the stopped state before hiding, so a view that is shown again
	 * offers start.
	 */
	public void closeThis(){
		startButton.setVisible("1");
		stopButton.setVisible("0");

		CoreUtils.getIMainView().postLinkData("&SPEED", "STOP", null);
		setVisibility(View.GONE);
		
	}
	
	public void init(Context context){

		// The control fields stay null when loadForm fails.
		if(loadForm()){
			startButton= (CtlButton)m_oForm.getControlObject("BtnStart");
			stopButton = (CtlButton)m_oForm.getControlObject("BtnStop");
			closeButton = (CtlButton)m_oForm.getControlObject("BtnClose");
			
			speedTable = (CtlTable)m_oForm.getControlObject("TblSpeed");
			

			closeButton.setBackgroundColor(Color.argb(38, 255, 255, 255));

			String speed = AppConfigStore.getString(ROTATE_SPEED, "1");
			applySpeed(speed);
		}
	}
	
	public boolean loadForm(){
		m_oForm = FormLoader.getFormManager(CoreUtils.getMainActivity(), null, null, "X92m0004");
		if (m_oForm != null) {			
			m_oForm.loadForm("");
			this.addView(m_oForm.getLayout(), ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);			
			m_oForm.setOnFormFireEventListener(new FormManager.FormFireEventListener() {					

				@Override
				public void OnFormFireEvent(ArrayList<String> strEvent) {
					// Element 0 names the control, element 1 the event kind, and element 3 carries
					// the script parameters that onSpeedClicked reads as params[1].
					String[] strScriptParam = CoreUtils.getScriptParamList(strEvent.get(3));					
					handleEvent(strEvent.get(0),strEvent.get(1),strScriptParam);
				}
			});

		}
		return m_oForm != null;
	}
	
	public void restartRotate(){
		// 재개  
		startButton.setVisible("0");
		stopButton.setVisible("1");

		// Resuming sends RESTART, while a fresh start from startRotate sends START.
		CoreUtils.getIMainView().postLinkData("&SPEED", "RESTART", null);
		
	}

	public void startRotate(){
		startButton.setVisible("0");
		stopButton.setVisible("1");

		CoreUtils.getIMainView().postLinkData("&SPEED", "START", null);
		
	}
	
	public void stopRotate(){
		// 일시정지 
		startButton.setVisible("1");
		stopButton.setVisible("0");
		
		CoreUtils.getIMainView().postLinkData("&SPEED", "PAUSE", null);
		
	}
	

	
}

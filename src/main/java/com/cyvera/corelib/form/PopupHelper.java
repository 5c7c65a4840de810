package com.cyvera.corelib.form;

import android.app.Activity;
import android.content.Context;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.view.FormDialog;
import com.cyvera.corelib.view.ManagedFormPopup;

import java.util.HashMap;
import java.util.Set;

/**
 * Opens a form dialog configured by a key-to-value map flattened into one string, and passes its
 * outcome back to the owning form. A nonzero callback number receives the outcome through
 * fireCallback; otherwise, if a key is set, it arrives as an OnMsgBoxClose event.
 */
public class PopupHelper {
	private static String titledKey = "X92m009x";
	private static String defaultKey = "X92m009x";
	private static String pairSeparator = "~~@@";
	private static String entrySeparator = "##$$";
	/**
	 * Lets onClose report "close" only when no result was delivered first.
	 */
	boolean resultReceived = false;
	public String _key;
	public int _callback;
	FormManager owner;
	FormDialog popupView;

	/**
	 * The activity is the context when that is an Activity, otherwise the parent form's activity,
	 * otherwise the main activity. In both callbacks the value is wrapped as <<value>>, and the
	 * event form sends <<key>><<value>>. onClose releases the callback and then clears popupView
	 * and owner, so any later result reaches no form.
	 */
	public void showPopup(Context context, FormManager parentForm, HashMap<String, String> hash, int nCallback){
		_callback = nCallback;
		owner = parentForm;
		_key = hash.get("key");
		
		String title = hash.get("title");
		String callbackKey = (title == null || title.isEmpty() ) ? defaultKey : titledKey;
		
		
		Set<String> keys = hash.keySet();
		
		StringBuffer buff = new StringBuffer();
		// Entries come in the map's iteration order. Example: key=a and title=T flatten to
		// key~~@@a##$$title~~@@T, or to the same pair the other way round.
		for( String key : keys) {
			if( buff.length() > 0 ) 
				buff.append(entrySeparator);
			buff.append(String.format("%s%s%s", key, pairSeparator, hash.get(key)));
		}
		Activity activity = ( parentForm == null ) ? CoreUtils.getMainActivity() : parentForm.getActivity();
		activity = context instanceof Activity ? (Activity)context : activity; 
		
		
		popupView = FormDialog.openFramePopup(activity, callbackKey, buff.toString(), owner);
	    popupView.setOnResultListener(new ManagedFormPopup.PopupResultListener() {
			
			@Override
			public void onResult(String key, String param) {
				resultReceived = true;
				if( owner != null) {
					if( _callback != 0  ){
						owner.fireCallback(_callback, "S", String.format("<<%s>>", param));
					} else if( _key != null)
						owner.fireEvent("Form", "OnMsgBoxClose", "SS", String.format("<<%s>><<%s>>", _key, param));		
				}
			}

			@Override
			public void onClose() {
				if( resultReceived == false && owner != null ){
					if( _callback != 0  ){
						owner.fireCallback(_callback, "S", String.format("<<%s>>", "close"));
						owner.releaseCallback(_callback);
					}else if( _key != null )
						owner.fireEvent("Form", "OnMsgBoxClose", "SS", String.format("<<%s>><<%s>>", _key, "close"));						
			    }
				popupView = null;
				owner = null;
			}
	    });	    
	    
	}
	
	/**
	 * Flattens the map the same way but attaches no result listener. It returns null when the
	 * context is not an Activity.
	 */
	public FormDialog showPopup(Context context,HashMap<String, String> hash){
		FormDialog sample = null;

		
		_key = hash.get("key");
		
		String title = hash.get("title");
		String callbackKey = (title == null || title.isEmpty() ) ? defaultKey : titledKey;
		
		
		Set<String> keys = hash.keySet();
		
		StringBuffer buff = new StringBuffer();
		for( String key : keys) {
			if( buff.length() > 0 ) 
				buff.append(entrySeparator);
			buff.append(String.format("%s%s%s", key, pairSeparator, hash.get(key)));
		}
		
		if (context instanceof Activity) {
		
			sample = FormDialog.openFramePopup((Activity)context, callbackKey, buff.toString());
		
		}
		
			return sample;
	}
}

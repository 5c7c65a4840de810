/*
 * Loads a form file and shows its layout as a normal, moving or frame popup, forwarding the form's
 * results to a PopupResultListener. Open popups stay in the static ms_ArrPopupEx list from opening
 * until release, so resetPopupLayout can re-lay them all. dismiss, onDismiss and releasePopup all
 * go through releaseDialog, whose released flag makes the removal and the onClose notice happen
 * once.
 */
package com.cyvera.corelib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.util.CoreUtils;

import java.util.ArrayList;

public class ManagedFormPopup extends FormPopup {

    public static int POPUP_NORMAL = 0;
    public static int POPUP_MOVING = 1;
    public static int POPUP_FRAME = 2;

	/**
	 * Popups opened and not yet released; openFormPopup adds to it and releaseDialog removes from
	 * it.
	 */
	public static ArrayList<ManagedFormPopup> ms_ArrPopupEx = new ArrayList<>();
	
    public interface PopupResultListener {
        void onResult(String resultCode, String resultData);
        void onClose();
    }

	/**
	 * Forwards each result the loaded form returns to m_oResultListener, when one is set.
	 */
	public class PopupReturnForm extends FormManager {
		
		@Override
		public void onPopupReturn(String resultCode, String resultData) {
			fireResult(resultCode, resultData);			
		}
		
	}

	private String formFile;
	public PopupReturnForm m_oReturnForm;
	public FormManager m_oPopupForm;
	public PopupResultListener m_oResultListener;

	private Context context;
	private boolean released = false;

	public ManagedFormPopup(Context context, String formFile) {
		super(context);
		this.context = context;
		this.formFile = formFile;
	}
	
	private void fireResult(String resultCode, String resultData)
	{
		if ( m_oResultListener != null )
			m_oResultListener.onResult(resultCode, resultData);
	}

	public static ManagedFormPopup openFramePopup(Context context, String formFile, String intentArg )
	{
		ManagedFormPopup popupForm = new ManagedFormPopup(context, formFile);
		popupForm.openFormPopup(intentArg, POPUP_FRAME);
		return popupForm;
	}


	public static ManagedFormPopup openPopup(Context context, String formFile, String intentArg, int popupStyle )
	{
		ManagedFormPopup popupForm = new ManagedFormPopup(context, formFile);
		popupForm.openFormPopup(intentArg, popupStyle);
		return popupForm;
	}

	public static void resetPopupLayout()
	{
		for ( ManagedFormPopup f : ms_ArrPopupEx){
			f.resetLayout();
		}
	}
	
	public boolean LoadFormFile( String intentArg )
	{
		// Loads against the main activity rather than the given context, and needs m_oReturnForm
		// to exist first.
		m_oPopupForm = FormLoader.getFormManager(CoreUtils.getMainActivity(), null, m_oReturnForm, formFile);
		if ( m_oPopupForm == null )
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setNeutralButton("OK", null);
			alert.setTitle("Error");
			alert.setMessage("Can not open " + formFile);
		
			alert.create().show();
		}
		else 
		{
			m_oPopupForm.loadForm(intentArg);
		}
		
		return (m_oPopupForm != null);
	}
	
	public void close()
	{
		// dismiss is posted to the current thread's looper, so it runs after the current callback
		// finishes.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				dismiss();
			}
		});
	}
	
	@Override
	public void dismiss() {
		// Release runs before the base dismiss, and the released flag keeps a later onDismiss from
		// repeating it.
		releaseDialog();
		super.dismiss();
	}

	@Override
	public FormManager getFormManager() {
		// Null until LoadFormFile succeeds.
		return m_oPopupForm;
	}

	@Override
	public void onDismiss() {
		releaseDialog();
	}
	public boolean openFormPopup(String intentArg, int popupType)
	{
		m_oReturnForm = new PopupReturnForm();
		if ( LoadFormFile(intentArg) == true )
		{
			// Any style other than POPUP_MOVING or POPUP_FRAME gets a normal popup.
			if ( popupType == POPUP_MOVING )
				initMovingPopup(context, null, m_oPopupForm.getLayout());
			else if ( popupType == POPUP_FRAME )
				initFramePopup(context, null, m_oPopupForm.getLayout());
			else
				initPopup(context, null, m_oPopupForm.getLayout());

			m_oPopupForm.setFrameView(this);
			// Registered before showing. With no main view, the popup is registered but not shown,
			// and true is still returned.
			ms_ArrPopupEx.add(this);
			if ( CoreUtils.getIMainView() != null )
				showPopup(CoreUtils.getIMainView().getView());
			return true;
		}
		
		return false;
	}
	@Override
	public void releasePopup(boolean anim)
	{
		// Releases before the base popup, so the registry and listener are updated first.
		releaseDialog();
		super.releasePopup(anim);
	}
	
	public void releaseDialog(){
		if ( released )
			return;
		
		released = true;
		ms_ArrPopupEx.remove(this);
		if ( m_oResultListener != null )
			m_oResultListener.onClose();
	}

	public void setOnResultListener(PopupResultListener listener)
	{
		m_oResultListener = listener;
	}
}

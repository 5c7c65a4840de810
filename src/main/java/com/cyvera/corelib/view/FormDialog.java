/*
 * Shows a form loaded from a form file inside a dialog and passes its results to a
 * PopupResultListener. The static open methods create the dialog and call openFormDialog.
 * openFormDialog creates the DialogReturnForm, loads the form with it through FormLoader, frames
 * the form's layout in the dialog and shows it. Dismissing runs releaseDialog, which reports
 * onClose to the listener at most once.
 */
package com.cyvera.corelib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.FormLoader;

public class FormDialog extends BaseDialog{
    public static int POPUP_NORMAL = 0;
    public static int POPUP_MOVING = 1;
    public static int POPUP_FRAME = 2;

	/**
	 * Given to FormLoader as the loaded form's return target; forwards each returned code and data
	 * to m_oResultListener when one is set.
	 */
	public class DialogReturnForm extends FormManager {
		
		@Override
		public void onPopupReturn(String resultCode, String resultData) {
			fireResult(resultCode, resultData);			
		}
		
	}
	
	private FormManager parentForm;
	private Activity activity;
	private String formFile;
	public DialogReturnForm m_oReturnForm;
	public FormManager m_oPopupForm;
	public ManagedFormPopup.PopupResultListener m_oResultListener;

	/**
	 * Guards releaseDialog so that onClose is reported only once.
	 */
	private boolean released = false;

	public FormDialog(Activity activity, String formFile, FormManager parentForm) {
		super(activity);
		this.activity = activity;
		this.formFile = formFile;
		this.parentForm = parentForm;
	}

	/** A dialog for a screen's form given later through initDialog. */
	public FormDialog(Context context) {
		super(context);
	}

	public FormDialog(Context context, boolean autoFill) {
		super(context, autoFill);
	}
	private void fireResult(String resultCode, String resultData)
	{
		if ( m_oResultListener != null )
			m_oResultListener.onResult(resultCode, resultData);
	}

	public static FormDialog openFramePopup(Activity activity, String formFile, String intentArg )
	{
		FormDialog formDlg = new FormDialog(activity, formFile, null);
		formDlg.openFormDialog(intentArg, POPUP_FRAME);
		return formDlg;
	}

	public static FormDialog openPopup(Activity activity, String formFile, String intentArg, int popupStyle )
	{
		FormDialog formDlg = new FormDialog(activity, formFile, null);
		formDlg.openFormDialog(intentArg, popupStyle);
		return formDlg;
	}

	
	public boolean LoadFormFile( String intentArg )
	{
		// m_oReturnForm must already exist, and openFormDialog creates it just before this call.
		// On failure, an alert naming the file is shown and false is returned.
		m_oPopupForm = FormLoader.getFormManager(activity, null, m_oReturnForm, formFile);
		if ( m_oPopupForm == null )
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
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
	public FormManager getFormManager() {
		// a dialog filled through initDialog has no loaded popup form: its form is the base's
		return m_oPopupForm != null ? m_oPopupForm : super.getFormManager();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		releaseDialog();
	}
	public boolean openFormDialog(String intentArg, int popupType)
	{
		m_oReturnForm = new DialogReturnForm();
		if ( LoadFormFile(intentArg) == true )
		{
			// Frames the dialog around the loaded form's layout and tells the form which view
			// holds it.
			initFrameDialog(activity, m_oPopupForm.getLayout());
			m_oPopupForm.setFrameView(this);
			showDialog();
			return true;
		}
		
		return false;
	}

	@Override
	public void releaseDialog(){
		// The base release runs on every call; only the listener notice is guarded.
		super.releaseDialog();
		if ( released )
			return;
		
		released = true;
		if ( m_oResultListener != null )
			m_oResultListener.onClose();}
	public void setOnResultListener(ManagedFormPopup.PopupResultListener listener)
	{
		m_oResultListener = listener;
	}

	public static FormDialog openFramePopup(Activity activity, String formFile, String intentArg, FormManager parentForm )
	{
		FormDialog formDlg = new FormDialog(activity, formFile, parentForm);
		formDlg.openFormDialog(intentArg, POPUP_FRAME);
		return formDlg;
	}

	public static FormDialog openPopup(Activity activity, String formFile,  String intentArg, int popupStyle, FormManager parentForm )
	{
		FormDialog formDlg = new FormDialog(activity, formFile, parentForm);
		formDlg.openFormDialog(intentArg, popupStyle);
		return formDlg;
	}
}

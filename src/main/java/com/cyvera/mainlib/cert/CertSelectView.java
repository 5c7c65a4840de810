/*
 * Dialog view that lists the user's certificates from CertManager and lets the user pick one.
 * showPopup() calls initLayout(), which re-inflates the list into this view, creates a fresh list
 * and adapter, and fills them through loadCertificates(); the result is wrapped in a
 * CtlCustomDialog. Tapping a row checks the stored password against that certificate, reports "ok"
 * or "fail" to the parent form, passes the certificate DN to the listener and closes the dialog.
 * The password is held only in encrypted form and is decrypted at tap time. Dismissing the dialog
 * clears the parent form layout's event block.
 */
package com.cyvera.mainlib.cert;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cert.CertManager;
import app.cert.SecureChannelManager;

import com.cyvera.corelib.control.CtlCustomDialog;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.ViewIds;

import java.util.ArrayList;
import java.util.Vector;

public class CertSelectView extends LinearLayout {
	/**
	 * Backing list of the adapter, recreated by each initLayout() call, and null before the first
	 * one.
	 */
	private ArrayList<CertInfo> certList = null;
	private CertListAdapter adapter = null;
	private Context context = null;
	private FormManager parentForm = null;
	private String userName;
	/**
	 * Encrypted at construction and decrypted only inside the item click handler, so the plain
	 * password is not kept in a field.
	 */
	private String encryptedPassword;
	/**
	 * Set by showPopup() after initLayout() returns; the close and item click handlers read it
	 * when clicked, and by then it holds the dialog that wraps this layout.
	 */
	private CtlCustomDialog dialog = null;
	private CertSelectListener selectListener = null;

	public CertSelectView(Context context, FormManager oFormManager, String name, String password) {
		super(context);
		
		this.context = context;
		parentForm = oFormManager;
		userName = name;
		encryptedPassword = SecureChannelManager.encryptSelf_new(password);
	}

	/**
	 * Appends to certList, which is also the adapter's data, so it needs the list created by
	 * initLayout(); the adapter is refreshed once by loadCertificates() after all items are added,
	 * not per item.
	 */
	public void addCertItem(String strUserName, String strCertDN, String strCertGubun, String strCertIssuer, String strCertIssuerDN, boolean isCertExpired, String strCertExpireDate, String m_strCertStartTime, String m_strCertEndTime, String strCertPath) {
		CertInfo oSlideMenuItem = new CertInfo();

		oSlideMenuItem.m_strUserName = strUserName;
		oSlideMenuItem.m_strCertDN = strCertDN;
		oSlideMenuItem.m_strCertGubun = strCertGubun;
		oSlideMenuItem.m_strCertIssuer = strCertIssuer;
		oSlideMenuItem.m_strCertIssuerDN = strCertIssuerDN;
		oSlideMenuItem.m_isCertExpired = isCertExpired;
		oSlideMenuItem.m_strCertExpireDate = strCertExpireDate;
		oSlideMenuItem.m_strCertStartTime = m_strCertStartTime;
		oSlideMenuItem.m_strCertEndTime = m_strCertEndTime;
		oSlideMenuItem.m_strCertPath = strCertPath;

		certList.add(oSlideMenuItem);
	}

	/**
	 * A non-empty password is checked with verifyUser, while a null or empty one falls back to
	 * signCheck on the DN alone; a negative result from either gives "fail", and any other result
	 * gives "ok".
	 */
	public String checkPassword(CertInfo oCertInfo, String strUserName, String sPasswd) {
		if (sPasswd != null && sPasswd.length() != 0) {
			int result = CertManager.verifyUser(context, oCertInfo.m_strCertDN, strUserName, sPasswd);
			if (result < 0) {
				return "fail";
			}
			return "ok";
		}
		int result = CertManager.signCheck(context, oCertInfo.m_strCertDN, strUserName);
		if (result < 0) {
			return "fail";
		}
		return "ok";
	}

	/**
	 * Rebuilds the list from scratch: null entries are skipped, and a NullPointerException while
	 * reading one certificate drops only that entry and the loop goes on.
	 */
	void loadCertificates() {
		if (certList != null) {
			certList.clear();
		}
		Vector<com.lumensoft.ks.b> userCetificateList = CertManager.getUserCetificateList(getContext());
		if (userCetificateList != null) {
			int length = userCetificateList.size();
			for (int i = 0; i < length; i++) {
				com.lumensoft.ks.b oCertInfo = (com.lumensoft.ks.b) userCetificateList.get(i);
				if (oCertInfo != null) {
					try {
						addCertItem(oCertInfo.getSubjectName(), oCertInfo.getSubjectDn(), oCertInfo.getPolicy(), oCertInfo.getIssuerName(), oCertInfo.getIssuerDn(), oCertInfo.isExpired(), oCertInfo.getExpiredTime(), oCertInfo.getNotBefore(), oCertInfo.getNotAfter(), oCertInfo.getPath());
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Needs the adapter from initLayout(); the adapter reads certList directly, so this call
		// makes the ListView redraw with the rebuilt list.
		adapter.notifyDataSetChanged();
	}

	public View initLayout() {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);

		FrameLayout titleLayout = new FrameLayout(getContext());

		TextView title = new TextView(getContext());
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, CoreUtils.calcResize(71, CoreUtils.VERTICAL));
		title.setLayoutParams(titleParams);
		title.setText("인증서 선택");
		title.setTextColor(ResourceManager.getColor(63));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		title.setTypeface(ResourceManager.getFont());
		title.setGravity(Gravity.CENTER);
		title.setBackgroundColor(ResourceManager.getColor(89));

		FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(CoreUtils.calcResize(42, CoreUtils.HORIZONTAL), CoreUtils.calcResize(42, CoreUtils.VERTICAL));
		btnLayoutParams.gravity = Gravity.CENTER | Gravity.RIGHT;

		ImageView close = new ImageView(getContext());
		// Closing from this icon goes through the dialog's dismiss, so the dismiss listener set in
		// showPopup() still clears the event block.
		close.setBackgroundDrawable(ResourceManager.getImage("img_close"));
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		titleLayout.addView(title);
		titleLayout.addView(close, btnLayoutParams);

		// A second showPopup finds this view still in the previous popup's layout, holding the list
		// inflated then: it leaves that layout and drops the old list first.
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
		removeAllViews();
		// With attachToRoot true, inflate returns the root, so childLayout is this view itself,
		// now holding the inflated list; it is added to ll below.
		LinearLayout childLayout = (LinearLayout)((LayoutInflater)getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.view_cert_list, this, true);

		// The list must exist before the adapter, because the adapter's constructor hands certList
		// to ArrayAdapter as its data.
		certList = new ArrayList<CertInfo>();
		adapter = new CertListAdapter(getContext(), LayoutIds.view_cert_listitem);

		// The lookup searches this view, which found the list only because the inflate above
		// attached it here.
		ListView listView = (ListView)findViewById(ViewIds.view_cert_manage_list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setSelected(true);
		listView.setClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (certList == null) {
					return;
				}
				// Guards against a position outside the current list, for example after the list
				// was rebuilt.
				if (pos < 0 || pos >= certList.size()) {
					return;
				}
				CertInfo oCertInfo = certList.get(pos);
				if (oCertInfo == null) {
					return;
				}

				// The password check and its report to the parent form run before the listener is
				// told about the DN, and both run before the dialog closes.
				if (parentForm != null) {
					String sPasswd = SecureChannelManager.decryptSelf_new(encryptedPassword);

					String sResult = checkPassword(oCertInfo, userName, sPasswd);
					parentForm.onCommonDialogReturn("CertCheckPwd", "certlist", sResult);
				}
				if (selectListener != null) {
					selectListener.OnCertSelected(oCertInfo.m_strCertDN);
				}
				dialog.dismiss();
			}
		});
		loadCertificates();

		ll.addView(titleLayout);
		ll.addView(childLayout);

		return ll;
	}

	public void setOnSelectedListener(CertSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * Builds a new dialog sized to handset width and screen height around a freshly built layout
	 * on every call; the previous dialog reference is simply replaced.
	 */
	public void showPopup() {
		if (dialog != null) {
			dialog = null;
		}

		dialog = new CtlCustomDialog.Builder(getContext()).create(initLayout(), CoreUtils.GetHandsetWidth(false), CoreUtils.GetScreenHeight(false), ResourceManager.getColor(42), 0);
		dialog.show();
		// Runs on every dismiss path (close icon, row tap or system dismiss) and releases the
		// parent form's event block.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (parentForm != null && parentForm.getLayout() != null) {
					parentForm.getLayout().setBlockEvent(false);
				}
			}
		});
	}

	/**
	 * Row data for one certificate; fields default to empty strings, so any value never set shows
	 * as blank text.
	 */
	private class CertInfo {
		public String m_strUserName = "";
		public String m_strCertDN = "";
		public String m_strCertGubun = "";
		public String m_strCertIssuer = "";
		public String m_strCertIssuerDN = "";
		public boolean m_isCertExpired = false;
		public String m_strCertExpireDate = "";
		public String m_strCertStartTime = "";
		public String m_strCertEndTime = "";
		public String m_strCertPath = "";

		private CertInfo() {}
	}

	private class CertListAdapter extends ArrayAdapter<CertInfo> {
		public CertListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId, certList);
		}

		/**
		 * Rows are recycled: the icon and background are set only when a row is first inflated,
		 * while the four text fields are rewritten on every call because a reused row may be
		 * showing another certificate.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			int fontSize = CoreUtils.calcResize(25, CoreUtils.VERTICAL);
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(LayoutIds.view_cert_listitem, null);

				ImageView icon = (ImageView)v.findViewById(ViewIds.view_cert_list_expand);
				icon.setImageDrawable(ResourceManager.getImage("ctl_tab_slide_right"));

				LinearLayout slideBar = (LinearLayout)v.findViewById(ViewIds.view_cert_list_item);
				slideBar.setBackgroundDrawable(ResourceManager.getImage("cert_list"));
			}

			CertInfo oMenuItem = certList.get(position);
			if (oMenuItem != null) {
				TextView textUserName = (TextView)v.findViewById(ViewIds.view_cert_list_username);
				textUserName.setTypeface(ResourceManager.getFont());
				// fontSize is in pixels.
				textUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				textUserName.setText(oMenuItem.m_strUserName);

				TextView textExpire = (TextView)v.findViewById(ViewIds.view_cert_list_expire);
				textExpire.setTypeface(ResourceManager.getFont());
				textExpire.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				textExpire.setText(oMenuItem.m_strCertExpireDate);

				TextView textGubun = (TextView)v.findViewById(ViewIds.view_cert_list_gubun);
				textGubun.setTypeface(ResourceManager.getFont());
				textGubun.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				textGubun.setText(oMenuItem.m_strCertGubun);

				TextView textType = (TextView)v.findViewById(ViewIds.view_cert_list_issuer);
				textType.setTypeface(ResourceManager.getFont());
				textType.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
				textType.setText(oMenuItem.m_strCertIssuer);
			}
			return v;
		}
	}

	/**
	 * Receives the subject DN of the tapped certificate, after the password result has been sent
	 * to the parent form.
	 */
	public static interface CertSelectListener {
		void OnCertSelected(String selectedDN);
	}
}

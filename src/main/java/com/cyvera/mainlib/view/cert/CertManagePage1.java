/*
 * Lists the certificates that CertManager returns for this device and lets the user view, delete
 * or change the password of the one picked. onCreate builds the adapter and styles the texts,
 * registEvent wires the clicks, and initPage fills the list. initPage uses the adapter, so
 * onCreate must run first. Passwords are typed on a separate keypad activity; its result comes
 * back through onPageActivityResult with one request code per field. CertManager's replies arrive
 * in messageHandler, which shows the server message and then either reloads the list or closes the
 * password frame.
 */
package com.cyvera.mainlib.view.cert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.ViewIds;
import com.lumensoft.ks.b;

import java.util.ArrayList;
import java.util.Vector;

import app.cert.CertManager;
import app.cert.SecureChannelManager;
import app.cert.TransKeyHelper;

/**
 * The page of this phone's certificates, reached through newInstance with index 1: the list, the
 * chosen certificate's info, its deletion and its password change.
 */
public class CertManagePage1 extends CertManagePage implements
		AdapterView.OnItemClickListener {

	/**
	 * Uses the view_cert_info layout; every findViewById below looks up its views by id.
	 */
	public CertManagePage1(Context context, CertManageView parentView) {
		super(context, LayoutIds.view_cert_info, parentView);
	}

	/**
	 * Backs the adapter directly, so it is refilled in place and never replaced.
	 */
	private final ArrayList<b> certList = new ArrayList<b>();
	private ArrayAdapter<b> adapter = null;
	/**
	 * Subject DN of the row picked. It is null until a row is clicked and again after each
	 * initPage; while null, the change and delete buttons only show a toast.
	 */
	private String selectedDN = null;

	/** Keypad input is held only in the form encryptSelf_new gives, as on the import page. */
	private String encryptedOld = "";
	private String encryptedNew = "";
	private String encryptedNew2 = "";

	@Override
	public void initPage() {
		certList.clear();
		Vector<b> list = CertManager.getUserCetificateList(getContext());
		// A null list from CertManager leaves the page empty instead of failing.
		if (list != null) certList.addAll(list);
		// Must follow the refill, because the adapter reads certList itself and only redraws when
		// told to.
		adapter.notifyDataSetChanged();

		selectedDN = null;
		((TextView) findViewById(ViewIds.view_cert_info_content)).setText("");
		// Also clears any password values left over from an earlier certificate.
		showChangePassword(false);
	}

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);

		// Size 22 scaled by CoreUtils.calcResize on its VERTICAL axis, then applied in pixels.
		float fontSize = CoreUtils.calcResize(22, CoreUtils.VERTICAL);
		int[] texts = { ViewIds.view_cert_info_content, ViewIds.view_cert_info_chgpwd,
				ViewIds.view_cert_info_delete, ViewIds.view_cert_chgpwd_old_title,
				ViewIds.view_cert_chgpwd_new_title, ViewIds.view_cert_chgpwd_new2_title,
				ViewIds.view_cert_chgpwd_ok, ViewIds.view_cert_chgpwd_cancel };
		for (int id : texts) {
			TextView tv = (TextView) findViewById(id);
			tv.setTypeface(ResourceManager.getFont());
			tv.setTextColor(m_colorItemText);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}

		adapter = new ArrayAdapter<b>(context, LayoutIds.view_cert_listitem, certList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one, and inflates a new row only
				// otherwise.
				View v = convertView;
				if (v == null) {
					v = LayoutInflater.from(getContext()).inflate(LayoutIds.view_cert_listitem, null);
				}
				b cert = certList.get(position);
				((TextView) v.findViewById(ViewIds.view_cert_list_username)).setText(cert.getSubjectName());
				((TextView) v.findViewById(ViewIds.view_cert_list_gubun)).setText(cert.getPolicy());
				((TextView) v.findViewById(ViewIds.view_cert_list_issuer)).setText(cert.getIssuerName());
				((TextView) v.findViewById(ViewIds.view_cert_list_expire)).setText(cert.getExpiredTime());
				return v;
			}
		};
		ListView listView = (ListView) findViewById(ViewIds.view_cert_manage_list);
		listView.setAdapter(adapter);
		// Lets the list track one checked row at a time.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	protected void registEvent(Context context) {
		super.registEvent(context);

		((ListView) findViewById(ViewIds.view_cert_manage_list)).setOnItemClickListener(this);
		int[] clickable = { ViewIds.view_cert_info_chgpwd, ViewIds.view_cert_info_delete,
				ViewIds.view_cert_chgpwd_old, ViewIds.view_cert_chgpwd_new,
				ViewIds.view_cert_chgpwd_new2, ViewIds.view_cert_chgpwd_ok,
				ViewIds.view_cert_chgpwd_cancel };
		for (int id : clickable) {
			// All of these go to this page's onClick, including the three password fields.
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Ignores positions outside certList.
		if (pos < 0 || pos >= certList.size()) return;
		b cert = certList.get(pos);
		// The DN is how the delete and password-change requests identify the certificate.
		selectedDN = cert.getSubjectDn();
		((TextView) findViewById(ViewIds.view_cert_info_content)).setText(
				cert.getSubjectDn() + "\n" + cert.getIssuerDn() + "\n"
				+ cert.getNotBefore() + " ~ " + cert.getNotAfter()
				+ (cert.isExpired() ? " (만료)" : ""));
		// Picking a new row closes the password frame and drops any values typed for the previous
		// one.
		showChangePassword(false);
	}

	@Override
	public void onClick(View view) {
		Activity activity = getParentView().getActivity();
		int id = view.getId();

		// Each field opens the keypad with its own request code, and onPageActivityResult uses
		// that code to decide which field to fill.
		if (id == ViewIds.view_cert_chgpwd_old) {
			TransKeyHelper.showTransKeyCertPwdEx(activity,
					TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_CHGPWD1, "현재 비밀번호 입력");
		} else if (id == ViewIds.view_cert_chgpwd_new) {
			TransKeyHelper.showTransKeyCertPwdEx(activity,
					TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_CHGPWD2, "새 비밀번호 입력");
		} else if (id == ViewIds.view_cert_chgpwd_new2) {
			TransKeyHelper.showTransKeyCertPwdEx(activity,
					TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_CHGPWD3, "새 비밀번호 확인 입력");
		} else if (id == ViewIds.view_cert_chgpwd_cancel) {
			showChangePassword(false);
		} else if (id == ViewIds.view_cert_chgpwd_ok) {
			changePassword();
		} else if (selectedDN == null) {
			Toast.makeText(getContext(), "인증서를 선택해주세요.", Toast.LENGTH_SHORT).show();
		} else if (id == ViewIds.view_cert_info_chgpwd) {
			showChangePassword(true);
		} else if (id == ViewIds.view_cert_info_delete) {
			// CertManager's delete checks the certificate's password, so it is asked first.
			TransKeyHelper.showTransKeyCertPwd(activity);
		}
	}

	@Override
	public boolean onPageActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled keypad returns false and leaves the held values as they were.
		if (resultCode != Activity.RESULT_OK) return false;

		String strPwd = TransKeyHelper.getPlainTransKey(data);
		// For the change fields, only the encrypted value is kept; the plain value lives only
		// inside this call.
		String encrypted = SecureChannelManager.encryptSelf_new(strPwd);
		// The mask is built by makePassword from the length alone, so the field never holds the
		// typed characters.
		String mask = TransKeyHelper.makePassword(strPwd.length());

		switch (requestCode) {
		case TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_CHGPWD1:
			encryptedOld = encrypted;
			((EditText) findViewById(ViewIds.view_cert_chgpwd_old)).setText(mask);
			return true;
		case TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_CHGPWD2:
			encryptedNew = encrypted;
			((EditText) findViewById(ViewIds.view_cert_chgpwd_new)).setText(mask);
			return true;
		case TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_CHGPWD3:
			encryptedNew2 = encrypted;
			((EditText) findViewById(ViewIds.view_cert_chgpwd_new2)).setText(mask);
			return true;
		case TransKeyHelper.REQUEST_TRANSKEY_ACTIVITY_CERT_PASSWORD:
			// The result is consumed even when nothing is sent: with no certificate picked or an
			// empty password, it ends here silently.
			if (selectedDN == null || strPwd.equals("")) return true;
			// Deletion takes the plain password, and its reply comes to messageHandler.
			CertManager.requestCertDelete(getContext(), selectedDN, strPwd, null, messageHandler);
			return true;
		}
		// Other request codes return false and are left for the caller to handle.
		return false;
	}

	private void showChangePassword(boolean show) {
		// Values are cleared on both show and hide, so the frame always opens empty.
		encryptedOld = "";
		encryptedNew = "";
		encryptedNew2 = "";
		((EditText) findViewById(ViewIds.view_cert_chgpwd_old)).setText("");
		((EditText) findViewById(ViewIds.view_cert_chgpwd_new)).setText("");
		((EditText) findViewById(ViewIds.view_cert_chgpwd_new2)).setText("");
		findViewById(ViewIds.view_cert_chgpwd_frame).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void changePassword() {
		String strOld = SecureChannelManager.decryptSelf_new(encryptedOld);
		String strNew = SecureChannelManager.decryptSelf_new(encryptedNew);
		String strNew2 = SecureChannelManager.decryptSelf_new(encryptedNew2);

		// The confirmation is not checked here. A null or empty strNew2 fails the equality test
		// below instead.
		if (strOld == null || strOld.equals("") || strNew == null || strNew.equals("")) {
			Toast.makeText(getContext(), "비밀번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, a new password "abc1" with confirmation "abc2" stops here, and nothing is
		// sent.
		if (!strNew.equals(strNew2)) {
			Toast.makeText(getContext(), "새 비밀번호가 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		// The frame is shown only from onClick after the selection check, so the request names the
		// certificate that was picked.
		CertManager.requestCertPasswordChange(getContext(), selectedDN, strOld, strNew, null, messageHandler);
	}

	/**
	 * CertManager replies with message 85: "RetXxx`Success|Failed`[code]message". A deletion that
	 * succeeded reloads the list; a password change that succeeded closes the frame.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if (msg.what != HandlerMessages.MESSAGE_CERT_EVENT_EX) return;
			// The limit of 3 keeps any backquote inside the message in reply[2]. For example,
			// "RetCertFileDelete`Success`[0]done" splits into "RetCertFileDelete", "Success" and
			// "[0]done".
			String[] reply = ((String) ((ArrayList<?>) msg.obj).get(0)).split("`", 3);
			// A reply with fewer than three parts is neither shown nor counted as a success.
			boolean success = reply.length == 3 && reply[1].equals("Success");
			if (reply.length == 3) {
				Toast.makeText(getContext(), reply[2], Toast.LENGTH_SHORT).show();
			}
			if (success && reply[0].equals("RetCertFileDelete")) {
				initPage();
			} else if (success) {
				showChangePassword(false);
			}
		}
	};
}

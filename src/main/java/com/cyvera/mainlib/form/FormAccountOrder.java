/*
 * Lets the user reorder accounts and choose which ones are shown, through a grid that
 * onInitialUpdate fills from AccountManager. On confirm, the form will not proceed unless at least
 * one row is checked. Otherwise it copies the grid's row order and check marks into
 * AccountManager, writes them to a file, sends them to the cloud when that option is on, and
 * closes the form.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.util.Log;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.mainlib.view.cloud.CloudSyncHandler;

import app.cert.SecureChannelManager;
import app.account.list.AccountManager;
import app.account.Account;
import app.account.UserSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FormAccountOrder extends FormManager {
	CtlGrid mAccGrid;

	public FormAccountOrder(Activity activity, FormManager parent, TBXML xmlForms) {
		super(activity, parent, xmlForms);
	}

	private void applyAccountOrder() {
		reorderAccountList();
		writeAccountOrderList();

		if (AppConfigStore.isAccountCloudUse() == true) {
			CloudSyncHandler syncHandler = new CloudSyncHandler(getActivity());
			syncHandler.SendAccountCloudToServer();
		}
	}

	/**
	 * Counts the rows whose check cell is "1"; confirm needs at least one.
	 */
	private int checkAccVisibleCount() {
		String checked ;
		int nRowCount = Integer.valueOf(mAccGrid.getRowCount());
		int nCheckedCount = 0;

		for (int i = 0; i < nRowCount; ++i) {
			checked = mAccGrid.getCellValue("check", i);
			if (checked.equals("1")) {
				++nCheckedCount;
			}
		}
		return nCheckedCount;
	}

	/**
	 * Walks the grid rows from top to bottom and moves each found account to slot nIndex;
	 * moveAccountAt's return becomes the slot for the next one. A negative return stops the loop,
	 * and rows whose account is not found are skipped without using a slot.
	 */
	private void reorderAccountList() {
		AccountManager accountMgr = AccountManager.getInstance();

		String strAccount, checked;
		int nRowCount = Integer.valueOf(mAccGrid.getRowCount());
		Account account;
		int nIndex = 0;

		for (int i = 0; i < nRowCount; ++i) {
			strAccount = mAccGrid.getCellValue("account", i);
			// 하이픈 제거
			strAccount = strAccount.replace("-", "");

			account = accountMgr.getAccount(strAccount);
			if (account != null) {
				checked = mAccGrid.getCellValue("check", i);
				account.setAccVisible(checked.equals("1"));

				nIndex = accountMgr.moveAccountAt(nIndex, account.m_strAccountNo, account.m_isVisible);
				if (nIndex < 0) {
					break;
				}
			}
		}
	}

	private void writeAccountOrderList() {
		// 저장
		FileStorage fs = FileStorage.getInstance(getActivity());
		if (fs == null)
			return;

		// Relative path handed to getOutputStreamFromSD; nothing is written if storage or the
		// stream is unavailable.
		String strFilePath = "user/" + "AccountOrder2.dat";
		OutputStream os = fs.getOutputStreamFromSD(strFilePath);
		if (os == null)
			return;

		AccountManager accountMgr = AccountManager.getInstance();

		BufferedWriter bw = null;
		String strData;
		Account account;

		try {
			// Written as EUC-KR text: first the encrypted user ID, then one line per account.
			bw = new BufferedWriter(new OutputStreamWriter(os, "euc-kr"));

			// 로그인 ID 체크용
			strData = SecureChannelManager.encryptSelf_new(UserSession.getUserID());
			bw.write(strData);
			bw.newLine();

			// 계좌번호:표시여부 형태로 파일 작성
			int nAccountCount = accountMgr.getAccountCount();

			// Accounts follow AccountManager's current order, which reorderAccountList has just
			// set; each line is the encrypted number, a colon, then 1 or 0 for shown or hidden.
			for (int i = 0; i < nAccountCount; ++i) {
				account = accountMgr.getAccount(i);
				strData = String.format("%s:%s",
						SecureChannelManager.encryptSelf_new(account.getAccountNo()), account.isVisible() ? "1" : "0");
				bw.write(strData);
				bw.newLine();
			}

			bw.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void fireEvent(String control, String sender, String event, String param1) {
		super.fireEvent(control, sender, event, param1);

		try {
			CoreUtils.getScriptParamList(param1);

			// Confirm applies the order and closes only when at least one account is checked;
			// otherwise a notice is shown and the form stays open.
			if (control.equalsIgnoreCase("C0_btnConfirm")) {
				int nCheckVisible = checkAccVisibleCount();
				if (nCheckVisible > 0) {
					applyAccountOrder();

					closeForm();
				} else {
					MsgBox("알림", "정상적인 서비스 이용을 위해 계좌 리스트 내 최소 1개의 계좌를 선택해주시기 바랍니다.", "", 3);
				}
			}
		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage());
		}
	}

	@Override
	public void onCreateControl() {
		super.onCreateControl();
		mAccGrid = (CtlGrid) getControlObject("C0.Grid0");
	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		// Lets the user drag rows in the grid, which is how the order is changed.
		mAccGrid.setRowMove("1");
		AccountManager accountMgr = AccountManager.getInstance();
		if (accountMgr == null)
			return;

		// Row count is set before cells are filled; each row gets the formatted number, the name,
		// and a check of 1 or 0 from visibility.
		mAccGrid.setRowCount(String.valueOf(accountMgr.getAccountCount()));
		Account account;

		for (int i = 0; i < accountMgr.getAccountCount(); ++i) {
			account = accountMgr.getAccount(i);

			mAccGrid.setCellValue("account", i, account.getAccountNoText());
			mAccGrid.setCellValue("name", i, account.getAccountName());
			mAccGrid.setCellValue("check", i, account.isVisible() ? "1" : "0");
		}
	}
}

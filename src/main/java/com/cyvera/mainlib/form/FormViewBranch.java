/*
 * Lists branches from the shared BranchDatabase in a grid, filters them by name, and opens a call
 * prompt or a map for a tapped row. onInitialUpdate binds the grid, registers this form as the
 * load listener, starts the database request, and shows a progress dialog while no branches are
 * loaded. onLoadCompletedBranchInfo closes that dialog and runs the search again with the edit
 * box's text. Each row keeps its branch's database index in the CELL_ID_INDEX column, so
 * procClickUp can map a tap back to a BranchInfo. destroy detaches the listener and drops the
 * grid, the database and the dialog.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lanvatix.engine.parser.TBXML;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.grid.GridDataManager;
import com.cyvera.corelib.control.grid.GridDataRow;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.view.dialog.MessageDialog;
import com.cyvera.mainlib.StyleIds;
import com.cyvera.mainlib.WMBranchMapActivity;
import com.cyvera.mainlib.branch.BranchDatabase;
import com.cyvera.mainlib.branch.BranchDatabase.BranchInfo;
import com.cyvera.mainlib.branch.BranchDatabase.OnLoadCompletedListener;

import java.util.Vector;

public class FormViewBranch extends FormManager implements OnLoadCompletedListener {
	public static final String LOG_TAG = "영업점검색화면";

	/**
	 * Body cell IDs of the grid: procClickUp treats a tap on the phone-number or call cell as a
	 * call request and a tap on any other cell as a map request.
	 */
	private static String CELL_ID_BRANCHNAME = "bd_cell0";
	private static String CELL_ID_PHONENO = "bd_cell1";
	private static String CELL_ID_PHONECALL = "bd_cell2";
	private static String CELL_ID_ADDRESS = "bd_cell4";
	private static String CELL_ID_INDEX = "bd_cell5";

	private static String CONFIG_CONFIRM_LOC = "confirm_use_location";

	private CtlGrid	m_ctrlList	= null;

	private BranchDatabase m_procDB = null;
	private ProgressDialog m_dlgProgress = null;

	public FormViewBranch(final Activity activity, final FormManager parent, final TBXML tbxml) {
		super(activity, parent, tbxml);
	}

	/**
	 * The positive button closes the dialog and then dials; the negative button only closes it.
	 */
	private void askPhoneCall(String sName, final String sPhoneNo) {
		MessageDialog dlg = new MessageDialog(m_oActivity);
		dlg.setTitle("전화 연결");
		dlg.setMessage(sName + "에 전화 연결 하시겠습니까?");
		dlg.setPositiveButton("예", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
				callBranch(sPhoneNo);
			}
		});
		dlg.setNegativeButton("아니요", null);
		dlg.show();
	}

	private void callBranch(final String sPhoneNo) {
		try {
			// ACTION_CALL dials at once instead of opening the dialer, and without the CALL_PHONE
			// permission startActivity throws, which is caught and only printed.
			m_oActivity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sPhoneNo)));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		Log.d("여기", "destroy");
		if (m_procDB != null) {
			// Clears the listener set in onInitialUpdate so that a load finishing after destroy
			// does not call back into this form.
			m_procDB.setOnLoadCompletedListener(null);
			m_procDB = null;
		}
		m_ctrlList = null;
		if (m_dlgProgress != null) {
			if (m_dlgProgress.isShowing())
				m_dlgProgress.dismiss();
			m_dlgProgress = null;
		}
	}

	/**
	 * Expects "row|cellId": for example, "3|bd_cell1" gives row 3 and the phone-number cell, which
	 * leads to the call prompt, and any other shape is ignored. The pipe is escaped because split
	 * takes a regex.
	 */
	private void procClickUp(final String strClickData) {
		final String[] arrClicks = strClickData.split("\\|");
		if (arrClicks.length != 2) {
			return;
		}

		int nRow = Integer.parseInt(arrClicks[0]);
		String strCellID = arrClicks[1];

		// 우선 영업점 인덱스를 구한다
		int nBranchIndex = -1;
		// A blank or non-numeric index cell leaves nBranchIndex at -1, so the tap is ignored.
		String strBranchIndex = m_ctrlList.getPropGridCell("caption", CELL_ID_INDEX, nRow).trim();
		try {
			nBranchIndex = Integer.parseInt(strBranchIndex);
		} catch (final NumberFormatException e) {
			// ignore
		}
		if (nBranchIndex < 0) {
			return;
		}

		// 영업점 정보를 얻는다
		final BranchInfo oInfo = m_procDB.getBranchInfo(nBranchIndex);
		if (oInfo == null) {
			return;
		}

		if (strCellID.equals(CELL_ID_PHONENO) || strCellID.equals(CELL_ID_PHONECALL)) {
			askPhoneCall(oInfo.m_strName, oInfo.m_strTelNo); // 전화 연결하기
		} else {
			WMBranchMapActivity.startMapActivity(m_oActivity, nBranchIndex, oInfo.m_strName, oInfo.m_ptLoc.longitude, oInfo.m_ptLoc.latitude);
		}
	}

	/**
	 * Returns without touching the grid while m_procDB is null, that is, before onInitialUpdate or
	 * after destroy.
	 */
	private void searchBranch(final String strKeyword) {
		if (m_procDB == null) {
			return;
		}

		final Vector<BranchInfo> vtList = m_procDB.searchBranchByName(strKeyword);
		final int nRows = vtList.size();

		// reset datamanager
		final GridDataManager oMgr = m_ctrlList.getDataMgr();
		// The rows are cleared and nRows empty rows are then allocated, so getData(nRow) below has
		// a row to fill.
		oMgr.setRowCount(0);
		oMgr.setClearRowCount(nRows, false);

		// get column indice
		final int nColPos = m_ctrlList.getBodyCellFromID(CELL_ID_BRANCHNAME).getIndex();
		final int nColTel = m_ctrlList.getBodyCellFromID(CELL_ID_PHONENO).getIndex();
		final int nColAddr = m_ctrlList.getBodyCellFromID(CELL_ID_ADDRESS).getIndex();
		final int nColIndice = m_ctrlList.getBodyCellFromID(CELL_ID_INDEX).getIndex();

		// put all
		if (nRows > 0) {
			for (int nRow = 0; nRow < nRows; nRow++) {
				final BranchInfo oInfo = vtList.get(nRow);
				final GridDataRow oItm = oMgr.getData(nRow);
				oItm.setData(nColPos, oInfo.m_strName);
				oItm.setData(nColTel, oInfo.m_strTelNo);
				oItm.setData(nColAddr, oInfo.m_strAddress);
				// The index is stored as text so procClickUp can parse it back and look the branch
				// up again.
				oItm.setData(nColIndice, Integer.toString(oInfo.m_nIndex));
			}
		}

		m_ctrlList.thinNotifyBodyList();
		vtList.clear();
	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		m_ctrlList = (CtlGrid)getControlObject("Grid0");

		// init
		m_procDB = BranchDatabase.getInstance(m_oActivity, this);
		m_procDB.startBranchRequest(false);

		// check progssdialog
		if (m_procDB.getBranchListCount() <= 0) {
			m_dlgProgress = new ProgressDialog(m_oActivity, StyleIds.TranProgDialog);
			m_dlgProgress.setMessage("지점 목록을 불러오는 중 입니다.");
			m_dlgProgress.setIndeterminate(true);
			m_dlgProgress.setCancelable(true);
			m_dlgProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface dialog) {
					m_dlgProgress = null;
				}
			});
			m_dlgProgress.show();
		}

		// Fills the grid right away from whatever is already loaded; onLoadCompletedBranchInfo
		// refreshes it once loading finishes.
		searchBranch("");
	}

	@Override
	public void onLoadCompletedBranchInfo(final int nCount) {
		Log.d(LOG_TAG, "onLoadCompletedBranchInfo(" + nCount + ")");
		if (m_dlgProgress != null) {
			if (m_dlgProgress.isShowing())
				m_dlgProgress.dismiss();
			m_dlgProgress = null;
		}
		CtlEditText oBase = (CtlEditText)getControlObject("Edit0");
		if (oBase == null) {
			return;
		}
		// Applies the keyword currently typed in Edit0 to the newly loaded list.
		searchBranch(oBase.getCaption());
		if (WMBranchMapActivity.getInstance() != null) { // 맵이 있으면 처리해줘야한다
			WMBranchMapActivity.getInstance().showBranch2Map();
			WMBranchMapActivity.getInstance().showBranch2List(true);
		}
	}

	@Override
	public void triggerEvent(final String sCtlPath, final String sEvtID, final String sTrgParam) {
		super.triggerEvent(sCtlPath, sEvtID, sTrgParam);

		// Only BranchList events are handled here: SearchBranch and ClickUp receive their trimmed
		// parameter, and CurrentLoc opens the map with no branch.
		if (sCtlPath.equals("BranchList")) {
			if (sEvtID.equals("SearchBranch")) {
				searchBranch(sTrgParam.trim());
			} else if (sEvtID.equals("ClickUp")) {
				procClickUp(sTrgParam.trim());
			} else if (sEvtID.equals("CurrentLoc")) {
				WMBranchMapActivity.startMapActivity(m_oActivity);
			}
		}
	}
}

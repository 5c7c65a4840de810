/*
 * Holds one shared list of branch records loaded from the server and answers nearest, by-name and
 * map-bounds queries over it. startBranchRequest empties the list and sends the branch list
 * request. Each response reaches onRequestData as a header block, which sets recordCount, and a
 * data block, which appends that many fixed-width records. When the request is released,
 * onReleaseData either asks again, sending how many branches are already held, or, once a header
 * reports no records, tells the listener the total. The queries read whatever has been loaded so
 * far, and some overwrite each entry's distance field.
 */
package com.cyvera.mainlib.branch;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.nhn.android.maps.maplib.NGeoPoint;

import app.control.MessageListener;
import app.net.util.PacketBuffer;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import com.cyvera.corelib.net.session.NetSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BranchDatabase implements MessageListener {
	public static final String LOG_TAG = "영업점검색DB";
	
	/**
	 * BranchListView keeps references to these same objects, so clear() also blanks what that view
	 * shows.
	 */
	public class BranchInfo {
		public String m_strBranchCode;
		public String m_strName;
		public String m_strTelNo;
		public String m_strAddress;
		/**
		 * Set by getNearbyBranch or getBranchListInBounds from the last point they were given;
		 * BranchListView shows it as metres and switches to km above 1000.
		 */
		public double m_fDistance;
		/**
		 * Position in the list when the record was parsed; BranchListView reports it back on a row
		 * tap so it can be passed to getBranchInfo.
		 */
		public int m_nIndex;
		public NGeoPoint m_ptLoc;
		
		public void clear() {
			m_strBranchCode = null;
			m_strName = null;
			m_strTelNo = null;
			m_strAddress = null;
			m_ptLoc = null;
		}
		
		@Override
		public String toString() {
			return m_strName + " " + (m_ptLoc != null ? m_ptLoc.toString() : "null");
		}
	}
	
	public interface OnLoadCompletedListener {
		public void onLoadCompletedBranchInfo(int nBranchCount);
	}
	
	public static final String TR_BRANCH_LIST = "E0947";	// 영업점 정보
	
	private List<BranchInfo> branches = null;
	/**
	 * Kept so onReleaseData can send follow-up requests in the same mode as the first.
	 */
	boolean useNearby = true;
	
	
	private Context context = null;
	private OnLoadCompletedListener listener = null;
	
	private static BranchDatabase instance = null;
	
	/**
	 * Taken from the latest header block; parseResponse reads this many records from the data
	 * block, and onReleaseData keeps requesting while it is above zero.
	 */
	private int recordCount = 0;
	
	/**
	 * Only the first call stores the context. A later caller's listener replaces the stored one and
	 * is called at once if branches are already loaded; a null listener keeps the stored one.
	 */
	public static BranchDatabase getInstance(Context cxt, OnLoadCompletedListener listener) {
		if (instance == null) {
			instance = new BranchDatabase();
			instance.initDB(cxt);
			instance.context = cxt;
			
			if (listener != null) {
				instance.setOnLoadCompletedListener(listener);
			}
		}
		else {
			if (listener != null) {
				instance.setOnLoadCompletedListener(listener);
			}
			if (instance.getBranchListCount() > 0 && listener != null) {
				listener.onLoadCompletedBranchInfo(instance.getBranchListCount());
			}
		}
		
		return instance;
	}
	
	public static void releaseInstance() {
		if (instance != null) {
			instance.releaseDB();
			instance = null;
		}
	}
	
	public void initDB(Context cxt) {
		branches = new ArrayList<BranchInfo>();
	}
	
	/**
	 * Each entry's fields are cleared before the list is dropped, so references held elsewhere see
	 * null fields; afterwards the count is 0 and the lookups return null or nothing.
	 */
	public void releaseDB() {
		if (branches != null) {
			for (int i = 0; i < branches.size(); i++) {
				BranchInfo bi = branches.get(i);
				bi.clear();
			}
			branches.clear();
			branches = null;
		}
	}
	
	public void setOnLoadCompletedListener(OnLoadCompletedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Linear scan for the smallest distance to pos; ties keep the earlier entry because the test
	 * is strict. Only entries that become the running minimum get m_fDistance written, so the
	 * others keep their previous distance.
	 */
	public BranchInfo getNearbyBranch(NGeoPoint pos) {
		if (branches != null) {
			double minDist = 0.0;
			BranchInfo brFound = null;
			
			for (int i = 0; i < branches.size(); i++) {
				BranchInfo br = branches.get(i);
				
				if (br != null) {
					double d = NGeoPoint.getDistance(pos, br.m_ptLoc);
					
					if (i == 0) {
						// 첫번째 거이면 무조건 브랜치 바꿈
						brFound = br;
						minDist = d;
						br.m_fDistance = d;
					} else {
						if (d < minDist) {
							brFound = br;
							minDist = d;
							br.m_fDistance = d;
						}
					}					
				}				
			}
			
			return brFound;
		} else {
			return null;
		}
	}
	
	public int getBranchListCount() {
		if (branches == null) {
			return 0;
		} else {
			return branches.size();
		}
	}
	
	/**
	 * Any bad index, negative included, throws IndexOutOfBoundsException, which is caught so the
	 * result is null, the same as before loading; getBranchInfo follows the same rule.
	 */
	public String getBranchName(int index) {
		try {
			if (branches != null) {
				BranchInfo bi = branches.get(index);
				return bi.m_strName;
			}
		} catch (IndexOutOfBoundsException e) {
			
		}
		
		return null;
	}
	
	public BranchInfo getBranchInfo(int index) {
		try {
			if (branches != null) {
				BranchInfo bi = branches.get(index);
				return bi;
			}
		} catch (IndexOutOfBoundsException e) {
			
		}
		
		return null;
	}
	
	/**
	 * Case-sensitive substring match on the name; an empty string returns every branch and a null
	 * name throws at equals.
	 */
	public Vector<BranchInfo> searchBranchByName(String name) {
		Vector<BranchInfo> vFound = new Vector<BranchInfo>();
		
		Log.d(LOG_TAG, "검색 이름 : " + name);
		
		if (branches != null) {
			Log.d(LOG_TAG, "총 " + branches.size() + "개 영업점있음");
			
			for (int i = 0; i < branches.size(); i++) {
				BranchInfo br = branches.get(i);
				
				if (name.equals("")) {
					vFound.add(br);
				} else {
					if (br.m_strName.contains(name)) {
						vFound.add(br);
					}
				}				
			}
		}
		
		Log.d(LOG_TAG, "총 " + vFound.size() + "개 검색됨...");
		return vFound;
	}
	
	/**
	 * Rect x is longitude and y is latitude, so top must hold the smaller latitude; RectF.contains
	 * takes the left and top edges but not the right and bottom, and an inverted rect matches
	 * nothing. The caller's list is cleared, then filled with the shared objects.
	 */
	public int getBranchListInBounds(RectF rect, List<BranchInfo> listFound, NGeoPoint centerPos) {
		if (listFound == null) {
			return 0;
		}
		
		listFound.clear();
		
		Log.d(LOG_TAG, "검색 범위 : "+ rect.toString());
		
		if (branches != null) {
			Log.d(LOG_TAG, "총 " + branches.size() + "개 영업점있음");
			
			for (int i = 0; i < branches.size(); i++) {
				BranchInfo br = branches.get(i);
				
				if (rect.contains((float)br.m_ptLoc.longitude, (float)br.m_ptLoc.latitude)) {
					br.m_fDistance = NGeoPoint.getDistance(centerPos, br.m_ptLoc);
					listFound.add(br);
				}
			}
		}
		
		Log.d(LOG_TAG, "총 " + listFound.size() + "개 검색됨...");
		return listFound.size();
	}
    
    private static final String OUTBLOCK = "OutBlock";
    private static final String OUTBLOCK0 = TR_BRANCH_LIST + OUTBLOCK + "0";
    private static final String OUTBLOCK1 = TR_BRANCH_LIST + OUTBLOCK + "1";
	
	// 영업점 정보 조회
	public void startBranchRequest(boolean nearby) {
		if (instance != null) {
			instance.releaseDB();
			
			instance.initDB(instance.context);
			
			instance.sendRequest(nearby);
			
			this.useNearby = nearby;
		}
	}
	
	private boolean sendRequest(boolean nearby) {
		if (this.branches == null) {
			return false;
		}
		
		// The number of records already held goes out as the first field; after a 20-record page
		// the follow-up sends "20".
		int reqCount = branches.size();
		
		PacketBuffer req = new PacketBuffer(4671);
		
		req.setAttrUse(true);
		req.setStringNE(String.format("%d", reqCount), 7);
		req.setStringNE("11", 7);
		// Input fields without a value are sent as runs of spaces (byte 32) of their fixed widths.
		req.setBytes((byte)32, 50);
		req.setBytes((byte)32, 50);
		req.setBytes((byte)32, 18);
		req.setBytes((byte)32, 200);
		req.setBytes((byte)32, 200);
        req.setBytes((byte)32, 4000);
        
        if (nearby == true) {
        	req.setStringNE("P", 1);
        } else {
        	req.setStringNE("N", 1);
        }
        
        req.setBytes((byte)32, 128);
		
		TrRequest trRequest = new TrRequest();
		
		trRequest.setTranDataLink(this);
		trRequest.setTrCode(TR_BRANCH_LIST);
		trRequest.setPacketFlag((byte)0x30);
		trRequest.setDataHeaderType((byte)3);
		
		trRequest.setReqData(req.getBuffer());
		
		NetSession.requestData(trRequest);
		
		return true;
	}

	@Override
	public void onRecvPacket(int requstKey, int totalPacketLength) {
		
	}

	@Override
	public void onRequestData(RequestTranData tranData) {
		String trCode = tranData.getHeaderTR().m_strTrCode;
		
		if (trCode.equals(TR_BRANCH_LIST)) {
			String blockName = tranData.getBlockName();
			byte[] response = tranData.getData();
			int length = tranData.getDataLength();
			
			parseResponse(blockName, response, length);
		}
	}

	@Override
	public void onMessageData(MessageData messageData) {
		
	}

	@Override
	public void onRequestTimeout(int requstKey) {
		
	}

	@Override
	public void onSystemError(MessageData messageData) {
		
	}

	/**
	 * Runs when a response is finished: a header of 20 appends 20 records and sends a follow-up
	 * with "20"; a following header of 0 calls the listener with 20.
	 */
	@Override
	public void onReleaseData(int requstKey) {
		NetSession.releaseRequest(requstKey);
		
		if (recordCount <= 0) {
			if (listener != null) {
				listener.onLoadCompletedBranchInfo(getBranchListCount());
			}
		} else {
			sendRequest(useNearby);
		}
	}
	
	/**
	 * The header block must be parsed before the data block of the same response, since the data
	 * loop runs recordCount times. Records are fixed width and the skip widths must match the
	 * server layout, or every later field shifts.
	 */
	private void parseResponse(String blockname, byte[] data, int length) {
		PacketBuffer resp = new PacketBuffer(data, length);
		
		resp.setAttrUse(true);
		
		if (blockname.equals(OUTBLOCK0)) {
			String errorMsg = resp.getStringNE(5);
			recordCount = resp.getInt(7);
		} else if (blockname.equals(OUTBLOCK1)) {
			// Indexes continue from the current size so they stay unique across pages.
			int idx = branches.size();
			
			for (int i = 0; i < recordCount; i++) {
				BranchInfo br = new BranchInfo();
				
				br.m_strBranchCode = resp.getStringNE(4);
				// trim removes the space padding of the fixed-width field.
				br.m_strName = resp.getStringNE(50).trim();
				
				resp.skipData(50);
				
				br.m_strTelNo = resp.getStringNE(18).trim();
				
				resp.skipData(18);
				resp.skipData(4000);
				resp.skipData(6);
				br.m_strAddress = resp.getStringNE(200).trim();
				resp.skipData(200);
				resp.skipData(4000);
				resp.skipData(4000);
				resp.skipData(4000);
				resp.skipData(1);
				
				double longitude = resp.getDouble(20, 0);
				double latitude = resp.getDouble(20, 0);
				
				resp.skipData(128);
				
				// Longitude is read before latitude; getBranchListInBounds tests longitude as x.
				br.m_ptLoc = new NGeoPoint(longitude, latitude);
				br.m_nIndex = idx;
				
				branches.add(br);
				Log.d(LOG_TAG, br.toString());
				
				idx++;
			}			
		}
	}
}

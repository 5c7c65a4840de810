/*
 * Runs the update download over NetSession. It sends the version-info, master-list, CRC-list and
 * file requests, and keeps each request id in a field so that the listener callbacks can send
 * replies, timeouts and errors to the right handler. Results go to the UpdateProcessor passed to
 * initTranProc, which must be called before any request. Files are split into individual requests,
 * small batches of up to two and large single-file requests. A new request is sent as each reply
 * arrives, and checkDownloadDone moves from small files to large ones and then finishes the
 * update.
 */
package app.login;

import android.annotation.SuppressLint;
import android.util.Log;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.SystemInfo;

import app.net.util.PacketBuffer;
import app.update.DownloadTask;
import app.update.UpdateHelper;
import app.update.UpdateProcessor;
import app.codec.bytes.ByteConverter;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.control.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateFileDownloader implements MessageListener {
	/**
	 * Set only by initTranProc. Only onRecvPacket checks it for null; the other handlers call it
	 * directly.
	 */
	private UpdateProcessor processor = null;

	/**
	 * A value of -1 means no request of that kind is outstanding; the callbacks compare incoming
	 * ids against these fields.
	 */
	private int versionRqId = -1;
	private int masterListRqId = -1;
	private int crcRqId1 = -1;
	private int crcRqId2 = -1;
	private int mainFileRqId = -1;
	private int subFileRqId = -1;
	/**
	 * Maps the id of each individually requested file to its task; an entry is removed when its
	 * data or release arrives.
	 */
	private HashMap<Integer, DownloadTask> pendingFiles = null;

	private ArrayList<DownloadTask> smallFiles = null;
	private ArrayList<DownloadTask> largeFiles = null;
	/**
	 * Holds large-file request ids: false when sent, true once data has arrived. A release that
	 * still finds false means no data came, so that file is dropped and the next one is requested.
	 */
	private HashMap<Integer, Boolean> pendingReceive = null;
	
	@SuppressLint("UseSparseArrays")
	private boolean startDownload(ArrayList<DownloadTask> files) {
		if ( files == null ) { return false; }
		
		int sizeFiles = files.size();
		if ( sizeFiles <= 0 ) { return false; }
		
		pendingFiles = new HashMap<Integer, DownloadTask>();
		smallFiles = new ArrayList<DownloadTask>();
		smallFiles.ensureCapacity(50);
		
		largeFiles = new ArrayList<DownloadTask>();
		largeFiles.ensureCapacity(50);
		
		pendingReceive = new HashMap<Integer, Boolean>();
		
		int rqId = -1;
		DownloadTask fileData;
		for (int i=0; i<sizeFiles; i++) {
			fileData = files.get(i);
			// Fake-master files whose local path contains one of the three names are requested on
			// their own straight away. Every other fake-master file goes to the large queue,
			// whatever its size.
			if ( fileData.isFakeMaster ) {
				if ( fileData.localPath.lastIndexOf("m_new_stksp") >= 0 || fileData.localPath.lastIndexOf("m_stksq") >= 0 || fileData.localPath.lastIndexOf("m_elw") >= 0) {
					rqId = requestIndivDownloadFile(fileData);
					if ( rqId < 0 ) { return false; }
					else {
						pendingFiles.put(rqId, fileData);
					}
				} else {
					largeFiles.add(fileData);
				}
				continue;
			}
			
			// For example, a 20000-byte file joins the large queue, while a file of exactly 16384
			// bytes is batched as small.
			if ( fileData.fileSize > 16384L ) {
				largeFiles.add(fileData);
			} else {
				smallFiles.add(fileData);
			}
		} //end i
		smallFiles.trimToSize();
		largeFiles.trimToSize();
		int sizePending = pendingFiles.size();
		if ( sizePending <= 0 && smallFiles.size() <= 0 && largeFiles.size() <= 0 ) { 
			return false; 
		}
		
		// Small files are sent first. The large queue is started here only when there are no small
		// files and no individual requests; otherwise checkDownloadDone starts it later.
		if ( smallFiles.size() > 0 ) {
			mainFileRqId = requestBatch("E0018", smallFiles);
			if ( mainFileRqId < 0 ) {
				return false;
			}
		} else if ( sizePending <= 0 ) {
			if ( largeFiles.size() > 0 ) {
				subFileRqId = requestBatch("E0019", largeFiles);
				pendingReceive.put(subFileRqId, false);
				if ( subFileRqId < 0 ) {
					pendingReceive.remove(subFileRqId);
					return false; 
				}
			}
		}
		return true;
	}

	/**
	 * A task matches when the received name contains its fileName, and the first match in list
	 * order wins. For example, a received name of "/d/abc.dat" matches a task named "abc.dat".
	 */
	private int indexOfFileName(ArrayList<DownloadTask> list, String fileName) {
		DownloadTask fileData;
		for (int i=0; i<list.size(); i++) {
			fileData = list.get(i);
			if ( fileData == null ) {
				continue;
			}
			if ( fileName.contains(fileData.fileName) ) {
				return i;
			}
		} //end for
		return -1;
	}

	/**
	 * A failed CRC fetch does not cancel the update; the processor gets a null list of size 0.
	 */
	private void onCrcFileData(int crcType, byte[] data, int size, String etcMsg) {
		if ( data != null && size > 0 ) {
			processor.procDownloadFileList_CRC(crcType, data, size);
		} else {
			// 수신 실패 시에도 업데이트를 취소하지 않고 빈 목록으로 진행
			processor.procDownloadFileList_CRC(crcType, null, 0);
		}
	}

	/**
	 * Reads fixed-width fields in this order: 8, four of 32, a skipped fifth 32, 1024, a skipped
	 * 8, 8, 8 and a skipped 15, for 1231 bytes in all. The skipped reads keep the later offsets
	 * aligned.
	 */
	private void onVersionData(byte[] data, int size, String etcMsg) {
		String curVersion, latestVersion, minContact, noticeTime, updateContact;
		String communicationTIme, intervalTime;
		if ( data != null && size > 0 ) {
			PacketBuffer buffer = new PacketBuffer(data, size);
			buffer.setAttrUse(true);
			curVersion = buffer.getStringNE(8).trim();
			latestVersion = buffer.getStringNE(32).trim();
			minContact = buffer.getStringNE(32).trim();
			noticeTime = buffer.getStringNE(32).trim();
			buffer.getStringNE(32);
			buffer.getStringNE(32);
			intervalTime = buffer.getStringNE(1024).trim();
			buffer.getStringNE(8).trim();
			updateContact = buffer.getStringNE(8).trim();
			communicationTIme = buffer.getStringNE(8).trim();
			buffer.getStringNE(15).trim();
			processor.procCheckVersion(curVersion, latestVersion, minContact, noticeTime, intervalTime, updateContact, communicationTIme);
		} else {
			processor.procCancelUpdate("버전 정보 조회 오류" + " (" + etcMsg + ")");
		}
	}

	private void onMasterListData(byte[] data, int size, String etcMsg) {
		if ( data != null && size > 0 ) {
			processor.procDownloadFileList_Master(data, size);
		} else {
			processor.procCancelUpdate("마스터 목록 다운로드 오류" + " (" + etcMsg + ")");
		}
	}

	/**
	 * fileData is null on the error paths; it is only passed to the processor together with real
	 * data.
	 */
	private void onFileData(DownloadTask fileData, boolean multiMode, byte[] data, int offset, int size, String etcMsg) {
		if ( data != null && size > 0 ) {
			processor.procFileDownload(fileData, multiMode, data, offset, size);
		} else {
			processor.procCancelUpdate("업데이트 파일 다운로드 오류" + " (" + etcMsg + ")");
		}
	}

	/**
	 * After a 3-byte header, each entry is a 100-byte name, an 8-byte size and the file bytes. For
	 * example, the first entry's data starts at offset 111, and a 500-byte file moves the next
	 * entry to 611. Entries with unknown names are skipped by their size. Matched tasks are
	 * removed from the list, so files the reply lacks stay queued for the next request.
	 */
	private void onBatchData(ArrayList<DownloadTask> files, byte[] data, int size, boolean multiMode) {
		int off = 3;
		int fileSize = 0, recFileSize = 0;
		String fileName;
		DownloadTask fileData;
		int idx;
		// 각 항목: 파일명(100) + 파일크기(8) + 파일데이터
		while (size > off) {
			fileName = ByteConverter.toString_trim(data, off, 100);
			idx = indexOfFileName(files, fileName);
			if ( idx < 0 ) {
				off = off + 100;
				recFileSize = ByteConverter.toint(data, off, 8);
				off = off + 8;
				if ( recFileSize <= 0 ) { continue; }
			} else {				
				fileData = files.remove(idx);
				off = off + 100;
				recFileSize = ByteConverter.toint(data, off, 8);
				off = off + 8;
				if ( recFileSize <= 0 ) { continue; }
				fileSize = recFileSize;
				onFileData(fileData, multiMode, data, off, fileSize, null);
			}
			off += recFileSize;
		}
		checkDownloadDone();
	}
	
	/**
	 * Waits until every individual request and every small file is done, then requests large files
	 * one at a time. Once all queues are empty, it reports that the update has finished.
	 */
	private void checkDownloadDone() {
		if ( pendingFiles != null && pendingFiles.size() > 0 ) { return; }
		if ( smallFiles != null && smallFiles.size() > 0 ) { return; }
		if ( largeFiles != null && largeFiles.size() > 0 ) {
			subFileRqId = requestBatch("E0019", largeFiles);
			//다운로드 받은 파일 구분
			pendingReceive.put(subFileRqId,false);
			if ( subFileRqId < 0 ) {
				pendingReceive.remove(subFileRqId);
				processor.procCancelUpdate("업데이트 파일 요청 오류 "+" (E0019 count="+largeFiles.size()+")");
			}
			return;
		}
		processor.procFinishUpdate();
	}

	/**
	 * Returns -8 for a null or empty list, and otherwise the NetSession request id. The count is
	 * the smaller of the list size and 2, forced to 1 for "E0019". The header is a 3-digit count
	 * plus two spaces, followed by one 100-byte server path per file. For example, two small files
	 * give "002", two spaces and 200 bytes of paths.
	 */
	private int requestBatch(String infoCode, ArrayList<DownloadTask> files) {
		if ( files == null ) { return -8; }
		
		// 한 번에 최대 2개 파일까지 요청
		int batchMaxCount = 2;
		int size = Math.min(files.size(), batchMaxCount);
		if ( size <= 0 ) { return -8; }
		
		if(infoCode.equals("E0019")) {
			size  = 1;
		}
		
		PacketBuffer buffer = new PacketBuffer(100 * size + 5);
		//set Count
		buffer.setStringNE(String.format("%03d", size), 3);
		
		//set Addon Info
		SystemInfo.isTx();
		buffer.setStringNE("  ", 2);
		
		//set File List
		long totalFileSize = 0;
		DownloadTask fileData;
		for (int i=0; i<size; i++) {
			fileData = files.get(i);
			// Once one file is in the request, the next one is left for a later request if it
			// would push the total above 524288 bytes.
			if ( totalFileSize > 0 && (totalFileSize + fileData.fileSize) > 524288L ) {
				break;
			}
			if(i>1) break;
			
			buffer.setStringNE(fileData.serverPath, 100);
			totalFileSize = totalFileSize + fileData.fileSize;
		}
		
		//send Packet
		byte[] reqData = buffer.getBuffer();
		TrRequest trReq = new TrRequest();
		trReq.setTranDataLink(this);
		trReq.setEncrypt(true);
		trReq.setTrCode(infoCode);
		trReq.setReqData(reqData);
		trReq.setTimeOut(120);
		
		int rqId = NetSession.requestData(trReq);
		return rqId;
	}

	public void initTranProc(BaseActivity context, UpdateProcessor processor) {
		this.processor = processor;
		versionRqId = -1;
		crcRqId1 = -1;
		crcRqId2 = -1;
		masterListRqId = -1;
		mainFileRqId = -1;
	}

	@Override
	public void onRecvPacket(int rqId, int size) {
		// Progress is reported only for file-download requests, not for the version, master or CRC
		// requests.
		if ( rqId == mainFileRqId || rqId == subFileRqId || ( pendingFiles != null && pendingFiles.containsKey(rqId) )) {
			if ( processor != null ) {
				processor.procPacketDownload(size);
			}
		}
	}

	@Override
	public void onReleaseData(int rqId) {
		if ( rqId == versionRqId ) {
			versionRqId = -1;
		} else if ( rqId == masterListRqId ) {
			masterListRqId = -1;
		} else if ( rqId == crcRqId1 ) {
			crcRqId1 = -1;
		} else if ( rqId == crcRqId2 ) {
			crcRqId2 = -1;
		} else if ( rqId == mainFileRqId ) {
			mainFileRqId = -1;
		} else if ( rqId == subFileRqId ) {
			subFileRqId = -1;
		} else if ( pendingFiles.containsKey(rqId) ) {
			pendingFiles.remove(rqId);
		}
		
		if(pendingReceive!=null && pendingReceive.containsKey(rqId)){
			//다운로드 받은 파일 구분  ( false :  check, true :  receive )
			boolean reConnect = pendingReceive.remove(rqId);
			
			// The large request was released without data: the head of the large queue is dropped
			// and checkDownloadDone requests the next file or finishes.
			if(!reConnect){
				Log.e("PKB","onReleaseData Not recv Data["+   largeFiles.get(0).fileName +"]");
	
				if(largeFiles != null && largeFiles.size()>0){
					largeFiles.remove(0);
					checkDownloadDone();
				}else{
					checkDownloadDone();
				}
			}
		}
	}

	@Override
	public void onRequestData(RequestTranData data) {
		// The reply's transaction code is reused below, so the next small batch goes out with the
		// same code as the last one.
		int rqId = data.getRqID();
		String trCode = data.getHeaderTR().m_strTrCode;
		if ( rqId == versionRqId ) {  
			onVersionData(data.getData(), data.getDataLength(), "");  //버전 정보
		} else if ( rqId == masterListRqId ) {
			onMasterListData(data.getData(), data.getDataLength(), "");
		} else if ( rqId == crcRqId1 ) {
			onCrcFileData(1, data.getData(), data.getDataLength(), "");
		} else if ( rqId == crcRqId2 ) {
			onCrcFileData(2, data.getData(), data.getDataLength(), "");

		} else if ( rqId == mainFileRqId ) {
			// Any checkDownloadDone call inside onBatchData returns while small files remain; the
			// next small batch is then requested here.
			onBatchData(smallFiles, data.getData(), data.getDataLength(), false);
			if ( smallFiles.size() > 0 ) {
				mainFileRqId = requestBatch(trCode, smallFiles);
				if ( mainFileRqId < 0 ) {
					processor.procCancelUpdate("업데이트 파일 요청 오류 "+" (E0018 count="+smallFiles.size()+")");
				}
			}
		} else if ( rqId == subFileRqId ) {
			// Marks the large request as received before parsing, so its later release is not
			// treated as missing data.
			pendingReceive.put(rqId, true);
			onBatchData(largeFiles, data.getData(), data.getDataLength(), true);
		} else if ( pendingFiles.containsKey(rqId) ) {
			onFileData(pendingFiles.remove(rqId), true, data.getData(), 0, data.getDataLength(), null);
			checkDownloadDone();
		}	
		
		data.clearData();
	}

	@Override
	public void onRequestTimeout(int rqId) {
		// A timeout on a version, master or file request cancels the update through the processor,
		// while a CRC timeout continues with an empty list.
		if ( rqId == versionRqId ) {  
			onVersionData(null, 0, "타임아웃");
		} else if ( rqId == masterListRqId ) {
			onMasterListData(null, 0, "타임아웃");
		} else if ( rqId == crcRqId1 ) {
			onCrcFileData(1, null, 0, "타임아웃");
		} else if ( rqId == crcRqId2 ) {
			onCrcFileData(2, null, 0, "타임아웃");

		} else if ( rqId == mainFileRqId ) {
			onFileData(null, false, null, 0, 0, "타임아웃");
		} else if ( rqId == subFileRqId ) {
			onFileData(null, false, null, 0, 0, "타임아웃");
		} else if ( pendingFiles.containsKey(rqId) ) {
			onFileData(null, false, null, 0, 0, "타임아웃");
		}
	}

	@Override
	public void onSystemError(MessageData msgData) {
		int rqId = msgData.getRqID();
		String etcMsg = "시스템 오류 : " + msgData.getMessage();
		if ( rqId == versionRqId ) {
			onVersionData(null, 0, etcMsg);
		} else if ( rqId == masterListRqId ) {
			onMasterListData(null, 0, etcMsg);
		} else if ( rqId == crcRqId1 ) {
			onCrcFileData(1, null, 0, etcMsg);
		} else if ( rqId == crcRqId2 ) {
			onCrcFileData(2, null, 0, etcMsg);
		} else if ( rqId == mainFileRqId ) {
			onFileData(null, false, null, 0, 0, etcMsg);
		} else if ( rqId == subFileRqId ) {
			onFileData(null, false, null, 0, 0, etcMsg);
		} else if ( pendingFiles.containsKey(rqId) ) {
			onFileData(null, false, null, 0, 0, etcMsg);
		}
		// Releases the request after reporting the error, which triggers onReleaseData for the
		// same id.
		NetSession.releaseRequest(rqId);
	}

	@Override
	public void onMessageData(MessageData data) {
	}

	public void releaseTranProc() {
	}

	/**
	 * Requests the CRC list file for type 1 or 2 by sending the update server path, a slash and
	 * the CRC file name plus ".zip" in a 100-byte field. Returns false when the name is empty or
	 * the request fails.
	 */
	public boolean requestCRCListFile(int crcType) {

		String crcFileName = UpdateHelper.getCRCFileName(crcType);
		if(crcFileName.equals("")) return false;
		
		crcFileName +=".zip";  ////파일명이 확장자가 붙은이름  
		
		final int pathSize = 100;
		int totSize = pathSize + 2;
		PacketBuffer buffer = new PacketBuffer(totSize);
		buffer.setStringNE(SystemInfo.getUpdateSeverPath() + "/" + crcFileName, pathSize);

		byte[] reqData = buffer.getBuffer();
		TrRequest trReq = new TrRequest();
		trReq.setTranDataLink(this);
		trReq.setEncrypt(true);
		trReq.setTrCode("E0008");
		trReq.setReqData(reqData);

		int rqId = NetSession.requestData(trReq);
		if ( rqId < 0 ) { return false; }
		
		switch (crcType) {
		case 1:
			crcRqId1 = rqId;
			break;
		case 2:
			crcRqId2 = rqId;
			break;
		default:
			return false;
		}
		return true;
	}

	public boolean requestCRCVersionInfo(String maketNo) {
		int size = 57;
		PacketBuffer buffer = new PacketBuffer(size);
		buffer.setAttrUse(true);
		//set Market Number
		buffer.setStringNE(SystemInfo.getConnMediaCode(), 2);
		buffer.setStringNE(maketNo, 2);
		//set App ID
		buffer.setStringNE("mobile4", 10);
		
		//send Packet
		byte[] reqData = buffer.getBuffer();
		TrRequest trReq = new TrRequest();
		trReq.setTranDataLink(this);
		trReq.setEncrypt(true);
		trReq.setTrCode("E0021");
		trReq.setReqData(reqData);
		
		// Stores the id so that the reply reaches onVersionData; a negative id means the request
		// was not sent.
		versionRqId = NetSession.requestData(trReq);
		return versionRqId >= 0;
	}

	public boolean requestDownloadFiles(ArrayList<DownloadTask> files) {
		return startDownload(files);
	}

	/**
	 * Chooses the transaction by kind: fake-master files use "E0012", files over 10240 bytes use
	 * "E0009" and others use "E0008". For example, a file of exactly 10240 bytes uses "E0008". A
	 * negative return means the request failed, which startDownload treats as failure.
	 */
	public int requestIndivDownloadFile(DownloadTask fileData) {		
		int size = 100 + 2;
		PacketBuffer buffer = new PacketBuffer(size);
		buffer.setStringNE(fileData.serverPath, 100);
		
		//send Packet
		byte[] reqData = buffer.getBuffer();
		TrRequest trReq = new TrRequest();
		trReq.setTranDataLink(this);
		trReq.setEncrypt(true);
		
		String trCode;
		if ( fileData.isFakeMaster ) {
			trCode = "E0012";
		} else if ( fileData.fileSize > 10240L ) {
			trCode = "E0009";
		} else {
			trCode = "E0008";
		}
		
		trReq.setTrCode(trCode);
		trReq.setReqData(reqData);
		trReq.setTimeOut(120);
		return NetSession.requestData(trReq);
	}

	public boolean requestMasterListFile() {
		int size = 100 + 2;
		PacketBuffer buffer = new PacketBuffer(size);
		buffer.setStringNE("/windows/wmv/dataver.lst", 100);

		//send Packet
		byte[] reqData = buffer.getBuffer();
		TrRequest trReq = new TrRequest();
		trReq.setTranDataLink(this);
		trReq.setEncrypt(true);
		trReq.setTrCode("E0008");
		trReq.setReqData(reqData);
		
		// Stores the id so that the reply reaches onMasterListData.
		masterListRqId = NetSession.requestData(trReq);
		return masterListRqId >= 0;
	}
}

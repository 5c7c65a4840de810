/*
 * Runs the update as a chain of callbacks. startUpdate asks for the version. procCheckVersion
 * either goes straight to the master list or requests both version lists. The last version-list
 * callback requests the master list, and procDownloadFileList_Master queues the changed masters
 * and hands every task to the downloader. The tasks list and the finished flag are shared across
 * these calls: only the first of procFinishUpdate or procCancelUpdate takes effect, and list
 * callbacks that arrive after either one do nothing. startUpdate resets both, so the processor can
 * be reused.
 */
package app.update;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.SystemInfo;

import app.login.UpdateFileDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the screen/master update that UpdateFileDownloader fetches: E0021 version check, the
 * version lists (screen.ver, main.ver) and the master list (dataver.lst), then every file whose
 * entry differs from the stored list. Files land in TEMP_DOWNLOAD_FOLDER and are moved in place,
 * with the new lists, when all have arrived. Steps are reported to the activity's handler:
 * MESSAGE_UPDATE_PROGRESS (arg1 = UpdateHelper.MSG_UPD_*), MESSAGE_FINISH_UPDATE and
 * MESSAGE_FORCE_UPDATE_CANCEL (obj = reason).
 */
public class UpdateProcessor {
	private final BaseActivity activity;
	private final UpdateFileDownloader downloader;
	/**
	 * Filled from both the version lists and the master list; cleared at start, finish and cancel.
	 */
	private final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
	/**
	 * Counts the version lists still awaited; the callback that brings it to 0 moves on to the
	 * master list.
	 */
	private int pendingCrcLists = 0;
	private boolean finished = false;

	public UpdateProcessor(BaseActivity activity) {
		this.activity = activity;
		this.downloader = new UpdateFileDownloader();
	}

	/** Starts with the version check (E0021) for the given market number. */
	public boolean startUpdate(String marketNo) {
		// The folder and the downloader are prepared before any request, because the downloader
		// reports back to this object.
		UpdateHelper.initFolder(activity);
		downloader.initTranProc(activity, this);
		tasks.clear();
		finished = false;
		activity.sendMessage(HandlerMessages.MESSAGE_UPDATE_PROGRESS, UpdateHelper.MSG_UPD_START, 0);
		if (!downloader.requestCRCVersionInfo(marketNo)) {
			procCancelUpdate("버전 정보 요청 오류");
			return false;
		}
		return true;
	}

	public void procCheckVersion(String curVersion, String latestVersion, String minContact, String noticeTime,
			String intervalTime, String updateContact, String communicationTime) {
		UpdateHelper.CrcVersionInfo local = new UpdateHelper.CrcVersionInfo();
		UpdateHelper.getMainCRCVersion(FileStorage.getInstance(activity), "version/" + UpdateHelper.FILENAME_MAIN_CRC, true, local);
		// When the stored main list already has the server's version, neither version list is
		// fetched and only the master list is compared.
		if (curVersion.equals(local.m_strFileVersion)) {
			requestMasterList();
			return;
		}
		activity.sendMessage(HandlerMessages.MESSAGE_UPDATE_PROGRESS, UpdateHelper.MSG_UPD_DOWN_CRC, 0);
		// Set before the requests because each callback decrements it. If the first request fails,
		// the || skips the second one and the update is cancelled.
		pendingCrcLists = 2;
		if (!downloader.requestCRCListFile(UpdateHelper.FILEINDEX_SCREEN_CRC)
				|| !downloader.requestCRCListFile(UpdateHelper.FILEINDEX_MAIN_CRC)) {
			procCancelUpdate("버전 파일 요청 오류");
		}
	}

	/** A version list arrives zipped; data null means it could not be had, so nothing of it is compared. */
	public void procDownloadFileList_CRC(int crcType, byte[] data, int size) {
		// After a cancel or finish, the list is ignored and the counter is not touched.
		if (finished) {
			return;
		}
		String crcName = UpdateHelper.getCRCFileName(crcType);
		String tempName = UpdateHelper.TEMP_DOWNLOAD_FOLDER + crcName;
		// A missing, unsaved or unzipped list skips the comparison but still counts down below, so
		// the update goes on with the other list.
		if (data != null && size > 0
				&& UpdateHelper.saveFile(activity, tempName + UpdateHelper.ZIP_FILE_EXTENSION, data, 0, size)
				&& UpdateHelper.unzipFile(activity, tempName)) {
			activity.sendMessage(HandlerMessages.MESSAGE_UPDATE_PROGRESS, UpdateHelper.MSG_UPD_PROC_CRC, crcType);
			HashMap<String, VersionFileRecord> current = new HashMap<String, VersionFileRecord>();
			HashMap<String, VersionFileRecord> latest = new HashMap<String, VersionFileRecord>();
			UpdateHelper.getCRCFileList(activity, "version/" + crcName, true, current);
			UpdateHelper.getCRCFileList(activity, tempName, false, latest);
			for (VersionFileRecord record : latest.values()) {
				VersionFileRecord old = current.get(record.filePath);
				// A path missing from the stored list, or one with a different version string, is
				// queued. For example, a stored "a=3,10" against a latest "a=4,12" queues a. Paths
				// dropped from the latest list are left alone.
				if (old == null || !old.fileVersion.equals(record.fileVersion)) {
					// The server path ends in the zip extension, which is what procFileDownload
					// checks to decide whether to unzip.
					tasks.add(new DownloadTask(record.filePath, record.fileSize, record.filePath,
							SystemInfo.getUpdateSeverPath() + "/" + record.filePath + UpdateHelper.ZIP_FILE_EXTENSION, false));
				}
			}
		}
		// This runs even when this list failed, so one bad list cannot stall the update.
		if (--pendingCrcLists == 0) {
			requestMasterList();
		}
	}

	private void requestMasterList() {
		if (!downloader.requestMasterListFile()) {
			procCancelUpdate("마스터 목록 요청 오류");
		}
	}

	public void procDownloadFileList_Master(byte[] data, int size) {
		if (finished) {
			return;
		}
		String tempName = UpdateHelper.TEMP_DOWNLOAD_FOLDER + UpdateHelper.FILENAME_MASTER_CRC;
		// The master list is saved as received, with no unzip step; a save failure cancels the
		// update.
		if (!UpdateHelper.saveFile(activity, tempName, data, 0, size)) {
			procCancelUpdate("마스터 목록 저장 오류");
			return;
		}
		HashMap<String, MasterFileInfo> current = new HashMap<String, MasterFileInfo>();
		HashMap<String, MasterFileInfo> latest = new HashMap<String, MasterFileInfo>();
		UpdateHelper.getMasterFileList(activity, "version/" + UpdateHelper.FILENAME_MASTER_CRC, current);
		UpdateHelper.getMasterFileList(activity, tempName, latest);
		FileStorage fs = FileStorage.getInstance(activity);
		for (Map.Entry<String, MasterFileInfo> entry : latest.entrySet()) {
			MasterFileInfo info = entry.getValue();
			MasterFileInfo old = current.get(entry.getKey());
			String localPath = "master/" + info.fileName;
			// A master is fetched when it is new, when its date changed, or when its file is
			// missing under master/, even if the dates match.
			if (old == null || !old.fileDate.equals(info.fileDate) || fs.getFileOnSD(localPath) == null) {
				long fileSize;
				try {
					fileSize = Long.parseLong(info.fileSize.trim());
				} catch (NumberFormatException e) {
					// An unparsable size becomes 0 instead of stopping the update.
					fileSize = 0;
				}
				tasks.add(new DownloadTask(info.fileName, fileSize, localPath,
						UpdateHelper.SERVER_BASE_PATH_MASTER + info.fileName, true));
			}
		}
		// The count covers both screen and master files.
		activity.sendMessage(HandlerMessages.MESSAGE_UPDATE_PROGRESS, UpdateHelper.MSG_UPD_DOWN_FILE, tasks.size());
		// The downloader gets a copy, so clearing tasks on finish or cancel does not change its
		// list. If the request returns false, the update is finished rather than cancelled, so the
		// new lists are still moved in place.
		if (!downloader.requestDownloadFiles(new ArrayList<DownloadTask>(tasks))) {
			procFinishUpdate();
		}
	}

	/** Files listed in the version lists come zipped (server path ending in .zip) and are unzipped in the temp folder. */
	public void procFileDownload(DownloadTask task, boolean multiMode, byte[] data, int offset, int size) {
		String tempPath = UpdateHelper.TEMP_DOWNLOAD_FOLDER + task.localPath;
		boolean zipped = task.serverPath.endsWith(UpdateHelper.ZIP_FILE_EXTENSION);
		boolean saved = UpdateHelper.saveFile(activity, zipped ? tempPath + UpdateHelper.ZIP_FILE_EXTENSION : tempPath, data, offset, size);
		// Because of short-circuit evaluation, unzipping is tried only after a successful save.
		if (!saved || (zipped && !UpdateHelper.unzipFile(activity, tempPath))) {
			procCancelUpdate("업데이트 파일 저장 오류 (" + task.fileName + ")");
			return;
		}
		activity.sendMessage(HandlerMessages.MESSAGE_UPDATE_PROGRESS, UpdateHelper.MSG_UPD_PROC_FILE, 1);
	}

	public void procPacketDownload(int size) {
		activity.sendMessage(HandlerMessages.MESSAGE_UPDATE_PROGRESS, UpdateHelper.MSG_UPD_DOWNLOAD, size);
	}

	/** Moves the downloaded files and the new lists in place. */
	public void procFinishUpdate() {
		if (finished) {
			return;
		}
		finished = true;
		FileStorage fs = FileStorage.getInstance(activity);
		// Only tasks whose temp file exists are moved, so a file that never arrived keeps its old
		// copy.
		for (DownloadTask task : tasks) {
			String tempPath = UpdateHelper.TEMP_DOWNLOAD_FOLDER + task.localPath;
			if (fs.getFileOnSD(tempPath) != null) {
				UpdateHelper.moveFile(activity, tempPath, task.localPath);
			}
		}
		// The lists are moved after the files. The next run then compares against them and does
		// not fetch the same files again.
		String[] lists = { UpdateHelper.FILENAME_SCREEN_CRC, UpdateHelper.FILENAME_MAIN_CRC, UpdateHelper.FILENAME_MASTER_CRC };
		for (String name : lists) {
			if (fs.getFileOnSD(UpdateHelper.TEMP_DOWNLOAD_FOLDER + name) != null) {
				UpdateHelper.moveFile(activity, UpdateHelper.TEMP_DOWNLOAD_FOLDER + name, "version/" + name);
			}
		}
		tasks.clear();
		activity.sendMessage(HandlerMessages.MESSAGE_UPDATE_PROGRESS, UpdateHelper.MSG_UPD_FINISHED, 0);
		activity.sendMessage(HandlerMessages.MESSAGE_FINISH_UPDATE, 0, 0);
	}

	/** Stops the update; files already downloaded stay in the temp folder and are not used. */
	public void procCancelUpdate(String message) {
		if (finished) {
			return;
		}
		finished = true;
		tasks.clear();
		activity.sendMessage(HandlerMessages.MESSAGE_UPDATE_PROGRESS, UpdateHelper.MSG_UPD_CANCELLED, 0);
		activity.sendMessage(HandlerMessages.MESSAGE_FORCE_UPDATE_CANCEL, 0, 0, message);
	}
}

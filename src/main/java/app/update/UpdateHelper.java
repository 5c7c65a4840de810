/*
 * Static helpers for a file-update process on SD storage. They read version lists into
 * caller-supplied objects and maps, trying the SD copy first and, for some readers, falling back
 * to a bundled asset: a VERSION= header plus per-file records, or name=date,size master lines.
 * They also report a file's version from its modification time, build and wipe the storage folder
 * tree, and save, move and unzip downloaded files. Most methods fetch the shared FileStorage from
 * a Context, while the two CrcVersionInfo readers take it as a parameter and reset that holder
 * before filling it. clearFolder is the only asynchronous step and reports completion through
 * FolderClearedListener on the UI thread.
 */
package app.update;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvera.corelib.util.FileStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.ZipInputStream;

public class UpdateHelper {
	public final static String LOG_TAG = "업데이트";

	public final static int MSG_UPD_START							= 10;
	public final static int MSG_UPD_DOWN_CRC						= 13;										// 버전파일 다운로드 시작 메시지
	public final static int MSG_UPD_PROC_CRC						= 14;										// 버전파일 비교 시작 메시지
	public final static int MSG_UPD_DOWN_FILE						= 15;										// 파일 다운로드 시작 메시지
	public final static int MSG_UPD_PROC_FILE						= 16;
	public final static int MSG_UPD_CANCELLED						= 17;
	public final static int MSG_UPD_FINISHED						= 18;
	public final static int MSG_UPD_DOWNLOAD             			= 20;									// 다운로드 메세지
	

	public final static int UPDATE_SIGNAL_NONE						= 0;
	public final static int UPDATE_SIGNAL_REQUIRED					= 1;
	public final static int UPDATE_SIGNAL_MAKELIST_COMPLETE			= 2;

	/* Server File 경로 */
	public final static String SERVER_BASE_NAME						= "mobile4";								// 서버 스크린폴더 베이스 명
	public final static String SERVER_BASE_PATH_MAIN				= "/windows/mobile4/";						// 스크린,업데이트 폴더 기본 다운로드 경로
	public final static String SERVER_BASE_PATH_MASTER				= "/windows/wmv/";							// 마스터 테이블 기본 다운로드 경로

	/* CRC Version 파일 관련 */
	public final static String CRC_FILE_EXTENSION					= ".ver";
	public final static String MASTER_FILE_EXTENSION				= ".mst";
	public final static String CRC_VERSION_KEY						= "VERSION=";


	/* 다운로드시 사용되는 .zip 파일 확장명 */
	public final static String ZIP_FILE_EXTENSION					= ".zip";
	
	/* 미디어 제외 파일*/
	public final static String IGNORE_MEDIA_FILE					= ".nomedia";

	/* Version 파일 이름 */
	public final static String FILENAME_MASTER_CRC					= "dataver.lst";							// 마스터 파일 버전
	public final static String FILENAME_SCREEN_CRC					= "screen.ver";								// 스크린&시스템 파일 버전
	public final static String FILENAME_MAIN_CRC					= "main.ver";								// 메인 파일 버전

	/**
	 * Indexes accepted by getCRCFileName; any other value maps to an empty name.
	 */
	public final static int FILEINDEX_SCREEN_CRC					= 1;
	public final static int FILEINDEX_MAIN_CRC						= 2;

	/* 다운로드 완료된 파일 임시 저장 폴더 */
	public final static String TEMP_DOWNLOAD_FOLDER					= "temp/ver/";								// 스크린(mobile4) 폴더 다운로드 임시 받는 경로

	public final static int MAX_UNZIP_DATA							= 2048000;

	public static String getCRCFileName(int n) {
		switch (n) {
			case FILEINDEX_SCREEN_CRC:
				return FILENAME_SCREEN_CRC;
			case FILEINDEX_MAIN_CRC:
				return FILENAME_MAIN_CRC;
		}
		return "";
	}

	public static BufferedReader getCurrentCRCReader( Context ctx, String crcName ) {
		return null;
	}

	/* 버전 파일 첫 줄의 VERSION= 값을 읽는다. */
	public static boolean getMainCRCVersion( FileStorage fs, String crcName, boolean useAssetFile, CrcVersionInfo versionInfo ) {
		if( fs == null || versionInfo == null )
			return false;	
		
		
		// Cleared first so that a failed or header-less read leaves an empty version instead of a
		// value from an earlier call.
		versionInfo.initData();
		InputStream is = fs.getInputStreamFromSD( crcName );
		// The SD copy wins; the bundled asset is read only when no SD copy is found and
		// useAssetFile is set.
		if( is == null && useAssetFile ) {
			is = fs.getInputStreamFromAsset( crcName );
		}
		if( is == null ) {
			return false;
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"), 100);
			String line = reader.readLine();
			// Only the first line is examined: for VERSION=37 the stored version is "37". If the
			// first line lacks the key, the method still returns true with an empty version.
			if (line != null && line.startsWith(CRC_VERSION_KEY)) {
				versionInfo.m_strFileVersion = line.substring(CRC_VERSION_KEY.length());
			}
			reader.close();
			is.close();
		} catch( IOException e ) {
			return false;
		}
		return true;
	}

	public static boolean getMasterCRCFileInfo( FileStorage fs, String path, CrcVersionInfo versionInfo ) {		
		if( fs == null || versionInfo == null )
			return false;
					
		versionInfo.initData();	
		
		File file = fs.getFileOnSD( path );
		if( file != null ) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
			// The version is the file's last-modified time as 12 digits (year, month, day, hour,
			// minute, local time), and the size is in bytes. File.lastModified and length give 0
			// for a path that does not exist, so such a path still returns true.
			versionInfo.m_strFileVersion = sdf.format( new Date(file.lastModified()) );
			versionInfo.m_nFileSize = file.length(); 
			return true;
		}
		return false;
	}

	/**
	 * table must be non-null. Entries are added to whatever it already holds, and a later record
	 * with the same filePath replaces the earlier one. Uses the same SD-then-asset lookup as
	 * getMainCRCVersion.
	 */
	public static boolean getCRCFileList( Context context, String crcName, boolean useAssetFile, HashMap<String, VersionFileRecord> table ) {
		FileStorage fs = FileStorage.getInstance(context);
		if( fs == null )
			return false;
				
		InputStream is = fs.getInputStreamFromSD( crcName );
		if( is == null && useAssetFile ) {
			is = fs.getInputStreamFromAsset( crcName );
		}
		if( is == null ) {
			return false;
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"), 100);
			String line = null;
			while (true) {
				line = reader.readLine();
				if (line == null)
					break;
				// 버젼 제외
				if (line.startsWith(CRC_VERSION_KEY))
					continue;
				// VERSION= header lines are skipped; any other line is kept only when
				// VersionFileRecord.setData accepts it.
				VersionFileRecord record = new VersionFileRecord();
				if (record.setData(line)) {
					table.put(record.filePath, record);
				} else {
					record.clearData();
				}
			}
			reader.close();
			is.close();
		} catch( IOException e ) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike getCRCFileList there is no asset fallback, so the list must exist on SD.
	 */
	public static boolean getMasterFileList( Context context, String crcName, HashMap<String, MasterFileInfo> table ) {
		FileStorage fs = FileStorage.getInstance(context);
		if( fs == null ) {
			return false;
		}
		String path = crcName;
		InputStream is = fs.getInputStreamFromSD( path );
		if( is == null ) {
			return false;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "euc-kr"), 100);
			String line = null;
			while (true) {
				line = reader.readLine();
				if (line == null)
					break;

				String lineString = line.trim();
				if( lineString.equals("")) {
					continue;
				}
				// Expected form is name=date,size. For the trimmed line "item.mst=abc,512" the
				// first split gives item.mst and abc,512, and the second gives abc and 512. Lines
				// with an extra '=' or ',' or a missing part are skipped, and a repeated name
				// overwrites the earlier entry.
				String[] sepAry = lineString.split("=");
				if( sepAry.length != 2 ) {
					continue;
				}
				String pathString = sepAry[0];
				sepAry = sepAry[1].split(",");
				if( sepAry.length != 2 ) {
					continue;
				}

				MasterFileInfo fileInfo = new MasterFileInfo();
				fileInfo.fileName = pathString;
				fileInfo.fileDate = sepAry[0];
				fileInfo.fileSize = sepAry[1];

				table.put( pathString, fileInfo );
			}
			reader.close();
			is.close();
		} catch( Exception e ) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean initFolder( Context context )  {
		FileStorage fs = FileStorage.getInstance(context);
		if( fs == null )
			return false;
		
		// Folders are created parent first, with temp/ before temp/ver/ and temp/ver/ before its
		// subfolders.
		fs.makeFolderOnSD( "screen/" );
		fs.makeFolderOnSD( "system/" );		
		fs.makeFolderOnSD( "master/" );
		fs.makeFolderOnSD( "theme/" );
		fs.makeFolderOnSD( "sound/" );
		fs.makeFolderOnSD( "html/" );
		fs.makeFolderOnSD( "version/" );
		fs.makeFolderOnSD( "user/" );
		fs.makeFolderOnSD( "temp/" );
		fs.makeFolderOnSD( TEMP_DOWNLOAD_FOLDER );
		fs.makeFolderOnSD( TEMP_DOWNLOAD_FOLDER + "screen/" );
		fs.makeFolderOnSD( TEMP_DOWNLOAD_FOLDER + "master/" );
		fs.makeFolderOnSD( TEMP_DOWNLOAD_FOLDER + "system/" );
		fs.makeFolderOnSD( TEMP_DOWNLOAD_FOLDER + "theme/" );
		
		// Writes a single space byte so the .nomedia marker exists with content; Android's media
		// scanner skips folders holding such a file.
		OutputStream os = fs.getOutputStreamFromSD( IGNORE_MEDIA_FILE, false );
		if( os != null ) {
			try {
				os.write(0x20);
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		
		// Returns true whenever FileStorage is available, whatever the folder or marker results
		// were.
		return true;
	}

	/**
	 * Returns true at once. The deletions run on an AsyncTask worker thread, and the listener runs
	 * on the UI thread only after they finish.
	 */
	public static boolean clearFolder( final Context context, final FolderClearedListener listener  ) {


		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				FileStorage fs = FileStorage.getInstance(context);

				if( fs != null ) {

					File f = null;
					// The old location is cleaned first: everything except user/ is deleted, and
					// user/ is moved to the new location and removed from the old one only if the
					// rename took it away.
					String folderPath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH_OLD;
					fs.removeFolderOnSD_Old("screen/");
					fs.removeFolderOnSD_Old("html/");
					fs.removeFolderOnSD_Old("system/");
					fs.removeFolderOnSD_Old("theme/");
					fs.removeFolderOnSD_Old("temp/");
					fs.removeFolderOnSD_Old("sound/");
					fs.removeFolderOnSD_Old("version/");
					fs.removeFolderOnSD_Old("master/");
					f = new File(folderPath + "user/");
					if( f.exists() || f.isDirectory() ) {
						moveFolder( folderPath + "user/", FileStorage.PKG_DEFAULT_UPDATE_SDPATH + "user/" );
						if( !f.exists() ) {
							fs.removeFolderOnSD_Old("user/");
						}
					}

					// At the new location master/ and user/ are kept. Only the three version lists
					// in version/ are deleted, so later reads of them find no SD copy.
					fs.removeFolderOnSD("screen/");
					fs.removeFolderOnSD("html/");
					fs.removeFolderOnSD("system/");
					fs.removeFolderOnSD("theme/");
					fs.removeFolderOnSD("temp/");
					fs.removeFolderOnSD("sound/");
					fs.removeFileFromSD("version/" + FILENAME_SCREEN_CRC);
					fs.removeFileFromSD("version/" + FILENAME_MAIN_CRC);
					fs.removeFileFromSD("version/" + FILENAME_MASTER_CRC);
				}
				return new Integer(0);
			}

			protected void onPostExecute(Object result) {
				if (listener != null)
					listener.onFolderCleared();
				super.onPostExecute(result);
			}
		};
		task.execute();
		return true;
	}

	public static boolean moveFile(Context context, String from, String to) {
		FileStorage fs = FileStorage.getInstance(context);
		if( fs == null )
			return false;
		return fs.moveFileOnSD( from, to );
	}

	/**
	 * The boolean from renameTo is dropped; callers that need the outcome must check the paths
	 * afterward, as clearFolder does.
	 */
	public static void moveFolder( String src, String dest ) {
		File f = new File( src );
		f.renameTo( new File(dest) );
	}

	public static boolean saveFile(Context context, String filename, byte[] data, int length, int remain) {
		FileStorage fs = FileStorage.getInstance(context);
		if( fs == null )
			return false;

		try {
			FileOutputStream fos = (FileOutputStream)fs.getOutputStreamFromSD(filename);
			if( fos == null )
				return false;

			// length is passed as the start offset into data and remain as the byte count, so the
			// call writes data[length] through data[length + remain - 1].
			fos.write(data, length, remain);
			fos.flush();
			fos.close();
		} catch( IOException e ) {
			return false;
		}
		return true;
	}

	public static boolean unzipFile(Context context, String filename) {
		FileStorage fs = FileStorage.getInstance(context);
		if( fs == null )
			return false;

		try {
			// Reads filename plus .zip and writes the unpacked bytes to filename itself; for a.dat
			// the archive is a.dat.zip.
			FileInputStream fis = (FileInputStream)fs.getInputStreamFromSD(filename + ZIP_FILE_EXTENSION);
			if( fis == null )
				return false;

			FileOutputStream fos = (FileOutputStream)fs.getOutputStreamFromSD( filename );
			if( fos == null ) {
				if( fis != null ) fis.close();
				return false;
			}

			ZipInputStream zis = new ZipInputStream(fis);

			// 압축된 파일이 없는 경우.
			if (zis.getNextEntry() == null) {
				if( fis != null ) fis.close();
				if( fos != null ) fos.close();
				return false;
			}

			// Only the first entry is extracted; any further entries in the archive are ignored.
			byte[] buffer = new byte[1024];
			int len;
			while ( (len = zis.read(buffer)) > 0 )
				fos.write(buffer, 0, len);

			zis.closeEntry();
			if( fis != null ) fis.close();
			if( fos != null ) {
				fos.flush();
				fos.close();
			}

			// The archive is deleted only after the output has been written and closed without an
			// IOException.
			fs.removeFileFromSD(filename + ZIP_FILE_EXTENSION);
		} catch( IOException e ) {
			return false;
		}
		return true;
	}

	public static interface FolderClearedListener {
		public void onFolderCleared();
	}

	/**
	 * Result holder reused across calls; both readers reset it with initData before filling it.
	 */
	public static class CrcVersionInfo {
		public String m_strFileVersion;
		public long m_nFileSize;

		public CrcVersionInfo() {
			m_strFileVersion = "";
			m_nFileSize = 0;
		}

		public void initData() {
			m_strFileVersion = "";
			m_nFileSize = 0;
		}
	}
}

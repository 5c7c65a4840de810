package com.cyvera.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Process-wide holder of app storage paths. The static path fields are filled by whichever
 * instance was built last, so they are valid only after getInstance(Context) or initialize has
 * run.
 */
public class FileStorage {

	static FileStorage instance;
	private Context context;

	public final String PKG_NAME;
	public String ENV_EXTSTATE = Environment.getExternalStorageState();
	public String ENV_SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public final String PKG_DATAFILEDIR;
	public static String PKG_DEFAULT_UPDATE_SDPATH_OLD;
	public static String PKG_DEFAULT_UPDATE_SDPATH;

	private boolean sdReadable = false;		// SDCard 읽기 권한이 있는지 확인한다.
	private boolean sdWritable = false;		// SDCard write 권한이 있는지 확인한다.
	public static final String FOLDER_TEMP_VER = "temp/ver/";
	public static final String FOLDER_TEMP_SYSTEM = FOLDER_TEMP_VER + "system/";
	public static final String FOLDER_TEMP_THEME = FOLDER_TEMP_VER + "theme/";
	public static final String FOLDER_TEMP_SCREEN = FOLDER_TEMP_VER + "screen/";
	public static final String FOLDER_TEMP_MASTER = FOLDER_TEMP_VER + "master/";
	public static final String FOLDER_TEMP = "temp/";
	public static final String FOLDER_SYSTEM = "system/";
	public static final String FOLDER_SCREEN = "screen/";
	public static final String FOLDER_MASTER = "master/";
	public static final String FOLDER_SOUND = "sound/";
	public static final String FOLDER_USERS = "user/";
	public static final String FOLDER_THEME = "theme/";
	public static final String FOLDER_HTML = "html/";
	public static final String FOLDER_VERSION = "version/";

	public static final int IMGTYPE_PNG = 0;
	public static final int IMGTYPE_JPG = 1;

	/**
	 * The constructor stores itself in the static slot, so getInstance() returns the newest object
	 * whichever factory built it.
	 */
	private FileStorage(Context ctx) {

		FileStorage.instance = this;
		this.context = ctx;

		this.ENV_EXTSTATE = Environment.getExternalStorageState();
		this.ENV_SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		PKG_NAME = context.getPackageName();
		PKG_DATAFILEDIR = context.getFilesDir().getAbsolutePath();
		// Static fields are rewritten on every construction; initialize with another context
		// changes the base paths for all holders.
		PKG_DEFAULT_UPDATE_SDPATH_OLD = ENV_SDPATH + "Android/data/" + PKG_NAME + "/";
		File extFilesDir = context.getExternalFilesDir(null);
		PKG_DEFAULT_UPDATE_SDPATH = (extFilesDir != null) ? extFilesDir.getAbsolutePath() + "/" : PKG_DEFAULT_UPDATE_SDPATH_OLD + "files/";


		// MEDIA_CHECKING counts as fully usable here. The flags are captured once, so a later
		// mount or unmount is seen only after initialize.
		if (ENV_EXTSTATE.equals(Environment.MEDIA_MOUNTED) ||
				ENV_EXTSTATE.equals(Environment.MEDIA_CHECKING)) {
			this.sdReadable = true;
			this.sdWritable = true;
		} else if (ENV_EXTSTATE.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			this.sdReadable = true;
			this.sdWritable = false;
		} else {
			this.sdReadable = false;
			this.sdWritable = false;
		}
	}

	public static FileStorage getInstance(Context contxt) {
		if (FileStorage.instance == null) {
			FileStorage.instance = new FileStorage(contxt);
		}
		return FileStorage.instance;
	}

	/**
	 * Unlike getInstance(Context), this always builds a new instance and re-reads storage state
	 * and paths.
	 */
	public static void initialize(Context contxt) {
		FileStorage.instance = null;
		FileStorage.instance = new FileStorage(contxt);
	}

	public void close() {

	}

	/**
	 * 디렉토리와 그 안의 파일, 하위 디렉토리를 모두 삭제한다.
	 * @param file
	 * @return 삭제 후 존재하지 않으면 true
	 */
	private boolean deleteRecursive(File file) {

		// A path that is not a directory gives a null listing. The public callers' catch blocks
		// turn the resulting exception into false.
		File[] childs = null;
		childs = file.listFiles();
		for (int n=0; n<childs.length; n++) {
			if (childs[n].isFile()) {
				childs[n].delete();
			} else if (childs[n].isDirectory()) {
				deleteRecursive(childs[n]);
			}
		}
		// A directory is deleted only after its children, since a non-empty directory cannot be
		// removed.
		file.delete();
		return !file.exists();
	}

	/**
	 * 디렉토리를 만들기 위한 함수
	 * @param strDirPath
	 * @return
	 */
	private boolean makeDirectory(String strDirPath) {

		// True also when mkdirs creates nothing. Only a SecurityException gives false, and an
		// existing directory returns true.
		try {
			File file = new File(strDirPath);
			if (file.isDirectory()) { } else {
				file.mkdirs();
			}
		} catch (SecurityException e) {
			return false;
		}
		return true;
	}

	/**
	 * InputStream의 내용을 OutputStream에 Copy한다.
	 * @param is InputStream
	 * @param os OutputStream
	 * @return Long, 복사된 자료용량이 넘어온다.
	 * @throws IOException
	 */
	private long copyStream(InputStream is, OutputStream os) throws IOException {

		// Returns the number of bytes copied. The streams stay open; the caller closes them.
		byte[] buf = new byte[4096];
		long size = 0;
		int cnt = -1;
		while ( (cnt=is.read(buf))!=-1 ) {
			os.write(buf, 0, cnt);
			size += cnt;
		}
		return size;
	}

	/**
	 * Deleting the source after a complete copy turns this copy into the second half of a move. It is the
	 * fallback moveFileOnSD uses when renameTo fails.
	 */
	private static void copyFileChannel(File src, File dst) throws IOException {

		FileInputStream fis = new FileInputStream(src);
		FileOutputStream fos = new FileOutputStream(dst);
		FileChannel inc = fis.getChannel();
		FileChannel outc = fos.getChannel();
		if (inc==null || outc==null) return;
		try {
			long size = inc.size();
			long pos = 0;
			while (pos < size) {
				long n = inc.transferTo(pos, size - pos, outc);
				if (n <= 0) throw new IOException("Could not completely copy file " + src.getName());
				pos += n;
			}
			src.delete();
		}
		finally {
			if (inc != null) {
				inc.close();
			}
			if (outc != null) {
				outc.close();
			}
		}
	}


	/**
	 * Returns null until a context-taking factory has run.
	 */
	public static FileStorage getInstance() {
		return FileStorage.instance;
	}
	public AssetFileDescriptor getFileDescriptorFromAsset(String strAssetFileName) {

		if (this.context==null) return null;
		AssetFileDescriptor fd = null;
		try {
			fd = this.context.getAssets().openFd(strAssetFileName);
		} catch (Exception e) { }
		return fd;
	}

	/**
	 * Asset 파일을 관리하기 위한 InputStream 구하기
	 * @param strAssetFileName String, 파일 이름으로 파일 자체는 ../assets/***.*** 이고, 전달 인수는 그냥 ***.*** 이 들어간다.
	 * @return InputStream
	 */
	public InputStream getInputStreamFromAsset(String strAssetFileName) {

		if (this.context==null) return null;
		InputStream is = null;
		try {
			AssetManager mngr = this.context.getAssets();
			is = mngr.open(strAssetFileName);
		} catch (Exception e) { }
		return is;
	}

	/**
	 * A file under the app storage directory takes precedence over an asset with the same relative
	 * path. The result is null when neither opens.
	 */
	public InputStream getInputStreamFromFile(String path) {

		InputStream is = getInputStreamFromSD(path);
		if (is != null) return is;

		AssetManager mngr = this.context.getAssets();
		try {
			is = mngr.open(path, AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			// ignore.
			e.printStackTrace();
		}
		return is;
	}

	public InputStream getInputStreamFromLocal(String strFileName) {

		if (this.context==null) return null;
		String savedPath = PKG_DATAFILEDIR + "/" + strFileName;
		InputStream is = null;
		try {
			File file = new File(savedPath);
			is = new FileInputStream(file);
		} catch (Exception e) { }
		return is;
	}

	public InputStream getInputStreamFromPrivate(String path) {

		String savedPath = this.sdReadable ? ENV_SDPATH + "NHSecConf" + "/" + path : "unmounted";
		InputStream is = null;
		try {
			File file = new File(savedPath);
			is = new FileInputStream(file);
		} catch (Exception e) { }
		return is;
	}

	/**
	 * Raw 파일을 관리하기 위한 InputStream 구하기
	 * @param strRawFileName String, 파일 이름으로 파일 자체는 ../res/raw/***.*** 이고, 전달 인수는 그냥 ***.*** 이 들어간다.
	 * @return InputStream
	 */
	public InputStream getInputStreamFromRaw(String strRawFileName) {

		if (this.context==null) return null;
		InputStream is = null;
		try {
			Resources res = this.context.getResources();
			// getIdentifier returns 0 for an unknown name. openRawResource(0) then throws, and
			// that is caught into a null return.
			int iRawResorce = res.getIdentifier(strRawFileName, "raw", PKG_NAME);
			is = res.openRawResource(iRawResorce);
		} catch (Exception e) { }
		return is;
	}

	/**
	 * SDCard 내부 파일을 관리하기 위한 InputStream 구하기
	 * @param strPathName String, SDCard내부의 파일명
	 * @return InputStream
	 */
	public InputStream getInputStreamFromSD(String strPathName) {

	  // When storage is unreadable the path becomes the relative name "unmounted" instead of a
	  // path under the app directory.
	  String savedPath = this.sdReadable ? PKG_DEFAULT_UPDATE_SDPATH + strPathName : "unmounted";
	  InputStream is = null;
	  try {
	    File file = new File(savedPath);
	    is = new FileInputStream(file);
	  } catch (Exception e) {
	  }
	  return is;
	}
	/**
	 * The full path of a file in the app's storage, or null when storage is unreadable or the
	 * file is not there.
	 */
	public String getFilePathOnSD(String strPathName) {
		if (!this.sdReadable) return null;
		File file = new File(PKG_DEFAULT_UPDATE_SDPATH + strPathName);
		return file.isFile() ? file.getAbsolutePath() : null;
	}

	public OutputStream getOutputStreamFromPrivate(String path) {

		String savedPath = this.sdReadable ? ENV_SDPATH + "NHSecConf" + "/" + path : "unmounted";
		OutputStream os = null;
		try {
			File file = new File(savedPath);
			String strParent = file.getParent();
			if (strParent != null) {
				makeDirectory(strParent);
			}
			os = new FileOutputStream(file);
		} catch (Exception e) { }
		return os;
	}

	/**
	 * SDCard 내부 파일을 관리하기 위한 OutputStream 구하기
	 * @param strPathName String, SDCard내부의 파일명
	 * @return OutputStream
	 */
	public OutputStream getOutputStreamFromSD(String strPathName) {

	  // Missing parent directories are created before opening. Any failure yields null instead of
	  // an exception.
	  String savedPath = this.sdReadable ? PKG_DEFAULT_UPDATE_SDPATH + strPathName : "unmounted";
	  OutputStream os = null;
	  try {
	    File file = new File(savedPath);
	    String strParent = file.getParent();
	    if (strParent != null) {
	      makeDirectory(strParent);
	    }
	    os = new FileOutputStream(file);
	  } catch (Exception e) {
	    //ignore.
	  }
	  return os;
	}
	public OutputStream getOutputStreamFromSD(String strPathName, boolean append) {

		String savedPath = this.sdReadable ? PKG_DEFAULT_UPDATE_SDPATH + strPathName : "unmounted";
		OutputStream os = null;
		try {
			File file = new File(savedPath);
			String strParent = file.getParent();
			if (strParent != null) {
				makeDirectory(strParent);
			}
			os = new FileOutputStream(file, append);
		} catch (Exception e) { }
		return os;
	}
	/**
	 * SDCard 읽기는 가능한지 확인한다.
	 * @return
	 */
	public boolean getSDReadable() { return this.sdReadable; }
	/**
	 * SDCard 쓰기는 가능한지 확인한다.
	 * @return
	 */
	public boolean getSDWritable() { return this.sdWritable; }
	/**
	 * SDCard 읽기와 쓰기 동시에 가능한지 확인한다.
	 * @return
	 */
	public boolean isSDCardReadWritable() { return this.sdReadable && this.sdWritable; }

	public boolean makeFolderOnSD(String strPathName) {

	  if (!this.sdWritable) return false;

	  return makeDirectory(PKG_DEFAULT_UPDATE_SDPATH + strPathName);
	}

	/**
	 * Quality defaults to 100. PNG is lossless and ignores the quality value.
	 */
	public String SaveImageFile(Bitmap bm, String strFileName, int nFormat) {

		String savedFullPath = SaveImageFile(bm, strFileName, 100, nFormat);

		return savedFullPath;
	}

	public String SaveImageFile(Bitmap bm, String strFileName, int nQuality, int nFormat) {
		OutputStream os = getOutputStreamFromSD(FOLDER_USERS + strFileName);
		// "" means the stream could not be opened. "unmounted" means storage was unreadable.
		if (os == null) {
			return "";
		}

		String savedPath = "";
		try {
			savedPath = (this.sdReadable) ? PKG_DEFAULT_UPDATE_SDPATH + FOLDER_USERS + strFileName : "unmounted";
			// A format other than IMGTYPE_PNG or IMGTYPE_JPG writes nothing but still returns the
			// path.
			switch (nFormat) {
				case IMGTYPE_PNG:
					bm.compress(Bitmap.CompressFormat.PNG, nQuality, os);
					break;
				case IMGTYPE_JPG:
					bm.compress(Bitmap.CompressFormat.JPEG, nQuality, os);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return savedPath;
	}

	public boolean moveFileOnSD(String strOldpath, String strNewpath) {

		if ((!this.sdReadable) || (!this.sdWritable))	return false;

		String oldpath = PKG_DEFAULT_UPDATE_SDPATH + strOldpath;
		String path = PKG_DEFAULT_UPDATE_SDPATH + strNewpath;
		try {
			// 넘어오는 정보에 디렉토리(strPathName)도 포함되어있으므로 무식하게 만들어준다.
			File newFile = new File(path);
			// An existing target is removed first so renameTo can take its name. If the target
			// exists, its parent already exists, so no directories are made.
			if (newFile.exists()) {
				newFile.delete();
			} else {
				String strParent = newFile.getParent();
				if (strParent != null) {
					makeDirectory(strParent);
				}
			}

			File oldFile = new File(oldpath);
			// renameTo fails across file systems; the channel copy then copies and deletes the
			// source.
			if (!oldFile.renameTo(newFile)) {
				copyFileChannel(oldFile, newFile);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public FileInputStream getFileInputStream(String strPath, String strFileName) {
		String strFullPath = strPath + strFileName;
		File file = new File(strFullPath);
		FileInputStream fis = null;
		try {
			if(file.exists()) {
				fis = new FileInputStream(file);
			} else {
				fis = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fis = null;
		}
		return fis;
	}

	/**
	 * SDCard 내에 있는 파일 중에 삭제하고자 하는 파일명을 인수로 전달하면 삭제한다.
	 * @param strzipFileName String, 삭제할 SDCard 파일명
	 * @return boolean
	 */
	public boolean removeFileFromSD(String strzipFileName) {

		// Returns true even when the file was absent or delete failed. Only a SecurityException
		// gives false.
		if (!this.sdWritable)	return false;
		String savedPath = PKG_DEFAULT_UPDATE_SDPATH + strzipFileName;
		try {
			File file = new File(savedPath);
			file.delete();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 이전 경로의 SDCard 내에 있는 파일 중에 삭제하고자 하는 파일명을 인수로 전달하면 삭제한다.
	 * @param strzipFileName String, 삭제할 SDCard 파일명
	 * @return boolean
	 */
	public boolean removeFileFromSD_Old(String strzipFileName) {

		if (!this.sdWritable)	return false;
		String savedPath = PKG_DEFAULT_UPDATE_SDPATH_OLD + strzipFileName;
		try {
			File file = new File(savedPath);
			file.delete();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * SDCard filder 내에 있는 Folder 중에 삭제하고자 하는 디렉토리를 인수로 전달하면 삭제한다.
	 * 디렉토리 삭제 시에는 중간의 하위 디렉토리나, 여기 들어가 있는 파일도 함께 삭제되어야 한다.
	 * @param strFolderName String, 지울 SDCard 디렉토리명
	 * @return boolean
	 */
	public boolean removeFolderOnSD(String strFolderName) {

		if (!this.sdWritable)	return false;
		String savedPath = PKG_DEFAULT_UPDATE_SDPATH + strFolderName;
		try {
			File file = new File(savedPath);
			return deleteRecursive(file);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 이전 경로의 SDCard filder 내에 있는 Folder 중에 삭제하고자 하는 디렉토리를 인수로 전달하면 삭제한다.
	 * 디렉토리 삭제 시에는 중간의 하위 디렉토리나, 여기 들어가 있는 파일도 함께 삭제되어야 한다.
	 * @param strFolderName String, 지울 SDCard 디렉토리명
	 * @return boolean
	 */
	public boolean removeFolderOnSD_Old(String strFolderName) {

		if (!this.sdWritable)	return false;
		String savedPath = PKG_DEFAULT_UPDATE_SDPATH_OLD + strFolderName;
		try {
			File file = new File(savedPath);
			return deleteRecursive(file);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * SDCard 루트 디렉토리 내에 있는 중 삭제하고자 하는 디렉토리 이름로 전달하면 삭제한다.
	 * 디렉토리 삭제 시에는 중간의 하위 디렉토리나, 여기 들어가 있는 파일도 함께 삭제되어야 한다.
	 * @param strzipFilePath String, SDCard 루트 기준 삭제할 디렉토리명
	 * @return boolean
	 */
	public boolean removeFolderOnSdRoot(String strzipFilePath) {
		boolean result = true;
		if (!this.sdWritable)	return false;

		// Relative to the storage root, not the app directory. For example, "foo" removes
		// ENV_SDPATH + "foo" and everything under it.
		String savedPath = ENV_SDPATH + strzipFilePath;
		try {
			File file = new File(savedPath);
			result = deleteRecursive(file);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * SDCard 루트 디렉토리 내에 있는 파일 중 삭제하고자 하는 파일명을 전달하면 삭제한다.
	 * @param strzipFilePath String, SDCard 루트 기준 삭제할 파일명
	 * @return boolean
	 */
	public boolean removeFileOnSdRoot(String strzipFilePath) {
		boolean result = true;
		if (!this.sdWritable)	return false;

		String savedPath = ENV_SDPATH + strzipFilePath;
		try {
			File file = new File(savedPath);
			file.delete();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public String GetUserPath(String strAppKey) {

		String userpath = "";
		if (this.sdReadable) {
			// A key containing "user/" anywhere is taken as already prefixed. "abc" and "user/abc"
			// both map to the base path + "user/abc". The key must not be null when storage is
			// readable.
			if (strAppKey.indexOf(FOLDER_USERS) != -1) {
				userpath = PKG_DEFAULT_UPDATE_SDPATH + strAppKey;
			} else {
				userpath = PKG_DEFAULT_UPDATE_SDPATH + FOLDER_USERS + strAppKey;
			}
		} else {
			userpath = "unmounted";
		}
		return userpath;
	}

	public String getDefaultUPDateSDPath(String path) {
		String savePath = (this.sdReadable) ? PKG_DEFAULT_UPDATE_SDPATH + path : "unmounted";
		return savePath;
	}
	public File getFileOnSD(String strPathName){

		// Returns null both when storage is unreadable and when the file does not exist.
		if(!this.sdReadable) return null;

		String savedPath = PKG_DEFAULT_UPDATE_SDPATH + strPathName;
		File file = null;
		try {
			file = new File(savedPath);
			if(file!=null && file.exists() == false) file = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * SDcard 파일의 상위 DIR를 확인하고 만드는 함수
	 * @param strPathName
	 * @return
	 */
	public File getFileFromSD(String strPathName){

		// Creates the parent directories but not the file, and returns a File that may not exist
		// yet.
		String savedPath = this.sdReadable ? PKG_DEFAULT_UPDATE_SDPATH + strPathName : "unmounted";
		File file = null;
		try {
			file = new File(savedPath);
			String strParent = file.getParent();
			if (strParent != null) {
				makeDirectory(strParent);
			}
		} catch (Exception e) {
			return null;
		}

		return file;
	}

	public static byte[] GetBytesFromFile(String absPath) throws IOException {

		// Null or empty path gives null, not an exception.
		if(absPath==null || absPath.length()<=0) return null;

		File file = new File(absPath);
		return GetBytesFromFile(file);
	}

	public static byte[] GetBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		// Get the size of the file
		long length = file.length();

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int)length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than asked. The loop stops early only at end of stream,
		// which the check below reports as an IOException.
		while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			is.close();
			throw new IOException("Could not completely read file "+file.getName());
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
	}

	public static byte[] GetBytesFromInputStream(InputStream is) throws IOException {

		// The stream is read to its end but not closed; the caller owns it.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		byte[] data = new byte[1024];

		while ((nRead = is.read(data, 0, data.length)) != -1) {
			buffer.write(data, 0, nRead);
		}

		return buffer.toByteArray();
	}

	/**
	 * 디렉토리를 만들고 파일을 생성한다.<br>
	 * 파일이 이미 있으면 Toast로 알린다.
	 *
	 * @param strPathName - 디렉토리명
	 * @param strFileName - 파일명
	 */
	public void createFile(String strPathName, String strFileName){

		FileOutputStream fos;

		File dir = new File(strPathName);
		// mkdir makes one level only. strPathName must end with a separator, because the file name
		// is appended directly.
		dir.mkdir();

		File file = new File(strPathName + strFileName);

		try {
			if(file.exists()) {
				Toast.makeText(this.context, "This file exists in SDCard", Toast.LENGTH_SHORT).show();
			} else {
				fos = new FileOutputStream(file);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asset 파일을 SDCard의 앱 경로에 복사한다.
	 */
	public void copyFileFromAssetToSD(String strAssetFilePath, String strFileName) {
		AssetManager assetManager = this.context.getAssets();
		try {
			String savePath = getDefaultUPDateSDPath(strFileName);
			// 넘어오는 정보에 디렉토리(strPathName)도 포함되어있으므로 무식하게 만들어준다.
			File file = new File(savePath);
			String strParent = file.getParent();
			if (strParent != null) {
				makeDirectory(strParent);
			}

			// Paths resolve the same way as getDefaultUPDateSDPath, so the target is under the app
			// storage directory.
			InputStream in = assetManager.open(strAssetFilePath);
			OutputStream out = new FileOutputStream(savePath);
			byte[] buf = new byte[4096];
			int cnt = -1;
			while ( (cnt=in.read(buf))!=-1 ) {
				out.write(buf, 0, cnt);
			}
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asset 파일을 그대로 캐쉬 파일에 저장하기 위한 함수
	 * @param ctx
	 * @param assetFileName
	 * @param cacheFile
	 * @throws IOException
	 */
	public void copyToCacheFile(Activity ctx, String assetFileName, File cacheFile) throws IOException {

		InputStream is = ctx.getAssets().open(assetFileName, AssetManager.ACCESS_BUFFER );
		try {
			// false truncates an existing cache file. The nested finally blocks close both streams
			// even when the copy throws.
			FileOutputStream fos = new FileOutputStream(cacheFile, false);
			try {
				copyStream(is, fos);
			} finally {
				fos.close();
			}
		} finally {
			is.close();
		}
	}
}

/*
 * Reads length-prefixed frames from the input stream on its own thread and acts on each one by its
 * five-byte message name. A frame is a four-byte little-endian total length, the name at bytes
 * 4-8, five more bytes at 9-13, then a body. "FORM!", "SYSF." and "IMGF." carry a fixed-width file
 * name and the file contents. These are saved under screen/, system/ or theme/ in the external
 * files directory, and the main view is then told to open a popup screen or show a toast. "TRAC+",
 * "TRAC-" and "LIVE?" set the tester mode or reply through NetSession.
 */
package com.cyvera.corelib.net.session;

import android.content.Context;
import android.util.Log;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.FileStorage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import app.account.ScreenOpenInfo;
import app.account.ScreenOpenParam;
import app.codec.bytes.ByteConverter;

public class SessionReceiver implements Runnable {

	public static final String SESSION_RECEIVER_THREAD_NAME = "Tester Receiver Thread";

	protected DataInputStream input = null;
	private boolean running = false;

	public void initReceiver(DataInputStream in) {
		this.input = in;
	}

	@Override
	public void run() {

		running = true;

		int result = -1;

		while (running) {
			try {
				// readFrame returns the frame length, so only end of stream (-1) or an exception
				// stops the loop. A running flag cleared by stopReceiver is seen only after a
				// blocked read returns.
				result = readFrame();

				if (result < 0) {
					running = false;
				}

			} catch (Exception e) {
				running = false;
			}
		}
	}

	/**
	 * Holds bytes read but not yet dispatched, including a partial frame or the start of the next
	 * one. Each read takes at most 65536 bytes, so larger frames build up over several reads.
	 */
	byte[] readBuffer = new byte[65536];
	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private int readFrame() throws Exception {
		while (true) {
			int fl = buffer.size();
			if (fl >= 4) {
				byte[] b = buffer.toByteArray();
				// the first 4 bytes hold the whole frame length, little-endian
				int flb = (b[3] & 255) << 24 | (b[2] & 255) << 16 | (b[1] & 255) << 8 | b[0] & 255;
				// Example: 30 buffered bytes starting 10 00 00 00 give flb 16. Bytes 0-15 are
				// dispatched, and the other 14 are kept and parsed on the next call before any
				// read.
				if (fl >= flb) {
					dispatchPacket(Arrays.copyOf(b, flb));
					buffer.reset();
					buffer.write(b, flb, fl - flb);
					return flb;
				}
			}
			int got = input.read(readBuffer);
			if (got <= 0) {
				return -1;
			}
			buffer.write(readBuffer, 0, got);
		}
	}

	private byte[] identity(byte[] src) {
		return src;
	}

	private void dispatchPacket(byte[] p) {
		byte[] len = new byte[4];
		byte[] msg = new byte[5];
		byte[] tag = new byte[5];

		try {
			// A frame shorter than 14 bytes fails here and is dropped after logging.
			System.arraycopy(p, 0, len, 0, 4);
			identity(p);
			System.arraycopy(p, 4, msg, 0, 5);
			System.arraycopy(p, 9, tag, 0, 5);
		} catch (Exception err) {
			Log.d("CHID_CHECK", "Recv error");
			err.printStackTrace();
			return;
		}
		String msgName = ByteConverter.toString(msg);
		Log.d("CHID_CHECK", String.format("Recv Msg = %s", msgName));

		if (msgName.equals("FORM!")) {

			String dir = null;
			byte[] fileNameBytes = null;
			String fileName = null;
			int fileNameOffset = 14;
			byte[] fileNameToBytes = null;
			String fileNameToString = null;
			byte[] fileBytes = null;
			final int META_SIZE = (4 + 5 + 5);

			fileNameBytes = new byte[20];
			// The body follows the 14 header bytes and the 20-byte name field, so a 100-byte frame
			// leaves 66 bytes of file data from offset 34. Below 34 bytes the size is negative,
			// and the exception, thrown outside the try, ends the receiver loop.
			fileBytes = new byte[p.length - META_SIZE - fileNameBytes.length];
			fileNameToBytes = new byte[fileNameBytes.length];

			try {
				System.arraycopy(p, fileNameOffset, fileNameToBytes, 0, fileNameBytes.length);
				System.arraycopy(p, META_SIZE + fileNameBytes.length, fileBytes, 0, fileBytes.length);

				dir = CoreUtils.getIMainView().getView().getContext().getExternalFilesDir(null).getAbsolutePath() + "/screen/";
				fileNameBytes = identity(fileNameToBytes);
				fileNameToString = ByteConverter.toString(fileNameBytes);
				fileName = fileNameToString.trim();

				// Saved before the name is trimmed below, so the file keeps its extension.
				saveFile(fileBytes, resolveInDir(dir, fileName));

				// Case-insensitive: "MAIN.xmf" becomes "MAIN", the name passed to the screen
				// opener. A name under four characters makes substring throw; the catch returns
				// and the saved file stays.
				if (fileName.toUpperCase().substring(fileName.length() - 4).equals(".XMF")) {
					fileName = fileName.substring(0, fileName.length() - 4);
				} else if (fileName.toUpperCase().substring(fileName.length() - 4).equals(".XMS")) {
					fileName = fileName.substring(0, fileName.length() - 4);
				}

				ScreenOpenParam screenOpenParam = new ScreenOpenParam();
				screenOpenParam.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_POPUP;
				screenOpenParam.m_strFileName = fileName;
				screenOpenParam.m_strOpenData = "";
				screenOpenParam.m_strScreenPos = "";
				screenOpenParam.m_formOpener = null;

				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, screenOpenParam);

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

		} else if (msgName.equals("SYSF.")) {
			String dir = null;
			byte[] fileNameBytes = null;
			String fileName = null;
			int fileNameOffset = 14;
			byte[] fileNameToBytes = null;
			String fileNameToString = null;
			byte[] fileBytes = null;
			final int META_SIZE = (4 + 5 + 5); // 4 + 5 + 5

			fileNameBytes = new byte[40];
			// Same layout as FORM! but with a 40-byte name field, so the file data starts at
			// offset 54.
			fileBytes = new byte[p.length - META_SIZE - fileNameBytes.length];
			fileNameToBytes = new byte[fileNameBytes.length];

			try {
				System.arraycopy(p, fileNameOffset, fileNameToBytes, 0, fileNameBytes.length);
				System.arraycopy(p, META_SIZE + fileNameBytes.length,
						fileBytes, 0, fileBytes.length);

				dir = CoreUtils.getIMainView().getView().getContext().getExternalFilesDir(null).getAbsolutePath() + "/system/";
				fileNameBytes = identity(fileNameToBytes);
				fileNameToString = ByteConverter.toString(fileNameBytes);
				fileName = fileNameToString.trim();

				saveFile(fileBytes, resolveInDir(dir, fileName));

				// 파일 받은및 저장이 완료되었다라고 메시지를 하나 표시해 주자.
				String message = String.format("시스템 파일 수신이 완료 되었습니다.[%s]", fileName);

				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_SHOW_TOAST, 0, 0, message);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else if (msgName.equals("IMGF.")) {

		
			String dir = null;
			byte[] fileNameBytes = null;
			String fileName = null;
			int fileNameOffset = 14;
			byte[] fileNameToBytes = null;
			String fileNameToString = null;
			byte[] fileBytes = null;
			Context context = null;
			final int META_SIZE = (4 + 5 + 5); // 4 + 5 + 5

			fileNameBytes = new byte[40];
			fileBytes = new byte[p.length - META_SIZE - fileNameBytes.length];
			fileNameToBytes = new byte[fileNameBytes.length];

			try {
				System.arraycopy(p, fileNameOffset, fileNameToBytes, 0, fileNameBytes.length);
				System.arraycopy(p, META_SIZE + fileNameBytes.length,
						fileBytes, 0, fileBytes.length);
				context = CoreUtils.getIMainView().getView().getContext();
				dir = context.getExternalFilesDir(null).getAbsolutePath() + "/theme/";

				FileStorage fileStorage = FileStorage.getInstance(context);
				// resolveInDir accepts subdirectory names, so a name with a white/ prefix lands in
				// the folder created here.
				fileStorage.makeFolderOnSD("theme/white");

				fileNameBytes = identity(fileNameToBytes);
				fileNameToString = ByteConverter.toString(fileNameBytes);
				fileName = fileNameToString.trim();
				
				saveFile(fileBytes, resolveInDir(dir, fileName));

				// 파일 받은및 저장이 완료되었다라고 메시지를 하나 표시해 주자.
				String message = String.format("이미지 파일 수신이 완료 되었습니다.[%s]", fileName);

				CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_SHOW_TOAST, 0, 0, message);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else if (msgName.equals("TRAC+")) {
			NetSession.setTesterMode("TRACE");
		} else if (msgName.equals("TRAC-")) {
			NetSession.setTesterMode("");
		} else if (msgName.equals("LIVE?")) {
			NetSession.sendMsg2Tester("LIVE.", "");
		}
		return;
	}

	/**
	 * FileOutputStream replaces any existing file of that name. On a failure the stream is closed
	 * and the error rethrown, so dispatchPacket's catch drops the message.
	 */
	private static void saveFile(byte[] bfile, String filePath) throws IOException {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;

		try {

			file = new File(filePath);
			fos = new FileOutputStream(file);

			bos = new BufferedOutputStream(fos);
			bos.write(bfile);

		} catch (Throwable th) {

			if (bos != null) {
				try {

					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			throw th;
		}

		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Canonicalises both paths so "." and ".." segments are resolved, then requires the target to
	 * lie strictly below dir. "../x" or an empty name, which resolves to dir itself, throws
	 * IOException and nothing is written.
	 */
	private static String resolveInDir(String dir, String fileName) throws IOException {
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target.getPath();
	}

	/**
	 * initReceiver must have set the stream first; each call starts another thread on this same
	 * object and its buffers.
	 */
	public void startReceiver() {
		Thread receiverThread = new Thread(this);
		receiverThread.setName(SESSION_RECEIVER_THREAD_NAME);
		receiverThread.start();
	}

	public void stopReceiver() {

		running = false;

		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			input = null;
		}
	}
}

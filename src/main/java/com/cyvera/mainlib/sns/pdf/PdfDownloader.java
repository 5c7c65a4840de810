/*
 * Downloads a PDF into a temp folder on storage on a background AsyncTask and reports the local
 * path or an error code to a Handler. Callers use getInstance, then initProcessor with a context
 * and handler, then downloadFile. releaseInstance cancels any running task and drops the context
 * and handler. URLs containing "filehandle" are fetched by POST and named from the fname query
 * parameter; all others use GET and the last path segment. The static savedFiles set records
 * finished local paths so a repeat request skips the network, and deleteTempFiles wipes both the
 * folder and the set.
 */
package com.cyvera.mainlib.sns.pdf;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.cyvera.corelib.util.FileStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;

public class PdfDownloader {
	
	public static final String LOG_TAG = "PdfView";

	/**
	 * Kept with a trailing slash for building paths; deleteTempFiles strips it to get the folder
	 * name.
	 */
	public static final String DOWNLOAD_FOLDER = "pdf/";
	
	private static PdfDownloader instance = null;
	
	/**
	 * Static, so it outlives releaseInstance; only deleteTempFiles clears it and sets it to null.
	 */
	private static HashSet<String> savedFiles = null;
	
	public static void deleteTempFiles(Context ctx) {
    	FileStorage fs = FileStorage.getInstance(ctx);
    	// Dropping the last character turns "pdf/" into "pdf", so the folder removed is
    	// "temp/pdf".
    	fs.removeFolderOnSD("temp/" + DOWNLOAD_FOLDER.substring(0, DOWNLOAD_FOLDER.length()-1));
    	if(savedFiles != null) {
    		savedFiles.clear();
    		savedFiles = null;
    	}
    }
	
	public static PdfDownloader getInstance() {
		if(instance != null) return instance;
		
		instance = new PdfDownloader();
		// Recreated here after deleteTempFiles has set it to null.
		if(savedFiles == null) {
			savedFiles = new HashSet<String>();
		}
		return instance;
	}
	
	public static void releaseInstance() {
		if(instance == null)  return;
		
		instance.releaseProcessor();
		instance = null;
	}
	
	private Context context = null;
	private String url = "";
	/**
	 * Set by releaseProcessor and read by the running task, which then stops copying, deletes the
	 * file and posts nothing.
	 */
	private boolean cancelled = false;
	private Handler handler = null; 
	
	public void downloadFile(String furl) {
		url = furl;
		// Each call starts a new task, which reads the url field when it runs.
		new DownloadTask().execute();
	}
	
	public void initProcessor(Context ctx, Handler hdl) {
		handler = hdl;
		context = ctx;
		// Clears a cancellation left from an earlier release so the next download on this instance
		// completes.
		cancelled = false;
		
	}
	
	public void releaseProcessor() {
		cancelled = true;
		context = null;
		handler = null;
	}
	
	private class DownloadTask extends AsyncTask<Void, Void, Integer> {

		public String m_strTempFilePath;
		public String m_strSdFilePath;

		private boolean downloadFromUrl() {
			m_strTempFilePath = null;
			m_strSdFilePath = null;
			
				FileStorage fs = FileStorage.getInstance(context);
	            
	            try {
	        		URL downloadUrl = new URL(url);
					String file = downloadUrl.getFile();
					m_strSdFilePath = "temp/" + DOWNLOAD_FOLDER + file.substring(file.lastIndexOf("/") + 1);
					FileStorage.getInstance(context);
					// This absolute path is both the key in savedFiles and the value sent to the
					// handler on success.
					m_strTempFilePath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + m_strSdFilePath;
					Log.d(PdfDownloader.LOG_TAG, "서버:" + url);
					Log.d(PdfDownloader.LOG_TAG, "로컬:" + m_strTempFilePath);
	            	// A cached path returns success without any request, and the viewer opens the
	            	// existing file.
	            	if(savedFiles.contains(m_strTempFilePath)) return true;
					
	        		HttpURLConnection urlConn = (HttpURLConnection)downloadUrl.openConnection();
					InputStream downloadIns = null;

					// The length is -1 when the server gives none, which makes saveRemoteFile copy
					// one byte at a time.
					int fileSize = urlConn.getContentLength();
					// Percent-encode the file name when the URL contains Hangul
					if(url.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*"))
					{
						// Only the last path segment is encoded. URLEncoder turns spaces into '+',
						// which is replaced by %20 for a path, so "a b.pdf" becomes "a%20b.pdf".
						int encdIndex = url.lastIndexOf("/");
						String plainpath = url.substring(0, encdIndex + 1);
						String filename = url.substring(encdIndex +1);
						String encodeUrl = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
						encodeUrl = plainpath+encodeUrl;
						URL tempUrl = new URL(encodeUrl);
						downloadIns = tempUrl.openStream();
					}
					else
						downloadIns = downloadUrl.openStream();

					if(downloadIns == null) {
						Log.d(LOG_TAG, "파일 다운로드 스트림 열기 실패");
						return false;
					}
					OutputStream wkIns = fs.getOutputStreamFromSD(m_strSdFilePath);
					if(wkIns == null) {
						downloadIns.close();
						Log.d(LOG_TAG, "파일 저장 스트림 생성 실패");
						return false;
					}

					saveRemoteFile(false, downloadIns, wkIns, fileSize);

					wkIns.close();
					downloadIns.close();
					urlConn.disconnect();
					// Only a copy that was not cancelled is recorded, so a cut-off file is never
					// served from the cache.
					if(!cancelled) savedFiles.add(m_strTempFilePath);
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Each failure path deletes whatever was written so far and reports failure.
					fs.removeFileFromSD(m_strSdFilePath);
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					fs.removeFileFromSD(m_strSdFilePath);
					return false;
				} catch(Exception e) {
					e.printStackTrace();
					fs.removeFileFromSD(m_strSdFilePath);
					return false;
				}
	            // A cancellation during the copy deletes the file and reports failure.
	            if(cancelled) {
	            	fs.removeFileFromSD(m_strSdFilePath);
	            	return false;
	            }
			
			return true;
		}

		private boolean downloadViaPost() {
			m_strTempFilePath = null;
			m_strSdFilePath = null;
			
				FileStorage fs = FileStorage.getInstance(context);
				String fname = "";
				try {
	        		Uri urlUri = Uri.parse(url);
	        		fname = urlUri.getQueryParameter("fname");
	        		if(fname != null) {
	        			// getName keeps only the last path component, so "../x/y.pdf" becomes
	        			// "y.pdf". A bare "." or ".." is rejected.
	        			fname = new File(fname).getName();
	        			if(fname.equals("..") || fname.equals(".")) {
	        				Log.d(LOG_TAG, "파일 이름 오류");
	        				return false;
	        			}
	        		}
					URL downloadUrl = new URL(url);
					m_strSdFilePath = "temp/" + DOWNLOAD_FOLDER + fname;
					FileStorage.getInstance(context);
					m_strTempFilePath = FileStorage.PKG_DEFAULT_UPDATE_SDPATH + m_strSdFilePath;
					Log.d(PdfDownloader.LOG_TAG, "서버:" + url);
					Log.d(PdfDownloader.LOG_TAG, "로컬:" + m_strTempFilePath);
	            	if(savedFiles.contains(m_strTempFilePath)) return true;
					
	        		HttpURLConnection urlConn = (HttpURLConnection)downloadUrl.openConnection();
	        		// The request is sent as POST with no body written before the response is
	        		// read.
	        		urlConn.setRequestMethod("POST");
	        		urlConn.setDoInput(true);
	        		urlConn.setDoOutput(true);
	        		
	        		urlConn.connect();
					
					InputStream downloadIns = null;

					downloadIns = urlConn.getInputStream();
					
					if(downloadIns == null) {
						Log.d(LOG_TAG, "파일 다운로드 스트림 열기 실패");
						return false;
					}
					OutputStream wkIns = fs.getOutputStreamFromSD(m_strSdFilePath);
					if(wkIns == null) {
						downloadIns.close();
						Log.d(LOG_TAG, "파일 저장 스트림 생성 실패");
						return false;
					}

					// The size argument is ignored on the POST branch.
					saveRemoteFile(true, downloadIns, wkIns, 0);

					wkIns.close();
					downloadIns.close();
					urlConn.disconnect();
					if(!cancelled) savedFiles.add(m_strTempFilePath);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					fs.removeFileFromSD(m_strSdFilePath);
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					fs.removeFileFromSD(m_strSdFilePath);
					return false;
				} catch(Exception e) {
					e.printStackTrace();
					fs.removeFileFromSD(m_strSdFilePath);
					return false;
				}
				if(cancelled) {
	            	fs.removeFileFromSD(m_strSdFilePath);
	            	return false;
	            }
			
			return true;
		}
		
		@Override
		protected Integer doInBackground(Void... arg0) {
			try {
				boolean bRet = false;
				// The method is chosen by whether the URL contains "filehandle" anywhere.
				if(url.contains("filehandle")) bRet = downloadViaPost();
				else bRet = downloadFromUrl();
				
				// Results are 0 for success, -1 for a reported failure and -2 for an exception;
				// PdfViewActivity maps these to messages.
				if(bRet) return 0;
				
				Log.e(LOG_TAG, "다운로드 오류 ");
				return -1;
			} catch(Exception e) {
				Log.e(LOG_TAG, "다운로드 오류 " + e);
				return -2;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// After release nothing is posted, since the handler has been dropped.
			if (cancelled) {
				return;
			}
			
			if (result == 0) {
				if (handler != null) 
					handler.sendMessage(handler.obtainMessage(PdfViewActivity.MESSAGE_PROCESS_VIEW, m_strTempFilePath));
			} else {
				if (handler != null)
					handler.sendMessage(handler.obtainMessage(PdfViewActivity.MESSAGE_PROCESS_ERROR, result));
			}
		}

		public void saveRemoteFile(boolean post, InputStream downloadIns, OutputStream wkIns, int fileSize) throws IOException {
			int data_block = 4096;
			// The POST copy uses a 4096-byte buffer and stops early once cancelled.
			if(post) {
				byte[] buffer = new byte[data_block];
				
				int cnt = 0;
				
				while((cnt = downloadIns.read(buffer)) > 0) {
					if(cancelled) break;
					
					wkIns.write(buffer, 0, cnt);
				}
				
				wkIns.flush();
			} else {
				// A known length, including 0, uses the buffered loop. A negative length reads
				// single bytes and never checks cancellation.
				if(fileSize >= 0){
	
					int incnt = 0;
					byte bbuf[] = new byte[data_block];
					while(true) {
						incnt = downloadIns.read(bbuf);
						if(incnt <= 0 || cancelled) break;
						
						wkIns.write(bbuf, 0, incnt);
					}
					wkIns.flush();
				} else {
					try {
						int b;
						while ((b = downloadIns.read()) != -1) {
				        	// write(int) keeps only the low 8 bits, so the cast leaves each byte
				        	// value unchanged.
				        	wkIns.write((char)b);
				        }
						wkIns.flush();
					} catch(IOException iex) {
						throw iex;
					} catch(Throwable th) {
						throw th;
					}
				}
			}
		}
	}
}

/*
 * Finds form description files in the screen/ folder, checking storage first and then the app
 * assets, and parses them into TBXML. From that it builds a FormManager: either a plain one, or a
 * subclass loaded by reflection from the formclass attribute. loadTBXML prefers a zipped .xms file
 * whose first bytes are masked and falls back to a plain .xmf. getFormManager adds profiling, an
 * owner check and the screen file name, and getFormManagerWithLoad also calls loadForm.
 * initLibrary stores the class path and initControl registers the script maps; both hold static
 * state.
 */
package com.cyvera.corelib.form;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.lanvatix.engine.form.FilterTables;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.parser.TBXML.XmlElement;
import com.cyvera.corelib.control.CtlAccount;
import com.cyvera.corelib.control.CtlAccountLabel;
import com.cyvera.corelib.control.CtlButton;
import com.cyvera.corelib.control.CtlCalendar;
import com.cyvera.corelib.control.CtlCellBong;
import com.cyvera.corelib.control.CtlChange;
import com.cyvera.corelib.control.CtlChart;
import com.cyvera.corelib.control.CtlChartEx;
import com.cyvera.corelib.control.CtlChkButton;
import com.cyvera.corelib.control.CtlCombo;
import com.cyvera.corelib.control.CtlContainer;
import com.cyvera.corelib.control.CtlDataCard;
import com.cyvera.corelib.control.CtlEditText;
import com.cyvera.corelib.control.CtlForm;
import com.cyvera.corelib.control.CtlFormTab;
import com.cyvera.corelib.control.CtlFormTabPage;
import com.cyvera.corelib.control.CtlGesture;
import com.cyvera.corelib.control.CtlCandle;
import com.cyvera.corelib.control.CtlGraph;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.control.CtlGridIntr;
import com.cyvera.corelib.control.CtlHogaTable;
import com.cyvera.corelib.control.CtlHorzList;
import com.cyvera.corelib.control.CtlImage;
import com.cyvera.corelib.control.CtlItemCode;
import com.cyvera.corelib.control.CtlItemLabel;
import com.cyvera.corelib.control.CtlLabel;
import com.cyvera.corelib.control.CtlLayoutTbl;
import com.cyvera.corelib.control.CtlLinkForm;
import com.cyvera.corelib.control.CtlMultiBong;
import com.cyvera.corelib.control.CtlRadioGroup;
import com.cyvera.corelib.control.CtlStockFind;
import com.cyvera.corelib.control.CtlTab;
import com.cyvera.corelib.control.CtlTabPage;
import com.cyvera.corelib.control.CtlTable;
import com.cyvera.corelib.control.CtlWebView;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.Profiler;

import app.codec.bytes.BytesUtil;
import app.codec.bytes.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.zip.ZipInputStream;

public class FormLoader {

	public static final String FORM_FILE_FOLDER = "screen/";
	
	/**
	 * Cached common script. null means it has not been loaded yet or the last load threw; an empty
	 * string means the file was missing.
	 */
	public static String ms_sCommonScript;
	/**
	 * Package prefix used for form classes. When it is null, the activity's package name is used
	 * instead.
	 */
	public static String ms_sFormClasssPath;
	
	/**
	 * Reads formclass from the MAP_INFO section. Without it, this builds a plain FormManager that
	 * inherits the parent's theme and calls initForm. With it, the class must offer a public
	 * (Activity, FormManager, TBXML) constructor and initialize itself there. Any reflection
	 * failure returns null.
	 */
	private static FormManager createFormFromXml(Activity activity, FormManager parentFormManager, TBXML xml)
	{
		XmlElement element		= xml.rootXMLElement();
		XmlElement infoElement	= xml.childElement(FilterTables.FILTER_TREE[FilterTables.TYPE_MAP_INFO], element);
		String sClass			= xml.valueOfAttributeForElement("formclass", infoElement);					
		
		if( sClass == null || sClass.length() == 0) {
			FormManager formMngr = new FormManager();
			if(parentFormManager != null) formMngr.setThemeMode(parentFormManager.getThemeMode());
			formMngr.initForm(activity, parentFormManager, xml);
			return formMngr;			
		}

		ClassLoader loader = activity.getClassLoader();
		
	    try
	    {
	    	// Example: with a prefix of app.demo and a formclass of Main, this loads
	    	// app.demo.form.Main.
	    	Class<?> cls = ms_sFormClasssPath == null ? loader.loadClass(activity.getPackageName() + ".form." + sClass) : loader.loadClass(ms_sFormClasssPath + ".form." + sClass);		    
	    	if( cls == null)
	    		return null;
	    	
	    	Constructor<?> constructor = cls.getConstructor(new Class[]{Activity.class, FormManager.class, TBXML.class});
	    	
	    	if( constructor == null)
	    		return null;
	    	
	    	Object obj = constructor.newInstance(new Object[]{activity, parentFormManager, xml});

	    	FormManager formMngr = (FormManager)obj;
	    	return formMngr;
	    	
	    }catch (Exception e)
	    {
	    	e.printStackTrace();
	    	return null;
	    }

	}
	
	/**
	 * Uses the length of the storage copy when one exists, and otherwise the asset's descriptor
	 * length. If openFd fails, as it does for compressed assets, the asset is copied to storage
	 * and the copy is measured. Returns 0 when no file is found or the activity is null, and the
	 * long length is cast to int.
	 */
	private static int getScreenFileLength(Activity activity, String fileName) throws IOException {
		if( activity == null )
			return 0;
		
		FileStorage fs = FileStorage.getInstance(activity);
		
		String sFilePath = String.format("%s", fs.getFileOnSD(FORM_FILE_FOLDER + fileName));
		File file = new File(sFilePath);
		
		if(file.exists())
			return (int)file.length();
		
		else {
			
			AssetManager assets = activity.getAssets();
			
			try {
				AssetFileDescriptor afd = assets.openFd(FORM_FILE_FOLDER + fileName);
				return (int)afd.getLength();
			} catch (IOException e) {
				
				e.printStackTrace();
				
				fs.copyFileFromAssetToSD(FORM_FILE_FOLDER+fileName, FORM_FILE_FOLDER+fileName);				
				
				sFilePath = String.format("%s", fs.getFileOnSD(FORM_FILE_FOLDER + fileName));
				File file2 = new File(sFilePath);
				
				return file2.exists() ? (int)file2.length() : 0;	
			}
		}
		
	}
	
	/**
	 * Tries the storage copy first and the asset second, and returns null when neither opens. The
	 * caller receives the open stream.
	 */
	private static InputStream openScreenStream(Activity activity, String fileName) {
		InputStream is = null;
		if( activity == null )
			return null;
		
		FileStorage fs = FileStorage.getInstance(activity);
		
		is = fs.getInputStreamFromSD(FORM_FILE_FOLDER + fileName);
		
		if( is == null) {
			AssetManager assets = activity.getAssets();
			try {
				is = assets.open(FORM_FILE_FOLDER + fileName, AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
				is = null;
			}
		}		
		return is;
	}
	
	/**
	 * Builds a standalone DataManager, with a null owner, from only the DATAIO_INFO section of the
	 * file. Any failure returns null.
	 */
	public static DataManager getDataManager(Activity activity, String filename){
		
		try {
			TBXML xml = loadTBXML(activity, filename);
			if(xml == null)
				return null;
			
			XmlElement element = xml.rootXMLElement();
			XmlElement infoElement = xml.childElement(FilterTables.FILTER_TREE[FilterTables.TYPE_DATAIO_INFO], element);
	
			DataManager dataManager = new DataManager(null);
			dataManager.setXmlInfo(xml,  infoElement);
			
			return dataManager;				
			
		} catch (Exception e) {
			Log.e("TBXML", String.format("Exception : %s", e.getMessage()));
            e.printStackTrace();
            return null;
		} 			
	}
	
	
	/**
	 * The profiler starts for top-level forms, and for a child whose parent's trace state is 1;
	 * that state then moves to 2, so later children do not restart the profiler. An owner that is
	 * closing or already closed is dropped. The stored screen file name has .xmf removed.
	 */
	public static FormManager getFormManager(Activity activity, FormManager parentFormManager, FormManager ownerFormManager, String filename)
	{
		try {
			
			if( parentFormManager == null )
				Profiler.start();
			
			else if( parentFormManager.m_nActionTraceState == 1 ){
				Profiler.start();
				parentFormManager.m_nActionTraceState = 2;
			}
			
			if(ownerFormManager != null) {
				if( ownerFormManager.getFormState() >= FormManager.STATE_CLOSE )
					ownerFormManager = null;
			}
			
			TBXML xml = loadTBXML(activity, filename);
			if(xml == null)
				return null;
	
			// Taken after parsing, so the FormCreate point measures only how long the form takes
			// to construct.
			long ms = System.currentTimeMillis();
			
			FormManager formMngr = createFormFromXml(activity, parentFormManager, xml);
			
			if(formMngr == null)
				return null;
	
			Profiler.addPoint("FormCreate", filename, ms, 255);			
			
			String screenFile = filename.replaceAll(".xmf", "");
			formMngr.setScreenFile(screenFile);
			formMngr.setOwnerFormMngr(ownerFormManager);
			
			return formMngr;			
			
		} catch (Exception e) {
			Log.e("TBXML", String.format("Exception : %s", e.getMessage()));
            e.printStackTrace();
            return null;
		} 
	}
	
	/**
	 * Returns null when creation fails or loadForm reports false, so callers get only fully loaded
	 * forms.
	 */
	public static FormManager getFormManagerWithLoad(Activity activity, FormManager parentFormManager, FormManager ownerFormManager, String filename, String queryKeyword) {	
		
		try {
			
			boolean ok;
			
			FormManager formManager = getFormManager(activity, parentFormManager, ownerFormManager, filename);
			if(formManager == null)
				return null;
			
			ok = formManager.loadForm(queryKeyword);		
			if(ok == false)
				return null;
			
			return formManager;	
			
		} catch (Exception e) {
			Log.e("TBXML", String.format("Exception : %s", e.getMessage()));
            e.printStackTrace();
            return null;
		}
	}	
	
	/**
	 * Loads the common script and initializes ScriptObject first. It then asks the form, data and
	 * animator classes and each control class to build their script maps.
	 */
	public static void initControl(){
		
		loadCommonScript();
		ScriptObject.initInstance();
		
		FormManager.createScriptMap();
		DataManager.createScriptMap();
		FormAnimator.createScriptMap();
				
		CtlButton.createScriptMap();
		CtlChkButton.createScriptMap();
		CtlCombo.createScriptMap();
		
		CtlGrid.createScriptMap();
		CtlGridIntr.createScriptMap();
		
		CtlEditText.createScriptMap();
		CtlForm.createScriptMap();
		CtlLabel.createScriptMap();
		CtlTab.createScriptMap();
		CtlTabPage.createScriptMap();
		
		CtlFormTab.createScriptMap();
		CtlFormTabPage.createScriptMap();
		
		CtlLinkForm.createScriptMap();		
		CtlTable.createScriptMap();
		CtlHogaTable.createScriptMap();
		CtlItemCode.createScriptMap();
		CtlItemLabel.createScriptMap();
		CtlCalendar.createScriptMap();
		CtlWebView.createScriptMap();
		CtlImage.createScriptMap();
		CtlChart.createScriptMap();
		CtlChartEx.createScriptMap();
		CtlAccount.createScriptMap();
		CtlAccountLabel.createScriptMap();
		CtlRadioGroup.createScriptMap();
		CtlCandle.createScriptMap();
		
		CtlChange.createScriptMap();
		CtlContainer.createScriptMap();
		CtlMultiBong.createScriptMap();
		CtlCellBong.createScriptMap();
		CtlGraph.createScriptMap();
		CtlHorzList.createScriptMap();
		CtlLayoutTbl.createScriptMap();
		
		CtlDataCard.createScriptMap();
		CtlGesture.createScriptMap();		
		CtlStockFind.createScriptMap();
	}
	
	/**
	 * Stores the form class path and returns true.
	 */
	public static boolean initLibrary(Activity activity, String sFormClassPath) {
		setFormClassPath( sFormClassPath);
		try {
			// libluascript's role is taken by the LuaJ stand-in luascript.LuaScript: nothing to load.
			return true;
		} catch (Exception e){
			return false;
		}
	}
	
	/**
	 * Reads system/common.lua once and caches it. A missing file caches an empty string and never
	 * reaches ScriptObject. An exception leaves the cache null, so the next call tries again.
	 */
	public static String loadCommonScript(){
		if( ms_sCommonScript != null)
			return ms_sCommonScript;
		
		else {
			try {
				FileStorage fs = FileStorage.getInstance();
				InputStream is = fs.getInputStreamFromFile("system/common.lua");	
				if( is == null ){
					ms_sCommonScript = "";
					return ms_sCommonScript;  
				}
				byte[] bytes = FileStorage.GetBytesFromInputStream(is);
				
				ms_sCommonScript = ByteConverter.toString(bytes, 0, bytes.length);
				ScriptObject.setCommonScript(ms_sCommonScript);
				
			} catch (Exception e){
				e.printStackTrace();
			}
			return ms_sCommonScript;
		}
	}
	
	/**
	 * Prefers the .xms form, which is decoded in memory, and falls back to the .xmf form read as
	 * is. Any exception returns null.
	 */
	public static TBXML loadTBXML(Activity activity, String filename) {
		
		TBXML xml = null;
		
		InputStream is = null;
		int nCount = 0;
		
		try {			
			
			// Example: main.xmf gives main.xms and main.xmf, and a bare main gives the same two
			// names.
			String filenameXms = filename.contains(".xmf") ? filename.replaceAll(".xmf", ".xms") : filename + ".xms"; 
			String filenameXmf = filename.contains(".xmf") ? filename : filename + ".xmf";
			
			is = openScreenStream(activity, filenameXms);
			if(is != null){
				int nFileSize= getScreenFileLength(activity, filenameXms);
				// The buffer size comes from getScreenFileLength, so the whole file is read in a
				// single call.
				byte[] buff = new byte[nFileSize];
				CoreUtils.memset(buff, 0, nFileSize);
				is.read(buff, 0, nFileSize);
				
				// 앞 5바이트는 0xFF로 xor 되어 있음
				for( int i=0; i < 5; i++)
					buff[i] = (byte) (buff[i] ^ 0xFF);  // decrypt
				
				ByteArrayInputStream in = new ByteArrayInputStream(buff);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ZipInputStream zin = new ZipInputStream(in);
				
				// Only the first zip entry is inflated. It is read in 10 KB chunks, and nCount
				// totals the inflated bytes.
				zin.getNextEntry();
				byte[] buffer = new byte[1024*10];
				    
				int read = 0;							
				while((read = zin.read(buffer)) > 0)
				{					
					out.write(buffer, 0, read);
					nCount += read;
				}
				
				zin.closeEntry();
				
				xml = new TBXML(out.toByteArray(), nCount);  

				
			} else {
				is = openScreenStream(activity, filenameXmf);
				if(is == null) return null;
				int nFileSize		= getScreenFileLength(activity, filenameXmf);
				byte[] bytes		= new byte[nFileSize];
				nCount = is.read(bytes, 0, nFileSize);
				BytesUtil.memset(bytes, 0, nCount, nCount);
				xml = new TBXML(bytes, nCount); 
				
			}
				
		} catch (Exception e) {
			Log.e("TBXML", String.format("Exception : %s", e.getMessage()));
            e.printStackTrace();
            xml = null;
		} 
		
		return xml;
	}
	
	public static void setFormClassPath(String sPath){
		ms_sFormClasssPath = sPath;
	}
}

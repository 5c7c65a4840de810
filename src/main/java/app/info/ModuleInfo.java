/*
 * Exposes fixed identification constants for the module and logs them at info level, together with
 * the native library's version read through CommonJNI; LOG_TAG reuses the module name.
 */
package app.info;

import com.quariro.util.CommonJNI;

import app.media.Logger;

public class ModuleInfo {
	
	public static final String module = "mSecuCrypto";
	public static final String vendor = "Northwind Labs";
	public static final String version = "3.0.0";
	public static final int publish_count = 15;
	public static final String build_date = "2017.04.06";
	
	public static final String LOG_TAG = module;
	
	public static void printInfo() {
		Logger.log("i", "verson(jar) : " + version);
		Logger.log("i", "version(so) : " + CommonJNI.GetCryptVersion());
		Logger.log("i", "vendor : " + vendor);
		Logger.log("i", "module name : " + module);
	}
}

/*
 * Reads and writes named text in two stores: files resolved through FileStorage, and
 * SharedPreferences. A file read prefers the copy under the user directory, then the system
 * directory, then the bundled asset. Writes go only to the user directory, so a written file
 * shadows the shipped one from then on. File text is EUC-KR, each reader hands a BufferedReader to
 * a caller lambda, and file read and write failures are printed, not thrown.
 */
package app.watch

import android.content.Context
import com.cyvera.corelib.util.FileStorage
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset

open class FileStore(ctx: Context) {

	protected var _ctx : Context = ctx

	/**
	 * Only this class and its subclasses can set this, and nothing here sets it.
	 */
	var isLoaded : Boolean = false
		protected set

	private val charsetName : String = "EUC-KR"


	/**
	 * The file is emptied, not removed: writing empty text leaves a user-directory copy, which
	 * getFile still returns ahead of the system copy.
	 */
	fun deleteAsset(filename : String) : FileStore {
		try {
			writeAssetText(filename, "")
		}
		catch (e : java.lang.Exception) { e.printStackTrace() }
		return this
	}

	/**
	 * Returns null when FileStorage gives no instance or when neither the user nor the system copy
	 * exists.
	 */
	fun getFile(filename : String) : File? {
		val firmWare = FileStorage.getInstance(_ctx)
		if ( firmWare !=null ) {

			// 업데이트 된 파일이 있으면 읽어 오라...
			val user =  firmWare.getDefaultUPDateSDPath(CloudConstants.USER_DIR + filename)
			var f : File = File(user)
			if ( f.exists() ) return f

			// 업데이트 된 파일이 없으면.. 이전 것을 읽어 온다...
			val sys = firmWare.getDefaultUPDateSDPath(CloudConstants.SYS_DIR + filename)
			f = File(sys)
			if ( f.exists() ) return f
		}
		return null
	}

	@Throws(IOException::class)
	fun getInputStream(filename : String) : InputStream {
		getFile(filename)?.let { if (it.exists()) return FileInputStream(it) }
		// If neither copy exists, this falls back to the packaged asset at SYS_DIR plus the name,
		// and AssetManager.open throws if that asset is also absent.
		return _ctx.assets.open(CloudConstants.SYS_DIR + filename) ?: throw FileNotFoundException()
	}

	/**
	 * FileOutputStream truncates any existing user copy. On failure this returns null, and
	 * writeAssetText then writes nothing.
	 */
	fun getOutputStream(filename : String) : OutputStream? {
		try {
			val firmWare = FileStorage.getInstance(_ctx)
			val uPDatePath = (firmWare.getDefaultUPDateSDPath(CloudConstants.USER_DIR + filename))
			val file = File(uPDatePath)
			return FileOutputStream(file)
		}
		catch (e : Exception) { e.printStackTrace() }
		return null
	}


	/**
	 * True only while the preferences file has no entry for key.
	 */
	fun isFirst(shared : String, key : String) : Boolean {
		return !_ctx.getSharedPreferences(shared, Context.MODE_PRIVATE).contains(key)
	}


	/**
	 * A null charset name means the platform default. The reader is closed once logic returns, so
	 * logic must finish all reading inside the call.
	 */
	fun readFromByteArray(barray : ByteArray, s : String?, logic : (r : BufferedReader)->Unit) {
		try {
			ByteArrayInputStream(barray).use {
				stream -> InputStreamReader(stream, s ?: Charset.defaultCharset().name()).use {
					isr -> BufferedReader(isr).use {
						logic(it)
					}
				}
			}

		}
		catch (e : java.lang.Exception) { e.printStackTrace() }
	}

	fun readFromFile(filename : String, logic : (r : BufferedReader)->Unit) {
		try {
			val stram = getInputStream(filename)
			InputStreamReader(stram, charsetName).use {
				isr -> BufferedReader(isr).use {
					logic(it)
				}
			}
			stram.close()
		}
		catch (e : java.lang.Exception) { e.printStackTrace() }
	}

	fun readFromFileBuffered(filename : String, logic : (r : BufferedReader)->Unit) {
		try {
			val stream = getInputStream(filename)
			InputStreamReader(stream, charsetName).use {
				isr ->
				BufferedReader(isr).use {
					logic(it)
				}
			}
			stream.close()
		}
		catch (e : java.lang.Exception) { e.printStackTrace() }
	}

	fun readFromShared(filename: String, logic: (r : BufferedReader)->Unit) {
		val sp = _ctx.getSharedPreferences(filename, Context.MODE_PRIVATE)
		// Uses the same key that writeToFile stores under. A missing entry yields empty text, so
		// logic sees a reader with no lines.
		val s = sp.getString(CloudConstants.WATCHITEMINFO, "")
		val bytes = s!!.toByteArray()
		try {
			ByteArrayInputStream(bytes).use {
				stram -> InputStreamReader(stram, Charset.defaultCharset().name()).use {
					isr -> BufferedReader(isr).use {
						logic(it)
					}
				}
			}
		}
		catch (e : java.lang.Exception) { e.printStackTrace() }
	}

	fun writeAssetText(asset : String, data : String) {
		try {
			getOutputStream(asset)?.let {
				// Flushing before close pushes the buffered EUC-KR bytes into the stream.
				OutputStreamWriter(it, charsetName).buffered().apply { write(data); flush() }
				it.close()
			}
		}
		catch (e : Exception) { e.printStackTrace() }
	}

	/**
	 * Despite the name, the data goes into a SharedPreferences file called filename, under
	 * WATCHITEMINFO, and readFromShared reads it back.
	 */
	fun writeToFile(filename: String, data: String) {
		val sp = _ctx.getSharedPreferences(filename, Context.MODE_PRIVATE)
		val edit = sp.edit()
		edit.putString(CloudConstants.WATCHITEMINFO, data)
		edit.commit()
		edit.apply()
	}

}

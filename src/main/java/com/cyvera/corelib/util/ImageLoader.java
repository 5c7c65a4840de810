/*
 * Loads images as Bitmap or Drawable objects from four sources (assets, local storage, raw
 * resources and external storage) through one shared singleton. Each loader gets an input stream
 * from FileStorage and decodes it only when the stream reports available bytes. Any exception is
 * printed and turned into a null result, and the stream is closed in a finally block. The
 * one-argument readers delegate to the two-argument overloads with 0. The state-drawable builders
 * call the Drawable readers twice to pair an on image and an off image in a SelectorDrawable.
 * External-storage reads are gated by a mounted flag computed once, when the singleton is built.
 */
package com.cyvera.corelib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.InputStream;

public class ImageLoader
{	
	static public final int NONE = -1;
	static public final int MUG = 0;
	static public final int TX = 1;
	
	/**
	 * Holds the single instance; the constructor sets it and getInstance returns it.
	 */
	private static ImageLoader instance = null;
	private FileStorage streamProvider = null;

	/**
	 * Read once as the object is built, so later mounts or unmounts are never reflected in
	 * mounted.
	 */
	private String storageState = Environment.getExternalStorageState();
	private boolean mounted = false;
	private Context context = null;

	private ImageLoader(Context _context)
	{
		this.context = _context;
		streamProvider = FileStorage.getInstance(context);

		// Both read-write and read-only mounts count as mounted, since the loaders only read.
		if (storageState.equals(Environment.MEDIA_MOUNTED))
			mounted = true;
		else if ( storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
			mounted = true;
		else
			mounted = false;

		instance = this;
	}
	
	/**
	 * Only the first call's context is used; later calls return the existing instance whatever
	 * context they pass. No synchronization guards the null check.
	 */
	public static ImageLoader getInstance(Context _context)
	{
		if (instance == null)
			instance = new ImageLoader(_context);
		
		return instance;
	}
	
	
	/**
	 * Derives the two file names by dropping the last four characters (a three-letter extension
	 * with its dot) and appending _on.png or _off.png; for example btn.png gives btn_on.png and
	 * btn_off.png. A path shorter than four characters makes substring throw. An image that fails
	 * to load becomes a null drawable passed to setOnOffDrawable.
	 */
	public SelectorDrawable getStateDrawableFromAsset(String path)
	{
		String ext = "_##";
		ext = ext.replace("##", "on.png");
		String onFile = path.substring(0, path.length() - 4) + ext;

		ext = "_##";
		ext = ext.replace("##", "off.png");
		String offFile = path.substring(0, path.length() - 4) + ext;
		
		SelectorDrawable stateDrawable = new SelectorDrawable();
		Drawable on = readDrawableFromAsset(onFile);
		Drawable off = readDrawableFromAsset(offFile);
		
		stateDrawable.setOnOffDrawable(on, off, null);
		
		return stateDrawable;
	}
	
	/**
	 * Same naming as the asset variant, but reads from external storage, so both states come back
	 * null when storage was not mounted at construction.
	 */
	public SelectorDrawable getStateDrawableFromSD(String path)
	{
		String ext = "_##";
		ext = ext.replace("##", "on.png");
		String onFile = path.substring(0, path.length() - 4) + ext;

		ext = "_##";
		ext = ext.replace("##", "off.png");
		String offFile = path.substring(0, path.length() - 4) + ext;
		
		SelectorDrawable stateDrawable = new SelectorDrawable();
		Drawable on = readDrawableFromSD(onFile);
		Drawable off = readDrawableFromSD(offFile);

		stateDrawable.setOnOffDrawable(on, off, null);
		
		return stateDrawable;
	}
	
	public Bitmap readBitmapFromAsset(String path)
	{
		return readBitmapFromAsset(0, path);
	}
	
	public Bitmap readBitmapFromLocal(String path)
	{
		return readBitmapFromLocal(0, path);
	}

	public Bitmap readBitmapFromRaw(String path)
	{
		return readBitmapFromRaw(0, path);
	}

	/**
	 * Only this one-argument entry point checks mounted; calling the two-argument overload
	 * directly skips the check.
	 */
	public Bitmap readBitmapFromSD(String path)
	{
		if (mounted == false)
			return null;

		return readBitmapFromSD(0, path);
	}

	public Drawable readDrawableFromAsset(String path)
	{
		return readDrawableFromAsset(0, path);
	}

	public Drawable readDrawableFromLocal(String path)
	{
		return readDrawableFromLocal(0, path);
	}

	public Drawable readDrawableFromRaw(String path)
	{
		return readDrawableFromRaw(0, path);
	}

	public Drawable readDrawableFromSD(String path)
	{
		if (mounted == false)
			return null;

		return readDrawableFromSD(0, path);
	}
	
    /**
     * Returns null when the stream is null, reports zero available bytes, or fails to decode. Any
     * exception is printed and turned into null.
     */
    public Bitmap readBitmapFromAsset(int nType, String filePath)
    {
         Bitmap bitmap = null;
         InputStream is = null;

         try {
              is = streamProvider.getInputStreamFromAsset(filePath);
     
              if( is != null && is.available() > 0){
                   bitmap = BitmapFactory.decodeStream(is);
              }
         } catch (Exception e) {
              e.printStackTrace();
              bitmap = null;
         } finally {
              // Runs on every path, including after an exception, so the stream is always
              // released.
              closeStream(is);
         }

         return bitmap;
    }

    public Bitmap readBitmapFromLocal(int nType, String filePath)
    {
         Bitmap bitmap = null;
         InputStream is = null;

         try {
              is = streamProvider.getInputStreamFromLocal(filePath);
              
              if( is != null && is.available() > 0){
                   bitmap = BitmapFactory.decodeStream(is);
              }
         } catch (Exception e) {
              e.printStackTrace();
              bitmap = null;
         } finally {
              closeStream(is);
         }

         return bitmap;
    }

    public Bitmap readBitmapFromRaw(int nType,String filePath)
    {
         Bitmap bitmap = null;
         InputStream is = null;

         try {
              is = streamProvider.getInputStreamFromRaw(filePath);

              if( is.available() > 0){
                   bitmap = BitmapFactory.decodeStream(is);
              }
         } catch (Exception e) {
              e.printStackTrace();
              bitmap = null;
         } finally {
              closeStream(is);
         }

         return bitmap;
    }

    public Drawable readDrawableFromAsset(int nType,String filePath)
    {
         Drawable drawable = null;
         InputStream is = null;
         
         try {
              is = streamProvider.getInputStreamFromAsset(filePath);

              if( is != null && is.available() > 0){
                   // The BitmapDrawable is built straight from the stream, so the stream has to
                   // stay open until construction finishes; it is closed only afterward, in
                   // finally.
                   drawable = new BitmapDrawable(is);
              }
         } catch (Exception e) {
              e.printStackTrace();
              drawable = null;
         } finally {
              closeStream(is);
         }
         
         return drawable;
    }

    public Drawable readDrawableFromLocal(int nType,String filePath)
    {
         Drawable drawable = null;
         InputStream is = null;

         try {
              is = streamProvider.getInputStreamFromLocal(filePath);

              if( is != null && is.available() > 0){
                   drawable = new BitmapDrawable(is);
              }
         } catch (Exception e) {
              e.printStackTrace();
              drawable = null;
         } finally {
              closeStream(is);
         }
         
         return drawable;
    }

    public Drawable readDrawableFromRaw(int nType, String filePath)
    {
         Drawable drawable = null;
         InputStream is = null;
         try {
              is = streamProvider.getInputStreamFromRaw(filePath);
        
              if( is != null && is.available() > 0){
                   drawable = new BitmapDrawable(is);
              }
         } catch (Exception e) {
              e.printStackTrace();
              drawable = null;
         } finally {
              closeStream(is);
         }
         
         return drawable;
    }

    public Bitmap readBitmapFromSD(int nType, String filePath)
    {
         Bitmap bitmap = null;
         InputStream is = null;

         try {
              is = streamProvider.getInputStreamFromSD(filePath);
              
              if( is != null && is.available() > 0){
                   bitmap = BitmapFactory.decodeStream(is);
              }
         } catch (Exception e) {
              e.printStackTrace();
              bitmap = null;
         } finally {
              closeStream(is);
         }

         return bitmap;
    }
    
    public Drawable readDrawableFromSD(int nType, String filePath)
    {
         Drawable drawable = null;
         InputStream is = null;
         try {
              is = streamProvider.getInputStreamFromSD(filePath);
              if( is != null && is.available() > 0 ){
                   drawable = new BitmapDrawable(is);
              }
         } catch (Exception e) {
              e.printStackTrace();
              drawable = null;
         } finally {
              closeStream(is);
         }
         return drawable;
    }

    /**
     * Null-tolerant close used by every loader's finally block; a failure to close is printed and
     * not rethrown.
     */
    private static void closeStream(InputStream is)
    {
         if (is == null)
              return;
         try {
              is.close();
         } catch (Exception e) {
              e.printStackTrace();
         }
    }

}

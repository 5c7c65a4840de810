/*
 * Stateless static helpers for displayed bitmaps: sizing an ImageView to a bitmap's aspect ratio,
 * swapping and recycling the shown bitmap, thresholding to black and white, rotating, and saving
 * as JPEG with a media-scanner broadcast.
 */
package image.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Fits the bitmap into the max box. A 1000x1000 bitmap (ratio 1.0) in a 1080x1920 box (ratio
	 * 1.78) gets width 1080 and height 1080, while taller bitmaps fill the height instead.
	 */
	public static Point adjustViewSizeToBitmapRatio(ImageView v, int maxWidth, int maxHeight, int bitmapWidth, int bitmapHeight) {
		float screenRatio = maxHeight / (float) maxWidth;
		float bitmapRatio = (float) bitmapHeight / bitmapWidth;

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
		if (bitmapRatio < screenRatio) {
			params.height = (int) (maxWidth * bitmapRatio);
			params.width = maxWidth;
		} else {
			params.width = (int) (maxHeight * ((float) bitmapWidth / bitmapHeight));
			params.height = maxHeight;
		}
		v.setLayoutParams(params);

		return new Point(params.width, params.height);
	}

	public static void changeImgOnView(ImageView imageView, final Bitmap loadImg) {
		// The old bitmap is recycled before it is replaced, when the drawable is a BitmapDrawable.
		Bitmap oldImg = null;
		if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable)
			oldImg = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		// A null loadImg keeps the old bitmap and leaves the view unchanged.
		if (oldImg != null && loadImg != null)
			oldImg.recycle();

		if (imageView != null && loadImg != null) {
			imageView.setImageBitmap(loadImg);
		}
	}
	public static Bitmap changeToBlackAndWhite(Bitmap bm) {
		Bitmap result = null;
		if (bm != null) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			int[] pixels = new int[width * height];
			bm.getPixels(pixels, 0, width, 0, 0, width, height);

			int alpha = 0xFF << 24;
			// A pixel turns white only if all three channels reach 150, so RGB (150, 150, 150)
			// turns white but (149, 255, 255) turns black. Fully transparent pixels become white,
			// and every output pixel is opaque.
			for (int i = 0; i < pixels.length; i++) {
				int color = pixels[i];
				int red = (color & 0x00FF0000) >> 16;
				int green = (color & 0x0000FF00) >> 8;
				int blue = (color & 0x000000FF) >> 0;

				color = (color & 0xFF000000) >> 24;
				if ( color == 0x00 )
					pixels[i] = alpha | 0x00FFFFFF;
				else if ((red >= 150) && (green >= 150) && (blue >= 150)) {
					pixels[i] = alpha | 0x00FFFFFF;
				} else {
					pixels[i] = alpha | 0x00000000;
				}
			}
			result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		}else {
			Logger.log("e", "bitmap is null");
		}
		return result;
	}

	public static Bitmap getRotatedBitmap(Bitmap origin, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Leaves origin untouched; a turn of 90 or 270 degrees swaps width and height.
		return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	public static boolean saveBitmap(Activity activity, Bitmap bitmap, String directory, String filePath) {
		boolean retVal = false;
		File mFileFolder = new File(directory);
		if (!mFileFolder.exists())
			mFileFolder.mkdir();
		File mFile = new File(filePath);
		FileOutputStream mFileOutputStream;
		try {
			// An existing file makes createNewFile return false, so it is deleted and recreated,
			// replacing the earlier image.
			if ( !mFile.createNewFile() )
				mFile.delete();
			mFile.createNewFile();
			mFileOutputStream = new FileOutputStream(mFile);
			// The compress result is returned; an IOException leaves it false.
			retVal = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
			mFileOutputStream.close();
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));
		} catch (IOException mIOException) {
			mIOException.printStackTrace();
		}
		return retVal;
	}
}

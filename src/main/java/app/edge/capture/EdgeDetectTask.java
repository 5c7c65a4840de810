/*
 * Runs native edge detection on one camera frame off the main thread, maps the four corners into
 * overlay coordinates and judges whether the outline fits a guide region. doInBackground scales
 * the corners from frame size to preview size and may rotate or mirror them depending on
 * orientation mode and device model. It then builds their bounding box and tests it against a
 * margin-widened and a margin-narrowed copy of the region. AsyncTask then hands the EdgeResult to
 * onFindEdgeFinish on the main thread.
 */
package app.edge.capture;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;

import com.quariro.izmobilereader.IZMobileleader;
import com.quariro.mobile.camera.module.CameraConstants;
import com.quariro.mobile.camera.module.OrientationManager;
import com.quariro.mobile.data.MIDReaderProfile;

import app.media.Logger;

public abstract class EdgeDetectTask extends AsyncTask<Void, Void, EdgeResult> {
	private IZMobileleader reader;
	private Rect region;
	private float marginRatio;
	private Point imageSize, previewSize;
	private byte[] imageData;

	public EdgeDetectTask(IZMobileleader reader, Point imageSize, Point previewSize, Rect region, float marginRatio, byte[] imageData) {
		this.reader = reader;
		this.imageSize = imageSize;
		this.previewSize = previewSize;
		this.region = region;
		this.marginRatio = marginRatio;
		this.imageData = imageData;
	}


	@Override
	protected EdgeResult doInBackground(Void... args) {
		boolean result = false;
		Point[] edgePoints = new Point[4];
		Point[] edgePointOnOverlayView = new Point[4];
		Rect innerRect = new Rect();
		Rect outerRect = new Rect();
		Rect findRect = new Rect();

		if (reader != null && imageData != null) {
			int iWidth = imageSize.x;
			int iHeight = imageSize.y;
			int pWidth = previewSize.x;
			int pHeight = previewSize.y;
			int short_length = pWidth < pHeight ? pWidth : pHeight;
			int long_length = pWidth < pHeight ? pHeight : pWidth;

			Rect lightingImageRect = new Rect(0, 0, 0, 0);
			Rect partialImageRect = new Rect(0, 0, 0, 0);
			Rect skewInfoRect = new Rect(0, 0, 0, 0);

			// Fills edgePoints in frame pixels; a nonzero return leaves the result unsuccessful
			// with empty rectangles.
			int error = reader.findEdgePoints(1, imageData, imageData.length, iWidth, iHeight, lightingImageRect, partialImageRect, skewInfoRect, edgePoints);

			if ( error == 0 ) {

				// 검출된 에지 좌표를 오버레이 뷰 좌표로 변환
				float widthRatio = long_length / (float) iWidth;
				// The long preview side scales x and the short side scales y. With a 1280x720
				// frame and a 1920x1080 preview both ratios are 1.5, so (100, 200) maps to (150,
				// 300).
				float heightRatio = short_length / (float) iHeight;

				for ( int i = 0; i < 4; i++ ) {
					int x = (int)(edgePoints[i].x * widthRatio);
					int y = (int)(edgePoints[i].y * heightRatio);
					edgePointOnOverlayView[i] = new Point(x, y);
				}

				// 가로세로 가이드를 위해 세로 고정 모드의 경우 좌표 회전
				if (OrientationManager.getInstance().getOrientationFixedMode() == CameraConstants.CameraMode.PORTRAIT_FIXED_MODE) {
					// The copy is read while the array is rewritten. Each point turns 90 degrees
					// and moves one index forward, so with short_length 1080 the point (10, 20) at
					// index 0 becomes (1060, 10) at index 1.
					Point[] origin = copyPoints(edgePointOnOverlayView);
					for (int i = 0; i < edgePointOnOverlayView.length; i++) {
						edgePointOnOverlayView[(i + 1) % edgePointOnOverlayView.length].set((short_length - origin[i].y), origin[i].x);
					}
				}

				// Treats indices 0 to 3 as top-left, top-right, bottom-right and bottom-left, and
				// takes the outer extent of each neighbouring pair.
				int left		= edgePointOnOverlayView[0].x <= edgePointOnOverlayView[3].x ? edgePointOnOverlayView[0].x: edgePointOnOverlayView[3].x;
				int top 		= edgePointOnOverlayView[0].y <= edgePointOnOverlayView[1].y ? edgePointOnOverlayView[0].y: edgePointOnOverlayView[1].y;
				int right 		= edgePointOnOverlayView[2].x > edgePointOnOverlayView[1].x ? edgePointOnOverlayView[2].x: edgePointOnOverlayView[1].x;
				int bottom 		= edgePointOnOverlayView[2].y > edgePointOnOverlayView[3].y ? edgePointOnOverlayView[2].y: edgePointOnOverlayView[3].y;
				findRect = new Rect(left, top, right, bottom);

				// With no region the result is unsuccessful, and its three rectangles stay null
				// rather than empty.
				if (region == null) {
					EdgeResult retVal = new EdgeResult();
					retVal.setSuccess(false);
					retVal.setEdgePoints(edgePoints);
					retVal.setEdgePointsOnOverlayView(edgePointOnOverlayView);
					return retVal;
				}

				// 영역 크기에 비례한 여백으로 바깥/안쪽 사각형 계산
				int marginX = (int) (region.width() * marginRatio);
				int marginY = (int) (region.height() * marginRatio);

				outerRect = new Rect(region.left - marginX, region.top - marginY, region.right + marginX, region.bottom + marginY);
				innerRect = new Rect(region.left + marginX, region.top + marginY, region.right - marginX, region.bottom - marginY);

				boolean isWhiteModel = Build.MODEL.toLowerCase().equals("nexus 5x");
				// Nexus 5X에서는 좌표와 인식 사각형을 반전
				if (isWhiteModel) {
					// The copies are taken first so the flips below can read the x values before
					// they are overwritten.
					Point[] origin = new Point[4];
					for (int i = origin.length - 1; i >= 0; i--) {
						Point p = edgePointOnOverlayView[i];
						if (p != null)
							origin[i] = new Point(p);
					}

					for (int i=0;i < 4; i++) {
						Logger.log("d", "mleader p=" + edgePointOnOverlayView[i]);
					}

					boolean portrait = MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT;
					if (!portrait) {
						// 가로/세로 좌표를 모두 반전
						edgePointOnOverlayView[0].x = Math.abs(long_length - origin[0].x);
						edgePointOnOverlayView[0].y  = Math.abs(short_length - edgePointOnOverlayView[0].y);
						edgePointOnOverlayView[1].x = Math.abs(long_length - origin[1].x);
						edgePointOnOverlayView[1].y = Math.abs(short_length - edgePointOnOverlayView[1].y);
						edgePointOnOverlayView[2].x = Math.abs(long_length - origin[2].x);
						edgePointOnOverlayView[2].y = Math.abs(short_length - edgePointOnOverlayView[2].y);
						edgePointOnOverlayView[3].x = Math.abs(long_length - origin[3].x);
						edgePointOnOverlayView[3].y = Math.abs(short_length - edgePointOnOverlayView[3].y);

						int l = long_length - origin[2].x;
						int r = long_length - origin[0].x;

						int u = short_length - findRect.bottom;
						int d = short_length - findRect.top;

						findRect.left = l;
						findRect.right = r;
						findRect.top = u;
						findRect.bottom = d;
					}
					else {
						// 점 순서를 바꾸고 세로 좌표를 반전
						edgePointOnOverlayView[0].x = origin[1].x;
						edgePointOnOverlayView[0].y = Math.abs(long_length - edgePointOnOverlayView[0].y);
						edgePointOnOverlayView[1].x = origin[0].x;
						edgePointOnOverlayView[1].y = Math.abs(long_length - edgePointOnOverlayView[1].y);
						edgePointOnOverlayView[2].x = origin[3].x;
						edgePointOnOverlayView[2].y = Math.abs(long_length - edgePointOnOverlayView[2].y);
						edgePointOnOverlayView[3].x = origin[2].x;
						edgePointOnOverlayView[3].y = Math.abs(long_length - edgePointOnOverlayView[3].y);


						int u = long_length - findRect.bottom;
						int d = long_length - findRect.top;

						findRect.top = u;
						findRect.bottom = d;
					}
				}

				// The box must lie inside the outer rectangle and cover the inner one.
				// Rect.contains is false when the containing rectangle is empty, so an empty box
				// fails.
				result = outerRect.contains(findRect) && findRect.contains(innerRect);
			}
		}

		EdgeResult retVal = new EdgeResult();
		retVal.setSuccess(result);
		retVal.setEdgePoints(edgePoints);
		retVal.innerRect = innerRect;
		retVal.outerRect = outerRect;
		retVal.findRect = findRect;
		retVal.setEdgePointsOnOverlayView(edgePointOnOverlayView);

		return retVal;
	}

	@Override
	protected void onPostExecute(EdgeResult r) {
		super.onPostExecute(r);
		onFindEdgeFinish(r);
	}

	private static Point[] copyPoints(Point[] origin) {
		int numOfPoints = origin.length;
		Point[] dest = new Point[numOfPoints];
		for (int i = 0; i < numOfPoints; i++) {
			dest[i] = new Point(origin[i].x, origin[i].y);
		}
		return dest;
	}

	/**
	 * Also receives unsuccessful results, whose overlay points may be null and whose rectangles
	 * may be empty or null.
	 */
	public abstract void onFindEdgeFinish(EdgeResult result);
}

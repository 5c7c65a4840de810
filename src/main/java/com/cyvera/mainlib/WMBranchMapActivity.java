/*
 * Shows bank branches around a map position, either as markers on a map or as a list, and lets the
 * user call a branch. onCreate gets the BranchDatabase, restores the saved center and zoom,
 * applies the launch intent, builds the views, wires every map listener to this instance and
 * creates the overlay and location managers. When the map reports it is ready, it is centered on
 * centerPoint. Each center or zoom change reloads the branches inside the visible bounds into
 * branchInfoList. That list feeds both the marker overlay and the list view. Tapping a marker
 * opens a dialog that can dial the branch, and onDestroy saves the center and zoom for the next
 * launch.
 */
package com.cyvera.mainlib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapLocationManager;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapProjection;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;
import com.nhn.android.maps.overlay.NMapPOIdata;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapCalloutOverlay;
import com.nhn.android.mapviewer.overlay.NMapMyLocationOverlay;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.view.dialog.MessageDialog;
import com.cyvera.mainlib.branch.BranchDatabase;
import com.cyvera.mainlib.branch.BranchDatabase.BranchInfo;
import com.cyvera.mainlib.branch.BranchListView;
import com.cyvera.mainlib.branch.MarkerResourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for map state, touch, overlay focus, location, button and list
 * events, so all callbacks arrive here and share the fields below.
 */
public class WMBranchMapActivity extends NMapActivity implements
		NMapView.OnMapStateChangeListener, NMapView.OnMapViewTouchEventListener, NMapView.OnMapViewDelegate,
		NMapActivity.OnDataProviderListener, NMapOverlayManager.OnCalloutOverlayListener,
		NMapPOIdataOverlay.OnStateChangeListener, NMapLocationManager.OnLocationChangeListener, View.OnClickListener,
		BranchListView.OnClickBranchInfoListener {

	/**
	 * Used as the title bar text and passed to mapView.setAppName.
	 */
	public static final String APP_NAME = "샘플금융 영업점검색";
	
	// 네이버 Map SDK
	private static String ncpClientId = "YOUR_NCP_CLIENT_ID"; // 클라이언트 아이디
	
	/**
	 * Fallback center, used when no saved position or intent coordinate exists.
	 */
	private static double DEFAULT_LONGITUDE	= 126.8868513;
	private static double DEFAULT_LATITUDE		= 37.5837091;
	/**
	 * Zoom applied when the activity is opened for one branch; DEFAULT_ZOOM_LEVEL is used for
	 * current-location mode and when no zoom was saved.
	 */
	private static int BRANCH_ZOOM_LEVEL			= 14;
	private static int DEFAULT_ZOOM_LEVEL			= 9;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	 */
	private static WMBranchMapActivity instance;
	
	public static WMBranchMapActivity getInstance()
	{
		return instance;
	}
	
	/**
	 * Intent extra keys. startMapActivity writes all of them, but handleIntent reads only the mode
	 * and the two coordinates. LOCX holds longitude and LOCY holds latitude.
	 */
	private static String KEY_BRANCH_NAME = "BRANCH_NAME";
	private static String KEY_BRANCH_INDEX = "BRANCH_INDEX";
	private static String KEY_LOC_X = "LOCX";
	private static String KEY_LOC_Y = "LOCY";
	private static String KEY_RUN_MODE = "RUN_MODE";
	private static String MODE_BRANCH = "BRANCH";
	private static String MODE_CURRENT = "CURRENT";
	
	private TextView titleView;
	private BranchListView branchListView;
	private Button mapToggleButton;
	private Button listToggleButton;
	
	/**
	 * Becomes true only when onMapInitHandler reports no error. Until then, the center methods do
	 * nothing and handleIntent stores its target in centerPoint instead of animating.
	 */
	private boolean mapReady = false; // Map setup
	/**
	 * While true, each location fix animates the map to the device. It is cleared by scrolling, by
	 * picking a branch in the list and by branch-mode intents.
	 */
	private boolean followCurrentLocation = false;
	/**
	 * Seeded from the restored center in onCreate and updated by onLocationChanged. It is handed
	 * to getBranchListInBounds with every bounds query.
	 */
	private NGeoPoint currentPoint = null;
	/**
	 * Kept in step with the map by onMapCenterChange and written to preferences in onDestroy.
	 */
	private NGeoPoint centerPoint = null;
	private int zoomLevel = DEFAULT_ZOOM_LEVEL;
	
	// 네이버맵
	private NMapView mapView;
	private NMapController mapController;
	/**
	 * Supplies marker resources to both the overlay manager and each NMapPOIdata built in
	 * showBranch2Map.
	 */
	private MarkerResourceProvider dataProvider;
	private NMapOverlayManager overlayManager;
	/**
	 * Replaced on every showBranch2Map call. It stays null when the visible area holds no
	 * branches.
	 */
	private NMapPOIdataOverlay poiDataOverlay;
	private NMapMyLocationOverlay myLocationOverlay;
	private NMapLocationManager locationManager;
	private NMapProjection mapProjection;

	private BranchDatabase branchManager = null;
	/**
	 * Shared result buffer: getBranchListInBounds fills it, and both the marker loop and the list
	 * view read it.
	 */
	private List<BranchDatabase.BranchInfo>	branchInfoList = null;

	/**
	 * 주어진 번호로 전화를 건다.
	 * 
	 * @param strTelNo
	 */
	private void dialPhone(String strTelNo) {

		// ACTION_CALL asks to place the call directly rather than open the dialer. Any exception,
		// such as a missing call permission, is only printed.
		try {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + strTelNo));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 일반 위젯으로 화면 전환을 처리한다.
	private void setMapVisible(boolean bVisible) {
		// mapToggleButton (id 101) is shown with the map and switches to the list.
		// listToggleButton (id 102) is shown with the list and switches back.
		if (bVisible) {
			mapView.setVisibility(View.VISIBLE);
			branchListView.setVisibility(View.GONE);
			mapToggleButton.setVisibility(View.VISIBLE);
			listToggleButton.setVisibility(View.GONE);
		} else {
			// Passes false so the list is filled even though it is still hidden at this point;
			// with true it would return early.
			showBranch2List(false);
			branchListView.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			listToggleButton.setVisibility(View.VISIBLE);
			mapToggleButton.setVisibility(View.GONE);
		}

		return;
	}

	/**
	 * Builds a vertical root: a fixed-height title bar, then a content frame that takes the
	 * remaining height and stacks the map and the list on top of each other. It must run before
	 * onCreate touches mapView, because mapView is created here.
	 */
	private void buildLayout() {
		// Root 뷰 생성
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 제목 표시줄 생성
		FrameLayout titleLayout = new FrameLayout(this);
		// Fixed height of 49 units scaled by CoreUtils.calcResize, with weight 0 so it never
		// grows.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				CoreUtils.calcResize(49, CoreUtils.VERTICAL), 0);
		titleLayout.setBackgroundColor(ResourceManager.getColor(89));

		// 제목 표시용 TextView
		titleView = new TextView(this);
		titleView.setTextColor(ResourceManager.getColor(63));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		titleView.setTypeface(ResourceManager.getFont());
		titleView.setGravity(Gravity.CENTER);
		titleView.setText(APP_NAME);
		titleLayout.addView(titleView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		mapToggleButton = new Button(this);
		mapToggleButton.setBackgroundDrawable(ResourceManager.getImage("ctl_btn"));
		mapToggleButton.setText("▤");
		mapToggleButton.setTypeface(ResourceManager.getFont());
		mapToggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		mapToggleButton.setTextColor(ResourceManager.getColor(4));
		// The ids 100, 101 and 102 are the values onClick switches on.
		mapToggleButton.setId(101);
		mapToggleButton.setOnClickListener(this);
		FrameLayout.LayoutParams toggleMapParams = new FrameLayout.LayoutParams(CoreUtils.calcResize(42, CoreUtils.HORIZONTAL),
				CoreUtils.calcResize(42, CoreUtils.VERTICAL), Gravity.CENTER_VERTICAL | Gravity.LEFT);
		toggleMapParams.leftMargin = CoreUtils.calcResize(3, CoreUtils.HORIZONTAL);
		titleLayout.addView(mapToggleButton, toggleMapParams);

		listToggleButton = new Button(this);
		listToggleButton.setBackgroundDrawable(ResourceManager.getImage("ctl_btn"));
		listToggleButton.setText("▩");
		listToggleButton.setTypeface(ResourceManager.getFont());
		listToggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		listToggleButton.setTextColor(ResourceManager.getColor(4));
		listToggleButton.setId(102);
		listToggleButton.setOnClickListener(this);
		// Starts invisible so only the map toggle shows at launch.
		listToggleButton.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams toggleListParams = new FrameLayout.LayoutParams(CoreUtils.calcResize(42, CoreUtils.HORIZONTAL),
				CoreUtils.calcResize(42, CoreUtils.VERTICAL), Gravity.CENTER_VERTICAL | Gravity.LEFT);
		toggleListParams.leftMargin = CoreUtils.calcResize(3, CoreUtils.HORIZONTAL);
		titleLayout.addView(listToggleButton, toggleListParams);

		// 끝내기 버튼 추가
		Button closeButton = new Button(this);
		closeButton.setBackgroundDrawable(ResourceManager.getImage("img_close"));
		FrameLayout.LayoutParams xParams = new FrameLayout.LayoutParams(CoreUtils.calcResize(42, CoreUtils.HORIZONTAL),
				CoreUtils.calcResize(42, CoreUtils.VERTICAL), Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		xParams.rightMargin = CoreUtils.calcResize(3, CoreUtils.HORIZONTAL);
		closeButton.setId(100);
		closeButton.setOnClickListener(this);
		titleLayout.addView(closeButton, xParams);

		// 컨텐츠 뷰 레이아웃 정의
		// MapView 와 ListView 를 가지고 있다가 상황에 따라서 공간 할당을 한다.
		FrameLayout contentLayout = new FrameLayout(this);
		// Height 0 with weight 1.0 gives the content frame all the space below the title bar.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		        0, 1.0f);
		
		mapView = new NMapView(this);
		mapView.setAppName(APP_NAME);
		FrameLayout.LayoutParams viewMapParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		branchListView = new BranchListView(this);
		branchListView.setVisibility(View.GONE);
		branchListView.setOnClickBranchInfoListener(this);
		FrameLayout.LayoutParams viewBranchParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		contentLayout.addView(mapView, viewMapParams);
		contentLayout.addView(branchListView, viewBranchParams);

		mainLayout.addView(titleLayout, titleParams);
		mainLayout.addView(contentLayout, contentParams);
		setContentView(mainLayout);
	}

	private void restoreMapPosition() {

		// Activity-private preferences. Values fall back to the defaults on first run, and because
		// they are stored as floats the coordinates come back with float precision.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		// Writes into the existing centerPoint, so onCreate must allocate it before calling this.
		centerPoint.longitude = prefs.getFloat("CENTER_LONGITUDE", (float) DEFAULT_LONGITUDE);
		centerPoint.latitude = prefs.getFloat("CENTER_LATITUDE", (float) DEFAULT_LATITUDE);
		zoomLevel = prefs.getInt("LEVEL", DEFAULT_ZOOM_LEVEL);
		return;
	}

	private void handleIntent(Intent intent) {
		if (null == intent) {
			return;
		}

		String strMode = intent.getStringExtra(KEY_RUN_MODE);
		// BRANCH mode centers on the extras at BRANCH_ZOOM_LEVEL. CURRENT mode turns on following
		// at DEFAULT_ZOOM_LEVEL. Any other mode changes nothing.
		if (strMode.equals(MODE_BRANCH)) {
			double dLongitude = intent.getDoubleExtra(KEY_LOC_X, DEFAULT_LONGITUDE);
			double dLatitude = intent.getDoubleExtra(KEY_LOC_Y, DEFAULT_LATITUDE);
			zoomLevel = BRANCH_ZOOM_LEVEL;

			if (centerPoint != null) {
				NGeoPoint npt = new NGeoPoint(dLongitude, dLatitude);
				followCurrentLocation = false;

				// Before the map is ready, the target goes into centerPoint, and onMapInitHandler
				// later applies it through centerMapToPos.
				if (mapReady) {
					mapController.animateTo(npt, true);
				} else {
					centerPoint.set(dLongitude, dLatitude);
				}
			}
		} else if (strMode.equals(MODE_CURRENT)) {
			// Following takes effect once resumeMyLocation enables tracking and the first
			// onLocationChanged animates the map.
			followCurrentLocation = true;
			zoomLevel = DEFAULT_ZOOM_LEVEL;
		}
		return;
	}

	private void saveMapPosition() {
		// Uses the same keys restoreMapPosition reads. commit writes synchronously, so the values
		// are stored before onDestroy continues.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor ep = prefs.edit();
		ep.putFloat("CENTER_LONGITUDE", (float) centerPoint.longitude);
		ep.putFloat("CENTER_LATITUDE", (float) centerPoint.latitude);
		ep.putInt("LEVEL", zoomLevel);
		ep.commit();
	}

	// 마커 데이터 소스 중에 하나를 선택하면
	// 실제 다이얼로그를 보여준다.
	private void showBranchInfoDialog(int nMarker) {
		// nMarker is a branch index, that is, the marker id minus 1000 as computed in
		// onFocusChanged. An unknown index opens no dialog.
		BranchDatabase.BranchInfo rxInfo = branchManager.getBranchInfo(nMarker);
		if (rxInfo == null) {
			return;
		}

		MessageDialog mgd = new MessageDialog(this);
		mgd.setTitle("영업점/은행 안내");
		mgd.setMessage(rxInfo.m_strName + '\n' + rxInfo.m_strAddress + '\n'
				+ '☎' + ' ' + rxInfo.m_strTelNo);
		// Copied to a final local so the button listener can dial it after the dialog is shown.
		final String telNo = rxInfo.m_strTelNo;

		mgd.setPositiveButton("전화걸기", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int whichButton) {

				dlg.dismiss();
				dialPhone(telNo);
			}
		});
		
		mgd.setNegativeButton("닫기", null);
		mgd.show();
	}

	// 내 위치 오버레이를 등록하고 필요하면 위치 추적을 시작한다.
	private void resumeMyLocation() {
		if (myLocationOverlay != null) {
			// showBranch2Map clears all overlays, so the my-location overlay is re-added here when
			// missing.
			if (!overlayManager.hasOverlay(myLocationOverlay)) {
				overlayManager.addOverlay(myLocationOverlay);
			}

			// Tracking is enabled only in follow mode. In branch mode, currentPoint keeps its
			// restored value.
			if (followCurrentLocation && !locationManager.isMyLocationEnabled()) {
				locationManager.enableMyLocation(true);
			}
		}
	}

	// 위치 추적을 멈춘다.
	private void pauseMyLocation() {
		// Only turns tracking off if it is on. The overlay itself stays registered.
		if (myLocationOverlay != null) {
			if (locationManager.isMyLocationEnabled()) {
				locationManager.enableMyLocation(false);
			}
		}
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an instance already on top, which receives the extras
	 * through onNewIntent. NEW_TASK lets a non-activity context start it.
	 */
	public static void startMapActivity(Context context, int brIndex,
			String brName, double dLongitude, double dLatitude) {

		Intent intent = new Intent(context, WMBranchMapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Intent 에 대한 설정을 수행한다.
		intent.putExtra(KEY_RUN_MODE, MODE_BRANCH);
		intent.putExtra(KEY_BRANCH_NAME, brName);
		intent.putExtra(KEY_BRANCH_INDEX, brIndex);
		intent.putExtra(KEY_LOC_X, dLongitude);
		intent.putExtra(KEY_LOC_Y, dLatitude);

		// 매개변수로 받은 Context 에서 이 Activity 를 실행한다.
		context.startActivity(intent);
	}

	/**
	 * Requests current-location mode. handleIntent then turns on following instead of moving to a
	 * fixed point.
	 */
	public static void startMapActivity(Context context) {

		// 지점 Index 나 이름은 필요 없다.
		Intent intent = new Intent(context, WMBranchMapActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Intent 에 대한 설정을 수행한다.
		intent.putExtra(KEY_RUN_MODE, MODE_CURRENT);

		// 매개변수로 받은 Context 에서 이 Activity 를 실행한다.
		context.startActivity(intent);
	}

	// 지도의 위치를 현재 위치로 옮겨준다.
	public void centerMapToCurrent() {
		if (!mapReady) {
			return;
		}

		// Uses the stored zoomLevel, so any change seen by onZoomLevelChange is kept.
		mapController.setMapCenter(currentPoint, zoomLevel);
	}

	public void centerMapToPos() {
		if (!mapReady) {
			return;
		}

		// Called from onMapInitHandler to apply the restored or intent-provided center once the
		// map can accept it.
		mapController.setMapCenter(centerPoint, zoomLevel);
	}

	// ----- NMapActivity Event Handler
	// nMaps library event interface
	
	public static final String LOG_TAG = "영업점검색";
	
	@Override
	public boolean isLocationTracking() {
		return false;
	}

	@Override
	public void onAnimationStateChange(NMapView view, int animType, int animState) {
	}

	@Override
	public void onCalloutClick(NMapPOIdataOverlay overlay, NMapPOIitem item) {
		Log.d(LOG_TAG, "onCalloutClick ");
	}

	/**
	 * Returns null, so this activity supplies no callout overlay for a marker.
	 */
	@Override
	public NMapCalloutOverlay onCreateCalloutOverlay(NMapOverlay overlay, NMapOverlayItem item, Rect itemBounds) {
		return null;
	}

	@Override
	public void onLocationUnavailableArea(NMapLocationManager manager, NGeoPoint point) {
	}

	@Override
	public void onLocationUpdateTimeout(NMapLocationManager manager) {
	}

	@Override
	public void onLongPress(NMapView view, MotionEvent event) {
	}

	@Override
	public void onLongPressCanceled(NMapView view) {
	}

	@Override
	public void onMapCenterChangeFine(NMapView view) {
	}

	@Override
	public void onReverseGeocoderResponse(NMapPlacemark placemark, NMapError error) {
	}

	@Override
	public void onSingleTapUp(NMapView view, MotionEvent event) {
	}

	@Override
	public void onTouchDown(NMapView view, MotionEvent event) {
	}

	@Override
	public void onTouchUp(NMapView view, MotionEvent event) {
	}

	@Override
	public void onFocusChanged(NMapPOIdataOverlay poiDataOverlay, NMapPOIitem poiItem) {
		// Marker ids 1000 to 1299 map to branch indexes 0 to 299; for example, id 1042 opens
		// branch 42. Other ids are ignored.
		Log.d(LOG_TAG, "onFocusChanged ");
		try {
			int index = poiItem.getMarkerId();
			if (1000 <= index && index < 1300) {

				showBranchInfoDialog(index-1000);
				if (null != this.poiDataOverlay) {
					// Clears the focused marker right after the dialog is opened.
					this.poiDataOverlay.deselectFocusedPOIitem();
				}
			}
		} catch (NullPointerException npe) {
		}
	}

	/** 버튼 클릭 이벤트 핸들러 */
	@Override
	public void onClick(View view) {

		// Ids come from buildLayout: 100 closes, 101 switches to the list, 102 switches to the
		// map.
		if (view.getId() == 100) {
			finish();
		} else if (view.getId() == 101) {
			setMapVisible(false);
		} else if (view.getId() == 102) {
			setMapVisible(true);
		}
	}

	/** BranchListView 에 대한 이벤트 핸들러 */
	@Override
	public void onClickBranchInfo(int nIndex) {
		if (null == branchManager) {
			return;
		}

		// nIndex is looked up directly, so an index unknown to the database does nothing.
		BranchDatabase.BranchInfo branchInfo = branchManager.getBranchInfo(nIndex);
		if (null == branchInfo) {
			return;
		}

		setMapVisible(true);
		if (null != mapController) {
			// Following stops so later location fixes do not pull the map away from the chosen
			// branch.
			followCurrentLocation = false;
			mapController.animateTo(branchInfo.m_ptLoc, true);
		}
	}

	/** MapView에 대한 이벤트 핸들러 */
	@Override
	public void onMapCenterChange(NMapView mapView, NGeoPoint center) {
		Log.d(LOG_TAG, "onMapCenterChanged - " + center.longitude + " " + center.latitude);

		if (centerPoint != null) {

			// Keeps centerPoint current so saveMapPosition stores the last viewed center.
			centerPoint.set(center.longitude, center.latitude);
		}

		// 바뀐 중심점에 대한 처리
		showBranch2Map();
		showBranch2List(true);
	}

	/** MapView에 대한 이벤트 핸들러 */
	@Override
	public void onMapInitHandler(NMapView mapView, NMapError error) {
		// Only a null error marks the map ready. Otherwise every center call stays a no-op.
		if (error == null) {

			// Map Ready 처리를 수행한다.
			mapReady = true;
			centerMapToPos();

		} else {

			mapReady = false;
		}
	}

	@Override
	public void onZoomLevelChange(NMapView mapView, int level) {
		Log.d(LOG_TAG, "onZoomLevelChange - " + level);

		// Stored so later setMapCenter calls and saveMapPosition use the level the user chose.
		zoomLevel = level; // Zoom Level 이 바뀌면 그 레벨에서 보여줄 수
							// 있는 것만 보여주면 된다.
		showBranch2Map();
		showBranch2List(true);
	}

	/** NMapLocationManager 에 대한 이벤트 핸들러 */
	@Override
	public boolean onLocationChanged(NMapLocationManager locationManager, NGeoPoint myLocation) {
		Log.d(LOG_TAG, "onLocationChanged - " + myLocation.toString());

		if (currentPoint != null) {
			currentPoint.set(myLocation.longitude, myLocation.latitude);
		}

		// The map moves only in follow mode, but currentPoint is updated on every fix.
		if (mapController != null && followCurrentLocation) {
			mapController.animateTo(myLocation, true);
		}

		return true;
	}

	/** Activity Cycle 처리 함수 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate - ");
		super.onCreate(savedInstanceState);

		// The alternative client id must be chosen before setNcpClientId is called below.
		if (SystemInfo.isTx() == true) {
			ncpClientId = "YOUR_NCP_CLIENT_ID_TX"; // Map Client ID
		}
		
		instance = this;

		// 데이터 소스를 획득하고 검색을 시작한다.
		branchManager = BranchDatabase.getInstance(this, null);
		branchManager.startBranchRequest(false);

		branchInfoList = new ArrayList<BranchInfo>();
		currentPoint = new NGeoPoint(DEFAULT_LONGITUDE, DEFAULT_LATITUDE);
		// Allocated empty, then filled by restoreMapPosition. currentPoint then copies it, so
		// branch queries before the first fix use the restored center.
		centerPoint = new NGeoPoint();
		restoreMapPosition();
		currentPoint.set(centerPoint.longitude, centerPoint.latitude);
		// Runs after the restore, so an intent's mode and coordinates override the saved position
		// and zoom.
		handleIntent(getIntent());
		buildLayout();

		// initialize map view
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapView.setFocusable(true);
		mapView.setFocusableInTouchMode(true);
		mapView.requestFocus();

		// register listener for map state changes
		mapView.setNcpClientId(ncpClientId);
		mapView.setOnMapStateChangeListener(this);
		mapView.setOnMapViewTouchEventListener(this);
		mapView.setOnMapViewDelegate(this);

		// use map controller to zoom in/out, pan and set map center, zoom level
		// etc.
		mapController = mapView.getMapController();
		mapProjection = mapView.getMapProjection();

		// use built in zoom controls
		NMapView.LayoutParams params = new NMapView.LayoutParams(NMapView.LayoutParams.WRAP_CONTENT,
				NMapView.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		mapView.setBuiltInZoomControls(true, params);

		// create resource provider
		dataProvider = new MarkerResourceProvider(this);
		dataProvider.initProvider(this, branchManager);
		
		// Registers this activity as the map data provider listener.
		super.setMapDataProviderListener(WMBranchMapActivity.this);

		// create overlay manager
		overlayManager = new NMapOverlayManager(this, mapView, dataProvider);
		overlayManager.setOnCalloutOverlayListener(this);

		poiDataOverlay = null;

		locationManager = new NMapLocationManager(this);
		locationManager.setOnLocationChangeListener(this);

		// create my location overlay
		myLocationOverlay = overlayManager.createMyLocationOverlay(locationManager, null);
	}

	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "onDestroy - ");
		// Listeners are detached and references dropped so callbacks arriving after destruction
		// find nulls; the other methods check several of these for null.
		super.onDestroy();

		instance = null;
		mapController = null;
		mapProjection = null;

		if (dataProvider != null) {
			dataProvider.releaseProvider();
			dataProvider = null;
		}

		if (overlayManager != null) {
			overlayManager.setOnCalloutOverlayListener(null);
			overlayManager = null;
		}

		if (poiDataOverlay != null) {
			poiDataOverlay.setOnStateChangeListener(null);
			poiDataOverlay = null;
		}

		if (locationManager != null) {
			locationManager.removeOnLocationChangeListener(this);
			locationManager.disableMyLocation();
			locationManager = null;
		}

		if (mapView != null) {
			mapView.setOnMapViewTouchEventListener(null);
			mapView.setOnMapViewDelegate(null);
			mapView = null;
		}

		if (branchListView != null) {
			branchListView.releaseView();
			branchListView = null;
		}

		titleView = null;
		mapToggleButton = null;
		listToggleButton = null;
		
		// Must run before centerPoint is set to null on the next line, because it reads
		// centerPoint.
		saveMapPosition();
		currentPoint = null;
		centerPoint = null;
		if (branchManager != null) {

			branchManager = null;
		}

		if (branchInfoList != null) {

			branchInfoList.clear();
			branchInfoList = null;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance (see the SINGLE_TOP flag in startMapActivity) applies the new mode and
		// coordinates here.
		handleIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Location tracking stops while the activity is not in the foreground.
		pauseMyLocation();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onRestoreInstanceState - ");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-adds the my-location overlay and restarts tracking when following is on.
		resumeMyLocation();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(LOG_TAG, "onSaveInstanceState - ");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onScroll(NMapView mapView, MotionEvent e1, MotionEvent e2) {
		Log.d(LOG_TAG, "onScroll ");
		// A user drag ends follow mode, so location fixes no longer recenter the map.
		followCurrentLocation = false;
	}

	// Map 화면을 갱신한다.
	public void showBranch2Map() {
		if (null == mapView) {
			return;
		}

		if (null == overlayManager) {
			return;
		}

		// The old marker overlay is removed and all overlays cleared before a new set is built.
		// The my-location overlay is then put back.
		if (null != poiDataOverlay) {
			overlayManager.removeOverlay(poiDataOverlay);
			poiDataOverlay = null;
		}
		overlayManager.clearOverlays();
		if (null != myLocationOverlay && !overlayManager.hasOverlay(myLocationOverlay)) {
			overlayManager.addOverlay(myLocationOverlay);
		}

		// 좌표 판별 로직
		// 지도 영역 안에 있는 표시할 수 있는 범위만 처리한다.
		Rect rc = mapProjection.getScreenBoundsE6();
		RectF rb = new RectF(
				(float) (rc.left / 1000000.0), (float) (rc.bottom / 1000000.0), 
				(float) (rc.right / 1000000.0), (float) (rc.top / 1000000.0));
		int nCount = branchManager.getBranchListInBounds(rb, branchInfoList, currentPoint);

		// With no branches in view, no marker overlay is created and poiDataOverlay stays null.
		if (nCount <= 0) {
			return;
		}

		NMapPOIdata poiData = new NMapPOIdata(nCount, dataProvider);
		poiData.beginPOIdata(nCount);
		for (int k = 0; k < nCount; k++) {

			BranchInfo branchInfo = branchInfoList.get(k);
			// The offset of 1000 is undone in onFocusChanged; for example, branch index 5 becomes
			// marker 1005.
			int nMarkerID = branchInfo.m_nIndex + 1000;
			poiData.addPOIitem(branchInfo.m_ptLoc, branchInfo.m_strName, nMarkerID, 0);

			Log.d(LOG_TAG, "영업점 : " + branchInfo.m_strName + "(" + branchInfo.m_fDistance + ")");
		}
		poiData.endPOIdata();

		poiDataOverlay = overlayManager.createPOIdataOverlay(poiData, null);
		// Registers for focus changes so tapping a marker reaches onFocusChanged.
		poiDataOverlay.setOnStateChangeListener(this);
	}

	// List 화면을 갱신한다.
	public void showBranch2List(boolean bIfVisible) {
		if (null == branchListView) {
			return;
		}

		if (null == branchInfoList) {
			return;
		}

		// True from the map callbacks, so a hidden list is not refreshed. False from
		// setMapVisible, so the list is filled before it is shown.
		if (bIfVisible) {
			if (branchListView.getVisibility() != View.VISIBLE) {
				return;
			}
		}

		// An empty result only shows a toast. The empty list is still passed on, which replaces
		// the previous entries.
		if (branchInfoList.size() <= 0) {
			Toast.makeText(this, "현재 지도내에 검색된 영업점 정보가 없습니다.", Toast.LENGTH_SHORT).show();
		}
		branchListView.setBranchList(branchInfoList);
	}


}

/*
 * Turns touches on this view into named gesture events and either sends them to the form script as
 * an "OnGestureEvent" or, when the gesture type is 2, sends them to the main view. When magnet
 * mode is on, raw touches go to processMagnetEvent. That path drags a body container, and
 * optionally left and right side containers, with the finger, then animates them and restores
 * their layout on release. When magnet mode is off, a GestureDetector reports horizontal flings as
 * RtoL or LtoR. In both modes, two-finger moves emit ZOOM_IN or ZOOM_OUT, and a touch that starts
 * inside an excluded control's rectangle is ignored for the whole gesture. setMagnetInfo must have
 * resolved a body container before dragging can move anything.
 */
package com.cyvera.corelib.control;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.form.ControlManager;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.Logger;
import com.cyvera.corelib.util.ScriptBinder;

import app.control.Control;
import app.control.OwnerDelegate;
import app.data.BlockInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gesture 컨트롤 (36)
 * XML 속성
 * name, left, top, width, height, visible, ly_vert, ly_horz, wontype, action
 * 팝업이 있을경우
 * * body container, right container, left container
 */
public class CtlGesture extends View implements GestureDetector.OnGestureListener, Control {
	private final String LOG_TAG = "CtlGesture";
	final int EVENT_THREE_SLIDE  = 0;
	final int EVENT_OVERLAP_SLIDE = 1;
	final int EVENT_MAIN         = 2;
	/**
	 * Values stored in m_nActionDir. The release animations read it, and DIR_NONE makes them slide
	 * the containers back to where the drag began instead of off screen.
	 */
	final int DIR_NONE           = 0;
	final int DIR_LEFT           = 1;
	final int DIR_RIGHT          = 2;
	/**
	 * Values of mScrollMode. checkScrolMode leaves NONE_MODE only after the drag passes
	 * MAGNET_MIN_DISTANCE, and the mode returns to NONE_MODE on touch up or after a vertical
	 * cancel.
	 */
	final int NONE_MODE 			 = 0;
	final int HORZ_MODE 			 = 1;
	final int VERT_MODE 			 = 2;
	/**
	 * Fed only when magnet mode is off, so onFling fires only in that mode.
	 */
	private GestureDetector m_detectorGesture = null;
	/**
	 * Finger spread from the last two-pointer reading. Each move with a spread over 10 px replaces
	 * it, so zoom is measured between consecutive moves. From 200 to 185 the drop of 15 sends
	 * ZOOM_OUT and the baseline becomes 185; a following 180 differs by only 5 and sends nothing.
	 */
	private float touchDownDistance = 0;
	String m_strMagnetScreen; 				// 스크린 서랍 정보
	boolean m_bUseTabMagnet; 				// 스크린 서랍 여부
	/**
	 * Set from the wontype attribute and overwritten by setMagnetInfo with 0 or 1. With 1 the body
	 * also fades out and is hidden after release, and 2 makes sendEvent go to the main view.
	 */
	int m_oGestureType = 0;					// 0 : Swipe, 1 : Simple, 2 : Main
	/**
	 * Comma-separated control names, each trimmed, turned into rectangles in mExcludeRects by
	 * calculateExcludeRange.
	 */
	String  mExcludeCtrls; 					// 해당 컨트롤 영역은 Gesture Event를 발생하지 않는다
	/**
	 * When set, a drag that goes vertical first is not consumed here, so this scroller can take
	 * it.
	 */
	NestedScrollView mVertScrollDelegate; 	// 해당 컨트롤영역의 Vertical Scroll Delegate

	  /* ...  액션 컨트롤 */
    int m_nActionDir = 0;					//	0 : none, 1 : Left(MtoL), 2 : Right(MtoR)
    
    /**
     * Passed along with the event only when sendEvent goes to the main view (gesture type 2).
     */
    String m_sActionType = null;	//  메인으로 전달하는 액션 타입

    CtlContainer m_oRightContainer; 	//  오른쪽 컨트롤
    CtlContainer m_oLeftContainer;	//  왼쪽 컨트롤
    CtlContainer m_oBodyContainer; 	//  Body 서브 컨트롤
    /**
     * Taken in setMagnetInfo and refreshed after each recalcLayout; resetLayout puts the body back
     * to this position and size after an animation.
     */
    Rect m_oOrigianlBodyRect; 			//  body Container의 Rect 값
    ArrayList<Rect> mExcludeRects = new ArrayList<Rect>();	// mExcludeCtrls의 Rect정보
    /**
     * True from showSwiprePopup until releasePopup; while true, horizontal moves drag the
     * containers instead of opening the popup again.
     */
    boolean m_isUseMove = false;		// 화면이동 여분

    /**
     * startMagnetShow sets it just before sending MagnetStart and checks it right after.
     * setMagnetInvalid clears it, so the popup opens only if nothing cleared it in between.
     */
    boolean m_bMagnetStartValid;		// 스작 진입 여부 설정
    
    /**
     * Decided on each ACTION_DOWN; while false, every later event of that gesture is refused.
     */
    boolean     mValidDown = false;	// exclude 영역을 피해서 터치 다운이 발생하였는지 ? 
    boolean m_isEnable; 				// 3Slide 기능 설정

    int mScrollMode = NONE_MODE;    // 현재 스크롤 모드
    /**
     * Body leftMargin at drag start. movePopup adds the finger offset to it, and releasePopup
     * measures how far the body moved against it.
     */
    int m_orinalBodyLeftMargin; 		// Body Container의 좌측 margin값
    PointF mStartPoint = new PointF(); 	// 패닝 Down 포인트
    PointF mCurrentPoint = new PointF(); 	// 패닝 Current 포인트
    /**
     * These four pixel thresholds are set once in a static block via CoreUtils.calcResize with
     * HORIZONTAL.
     */
    private static final int FLING_MAX_OFF_Y;
    private static final int FLING_MIN_DISTANCE;
    private static final int FLING_VELOCITY_THRESHOLD;
    private static final  int MAGNET_MIN_DISTANCE;
    
    /**
     * Created on the first getParams call and reused; only its margins are refreshed afterwards.
     */
    private ViewGroup.MarginLayoutParams m_oParam; // layout parameter ...
    LAYOUT m_oLayout = null;
    private FormManager m_oFormMgr = null;
    private ControlManager m_oCtrlMgr = null;
    
    String m_sCtlName;
    
    //이름으로 set함수를 검색 할 때 반복적인 사용을 위해 사용함
	static Map<String, Method> m_SetFuncMap = new HashMap<>();
	static Map<String, Method> m_GetFuncMap = new HashMap<>();
    
	/**
	 * All lookups share one try block, so if one getMethod fails, the entries listed after it are
	 * not registered.
	 */
	static 
	{  
    	try {
			m_SetFuncMap.put("name", CtlGesture.class.getMethod("setCtlName",  new Class[] { String.class }));	
			m_SetFuncMap.put("left", CtlGesture.class.getMethod("setLeftPos",  new Class[] { String.class }));	
			m_SetFuncMap.put("top", CtlGesture.class.getMethod("setTopPos",  new Class[] { String.class }));
			m_SetFuncMap.put("width", CtlGesture.class.getMethod("setWidthVal",  new Class[] { String.class }));	
			m_SetFuncMap.put("height", CtlGesture.class.getMethod("setHeightVal",  new Class[] { String.class }));	
			
			m_SetFuncMap.put("visible", CtlGesture.class.getMethod("setVisible",  new Class[] { String.class }));
			m_SetFuncMap.put("ly_vert", CtlGesture.class.getMethod("setLayoutVert",  new Class[] { String.class }));	
			m_SetFuncMap.put("ly_horz", CtlGesture.class.getMethod("setLayoutHorz",  new Class[] { String.class }));	
			m_SetFuncMap.put("wontype", CtlGesture.class.getMethod("setWonType", new Class[] { String.class }));	
			
			// 액션 컨트롤
			m_SetFuncMap.put("action", CtlGesture.class.getMethod("setActionType", new Class[] { String.class }));	
			
			m_GetFuncMap.put("name", CtlGesture.class.getMethod("getCtlName", new Class[] {}));	
			m_GetFuncMap.put("left", CtlGesture.class.getMethod("getLeftPos", new Class[] {}));	
			m_GetFuncMap.put("top", CtlGesture.class.getMethod("getTopPos", new Class[] {}));
			m_GetFuncMap.put("width", CtlGesture.class.getMethod("getWidthVal", new Class[] {}));	
			m_GetFuncMap.put("height", CtlGesture.class.getMethod("getHeightVal", new Class[] {}));	
	
			m_GetFuncMap.put("visible", CtlGesture.class.getMethod("getVisible", new Class[] {}));
		} catch (Exception e) {		e.printStackTrace();	}
    }	
	/** 3Slide 기능 설정 */
	static {
        FLING_MAX_OFF_Y = CoreUtils.calcResize(50, CoreUtils.HORIZONTAL); 
        FLING_MIN_DISTANCE = CoreUtils.calcResize(80,CoreUtils.HORIZONTAL);
        FLING_VELOCITY_THRESHOLD = CoreUtils.calcResize(100,CoreUtils.HORIZONTAL);
        MAGNET_MIN_DISTANCE = CoreUtils.calcResize(20,CoreUtils.HORIZONTAL);
	}
	
    /**
     * Only the constructor installs the touch listener, and every touch on this view goes through
     * it.
     */
    public CtlGesture(Context context, FormManager oFormMgr, ControlManager oCtrlMgr) {
        super(context);
        m_oFormMgr = oFormMgr;
        m_oCtrlMgr = oCtrlMgr;
        m_oLayout = new LAYOUT(oFormMgr);
        
        m_detectorGesture = new GestureDetector(context, this);

        this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				// Only the down event checks the exclude rectangles; its result in mValidDown then
				// gates every later event of the same gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Logger.e(LOG_TAG, "=== isExcludePosition (" + isExcludePosition((int)event.getX(), (int)event.getY()) + ")");
					if (!isExcludePosition((int) event.getX(), (int) event.getY())) {
						mValidDown = true;
					} else {
						mValidDown = false;
						return false;
					}
				}
				
				if (!mValidDown) {
					return false;
				}

		        // Pinch handling runs before the magnet or detector path, so zoom events can come
		        // together with swipe events from one gesture.
		        if (event.getPointerCount() > 1) {
		        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        		float x = event.getX(1) - event.getX(0);
		        		float y = event.getY(1) - event.getY(0);
		        		touchDownDistance = (float)Math.sqrt(x * x + y * y);
		        	} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		        		
		        		float x = event.getX(1) - event.getX(0);
		        		float y = event.getY(1) - event.getY(0);		
		        		float length = (float) Math.sqrt(x * x + y * y);
		        		if (touchDownDistance - length > 10) {
		        			sendEvent("ZOOM_OUT");
		        		} else if (touchDownDistance - length < -10) {
		        			sendEvent("ZOOM_IN");
		        		}
		        		
		        		// Set touch down distance
		        		if (length > 10) {
		        			// The baseline moves only when the spread is over 10 px, so the two
		        			// pointers must stay more than 10 px apart for zoom to go on being
		        			// tracked.
		        			touchDownDistance = length;
		        		}
		        	}
		        }
		        
				// In the detector path this always returns true, so the view keeps receiving the
				// rest of the gesture whatever the detector reports.
				if (m_bUseTabMagnet) {
					return processMagnetEvent(event);
				}
				else {
					if(m_detectorGesture != null) {
						m_detectorGesture.onTouchEvent(event);
						return true;
					}
					return false;
				}
			}
        });
    }

    // 팝업이 있는경우 처리 
    private void calcInitLayout() {
    	// Places the containers for a drag. Type 0 keeps the body where it is, while other types
    	// show the body at the layout's LEFT position. The left side container goes one width to
    	// the left of zero, and the right one starts at the body's width, so both begin outside
    	// the body area.
    	if (m_oBodyContainer == null)
    		return;
    	
    	ViewGroup.MarginLayoutParams oParam = (ViewGroup.MarginLayoutParams)m_oBodyContainer.getLayoutParams();
    	if (m_oGestureType == 0) {
    		m_orinalBodyLeftMargin = oParam.leftMargin;
    	} else {
    		m_oBodyContainer.setVisibility(View.VISIBLE);
    		
    		oParam.leftMargin = m_oLayout.getPos(LAYOUT.LEFT);
    		m_orinalBodyLeftMargin = oParam.leftMargin;	// 메인에 margin이 0인 관계로 m_oLayout.getPos(LAYOUT.LEFT) 사용
    		m_oBodyContainer.setLayoutParams(oParam);
    	}
    	
    	if (m_oLeftContainer != null) {
    		ViewGroup.MarginLayoutParams oSideParam = (ViewGroup.MarginLayoutParams)m_oLeftContainer.getLayoutParams();    		
    		oSideParam.leftMargin = -oSideParam.width;
    		oSideParam.topMargin = oParam.topMargin;
    		m_oLeftContainer.setVisibility(View.VISIBLE);
    		m_oLeftContainer.setLayoutParams(oSideParam);
    	}
		
    	if (m_oRightContainer != null) {
    		ViewGroup.MarginLayoutParams oSideParam = (ViewGroup.MarginLayoutParams)m_oRightContainer.getLayoutParams();
    		oSideParam.leftMargin = oParam.width;
    		oSideParam.topMargin = oParam.topMargin;
    		m_oRightContainer.setVisibility(View.VISIBLE);
    		m_oRightContainer.setLayoutParams(oSideParam);
    	}
    }
    
    private void calculateExcludeRange() {
    	if (mExcludeCtrls == null || mExcludeCtrls.isEmpty()) {
    		return;
    	}
    	
    	// Rectangles are appended, so callers clear the list first when they want to rebuild it
    	// (see recalcLayout).
    	if (mExcludeRects == null) {
    		mExcludeRects = new ArrayList<Rect>();
    	}
    	mExcludeCtrls.split(",");
    	
    	final String[] exControls = mExcludeCtrls.split(",");
    	final int[] originPos = new int[2];
    	final int[] controlPos = new int[2];
    	
    	// Rectangles are stored relative to this view's screen origin, matching the view-relative
    	// MotionEvent getX/getY. With this view at y 100 and a control at y 300, the rectangle's
    	// top is 200.
    	getLocationOnScreen(originPos);
    	
    	Rect excludeRect;
    	for (String ctrlName : exControls) {
    		ctrlName = ctrlName.trim();
    		Control ctrl = m_oFormMgr.getControlObject(ctrlName);
    		if (ctrl != null) {
    			final View view = (View)ctrl;
    			view.getLocationOnScreen(controlPos);
    			int left = controlPos[0] - originPos[0];
    			int top = controlPos[1] - originPos[1];
    			ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    			// Size comes from the layout params' width and height, not from the measured view
    			// size.
    			excludeRect = new Rect(left, top, left + mParams.width, top + mParams.height);
    			mExcludeRects.add(excludeRect);
    		}
    	}
    }

    // 일정거리 이상 drag 해야만 스크롤 모드를 결정한다
    private void checkScrolMode() {
		// The mode is chosen once per gesture. Horizontal is tested first, so a diagonal drag past
		// the threshold on both axes becomes HORZ_MODE, and vertical is possible only when a
		// scroll delegate is set.
		if (mScrollMode == NONE_MODE) {
			if (Math.abs(mCurrentPoint.x - mStartPoint.x) > MAGNET_MIN_DISTANCE) {
				mScrollMode = HORZ_MODE;
			} else {
				if (mVertScrollDelegate != null) {
					if (Math.abs(mCurrentPoint.y - mStartPoint.y) > MAGNET_MIN_DISTANCE) {
						mScrollMode = VERT_MODE;
					}
				}
			}
		}
	}

	// 스크립트 속성 및 함수 등록
    public static void createScriptMap()
    {
    	// The ID 36 and the type "GESTURE" match getControlID and getControlType. Properties
    	// registered with a null getter can be set but not read from script.
    	ScriptBinder oBinder = new ScriptBinder(36, "GESTURE", CtlGesture.class);		
        oBinder.addProperty("left", "getLeftPos", "setLeftPos");
        oBinder.addProperty("top", "getTopPos", "setTopPos");
        oBinder.addProperty("width", "getWidthVal", "setWidthVal");
        oBinder.addProperty("height", "getHeightVal", "setHeightVal");        
        oBinder.addProperty("visible", "getVisible", "setVisible");
        oBinder.addProperty("ly_vert", null, "setLayoutVert");
        oBinder.addProperty("ly_horz", null, "setLayoutHorz");
        oBinder.addProperty("wontype", null, "setWonType");
        oBinder.addProperty("action", null, "setActionType");
        
        oBinder.addFunction("setUseMagnet", "V", "B");
        oBinder.addFunction("setMagnetInfo", "V", "SSS");
        oBinder.addFunction("setMagnetInvalid", "V", "V");
        oBinder.addFunction("setExcludeControls", "V", "S");
        oBinder.addFunction("setVertScrollDelegate", "V", "S");
    }

    /**
     * Missing names give a null Method, whose invoke throws; the catch turns that into an empty
     * string, so properties without getters, such as ly_vert, read as "".
     */
    private String getPropMethod(final String strName, Object...args)
    {
    	String strRet = "";
    	try
    	{
    		Method oMethod = m_GetFuncMap.get(strName);
    		strRet = oMethod.invoke(this, args).toString();
    	}catch (Exception e) {
    		Log.e("Gesture : No Get Method", strName);
			e.printStackTrace();
		}
    	return strRet;
    }

    /**
     * 제외 영역을 확인한다.
     * @param x 터치 x 좌표
     * @param y 터치 y 좌표
     * @return 제외 영역 안이면 true
     */
    private boolean isExcludePosition(final int x, final int y) {
    	// The list is rebuilt whenever it is empty, so the first touch after layout computes it.
    	// If no excluded control resolves, this rebuild runs again on every down.
    	if (mExcludeRects == null || mExcludeRects.isEmpty() || mExcludeRects.size()<=0) {
    		calculateExcludeRange();
    	}

        for (Rect rect : mExcludeRects) {
            if (rect.contains(x, y)) {
            	return true;
            }
        }
        
        return false;
    }
    
    /**
     * Example: start x 100 and x 40 give xOff -60. The body margin becomes the original minus 60,
     * the right container's margin becomes body width minus 60 so it slides in from the right
     * edge, and the left container stays one width off to the left.
     */
    private void movePopup(final int x) {
    	if (!m_isUseMove || m_oBodyContainer == null)
    		return ;
    		    	
    	int xOff = (int)(x - mStartPoint.x);

    	ViewGroup.MarginLayoutParams oParam = (ViewGroup.MarginLayoutParams)m_oBodyContainer.getLayoutParams();    	
    	oParam.leftMargin = m_orinalBodyLeftMargin + xOff;
    	m_oBodyContainer.setLayoutParams(oParam);
    	
    	if (m_oLeftContainer != null) {
    		ViewGroup.MarginLayoutParams oSideParam = (ViewGroup.MarginLayoutParams)m_oLeftContainer.getLayoutParams();
    		if (xOff > 0)
    			oSideParam.leftMargin = xOff - oSideParam.width;
    		else
    			oSideParam.leftMargin = -oSideParam.width;
    		m_oLeftContainer.setLayoutParams(oSideParam);
    	}

    	if (m_oRightContainer != null) {
    		ViewGroup.MarginLayoutParams oSideParam = (ViewGroup.MarginLayoutParams)m_oRightContainer.getLayoutParams();
    		if (xOff < 0) {
    			oSideParam.leftMargin = oParam.width + xOff;
    		} else {
    			oSideParam.leftMargin = oParam.width;
    		}
    		m_oRightContainer.setLayoutParams(oSideParam);
    	}
    }
    /**
     * 받아온 event를 처리한다...
     * @param event 터치 이벤트
     * @return 이벤트 처리 여부
     */
    private boolean processMagnetEvent(final MotionEvent event) {
    	switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN: {
					// TouchDown is sent for every valid down in magnet mode, before the drag has a
					// direction.
					sendEvent("TouchDown");
					mStartPoint.x = mCurrentPoint.x = event.getX();
					mStartPoint.y = mCurrentPoint.y = event.getY();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					Log.e("Gesture","ACTION_MOVE");
					// The mode must be decided before branching, since checkScrolMode is the only
					// place that leaves NONE_MODE.
					checkScrolMode();
					if (mScrollMode == HORZ_MODE) {
						// The first horizontal move opens the popup (startMagnetShow), and only
						// later moves drag it.
						if (!m_isUseMove) {
							startMagnetShow();
						} else {
							movePopup((int)mCurrentPoint.x);
						}
					} else if (mScrollMode == VERT_MODE) {
						Log.e("Gesture","VERT_MODE Move Cancel");
						// Resetting to NONE_MODE lets every following move re-evaluate the
						// direction. Returning false leaves the event unconsumed.
						mScrollMode = NONE_MODE;
						return false;	// 수직 스크롤 처리를 위해
					}
					
					mCurrentPoint.x = event.getX();
					mCurrentPoint.x = event.getX();
					mCurrentPoint.y = event.getY();
					break;
				}
				// The swipe direction comes from the total drag distance, not velocity. With start
				// x 300 and current x 150, the 150 px left drag sends MtoL if it exceeds
				// FLING_MIN_DISTANCE.
				case MotionEvent.ACTION_UP: {
					mScrollMode = NONE_MODE;
					
					if (m_isUseMove) {
						// swipe 조사
						if ((mStartPoint.x - mCurrentPoint.x) > FLING_MIN_DISTANCE) {
							m_nActionDir = DIR_LEFT;
				        	sendEvent("MtoL");
				        } 
				        else if ((mCurrentPoint.x - mStartPoint.x) > FLING_MIN_DISTANCE) {
							m_nActionDir = DIR_RIGHT;
				        	sendEvent("MtoR");
				        } else {
							m_nActionDir = DIR_NONE;	
				        }
					}
					// m_nActionDir must be set before this call, because the animations started by
					// releasePopup read it to choose between sliding off and sliding back.
					releasePopup();
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					releasePopup();
					break;
				}
			}
    	return true;
    }
    
    /**
     * MagnetEnd is sent on every up and cancel in magnet mode, and at the start of each
     * startMagnetShow, even when no popup is open.
     */
    private void releasePopup() {
    	sendEvent("MagnetEnd");
    	if (m_isUseMove == false)
    		return ;
		m_isUseMove = false;

    	
    	if (m_oBodyContainer == null)
    		return ;
    	
    	ViewGroup.MarginLayoutParams oParam = (ViewGroup.MarginLayoutParams)m_oBodyContainer.getLayoutParams();
    	int xOffset = oParam.leftMargin - m_orinalBodyLeftMargin;
    	// Duration shrinks as the drag grows. With width 1000 and offset 250 it is (1 - 0.25) *
    	// 300 = 225 ms, and an offset larger than the width gives a negative value that the
    	// animation methods raise to 0.
    	long duration = (long) ((1.0f - Math.abs(xOffset) * 1.0f/ oParam.width) * 300);
    	
    	startBodyAnimation(xOffset, duration);
    	
    	// Only the side container revealed by the drag is animated: the left one for a rightward
    	// drag, the right one for a leftward drag.
    	if (m_oLeftContainer != null && xOffset > 0) {
    		startSideAnimation(m_oLeftContainer, xOffset, duration);
    	}
    	
    	if (m_oRightContainer != null && xOffset < 0) {
    		startSideAnimation(m_oRightContainer, xOffset, duration);
    	}
    }
    
    /**
     * The translate animations do not keep their end state, so the body is put back through its
     * layout params. It returns to the rectangle from setMagnetInfo or recalcLayout, and the side
     * containers are hidden again.
     */
    private void resetLayout() {
    	ViewGroup.MarginLayoutParams oParam = (ViewGroup.MarginLayoutParams)m_oBodyContainer.getLayoutParams();
    	oParam.leftMargin = m_oOrigianlBodyRect.left;
    	oParam.topMargin  = m_oOrigianlBodyRect.top;
    	oParam.width = m_oOrigianlBodyRect.width();
    	oParam.height = m_oOrigianlBodyRect.height();
    	m_oBodyContainer.setLayoutParams(oParam);
    	
    	// In type 1 the body is only shown during a drag, so it is hidden and its alpha is
    	// restored for the next drag.
    	if (m_oGestureType == 1) {
    		m_oBodyContainer.setVisibility(View.GONE);
    		m_oBodyContainer.setAlpha(1f);
    	}
    		
    	if (m_oLeftContainer != null) {
    		m_oLeftContainer.setVisibility(View.GONE);
    	}
    	if (m_oRightContainer != null) {
    		m_oRightContainer.setVisibility(View.GONE);
    	}    	
    }
    
    
    /**
     * Unknown names return quietly through the null check. Errors from the setter itself, such as
     * a bad number in setWonType, come back wrapped by Method.invoke and are logged here.
     */
    private void setPropMethod(String strName, Object ... objArgs)
    {
    	try 
    	{
    		Method oMethod = m_SetFuncMap.get(strName);
    		if (oMethod == null)
    			return;
    		oMethod.invoke(this, objArgs);
    	} catch (Exception e) 
    	{
			Log.e("Gesture : No Set Method", strName);
    		e.printStackTrace();
    	}
    }

    /**
     * Clears the start flag so that a later setMagnetInvalid cannot affect a popup that is already
     * open.
     */
    private void showSwiprePopup() {
    	m_bMagnetStartValid = false;
    	calcInitLayout();
    	m_isUseMove = true;
    }
    
    /**
     * The translation is relative to the body's current, already offset position. With offset -250
     * and width 1000, xTo is -750, sliding the body off to the left; with DIR_NONE, xTo is 250,
     * which slides it back to its start.
     */
    private void startBodyAnimation(int xOffset, long duration)
    {
    	if (duration < 0) duration = 0;
    	ViewGroup.MarginLayoutParams oParam = (ViewGroup.MarginLayoutParams)m_oBodyContainer.getLayoutParams();
    	
    	int xTo ;
    	if (xOffset < 0) {
    		xTo = - (oParam.width + xOffset);
    	} else {
    		xTo = oParam.width - xOffset;
    	}
    	
    	// action 발생 시 아니면 다시 0으로..
    	if (m_nActionDir == DIR_NONE)
    		xTo = -1 * xOffset;
    	
    	AnimationSet oAB = new AnimationSet(true);
	    TranslateAnimation oAnim = new TranslateAnimation(0, xTo, 0, 0);
    	oAnim.setFillAfter(false);
	    oAnim.setDuration(duration);
	    
	    oAB.addAnimation(oAnim);
	    
	    // In type 1 the body also fades out over the same duration as the slide.
	    if (m_oGestureType == 1) {
	    	m_oBodyContainer.animate().alpha(0.0f).setDuration(duration);
	    }
	    oAB.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removing the animation first lets resetLayout's restored layout show without the
				// animation's transform.
				m_oBodyContainer.clearAnimation();
				if (m_oGestureType == 0)
					resetLayout();
				else {
					m_oBodyContainer.setAlpha(1f);
					resetLayout();
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
	    });
	    m_oBodyContainer.startAnimation(oAB);
    }
    
    /**
     * Magnet process ...
     * @return 팝업 표시 여부
     */
    private boolean startMagnetShow() {
		// 우선 모든 팝업을 내린다.
    	releasePopup();
    	m_bMagnetStartValid = true;
    	sendEvent("MagnetStart");
    	if (m_bMagnetStartValid == false)
    		return false;
    	showSwiprePopup();
    	return true;
    }
    
    /**
     * Same end-position rule as startBodyAnimation, but using the side container's own width. The
     * container keeps its layout when the animation ends, and resetLayout hides it.
     */
    private void startSideAnimation(final CtlContainer otarget, int xOffset, long duration)
    {
    	if (duration < 0) duration = 0;
    	ViewGroup.MarginLayoutParams oParam = (ViewGroup.MarginLayoutParams)otarget.getLayoutParams();
    	int xTo ;
    	if (xOffset < 0) {
    		xTo = - (oParam.width + xOffset);
    	} else {
    		xTo = oParam.width - xOffset;
    	}

    	// action 발생 시 아니면 다시 0으로..
    	if (m_nActionDir == DIR_NONE)
    		xTo = -1 * xOffset;
    	
	    TranslateAnimation oAnim = new TranslateAnimation(0, xTo, 0, 0);
    	oAnim.setFillAfter(false);
	    oAnim.setDuration(duration);
	    oAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				otarget.clearAnimation();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
	    });
	    otarget.startAnimation(oAnim);
    }
    
    // -----------------------------------------------------------------------------------------------
    // Override Method    
    // -----------------------------------------------------------------------------------------------
    @Override
    public void changeLayoutMode(int mode) {
    	setLayout(mode);
    }

	@Override
	public void destroy() {
	}

	@Override
	public String getCaption() {
		return null;
	}

    @Override
	public String getCtlName() {
		return m_sCtlName;
	}
    
    @Override
	public int getControlID() {
		return 36;
	}

	@Override
	public String getControlType() {
		return "GESTURE";
	}

	@Override
	public String getDisplayCaption() {
		return null;
	}
	
	@Override
	public int getDesignPos(final int index) {
		return m_oLayout.getDesignPos(index);
	}
	
	@Override
	public String getHeightVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.HEIGHT);
	}
	
	@Override
	public String getLeftPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.LEFT);
	}
	
	/**
	 * Width and height are fixed when the params are first created; later calls refresh only the
	 * left and top margins.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if (m_oParam == null) {
			m_oParam = new FixedLayout.FixedLayoutParams(m_oLayout.getPos(LAYOUT.WIDTH), m_oLayout.getPos(LAYOUT.HEIGHT));
		}
		m_oParam.setMargins(m_oLayout.getPos(LAYOUT.LEFT), m_oLayout.getPos(LAYOUT.TOP), 0, 0);
		return m_oParam;
	}
	
	@Override
	public String getProperty(String strBaseName) {
		return getPropMethod(strBaseName);
	}
	
	@Override
	public String getTopPos() {
		return m_oLayout.getDesignStrPos(LAYOUT.TOP);
	}
	
	public String getVisible() 
	{
		return m_oLayout.isVisible() ? "1":"0";
	}
	
	@Override
	public String getWidthVal() {
		return m_oLayout.getDesignStrPos(LAYOUT.WIDTH);
	}
	
    @Override
	public void initAfterCreate() {
	}
    
    @Override
	public void initDone() {
    }
    
    @Override
	public void initProperty(String strName, String strValue) {
		// Attributes with a null name are skipped; other unknown names are dropped by
		// setPropMethod.
		if(strName != null)
			setProperty(strName, strValue);
	}
    
    @SuppressWarnings("unused")
	@Override
	public Boolean initWithXMLAttribute(TBXML oTBXML, TBXML.XmlElement oXML) 
	{
		Boolean bRet = true;
		
		/**
		 * 속성에 대한 저장처리  
		 */
		TBXML.XmlAttribute oXMLAttr = oXML.firstAttribute;
		// Each attribute is applied in document order, so a later attribute with the same name
		// overrides an earlier one.
		while (oXMLAttr != null) 
        {
			String strName = oTBXML.attributeName(oXMLAttr);
			String strValue= oTBXML.attributeValue(oXMLAttr);
			
			/**
			 * 기설정된 Property에 대한 처리 
			 */
			initProperty(strName, strValue);
			
			oXMLAttr = oXMLAttr.next;
        }
		
		/**
		 * Element에 대한 저장처리 
		 */
		TBXML.XmlElement oXMLElem = oXML.firstChild;
		// Child elements are walked but not read.
		while (oXMLElem != null)
		{
			oXMLElem = oXMLElem.nextSibling;
		}
		
		return bRet;
	}
	

	@Override
	public boolean isVisible() {
		return m_oLayout.isVisible();
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public void onChangeParentSize(int width, int height, int width2, int height2)
	{
		// Only controls marked for auto-resize follow parent size changes; the last two arguments
		// are the size passed on.
		if (!m_oLayout.isAutoResize())
			return;
		m_oLayout.setAutoResizeRect(this, m_oFormMgr.getScreenType(), width2, height2);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float xVel, float yVel) {
		// check diffY
		if (Math.abs(e1.getY() - e2.getY()) >  FLING_MAX_OFF_Y) { 
			// A fling that drifts vertically by more than FLING_MAX_OFF_Y is rejected before
			// velocity is checked.
			return false;
		}
		
		float x1 = e1.getX();
		float x2 = e2.getX();
		
		// Only the size of the horizontal velocity is checked; the direction comes from the start
		// and end x positions.
		if (Math.abs(xVel) > FLING_VELOCITY_THRESHOLD) {
	        // right to left
	        if ((x1 - x2) > FLING_MIN_DISTANCE) {
	        	sendEvent("RtoL");
	        	return true;
	        } 
	        // left to right
	        else if ((x2 - x1) > FLING_MIN_DISTANCE) {
	        	sendEvent("LtoR");
	        	return true;
	        } 
		}
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
    
	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public String procMessage(String strType, String strID, Object extraInfo) {
		return null;
	}

	@Override
	public void reloaded() {
	
	}
	
	@Override
	public void recalcLayout() {
		// The body container is set only in setMagnetInfo, which also creates m_oOrigianlBodyRect.
		// The posted runnable measures exclude rectangles and the body rectangle after the layout
		// pass applies the new positions.
		m_oLayout.recalcLayout(this);
		
		if (m_oBodyContainer == null)
			return;
		
		m_oBodyContainer.post(new Runnable() { 
			public void run() {
				if (mExcludeRects != null) {
					mExcludeRects.clear();
				}
				calculateExcludeRange();
				
				ViewGroup.MarginLayoutParams oParam = (ViewGroup.MarginLayoutParams)m_oBodyContainer.getLayoutParams();
				if (oParam != null) {
					m_oOrigianlBodyRect.setEmpty();
					m_oOrigianlBodyRect.set(oParam.leftMargin,
											oParam.topMargin,
											oParam.leftMargin + oParam.width, 
											oParam.topMargin + oParam.height);
				}
			}
		});
	}
	
	@Override
	public void setCaption(final String val) {	}
	
	@Override
	public void setCtlName(final String ctlName) {
		m_sCtlName = ctlName;		
	}
	
	/**
	 * "1" enables and any other non-null value disables; clickability follows the same flag.
	 */
	public void setEnable(final String val) {
		if (val.equals("1")) {
			m_isEnable = true;
		} else {
			m_isEnable = false;
		}
		setClickable(m_isEnable);
	}
	public void setExcludeControls(final String value) {
		mExcludeCtrls = value;
	}
	
	public void setFgColor(final String val) 
	{ 
	}
	
    @Override
	public void setHeightVal(final String val) {
    	m_oLayout.setDesignPos(LAYOUT.HEIGHT, val);
    	setLayout(m_oFormMgr.getScreenType());
    }
	
    @Override
	public void setLayout(final int mode) {
		m_oLayout.changeLayout(this, mode);
	}
    
    @Override
	public void setLayoutHorz(final String val) {
    	m_oLayout.setLayoutProps(val, 1);
    	
		// Index 1 and screen type 1 go together here, as index 0 and type 0 do in setLayoutVert.
		// These setters only hide the view; showing it again is left to other calls.
		if (!m_oLayout.m_isVisible[1]) {
			if( m_oFormMgr.getScreenType() == 1) {
				setVisibility(View.INVISIBLE);
			}
		}
    }
    
    @Override
	public void setLayoutVert(final String val) {
    	m_oLayout.setLayoutProps(val, 0);
    	
    	if (!m_oLayout.m_isVisible[0]) {
    		if( m_oFormMgr.getScreenType() == 0) {
    			setVisibility(View.INVISIBLE);
    		}
		}
    }
    
    @Override
	public void setLeftPos(final String val) {
    	m_oLayout.setDesignPos(LAYOUT.LEFT, val);
    	setLayout(m_oFormMgr.getScreenType());
    }
    
    /**
     * Both side names empty gives type 1 (body only). Otherwise type 0 keeps side containers only
     * when both resolve; if either is missing, both are dropped and the body drags alone.
     */
    public void setMagnetInfo(final String strMagnetFront, final String strMagnetLeft, final String strMagnetRight) {
    	//1. 열려던 팝업 위치 및 사이즈 확보
    	Control oCtrl = m_oFormMgr.getControlObject(strMagnetFront);
    	// Only controls whose ID is 26 are cast to CtlContainer; any other control leaves the
    	// field as it was.
    	if (oCtrl != null && oCtrl.getControlID() == 26) {
    		m_oBodyContainer = (CtlContainer)oCtrl;
    	}
    	
    	if (m_oBodyContainer == null)
    		return;

    	ViewGroup.MarginLayoutParams oParam = (ViewGroup.MarginLayoutParams)m_oBodyContainer.getLayoutParams();
    	m_oOrigianlBodyRect = new Rect(
    			oParam.leftMargin,
    			oParam.topMargin,
    			oParam.leftMargin + oParam.width, 
    			oParam.topMargin + oParam.height);

    	//2. 양쪽 exception check
    	if ((strMagnetLeft == null || strMagnetLeft.isEmpty()) && (strMagnetRight == null || strMagnetRight.isEmpty())) {
    		m_oGestureType = 1;
        	return;
    	}

    	//3. 사이드 팝업 준비
    	m_oGestureType = 0;
    	
    	oCtrl = m_oFormMgr.getControlObject(strMagnetLeft);
    	if (oCtrl != null && oCtrl.getControlID() == 26) {
    		m_oLeftContainer = (CtlContainer)oCtrl;
    	}
    	
    	oCtrl = m_oFormMgr.getControlObject(strMagnetRight);
    	if (oCtrl != null && oCtrl.getControlID() == 26) {
    		m_oRightContainer = (CtlContainer)oCtrl;
    	}
    	
    	if (m_oLeftContainer == null || m_oRightContainer == null) {
    		m_oLeftContainer = null;
    		m_oRightContainer = null;
        	return;
    	}
    	
    	// Side containers stay hidden until calcInitLayout shows them at drag start.
    	m_oLeftContainer.setVisibility(View.GONE);
    	m_oRightContainer.setVisibility(View.GONE);
    }
    
    public void setMagnetInvalid() {
    	m_bMagnetStartValid = false;    
    }
    
    @Override
	public void setProperty(String strProperty, String strValue)
	{
		if (strProperty != null)
	    	setPropMethod(strProperty, strValue);
	}
    
    @Override
	public void setTopPos(final String val) {
    	m_oLayout.setDesignPos(LAYOUT.TOP, val);
    	setLayout(m_oFormMgr.getScreenType());    
    }
    
    public void setUseMagnet(final boolean on) {
    	m_bUseTabMagnet = on;
    }
    
    /**
     * "Form" is matched case-insensitively and uses the form layout's scroll view. Any other name
     * must be a CtlContainer, or the delegate stays unchanged.
     */
    public void setVertScrollDelegate(final String scroller) {
    	if (scroller.equalsIgnoreCase("Form")) {
    		mVertScrollDelegate = m_oFormMgr.getLayout().getScrollView();
    	} else {
    		Control oCtrl = m_oFormMgr.getControlObject(scroller);
    		if (oCtrl != null) {
    			if (oCtrl instanceof CtlContainer) {
    				mVertScrollDelegate = ((CtlContainer)oCtrl).getVerticalScrollView();
    			}
    		}
    	}
    }
    
    @Override
    public void setVisible(final String isVisible)
    {
    	m_oLayout.setVisible(isVisible);
    	m_oLayout.changeVisible(this, m_oFormMgr.getScreenType());
    }
    
    @Override
	public void setWidthVal(final String val) {
    	m_oLayout.setDesignPos(LAYOUT.WIDTH, val);
    	setLayout(m_oFormMgr.getScreenType());    
    }
    
    public void setWonType(final String wontype) {
    	// A non-numeric value makes parseInt throw; when set through setProperty, the error is
    	// logged and the type is left unchanged.
    	m_oGestureType = Integer.parseInt(wontype);
    }    

    public void setActionType(final String actionType) {
    	m_sActionType = actionType;
    }

	@Override
	public boolean updateInputData(BlockInfo oBlockInfo) {
		return false;
	}
    
	@Override	
	public boolean updateOutputData(BlockInfo oBlockInfo) {
		return false;
	}
    
	@Override
	public void updateRealData(BlockInfo oBlockInfo) {
	}
	
	/**
	 * 제스쳐 이벤트를 전송한다.
	 * @param direction 이벤트 이름
	 */
	public void sendEvent(final String direction) {
		// For other types the script gets the event name wrapped as a string argument, so "MtoL"
		// arrives as "<<MtoL>>".
		if (m_oGestureType == 2) {
			CoreUtils.getIMainView().sendMessage("GESTURE", direction, m_sActionType, null);
		} else {
    		String strParam = "<<" + direction + ">>";
			m_oFormMgr.fireEvent(
					m_oCtrlMgr.getFullEventCtlName(m_sCtlName), 
					"OnGestureEvent", 
					"S",
					strParam);
		}
	}
    
	@Override
	public void setOwnerDelegate(OwnerDelegate owner) {
		
	}
}

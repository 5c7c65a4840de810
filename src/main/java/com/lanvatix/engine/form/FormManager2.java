/*
 * Runs one script-driven form inside a tree of parent and child forms. loadForm parses the TBXML
 * document through doParsing into map, form, control, data and script sections, then creates
 * controls and fires the script events OnFormInitBefore and OnFormInit. It then requests the
 * configured event TRs and releases the data manager lock on a posted runnable. Notifications go
 * to the script and, for most of them, recursively to child forms, while property getters and
 * setters route a target string up to the parent ('#') or down to a named child before reaching
 * the control manager. m_nFormState advances from the init states to close and destroy, and
 * destroy tears down children, timers, script and data objects in order.
 */
package com.lanvatix.engine.form;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanvatix.engine.control.FormControl;
import com.lanvatix.engine.parser.TBXML;

import app.control.Control;
import app.control.ControlPropertyHost;
import app.control.TimerListener;
import app.data.tran.DataManager2;
import app.data.tran.RealDataProc;
import app.data.tran.TransactionBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ControlPropertyHost, so controls reach fireEvent, getCtlProp and setCtlProp through
 * this class. initForm calls makeObjects and then uses m_oScriptObj at once, so an override of
 * makeObjects must create the script object, along with the data, control and form objects that
 * the load methods use without null checks.
 */
public class FormManager2 implements ControlPropertyHost{
	/**
	 * The lifecycle values are ordered, and code compares them with < STATE_CLOSE and >=
	 * STATE_CLOSE, so their numeric order must stay as it is.
	 */
	public static final int STATE_INIT_BEFORE = 0;
	public static final int STATE_INIT_LOAD = 1;
	public static final int STATE_INIT_DONE = 2;
	public static final int STATE_CLOSE = 3;
	public static final int STATE_DESTROY = 4;

	/**
	 * Screen-type values, held in m_nScreenType and passed as nNewType to changeLayoutMode; 0 is
	 * vertical and 1 is horizontal.
	 */
	public static final int LTYPE_VERTICAL = 0;
	public static final int LTYPE_HORIZON = 1;
	public static final int LTYPE_BOTH = 2;
	public static final int LTYPE_DEFAULT = 0;
	
	/**
	 * Layout-mode values for m_nLayoutMode; they are offset by one from the LTYPE values, so
	 * LAYOUT_VERTICAL (1) equals LTYPE_HORIZON, not LTYPE_VERTICAL, and the two sets must not be
	 * mixed.
	 */
	public static final int LAYOUT_VERTICAL = 1;
	public static final int LAYOUT_HORIZON = 2;
	public static final int LAYOUT_BOTH = 3;
	
	/**
	 * Message id the handler accepts with a String in msg.obj, which it stores in m_CertUseNum.
	 */
	public static final int MESSAGE_CERT_IMPORTAUTHCODE = 9100;
	/**
	 * Both are milliseconds for startTimer: the first poll comes after DELAY_TIME (1000 ms) and
	 * later polls every PERIOD (1000 ms).
	 */
	public static final int PERIOD = 1000;
	public static final int DELAY_TIME = 1000;
	
	protected Activity m_oActivity = null;
	/**
	 * Set to STATE_INIT_LOAD and then STATE_INIT_DONE by the load methods and to STATE_DESTROY by
	 * destroy; fireCallback, releaseCallback and the posted unlock in loadForm check it.
	 */
	protected int m_nFormState = STATE_INIT_BEFORE;
	/**
	 * Guards OnFormClose so it fires once per load; loadForm, reloadForm and loadSilenceForm reset
	 * it to false, and onLinkData and changeItemCodeInForms stop at a closed form.
	 */
	protected boolean m_isFormClose = false;

	/**
	 * Current form bounds, copied from one of the two original rects in setFormInfo; setFormSize
	 * moves right and bottom, and getFormLeftTop adds left and top.
	 */
	public RectF m_rectForm = new RectF();
	/**
	 * Per-orientation original bounds; setFormInfo may assign one field from the other, after
	 * which both fields refer to the same RectF object.
	 */
	public RectF m_rectOrgVertForm = new RectF();
	public RectF m_rectOrgHorzForm = new RectF();

	/**
	 * Valid only while loading; the load methods clear it and set it to null once parsing and
	 * initialisation no longer need it, so getTBXML then returns null.
	 */
	protected TBXML m_oReader = null;
	protected FormControl m_oForm = null;
	protected ControlManager m_oControlMngr = null;
	protected DataManager2 m_oDataMngr = null;

	/**
	 * The parent links the containment tree used for routing and positions; the owner is separate,
	 * receives popup returns and has its layout event-blocked while set.
	 */
	protected FormManager2 m_oParentFormMgr = null;
	protected FormManager2 m_oOwnerFormMgr = null;
	/**
	 * Created in initForm; destroy clears it and sets it to null.
	 */
	protected ArrayList<FormManager2> m_arrChildFormMngr = null;

	protected ScriptBase m_oScriptObj = null;

	/**
	 * Only the top form's value is returned by getOpenLinkData; children store theirs but readers
	 * go to the top.
	 */
	protected String m_sOpenLinkData = null;
	protected String m_strScreenNo = null;
	protected String m_strMainScreenNo = null;
	protected String m_strScreenName = null;
	protected String m_strScreenFile = null;
	protected String m_sFormName = null;

	/**
	 * Listeners called on the handler thread every PERIOD ms while the poll timer runs; only
	 * addTimerProc adds to it, always RealDataProc instances.
	 */
	protected List<TimerListener> m_TimerProcList = null;
	
	protected Timer m_timer;
	protected HandlerPollTask m_task;
	
	/**
	 * True while m_timer has m_task scheduled; addTimerProc checks it so one form schedules at
	 * most one poll task.
	 */
	protected boolean m_bTimeState = false;
	
	protected int m_nLayoutMode = LAYOUT_VERTICAL;
	protected int m_nScreenType = 0; // 0 : 세로모드, 1 : 가로모드
	
	protected Object m_oFrameView = null;
	
	protected int m_nWaitCursor = 0;
	protected boolean m_isWaitPost = false;

	protected int m_nMenuBarType;

	protected boolean m_isChangeBackColor = false;
	/**
	 * getTranReqCount reads this field from the top form, not from the form it is called on.
	 */
	protected int m_nTranRQCount = 0;

	/**
	 * Running per-id TimerEvents; setTimerEventImpl adds and removes them, and destroy stops all
	 * of them.
	 */
	protected ArrayList<TimerEvent> m_arrTimerID;

	/**
	 * Names from the "eventtr" attribute; runEventTR requests each one in array order.
	 */
	protected String m_sEventTRList[] = null;
	/**
	 * Scratch value written by getFindChildManager and read right after by the routing methods, so
	 * each lookup overwrites the previous remainder.
	 */
	protected String m_sTempRemainCtlName;

	protected String m_sBorderColor = null;
	
	/**
	 * Written by the handler on MESSAGE_CERT_IMPORTAUTHCODE.
	 */
	protected String m_CertUseNum;
	
	/**
	 * One java.util.Timer per event, each with its own background thread; the id is passed to
	 * OnTimerEvent on each tick.
	 */
	public class TimerEvent {
        private Timer timer;
        private FormTimerTask timerTask;
        private int timerId;
        private int periodMs;

        public TimerEvent( int id, int mseconds ) {
              timerId = id;
              periodMs = mseconds;
              // A TimerTask can be scheduled only once, so each TimerEvent owns a fresh task, and
              // restarting an id means creating a new TimerEvent.
              timer = new Timer();
              timerTask = new FormTimerTask( id );
        }

        public void Start() {
              // Fixed-delay schedule: the first tick comes after periodMs and then every periodMs.
              // Timer rejects a period of zero or less with IllegalArgumentException, and a second
              // Start on the same task throws IllegalStateException. Example: setTimerEvent(7, 1,
              // 2) schedules ticks every 2000 ms.
              timer.schedule( timerTask, periodMs, periodMs );
        }

        /**
         * Fields are set to null after cancelling, so a second Stop finds timer null and does
         * nothing.
         */
        public void Stop() {
              if( timer != null ) {
                   timerTask.cancel();
                   timerTask = null;
                   timer.cancel();
                   timer = null;
              }
        }
}
	
	/**
	 * Runs on the Timer's background thread and hops to the UI thread, so OnTimerEvent and its
	 * script call run there.
	 */
	public class FormTimerTask extends TimerTask {
		private int eventId;
		
		public FormTimerTask( int id ) {
			super();
			eventId = id;
		}
		
		@Override
		public void run() {
			// m_oActivity is null after destroy, so ticks that arrive late are dropped.
			if (m_oActivity != null) {
				m_oActivity.runOnUiThread(new Runnable(){

					public void run() {
						OnTimerEvent( eventId );
					}});
			}
		}
		
	}
	
	/**
	 * A Handler built without a Looper argument binds to the constructing thread's Looper, so this
	 * object must be built on a thread that has one. Message 0 comes from HandlerPollTask.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg){
			 switch (msg.what) {
	            case 0: 
	            	// Listeners are called in list order on the handler's thread; the list may be
	            	// null before the first addTimerProc.
	            	if (m_TimerProcList != null) {
	            		for( int i = 0; i < m_TimerProcList.size(); i++ ) {
	            			TimerListener	UProc = m_TimerProcList.get( i );
	            			UProc.onTimer();
	            		}
					} 
	            	
	                break;

	            case MESSAGE_CERT_IMPORTAUTHCODE:
	            	String strAuthCode = (String) msg.obj;
	            	m_CertUseNum = strAuthCode;
	            	break;
			 }
		}
	};
	
	/**
	 * Runs on m_timer's thread and only posts message 0, so the listeners themselves run on the
	 * handler's thread.
	 */
	public class HandlerPollTask extends TimerTask
	{
		public void run()
		{
			handler.sendEmptyMessage(0); //---- 핸들러를 호출한다 
		}
	};

	/**
	 * Leaves every component unset; initForm must be called before any load method.
	 */
	public FormManager2() {
	}

	public FormManager2(Activity oActivity, FormManager2 oParentManager, TBXML oLoader) {
		initForm(oActivity, oParentManager, oLoader);
	}
	
	/**
	 * Reads the element's text and loads it as script source into m_oScriptObj.
	 */
	protected void setScriptInfo( TBXML.XmlElement elemScript ) {
		String strScript = m_oReader.textForElement( elemScript );
		m_oScriptObj.LoadScript( strScript );
	}
	
	protected void setDataInfo( TBXML.XmlElement elemData ) {
		m_oDataMngr.setXmlInfo( m_oReader, elemData );
	}
	
	protected void setControlInfo( TBXML.XmlElement elemDim ) {
		m_oControlMngr.setControlInfo(m_oReader, elemDim);
	}
	
	/**
	 * Lets the form control read its XML attributes, then, for a child form, adopts the top form's
	 * layout mode and screen type unless the top form is LAYOUT_BOTH.
	 */
	protected void setFormInfo( TBXML.XmlElement elemDim ) {
		m_oForm.initWithXMLAttribute( m_oReader, elemDim );
		FormManager2 oTopForm = this.getTopMVFormManager();

		if (this != oTopForm) {
			if (oTopForm.getLayoutMode() != LAYOUT_BOTH) {
				
				m_nLayoutMode = oTopForm.getLayoutMode();
				// When orientations differ, the current orientation's original rect is reused for
				// the other one. Example: a child at LTYPE_VERTICAL (0) under a horizontal top
				// gets m_rectOrgHorzForm = m_rectOrgVertForm, its screen type becomes 1, and
				// m_rectForm is copied from that shared rect below.
				if (m_nScreenType != oTopForm.getScreenType()) {
					if (m_nScreenType == LTYPE_VERTICAL) { //세로에서 가로로 변경되는 경우
						m_rectOrgHorzForm = m_rectOrgVertForm;
					}
					else { //가로에서 세로로 변경되는 경우
						m_rectOrgVertForm = m_rectOrgHorzForm;
					}
					m_nScreenType = oTopForm.getScreenType();
				}
			}
			
		}
		// set copies the values, so later changes to m_rectForm, such as in setFormSize, leave the
		// original rects alone.
		if (m_nScreenType == LTYPE_VERTICAL)
			m_rectForm.set(m_rectOrgVertForm);
		else
			m_rectForm.set( m_rectOrgHorzForm);
		
		// Splits on commas without trimming: "A,B" gives ["A","B"], but "A, B" gives "A" and " B",
		// with the space kept in the name.
		String strEventTR = m_oReader.valueOfAttributeForElement( "eventtr", elemDim );
		if( strEventTR != null ) {
			m_sEventTRList = strEventTR.split( "," );
		}
		String strMenuBar = m_oReader.valueOfAttributeForElement( "menubar", elemDim );
		if( strMenuBar != null ) {
			// A non-numeric value throws NumberFormatException; loadForm catches it and returns
			// false, while loadSilenceForm lets it propagate.
			m_nMenuBarType = Integer.parseInt(strMenuBar);
		}		
	}
	
	/**
	 * A null element leaves the screen number and name unchanged; otherwise it walks the attribute
	 * linked list once.
	 */
	protected void setMapInfo( TBXML.XmlElement elemMap ) {
		if( elemMap == null ) return;
		
		TBXML.XmlAttribute attr = elemMap.firstAttribute;
		while( attr != null ) {
			if( m_oReader.isAttributeName( attr, "scrno" ) ) {
				// remove unnecessary blank 
				m_strScreenNo = m_oReader.attributeValue( attr ).trim();
			} else if( m_oReader.isAttributeName( attr, "scrname" ) ) {
				// Unlike scrno, the screen name is stored without trimming.
				m_strScreenName = m_oReader.attributeValue( attr );
			}
			attr = attr.next;
		}
	}
	
	/**
	 * The loop index picks both the child element name from FilterTables.FILTER_TREE and the
	 * setter, so the table's order must match map, form, control, data, script. Indexes past 4
	 * match no case and are ignored, and setMapInfo is the only setter here that checks for a null
	 * element.
	 */
	protected void doParsing() {
		// With no reader, which is the case after any load has cleared it, nothing is parsed.
		if (m_oReader != null) {
			TBXML.XmlElement root = m_oReader.rootXMLElement();
			for (int i = 0; i < FilterTables.FILTER_TREE.length; i++) {
				TBXML.XmlElement oElem = m_oReader.childElement( FilterTables.FILTER_TREE[ i ], root );
				switch (i) {
				case 0:
					setMapInfo( oElem );
					break;
				case 1:
					setFormInfo( oElem );
					break;
				case 2:
					setControlInfo( oElem );
					break;
				case 3:
					setDataInfo( oElem );
					break;
				case 4:
					setScriptInfo( oElem );
					break;
				}
			}			
		}
	}
	
	/**
	 * The data manager is locked first, so requests made during init, by runEventTR or by script
	 * in OnFormInit, are held until the posted runnable releases them. Returns false on any
	 * exception after freeing the reader.
	 */
	public boolean loadForm(final String strLink) {
		this.m_sOpenLinkData = strLink;
		try {
			m_oDataMngr.setLock( true );
		
			doParsing();

			// The state becomes INIT_LOAD before controls are created and OnFormInitBefore fires,
			// and INIT_DONE before OnFormInit.
			this.m_nFormState = STATE_INIT_LOAD;
			m_isFormClose = false;

			onCreateControl();
			fireEvent("Form", "OnFormInitBefore", "", "");

			// Form and control post-creation setup runs after the script has handled
			// OnFormInitBefore and before OnFormInit.
			m_oForm.initAfterCreate();
			m_oControlMngr.initAfterCreate();

			m_nFormState = STATE_INIT_DONE;
			// The reader is freed only after parsing and post-creation setup, and before
			// OnFormInit, so script code from then on sees getTBXML return null.
			if(m_oReader != null){			
				m_oReader.clear();
				m_oReader = null;
			}
			fireEvent("Form", "OnFormInit", "", "");

			// These requests are queued behind the lock set at the start.
			runEventTR();

			// The subclass hook runs after event TRs are requested and before the control
			// manager's initDone.
			onInitialUpdate();

			m_oControlMngr.initDone();

			m_oForm.setClickable(false);
			// The unlock is posted to the form's message queue, so it runs after the current UI
			// work. It is skipped if the form has reached close or destroy by then; destroy also
			// sets m_oDataMngr to null.
			m_oForm.post(new Runnable(){
				public void run() {
					if (m_nFormState < STATE_CLOSE) {
						if (m_oDataMngr != null) {
							m_oDataMngr.setLock(false);;
							m_oDataMngr.releaseLockedRequest();
						}
					}
				}
			});
		} catch ( Exception e ) {
			if(m_oReader != null){			
				m_oReader.clear();
				m_oReader = null;
			}
			e.printStackTrace();				
			return false;
		}
		return true;
	}

	/**
	 * Reuses existing controls without parsing, fires the same init events, unlocks at once rather
	 * than through a post, then reloads every child with the same link. A child's false result is
	 * not checked; only this form's own exception returns false.
	 */
	public boolean reloadForm(final String strLink) {
		this.m_sOpenLinkData = strLink;

		try {
			m_nFormState = STATE_INIT_DONE;
			m_isFormClose=false;

			m_oDataMngr.setLock( true );

			fireEvent("Form", "OnFormInitBefore", "", "");
			m_oControlMngr.reloaded();

			fireEvent("Form", "OnFormInit", "", "");

			if (m_sEventTRList != null)
				runEventTR();

			onReloadedUpdate();

			m_oForm.setClickable(false);

			m_oDataMngr.setLock( false );
			m_oDataMngr.releaseLockedRequest();
			
			if (m_arrChildFormMngr != null) {
				int nChildSize = m_arrChildFormMngr.size();
				FormManager2 oChildProc;
				for(int i=0; i<nChildSize; i++) {
					oChildProc = m_arrChildFormMngr.get(i);
					oChildProc.reloadForm( strLink );
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();				
			return false;
		}
		return true;
	}

	/**
	 * Stores the new link and fires OnActiveReload on this form only; children are not notified.
	 */
	public void onActiveReload( String strParam ) {
		this.m_sOpenLinkData = strParam;
		fireEvent("Form", "OnActiveReload", "", "");
	}
	
	protected void runEventTR() {
		if (m_sEventTRList != null) {
			int nSize = m_sEventTRList.length;
			for (int i = 0; i < nSize; i++) {
				m_oDataMngr.RequestData(m_sEventTRList[i]);
			}
		}
	}
	
	/**
	 * Fires on this form first, then depth-first on each child.
	 */
	public void onEnvChanged() {
		fireEvent("Form", "OnEnvChanged", "", "");
		
		int nChildSize = m_arrChildFormMngr.size();
		FormManager2 oChildProc;
		for(int i=0; i<nChildSize; i++) {
			oChildProc = m_arrChildFormMngr.get(i);
			oChildProc.onEnvChanged();
		}
	}

	/**
	 * Goes to the owner set by setOwnerFormMngr, not to the parent; does nothing when no owner is
	 * set.
	 */
	public void sendReturnToParent( String strKey, String strValue ) {
		if (m_oOwnerFormMgr != null) {
			m_oOwnerFormMgr.onPopupReturn( strKey, strValue );
		}
	}

	/**
	 * The flag is set before recursing, so re-entry returns at once. Children fire OnFormClose
	 * before their parent does.
	 */
	public void onFormCloseWithChild() {
		if (m_isFormClose == true) return;
		m_isFormClose = true;
		
		if (m_arrChildFormMngr != null) {
			int nChildSize = m_arrChildFormMngr.size();
			FormManager2 oChildProc;
			for(int i=0; i<nChildSize; i++) {
				oChildProc = m_arrChildFormMngr.get(i);
				oChildProc.onFormCloseWithChild();
			}
		}

		fireEvent("Form", "OnFormClose", "", "");
	}

	public void onFormClose() {
		if (m_isFormClose == true) return;
		m_isFormClose = true;
		fireEvent("Form", "OnFormClose", "", "");
	}
	
	/**
	 * Arguments use a type string with one letter per value and wrap each value in << >>: key "k"
	 * and message "v" give types "SS" and "<<k>><<v>>".
	 */
	public void onPopupReturn(final String strKey, final String strMsg) {
		fireEvent("Form", "OnPopupReturn", "SS", String.format("<<%s>><<%s>>", strKey, strMsg));
	}

	public void onRefresh( int nIndex ) {
		fireEvent("Form", "OnRefresh", "I", String.format("<<%d>>", nIndex));
		
		int nChildSize = m_arrChildFormMngr.size();
		for(int i=0; i<nChildSize; i++) {
			m_arrChildFormMngr.get(i).onRefresh( nIndex );
		}
	}
	
	/**
	 * The sender (oProc) does not fire on itself but still recurses into its children; a closed
	 * form stops the whole subtree below it.
	 */
	public void onLinkData(String strLinkKey, String strData, Object oProc) {
		if (m_isFormClose == true) return;
		
		if (this != oProc) {
			fireEvent("Form", "OnLinkData", "SS", String.format("<<%s>><<%s>>", strLinkKey, strData));
		}
		if (m_arrChildFormMngr == null) return;
		
		for (int i = 0; i < m_arrChildFormMngr.size(); i++) {
			m_arrChildFormMngr.get(i).onLinkData(strLinkKey, strData, oProc);
		}
	}
	
	/**
	 * Data events use the script object name "DATAMANAGER" rather than "Form" and are not passed
	 * to children.
	 */
	public void onReceiveRealData(String strKey) {
		fireEvent("DATAMANAGER", "OnReceiveRealData", "S", String.format("<<%s>>", strKey));
	}
	
	public void onReceiveRealComplete(String strKey) {
		fireEvent("DATAMANAGER", "OnReceiveRealComplete", "S", String.format("<<%s>>", strKey));
	}

	public void onReceiveTranData(String strKey) {
		fireEvent("DATAMANAGER", "OnReceiveTranData", "S", String.format("<<%s>>", strKey));
	}
	
	public void onReceiveTranComplete(String strKey) {
		fireEvent("DATAMANAGER", "OnReceiveTranComplete", "S", String.format("<<%s>>", strKey));
	}
	
	public void onCertEvent( String strEventID, String strEventMsg, String strEventData ) {
		fireEvent("Form", "OnCertEvent", "SSS", String.format("<<%s>><<%s>><<%s>>", strEventID, strEventMsg, strEventData));
		
		if( m_arrChildFormMngr == null ) return;

		int nChildSize = m_arrChildFormMngr.size();
		for(int i=0; i<nChildSize; i++) {
			m_arrChildFormMngr.get(i).onCertEvent( strEventID, strEventMsg, strEventData );
		}
	}

	public void onAuthCode( String strAuthCode ) {
		fireEvent("Form", "OnCertAuthCode", "S", String.format("<<%s>>", strAuthCode));
		
		int nChildSize = m_arrChildFormMngr.size();
		for(int i=0; i<nChildSize; i++) {
			m_arrChildFormMngr.get(i).onAuthCode(strAuthCode);
		}
	}
	
	/**
	 * The integer result is sent as a string argument: 0 becomes "<<0>>" with type "S".
	 */
	public void onCertTransComplete( int nResult ) {
		fireEvent("Form", "OnCertComplete", "S", String.format("<<%s>>", nResult));
		
		int nChildSize = m_arrChildFormMngr.size();
		for(int i=0; i<nChildSize; i++) {
			m_arrChildFormMngr.get(i).onCertTransComplete( nResult );
		}
	}
	
	public void onTriggerEvent(String strKey, String strLink) {
	}
	
	public void onCommonDialogReturn(String strKey, String strValue, String strBtnIndex) {
		fireEvent("Form", "OnCommonDialogReturn", "SSS", String.format("<<%s>><<%s>><<%s>>", strKey, strValue, strBtnIndex));
	}

	/**
	 * A fixed layout ignores a change to the other orientation: with LAYOUT_VERTICAL (1) and
	 * nNewType LTYPE_HORIZON (1) it returns at once. LAYOUT_BOTH accepts either, and a mode value
	 * outside 1 to 3 also passes.
	 */
	public void changeLayoutMode(int nNewType, RectF oDim) {
		if ( m_nLayoutMode != LAYOUT_BOTH 
				&& ( m_nLayoutMode == LAYOUT_VERTICAL && nNewType != LTYPE_VERTICAL 
				|| m_nLayoutMode == LAYOUT_HORIZON && nNewType != LTYPE_HORIZON ) ) {
			return;
		}

		// The form is resized first, then the screen type is stored, then controls relayout, and
		// the script hears OnChangeOrientation last.
		m_oForm.changeLayoutMode(nNewType, oDim);
		m_nScreenType = nNewType;

		m_oControlMngr.changeLayoutMode(nNewType);

		fireEvent("Form", "OnChangeOrientation", "I", String.format("<<%d>>", nNewType));
	}
	
    /**
     * Callback id 0 means none; calls are skipped once the form is closed or destroyed, and script
     * exceptions are printed, not thrown.
     */
    public void fireCallback(int nCallback, String strType, String strData) {
		if (nCallback != 0 
				&& (m_nFormState != STATE_CLOSE && m_nFormState != STATE_DESTROY)) {
			try {
				if(m_oScriptObj != null){
					m_oScriptObj.CallCallback(nCallback,  strType, strData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Unlike fireCallback there is no check for id 0; only the form state gates the release.
     */
    public void releaseCallback(int nCallback) {
		if (m_nFormState != STATE_CLOSE && m_nFormState != STATE_DESTROY) {
			try {
				if(m_oScriptObj != null){
					m_oScriptObj.callbackUnref(nCallback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Script exceptions are printed and swallowed, so a failing handler does not abort the
	 * lifecycle sequences that call this.
	 */
	@Override
	public void fireEvent(String obj, String event, String types, String args) {
		try {
			if(m_oScriptObj != null){
				m_oScriptObj.CallEvent( obj, event, types, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks parent links to the root; a form with no parent is its own top.
	 */
	public FormManager2 getTopMVFormManager() {
		FormManager2 oParent = m_oParentFormMgr;
		if (oParent == null) {
			return this;
		} else {
			while (oParent != null) {
				if (oParent.getParentMVFormManager() == null) {
					return oParent;
				} else {
					oParent = oParent.getParentMVFormManager();
				}
			}
			
			return this;
		}
	}

	/**
	 * A second call returns at once. Requests are cleared recursively while the data managers
	 * still exist, and the owner's layout is unblocked.
	 */
	public void destroy() {
		if (m_nFormState == STATE_DESTROY) return;
		
		clearAllRequest( true );
		
		if (m_oOwnerFormMgr != null && m_oOwnerFormMgr.getFormLayout() != null) {
			m_oOwnerFormMgr.getFormLayout().setBlockEvent( false );
		}
		// The state is set to DESTROY before the children are destroyed. Each child then calls
		// removeChild on this form, which returns early for a destroyed form, so the list is not
		// modified while this loop walks it.
		m_nFormState = STATE_DESTROY;
		
		onFormCloseWithChild();
		
		if (m_arrChildFormMngr != null) {
			int nChildSize = m_arrChildFormMngr.size();
			FormManager2 oChildProc;
			for(int i=0; i<nChildSize; i++) {
				oChildProc = m_arrChildFormMngr.get(i);
				oChildProc.destroy();
			}
			m_arrChildFormMngr.clear();
			m_arrChildFormMngr = null;
		}

		m_oOwnerFormMgr = null;
		if (m_oParentFormMgr != null) {
			m_oParentFormMgr.removeChild( this );
			m_oParentFormMgr = null;
		}

		if (m_oControlMngr != null) {
			m_oControlMngr.destroy();
			m_oControlMngr = null;
		}
		
		// With the activity null, pending FormTimerTask ticks and getActivity callers get nothing
		// to run on.
		m_oActivity = null;

		if (m_oReader != null) {
			m_oReader.clear();
			m_oReader = null;
		}
		if (m_oDataMngr != null) {
			m_oDataMngr.close();
			m_oDataMngr = null;
		}
		if (m_oScriptObj != null) {
			m_oScriptObj.close();
			m_oScriptObj = null;
		}
		// Stops the listener poll; the per-id TimerEvents are stopped separately below.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}

		if (handler != null) {
			handler = null;
		}
		if (m_TimerProcList != null) {
			m_TimerProcList.clear();
			m_TimerProcList = null;
		}
		if (m_arrTimerID != null) {
			for (int i = 0; i < m_arrTimerID.size(); i++) {
				TimerEvent oTimer = m_arrTimerID.get(i);
				if (oTimer != null) {
					oTimer.Stop();
				}
			}
			m_arrTimerID.clear();
			m_arrTimerID = null;
		}

		m_oForm = null;
		m_sOpenLinkData = null;
		m_strScreenNo = null;
		m_strMainScreenNo = null;
		m_strScreenName = null;
		m_strScreenFile = null;
		m_sFormName = null;
		m_rectForm = null;
		m_rectOrgVertForm = null;
		m_rectOrgHorzForm = null;
		m_oFrameView = null;
		m_sEventTRList = null;
		m_sTempRemainCtlName = null;
		m_sBorderColor = null;
		m_CertUseNum = null;
	}
	
	public int getMenuBarType() {
		return m_nMenuBarType;
	}
	
	/**
	 * The count is always read from the top form, so every form in one tree reports the same
	 * value.
	 */
	public int getTranReqCount() {
		return getTopMVFormManager().m_nTranRQCount;
	}
	
	public void setTranReqCount( int nCount ) {
	}
	
	/**
	 * Creates the list if needed; the same form can be added twice.
	 */
	public void addChild( FormManager2 oProc ) {
		if (m_arrChildFormMngr == null)
			m_arrChildFormMngr = new ArrayList<FormManager2>();
		m_arrChildFormMngr.add( oProc );
	}
	
	public boolean isClosed() {
		return m_isFormClose;
	}
	
	public int getFormState() {
		return m_nFormState;
	}

	public boolean isLandscape() {
		return false;
	}

	/**
	 * Returns null after destroy, when the control manager is gone.
	 */
	public Control getControlObject(String strName) {
		if (m_oControlMngr == null) return null;
		
		return m_oControlMngr.getCtlObject(strName);
	}

	/**
	 * Same traversal rule as onLinkData: the sender skips itself but its children are still
	 * visited, and a closed form stops its subtree.
	 */
	public void changeItemCodeInForms(String itemCode, Object oSender) {
		if (m_isFormClose == true) return;
		
		if( this != oSender ) {
			m_oControlMngr.changeItemCodeInForms( itemCode );
		}
		
		for (int i = 0; i < m_arrChildFormMngr.size(); i++) {
			m_arrChildFormMngr.get( i ).changeItemCodeInForms( itemCode, oSender );
		}
	}
	
	/**
	 * Adds this form's left and top and then each ancestor's, so the caller must start with the
	 * point it wants offset, usually (0,0). Example: a child at left 10 inside a parent at left 30
	 * yields x = 40.
	 */
	public void getFormLeftTop(PointF oPoint) {
		oPoint.x += m_rectForm.left;
		oPoint.y += m_rectForm.top;
		if (m_oParentFormMgr != null) {
			m_oParentFormMgr.getFormLeftTop(oPoint);
		}
	}
	
	/**
	 * Prefixes route the event. An empty target or "Form" (any case) fires here; '#' passes the
	 * rest to the parent; '$' passes it to the top form; '*' fires here and passes "*" to every
	 * child, reaching the whole subtree. Example: "#sub" on a child asks its parent to route
	 * "sub". The length check runs before charAt(0), so an empty target never reaches charAt.
	 */
	public void triggerEvent( String strTarget, String strKey, String strLink ) {
		if (strTarget.length() == 0 
				|| strTarget.equalsIgnoreCase("Form")) {
			fireEvent("Form", "OnTriggerEvent", "SS", String.format("<<%s>><<%s>>", strKey, strLink));
			onTriggerEvent(strKey, strLink);
		} else if( strTarget.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				m_oParentFormMgr.triggerEvent( strTarget.substring(1), strKey, strLink );
			}
		} else if( strTarget.charAt(0) == '$' ) {
			FormManager2 oTopForm = getTopMVFormManager();
			oTopForm.triggerEvent( strTarget.substring(1), strKey, strLink );
		} else if( strTarget.charAt(0) == '*' ) {
			fireEvent("Form", "OnTriggerEvent", "SS", String.format("<<%s>><<%s>>", strKey, strLink));
			onTriggerEvent( strKey, strLink );
			
			int nChildSize = m_arrChildFormMngr.size();
			for(int i=0; i<nChildSize; i++) {
				m_arrChildFormMngr.get(i).triggerEvent( strTarget, strKey, strLink );
			}
		} else {
			// A plain name matches a child by name, ignoring case. "sub" fires on child "sub"
			// itself, and "sub.inner" forwards "inner" to it. A dot at position 0 is not a
			// separator. Closed and destroyed children are skipped.
			int nIndex = strTarget.indexOf( "." );
			// Example: "sub.inner" gives strFormName "sub" and strRemain "inner". A child named
			// exactly "sub.inner" is checked first and fires on itself with an empty target.
			String strFormName = strTarget;
			if( nIndex > 0 ) {
				strFormName = strTarget.substring( 0, nIndex );
			}
			int nChildSize = m_arrChildFormMngr.size();
			for(int i=0; i<nChildSize; i++) {
				FormManager2 oChild = m_arrChildFormMngr.get(i);
				if (oChild == null || oChild.getFormState() >= STATE_CLOSE)
					continue;

				String strName = oChild.getFormName();
				if (strName != null) {
					if( strTarget.equalsIgnoreCase( strName ) )
						oChild.triggerEvent( "", strKey, strLink );
					else if( strFormName.equalsIgnoreCase( strName ) ) {
						// A target ending in a dot, such as "sub.", leaves an empty remainder, so
						// the child fires on itself.
						String strRemain = "";
						if( nIndex > 0 ) {
							strRemain = strTarget.substring(nIndex+1);
						}
						try {
							oChild.triggerEvent( strRemain, strKey, strLink );
						} finally {
						}
					}
				}
			}
		}
	}
	
	public void onInitialUpdate() {
	}
	public void onReloadedUpdate() {
	}
	
	/**
	 * Hook called by loadForm after parsing and before OnFormInitBefore; breakSilence does not
	 * call it.
	 */
	public void onCreateControl() {
	}
	
	/**
	 * Hook called first in initForm; it must set up m_oScriptObj, which is used on the next line
	 * there.
	 */
	public void makeObjects() {
	}

	/**
	 * Activity and reader are stored before makeObjects so the created objects can use them. The
	 * script gets this manager as its host, and the child list is replaced by a new empty one
	 * before the form registers with its parent.
	 */
	public void initForm(Activity oActivity, FormManager2 oParentManager, TBXML oLoader) {
		this.m_oActivity = oActivity;
		this.m_oReader = oLoader;

		makeObjects();

		m_oScriptObj.NewState(this);

		m_oParentFormMgr = oParentManager;
		m_arrChildFormMngr = new ArrayList<FormManager2>();

		if (m_oParentFormMgr != null) {
			m_oParentFormMgr.addChild(this);
		}
	}
	
	/**
	 * Parses and frees the reader but fires no events and does not create controls; the data
	 * manager stays locked until breakSilence. Exceptions are not caught here.
	 */
	public void loadSilenceForm( String strLink ) {
		this.m_sOpenLinkData = strLink;

		m_oDataMngr.setLock( true );

		doParsing();

		this.m_nFormState = STATE_INIT_LOAD;
		m_isFormClose = false;

		if(m_oReader != null){			
			m_oReader.clear();
			m_oReader = null;
		}
		m_oForm.setClickable(false);
	}
	
	/**
	 * Finishes a silent load with the rest of loadForm's sequence, except onCreateControl, and
	 * releases the lock at once instead of by a post.
	 */
	public void breakSilence() {
		m_oDataMngr.setLock( true );
		this.m_nFormState = STATE_INIT_LOAD;

		fireEvent("Form", "OnFormInitBefore", "", "");

		m_oForm.initAfterCreate();
		m_oControlMngr.initAfterCreate();

		m_nFormState = STATE_INIT_DONE;
		fireEvent("Form", "OnFormInit", "", "");

		runEventTR();

		onInitialUpdate();

		m_oControlMngr.initDone();

		m_oForm.setClickable(false);
		if (m_nFormState < STATE_CLOSE) {
			if (m_oDataMngr != null) {
				m_oDataMngr.setLock(false);;
				m_oDataMngr.releaseLockedRequest();
			}
		}
	}
	
	public int getChildSize() {
		return m_arrChildFormMngr.size();
	}

	public FormManager2 getChild( int nIndex ) {
		return m_arrChildFormMngr.get( nIndex );
	}

	/**
	 * Returns the same value as getScreenType.
	 */
	public int getOrientation() {
		return m_nScreenType;
	}

	public int getScreenType() {
		return m_nScreenType;
	}

	public void setScreenType(int nType) {
		m_nScreenType = nType;
	}

	public void addScriptControl(int depth, String key, Object itemProc) {
		m_oScriptObj.addExtObject( depth, key, itemProc );
	}

	public void deleteScriptControl(String key) {
		m_oScriptObj.deleteExtObject( key );		
	}

	public void openCommonDialog(String strTitle, String strMulti, String strOption) {
		
	}

	public void openPopup(String screenNo, String strData, String strLink) {
		
	}

	public void openPopOver(String strTarget, String screenNo, String strData, String strPos, String strLink) {
		
	}

	public void openConfigDialog(String strType) {
		m_oControlMngr.openConfigDialog(strType);
	}

	public String getScreenNo() {
		return m_strScreenNo;
	}

	public void setScreenNo(String no) {
		this.m_strScreenNo = no;
	}

	public FormControl getFormLayout() {
		return m_oForm;
	}

	public ControlManager getMVControlManager() {
		return m_oControlMngr;
	}

	public DataManager2 getMVDataManager() {
		return m_oDataMngr;
	}

	public FormManager2 getParentMVFormManager() {
		return m_oParentFormMgr;
	}

	public FormManager2 getOwnerFormMngr() {
		return m_oOwnerFormMgr;
	}

	/**
	 * Blocks the owner layout's events while this form is open; destroy unblocks them.
	 */
	public void setOwnerFormMngr(FormManager2 oOwner) {
		m_oOwnerFormMgr = oOwner;
		if (oOwner != null && oOwner.getFormLayout() != null) {
			m_oOwnerFormMgr.getFormLayout().setBlockEvent( true );
		}
	}

	/**
	 * Children are visited only when this form still has a data manager, so after destroy nothing
	 * below it is cleared.
	 */
	public void clearAllContents() {
		if (m_oDataMngr != null) {
			m_oDataMngr.clearAllContents();
			
			if (m_arrChildFormMngr != null) {
				int nChildSize = m_arrChildFormMngr.size();
				for(int i=0; i<nChildSize; i++) {
					m_arrChildFormMngr.get(i).clearAllContents();
				}
			}
		}
	}

	/**
	 * Same rule as clearAllContents: recursion happens only while this form's data manager exists.
	 */
	public void clearAllRequest(boolean isClear) {
		if (m_oDataMngr != null) {
			m_oDataMngr.clearAllRequest( isClear );
			
			if (m_arrChildFormMngr != null) {
				int nChildSize = m_arrChildFormMngr.size();
				FormManager2 oChildProc;
				for(int i=0; i<nChildSize; i++) {
					oChildProc = m_arrChildFormMngr.get(i);
					oChildProc.clearAllRequest( isClear );				}
			}
		}
	}

	/**
	 * Returns the live rect, so a caller's changes alter the form's bounds.
	 */
	public RectF getFormRect() {
		return m_rectForm;
	}

	public int getLayoutMode() {
		return m_nLayoutMode;
	}


	public void saveConfigData(String type, String FileName, String strData) {
		
	}

	public String loadConfigData(String type, String FileName) {
		return "";
	}

	public void postLinkData(String data, String event) {
		
	}

	public void setEnvData(int Type, String Key, String value) {
		
	}

	public String getEnvData(String Key) {
		return "";
	}

	public void openOverlapPopup(String screenNo, String strData, int x, int y) {
		
	}

	public void closeAllOverlap() {
		
	}

	public void setAnimation(String TargetID, String AniType,
			int repeatCount, int Time, int Delay) {
		
	}

	public void closeForm() {
		
	}

	public void setDimForm(RectF rect, String mode) {
		m_oForm.setDim(rect, mode);		
	}

	public void MsgBox(String strTitle, String strMsg, String strBtn,
			int nCallback) {
		
	}

	public void openDialog(String strTitle, String strMsg, String strBtn) {
		
	}

	public void openScreen(String screenNo, String strLink) {
		
	}

	public void openFramePopup(String type, String size, String strLink) {
		
	}

	public void logOut(int old, int crnt) {
		
	}

	/**
	 * Compares by identity. If the old child is missing, the new one is appended and false is
	 * returned.
	 */
	public Boolean replaceChild( FormManager2 oOldProc, FormManager2 oNewProc ) {
		int nChildSize = m_arrChildFormMngr.size();
		for(int i=0; i<nChildSize; i++) {
			if( m_arrChildFormMngr.get(i) == oOldProc ) {
				m_arrChildFormMngr.set(i, oNewProc );
				return true;
			}
		}
		m_arrChildFormMngr.add(oNewProc);
		return false;
	}
	
	/**
	 * Ignored while this form is destroyed, so children can unregister during destroy's loop;
	 * removes only the first identical entry.
	 */
	public void removeChild( FormManager2 oProc ) {
		if (m_nFormState == STATE_DESTROY) return;
		
		int nChildSize = m_arrChildFormMngr.size();
		for(int i=0; i<nChildSize; i++) {
			if( m_arrChildFormMngr.get(i) == oProc ) {
				m_arrChildFormMngr.remove( i );
				break;
			}
		}
	}

	/**
	 * Checks this form's controls first, then each visible child whose on-screen bounds contain
	 * the point strictly, so edges are excluded. Example: a child at x 100 with width 50 accepts x
	 * from 101 to 149.
	 */
	public boolean checkHorzScrollClick(int x, int y) {
		
		if (m_oControlMngr.checkHorzScrollClick(x, y)) return true;
		
		int nChildSize = m_arrChildFormMngr.size();
		FormManager2 oChildProc;
		int loc[] = new int[2];
		for(int i=0; i<nChildSize; i++) {
			oChildProc = m_arrChildFormMngr.get( i );
			
			FormControl oLayout = oChildProc.getFormLayout();
			if ( oLayout != null && oLayout.getVisibility() == View.VISIBLE) {
				oLayout.getLocationOnScreen(loc);
				
				if (x > loc[0] && x < loc[0] + oLayout.getWidth()
						&& y > loc[1] && y < loc[1] + oLayout.getHeight()) {
					if (oChildProc.checkHorzScrollClick(x, y))
						return true;
				}
			}
		}
		
		return false;
	}
	
	public String getFutureCode(int nType, int nMarket) {
		return "";
	}

	public void showAlert(String strTitle, String strBody) {

	}

	/**
	 * Stores the view and re-runs adjustBackColor, which returns early unless a "bgcolor" property
	 * was set on the form.
	 */
	public void setFrameView(Object oLayout) {
		m_oFrameView = oLayout;
		adjustBackColor();
	}
	
	public Object getFrameView() {
		return m_oFrameView;
	}
	
	public void adjustBackColor() {
		if (m_isChangeBackColor == false) return;
		
		Object oLayout = getFrameView();
		if (oLayout == null) return;
	}
	
	public void sendMessageToMain(String strCmd,String strData,final String strCallback) {
		
	}

	public void getAuthCodeRequest(String strData) {
		sendMessageToMain("GETAUTHCODE", strData, "");
	}

	public void openPdfViewer(String screenNo, String strData) {
		
	}

	public int getCertListSize() {
		return 0;
	}
	
	public String getCertListDataAt(int nIndex) {
		return "";
	}
	
	public String getSharedData( String Key, int nType ) {	
		return "";
	}

	public void setSharedData( String Key, String value ) {	

	}	

	public int getTouchPos(String targetID) {
		return 0;
	}

	/**
	 * nType 0 shows a toast, long when nTime is 1 and short otherwise; nType 1 forwards the text
	 * to the main screen; other types do nothing.
	 */
	public void toast(int nType, String msg, int nTime) {
		if (nType == 0) {
			if( nTime == 1 ) {
				Toast.makeText( m_oActivity, msg, Toast.LENGTH_LONG ).show();
			} else {
				Toast.makeText( m_oActivity, msg, Toast.LENGTH_SHORT ).show();
			}
		} else if (nType == 1) {
			sendMessageToMain("DATA_MESSAGE", msg,"");
		}
	}

	public TBXML getTBXML() {
		return m_oReader;
	}

	public void RequestCertCommand(String operatorId, String infoType,
			String data) {
	}

	public int deleteCert(String AuthNo) {
		return 0;
	}

	public int checkCertPassword(String AuthNo, String password) {
		return 0;
	}

	public int checkCertPwdWithDN(String dn, String pw, String type) {
		return 0;
	}

	public int changeCertPwd(String AuthNo, String old_pw, String new_pw) {
		return 0;
	}

	public Control getItemCodeCtl() {
		return null;
	}

	public String getItemCodeInfo(String code, String infoType) {
		return "";
	}	
	
	public ScriptBase getScriptObject() {
		return m_oScriptObj;
	}
	
	public int getIntrGroupCount() {
		return 0;
	}

	public String getIntrGroupInfo(int nIndex) {
		return "";
	}

	public int getIntrItemCount(String Itemcode) {
		return 0;
	}

	public String getIntrItemInfo(String Itemcode, int nIndex) {
		return "";
	}

	public String checkValidPassword(String value, String type) {
		return "";
	}

	public void sendSNSLinkage(int type, String key, String value) {
		
	}

	public void addWaitCursor() {	
	}

	public void clearWaitCursor() {
		
	}

	public void removeWaitCursor() {
	}

	public boolean hideWaitCursor() {
		return false;
	}

	public String getScreenFile() {
		return m_strScreenFile;
	}

	public void setScreenFile(String file) {
		m_strScreenFile = file;
	}

	/**
	 * Always returns the top form's link data, recursing once into the top form.
	 */
	public String getOpenLinkData() {
		FormManager2 oFormMgr = getTopMVFormManager();
		if (oFormMgr == this)
			return m_sOpenLinkData;
		else
			return oFormMgr.getOpenLinkData();
	}

	public void setScreenName(String name) {
		m_strScreenName = name;
	}

	public String getScreenName() {
		return m_strScreenName;
	}

	public void setMainScreenNo(String mainScr) {
		m_strMainScreenNo = mainScr;		
	}

	public String getMainScreenNo() {
		return m_strMainScreenNo;
	}

	public String getAccountInfo(String account, String key) {
		return "";
	}

	/**
	 * Epoch milliseconds as a decimal string.
	 */
	public String getCurrTimeMillis() {
		return String.format("%d", System.currentTimeMillis());
	}

	/**
	 * Matches by m_szTranID and removes the first match only; the cast holds because addTimerProc
	 * adds only RealDataProc entries. The list must already exist. The poll timer stops once the
	 * list is empty.
	 */
	public void removeTimerProc( RealDataProc realDataProc ) {
		for (int i = 0; i < m_TimerProcList.size(); i++) {
			TransactionBase proc = (RealDataProc)m_TimerProcList.get(i);
			if ( realDataProc.m_szTranID.equals( proc.m_szTranID)) {
				m_TimerProcList.remove(i);
				break;
			}
		}
		
		if (m_TimerProcList.size() == 0 && m_bTimeState == true) {
			stopTimer();
		}
	}

	/**
	 * A null proc is ignored; adding the same proc twice makes it run twice per poll. The timer
	 * starts only if not already running.
	 */
	public void addTimerProc( RealDataProc realDataProc ) {
		if (m_TimerProcList == null)
			m_TimerProcList = new ArrayList<TimerListener>();
		
		if( realDataProc != null ) {
			m_TimerProcList.add(realDataProc);
			if( !m_bTimeState ) {
				startTimer();
			}
		}		
	}


	/**
	 * Creates the timer and task only when missing. Since stopTimer sets both to null, each
	 * restart schedules a fresh task, which is required because a TimerTask cannot be rescheduled.
	 */
	public void startTimer() {
		if (m_timer == null)
            m_timer = new Timer();
        
		if (m_task == null)
			m_task = new HandlerPollTask();
		m_timer.schedule( m_task, DELAY_TIME, PERIOD );
		m_bTimeState = true;
	}

	/**
	 * Expects a running timer; both fields are set to null so the next startTimer builds new ones.
	 */
	public void stopTimer() {
		m_task.cancel();
		m_timer.cancel();					
		m_timer=null;
		m_task=null;
		m_bTimeState=false;	
	}
	
	public Activity getActivity() {
		return m_oActivity;
	}

	public void setFormState(int nState) {
		m_nFormState = nState;
	}

	/**
	 * Passes a null rect to the form's layout change.
	 */
	public void changeLayoutMode(int nType) {
		changeLayoutMode(nType, null);
	}

	public void setLayoutMode(int layoutMode) {
		m_nLayoutMode = layoutMode;
	}
	
	public void setFormName( String strName ) {
		m_sFormName = strName;
	}
	
	public String getFormName() {
		return m_sFormName;
	}

	// On a match, the part of the target after "<childName>." is kept in m_sTempRemainCtlName.
	public FormManager2 getFindChildManager( String strTarget ) {
		// A child matches when the target is longer than its name, starts with it (case-sensitive,
		// unlike triggerEvent) and has '.' right after. Example: "chart.line" with child "chart"
		// returns that child and leaves "line" in m_sTempRemainCtlName, while "chart" alone
		// returns null. The first matching child in list order wins.
		if (m_arrChildFormMngr == null) {
			return null;
		}
		
		int nSize = m_arrChildFormMngr.size();
		if( nSize == 0 ) return null;

		for (int i = 0; i < nSize; i++) {
			FormManager2 oProc = (FormManager2)m_arrChildFormMngr.get(i);

			String strChildName = oProc.getFormName();
			if( strChildName == null ) continue;

			int nLen = strChildName.length();
			if( strTarget.length() > nLen && strTarget.startsWith( strChildName ) ) {
				if( strTarget.charAt( nLen ) == '.' ) {
					m_sTempRemainCtlName = strTarget.substring( nLen + 1 );
					return oProc;
				}
			}
		}
		return null;
	}
	
	/**
	 * Takes eight-character yyyyMMdd strings and returns end minus start in whole days, negative
	 * when the end is earlier; any other length gives "". The month is reduced by one because
	 * Calendar months start at 0, and non-digit text throws NumberFormatException.
	 */
	public String diffDate(final String strStartDate, final String strEndDate) {
		Calendar oCal1 = Calendar.getInstance();
		Calendar oCal2 = Calendar.getInstance();

		{
			if (strStartDate.length() == 8) 
				oCal1.set( Integer.parseInt(strStartDate.substring(0, 4)), Integer.parseInt(strStartDate.substring(4, 6)) - 1, Integer.parseInt(strStartDate.substring(6, 8)));
			else
				return "";

			if (strEndDate.length() == 8) 
				oCal2.set( Integer.parseInt(strEndDate.substring(0, 4)), Integer.parseInt(strEndDate.substring(4, 6)) - 1, Integer.parseInt(strEndDate.substring(6, 8)));
			else
				return "";
		
			// Divides by 86,400,000 ms per day; integer division truncates toward zero.
			return String.valueOf((oCal2.getTimeInMillis() - oCal1.getTimeInMillis()) / (24 * 60 * 60 * 1000));
		}
	}
	
	/**
	 * Logs at error level, whatever the message's content.
	 */
	public void log(final String strHeader, final String strMsg) {
		Log.e(strHeader, strMsg);
	}

	/**
	 * The target must be non-empty because charAt(0) is read at once. '#' passes the rest to the
	 * parent, a "<child>.rest" target goes to that child with the rest, and anything else goes to
	 * this form's control manager.
	 */
	public void setPropGraph(String strTarget, String strName,
			String strKey, String strValue) {
		if( strTarget.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				m_oParentFormMgr.setPropGraph( strTarget.substring( 1 ), strName, strKey, strValue );
			}
		} else {
			FormManager2 oChildMgr = getFindChildManager( strTarget );

			if (oChildMgr != null) {
				// m_sTempRemainCtlName was set by the getFindChildManager call just before, so
				// nothing may run between the two.
				oChildMgr.setPropGraph( m_sTempRemainCtlName, strName, strKey, strValue );
			} else {
				m_oControlMngr.setPropGraph( strTarget, strName, strKey, strValue );
			}
		}	
	}
	/**
	 * Same routing as setPropGraph.
	 */
	public void setPropGridCell(String strTarget, String strColName,
			String strDataKey, int nRow, String value) {
		if( strTarget.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				m_oParentFormMgr.setPropGridCell( strTarget.substring( 1 ), strColName, strDataKey, nRow, value );
			}
		} else {
			FormManager2 oChildMgr = getFindChildManager( strTarget );

			if (oChildMgr != null) {
				oChildMgr.setPropGridCell( m_sTempRemainCtlName, strColName, strDataKey, nRow, value );
			} else {
				m_oControlMngr.setPropGridCell( strTarget, strColName, strDataKey, nRow, value );
			}
		}		
	}
	/**
	 * Same routing as setPropGraph.
	 */
	public void setPropGridCol(String strTarget, String strColName,
			int nCol, String strProp) {
		if( strTarget.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				m_oParentFormMgr.setPropGridCol( strTarget.substring( 1 ), strColName, nCol, strProp );
			}
		} else {
			FormManager2 oChildMgr = getFindChildManager( strTarget );

			if (oChildMgr != null) {
				oChildMgr.setPropGridCol( m_sTempRemainCtlName, strColName, nCol, strProp );
			} else {
				m_oControlMngr.setPropGridCol( strTarget, strColName, nCol, strProp );
			}
		}
	}
	/**
	 * Same routing as setPropGraph.
	 */
	public void setPropTable(String strTarget, String strKey, int nRow,
			int nCol, String strProp) {
		if( strTarget.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				m_oParentFormMgr.setPropTable( strTarget.substring( 1 ), strKey, nRow, nCol, strProp );
			}
		} else {
			FormManager2 oChildMgr = getFindChildManager( strTarget );

			if (oChildMgr != null) {
				oChildMgr.setPropTable( m_sTempRemainCtlName, strKey, nRow, nCol, strProp );
			} else {
				m_oControlMngr.setPropTable( strTarget, strKey, nRow, nCol, strProp );
			}
		}
	}
	/**
	 * Same routing as setPropGraph; a '#' target with no parent returns "".
	 */
	public String getPropGraph(String strTarget, String strKey, String strIndex) {
		if( strTarget.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				return m_oParentFormMgr.getPropGraph( strTarget.substring( 1 ), strKey, strIndex );
			}
			return "";
		} else {
			FormManager2 oChildMgr = getFindChildManager( strTarget );

			if (oChildMgr != null) {
				return oChildMgr.getPropGraph( m_sTempRemainCtlName, strKey, strIndex );
			} else {
				return m_oControlMngr.getPropGraph( strTarget, strKey, strIndex );
			}
		}
	}
	/**
	 * Same routing as getPropGraph.
	 */
	public String getPropGridCell(String strTarget, String strColName,
			String strKey, int nRow) {
		if( strTarget.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				return m_oParentFormMgr.getPropGridCell( strTarget.substring( 1 ), strColName, strKey, nRow );
			}
			return "";
		} else {
			FormManager2 oChildMgr = getFindChildManager( strTarget );

			if (oChildMgr != null) {
				return oChildMgr.getPropGridCell( m_sTempRemainCtlName, strColName, strKey, nRow );
			} else {
				return m_oControlMngr.getPropGridCell( strTarget, strColName, strKey, nRow );
			}
		}		
	}
	/**
	 * Same routing as getPropGraph.
	 */
	public String getPropGridCol(String strTarget, String strColName, int nCol) {
		if( strTarget.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				return m_oParentFormMgr.getPropGridCol( strTarget.substring( 1 ), strColName, nCol );
			}
			return "";
		} else {
			FormManager2 oChildMgr = getFindChildManager( strTarget );

			if (oChildMgr != null) {
				return oChildMgr.getPropGridCol( m_sTempRemainCtlName, strColName, nCol );
			} else {
				return m_oControlMngr.getPropGridCol( strTarget, strColName, nCol );
			}
		}
	}
	/**
	 * Same routing as getPropGraph.
	 */
	public String getPropTable(String strTarget, String strKey, int nRow,
			int nCol) {
		if( strTarget.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				return m_oParentFormMgr.getPropTable( strTarget.substring( 1 ), strKey, nRow, nCol );
			}
			return "";
		} else {
			FormManager2 oChildMgr = getFindChildManager( strTarget );

			if (oChildMgr != null) {
				return oChildMgr.getPropTable( m_sTempRemainCtlName, strKey, nRow, nCol );
			} else {
				return m_oControlMngr.getPropTable( strTarget, strKey, nRow, nCol );
			}
		}
	}
	/**
	 * Same routing as getPropGraph, keyed by control id.
	 */
	public String getCtlPropEx( final String ctlid, final String propid, final String value) {
		if( ctlid.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				return m_oParentFormMgr.getCtlPropEx( ctlid.substring( 1 ), propid, value );
			}
			return "";
		} else {
			FormManager2 oChildMgr = getFindChildManager( ctlid );

			if (oChildMgr != null) {
				return oChildMgr.getCtlPropEx( m_sTempRemainCtlName, propid, value );
			} else {
				return m_oControlMngr.getCtlPropEx( ctlid, propid, value );
			}
		}		
	}
	/**
	 * Same routing as setPropGraph, keyed by control id.
	 */
	public void setCtlPropEx(String ctlid, String propid,String value, String value2) {
		if( ctlid.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				m_oParentFormMgr.setCtlPropEx( ctlid.substring( 1 ), propid, value, value2 );
			}
		} else {
			FormManager2 oChildMgr = getFindChildManager( ctlid );

			if (oChildMgr != null) {
				oChildMgr.setCtlPropEx( m_sTempRemainCtlName, propid, value, value2 );
			} else {
				m_oControlMngr.setCtlPropEx( ctlid, propid, value, value2 );
			}
		}
	}
	/**
	 * Same routing as getPropGraph; returns "" for '#' with no parent.
	 */
	@Override
	public String getCtlProp(String strCtlID, String strKey) {
		if( strCtlID.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				return m_oParentFormMgr.getCtlProp( strCtlID.substring( 1 ), strKey );
			}
			return "";
		} else {
			FormManager2 oChildMgr = getFindChildManager( strCtlID );

			if (oChildMgr != null) {
				return oChildMgr.getCtlProp( m_sTempRemainCtlName, strKey );
			} else {
				return m_oControlMngr.getCtlProp( strCtlID, strKey );
			}
		}
	}
	/**
	 * Same routing, with one extra case: the id "form" (any case) sets a property on the form
	 * control itself. Property names are compared case-sensitively, and "bgcolor" marks that
	 * adjustBackColor should act.
	 */
	@Override
	public void setCtlProp(String strCtlID, String strProp,
			String strValue) {
		if( strCtlID.charAt(0) == '#' ) {
			if (m_oParentFormMgr != null) {
				m_oParentFormMgr.setCtlProp( strCtlID.substring( 1 ), strProp, strValue );
			}
		} else {
			FormManager2 oChildMgr = getFindChildManager( strCtlID );

			if (oChildMgr != null) {
				oChildMgr.setCtlProp( m_sTempRemainCtlName, strProp, strValue );
			} else {
				if( strCtlID.equalsIgnoreCase("form") ) {
					m_oForm.setProperty(strProp, strValue);
					if ( strProp.equals("bgcolor") ) { 
						m_isChangeBackColor=true;
					} 
					else if ( strProp.equals("bordercolor")  ){
						m_sBorderColor=strValue;
						getFrameView();
					}
					else if( strProp.equals("overlaptoppos") ) {

					}
				} else {
					m_oControlMngr.setCtlProp( strCtlID, strProp, strValue );
				}
			}
		}
	}

	/**
	 * The layout params must be FixedLayout params or the cast throws; null params leave
	 * everything as is. A negative size keeps that dimension. Example: left 10 with width 200 sets
	 * right to 210.
	 */
	public void setFormSize(int nWidth, int nHeight) {
		FormControl oLayout = getFormLayout();
		FixedLayout.FixedLayoutParams params = (FixedLayout.FixedLayoutParams)oLayout.getLayoutParams();
		if (params == null) {
			return;
		}
		
		if (nWidth >= 0) {
			m_rectForm.right = m_rectForm.left + nWidth;
			params.width = nWidth;
		}
		if (nHeight >= 0) {
			m_rectForm.bottom = m_rectForm.top + nHeight;
			params.height = nHeight;
		}
		
		oLayout.setLayoutParams(params);
	}
	
	/**
	 * Reached on the UI thread through FormTimerTask; the timer id is the only argument.
	 */
	public void OnTimerEvent( int timerId ) {
		fireEvent("Form", "OnTimerEvent", "I", String.format("<<%d>>", timerId));
	}

	/**
	 * Converts seconds to milliseconds: 3 becomes 3000.
	 */
	public void setTimerEvent( int timerId, int nState, int nSecond ) {
		setTimerEventImpl( timerId, nState, nSecond * 1000 );
	}

	/**
	 * nState 1 starts a new timer, and any other value stops the first one with this id. Starting
	 * an id twice runs two timers, and each stop call removes only one of them.
	 */
	public void setTimerEventImpl( int timerId, int nState, int nMSecond ) {
		if( nState == 1 ) {
			if( m_arrTimerID==null ) {
				m_arrTimerID = new ArrayList<TimerEvent>();
			}
			TimerEvent event = new TimerEvent( timerId, nMSecond );
			m_arrTimerID.add( event );
			event.Start();
		} else {
			int nIndex = -1;
			if( m_arrTimerID!=null ) {
				for( int i = 0; i < m_arrTimerID.size(); i++ ) {
					TimerEvent event = m_arrTimerID.get( i );
					if( event != null && event.timerId == timerId ) {
						event.Stop();
						nIndex = i;
						break;
					}
				}
				if( nIndex != -1 ) {
					m_arrTimerID.remove( nIndex );
				}
			}
		}
	
		
	}
}

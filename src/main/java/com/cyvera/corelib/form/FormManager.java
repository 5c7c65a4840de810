package com.cyvera.corelib.form;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.account.list.AccountManager;
import app.account.list.LinkData;
import app.account.list.PlanManager;
import app.account.Account;
import app.account.KeyValueData;
import app.account.PlanInfo;
import app.account.ScreenOpenInfo;
import app.account.ScreenOpenParam;
import app.account.UserSession;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.watch.WatchGroup;
import app.watch.WatchItem;
import app.watch.WatchManager;
import app.cert.CertManager;
import app.cert.CodeGuardManager;
import app.cert.TransKeyHelper;
import app.thumbnail.ThumbnailHistory;
import app.webapi.WebApiHolder;
import app.control.Control;
import app.codec.bytes.ByteConverter;

import com.lanvatix.engine.control.MVScrollView;
import com.lanvatix.engine.form.FormManager2;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.signkorea.securedata.SecureData;
import com.cyvera.corelib.baseintrf.CertHolder;
import com.cyvera.corelib.baseintrf.IntrHolder;
import com.cyvera.corelib.baseintrf.OrderPwdListener;
import com.cyvera.corelib.baseintrf.ScreenHolder;
import com.cyvera.corelib.control.CtlForm;
import com.cyvera.corelib.control.LAYOUT;
import com.cyvera.corelib.data.DataManager;
import com.cyvera.corelib.dialog.OrderPwdDialog;
import com.cyvera.corelib.dialog.OrderPwdKeypadDialog;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CalendarWrapper;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.CameraDevice2;
import com.cyvera.corelib.util.Logger;
import com.cyvera.corelib.util.MotpPinHelper;
import com.cyvera.corelib.util.Profiler;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.UsageStatsReporter;
import com.cyvera.corelib.view.BalloonPopup;
import com.cyvera.corelib.view.FormPopup;
import com.cyvera.corelib.view.RoundFrameView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Form controller that the script engine binds to under the name "Form". It drives form loading,
 * popups, the wait cursor, the order password, and shared data for a tree of parent, child and
 * owner forms. Form state 1 means parsed, 2 means initialized, and 3 or more means closing;
 * several methods check this before acting.
 */
public class FormManager extends FormManager2 {
  public static final String SEPARATOR2 = "`SEP`";

  public int mPopupReturnCallback;
  public int mOwnerPopupReturnCallback;

  public FormFireEventListener m_listenerFormFireEvent;
  public FloatingControls m_oFloatingManager;
  public BalloonPopup m_oTooltipPopup;

  protected long m_lControlInfo;
  protected long m_lDataInfo;
  protected long m_lScriptInfo;

  protected int m_nActionTraceState = 0; //0:ready 1:finished 2:start

  protected String m_sUserScreenName = "";
  protected String m_sCaptionState;

  private WatchManager watchManager = WatchManager.get();

  protected LoadingPopup m_oWaitting = null;

  protected HashMap<String, String> m_mapSharedData = null;

  static public String ORDERPWD_KEY = "&ORDER_PWD";
  protected OrderPwdListener m_captionListner = null;
  public String mCaptionBackColor;

  private static FormManager msCurrentScriptForm;

  public String m_sMeMo = "";
  public String m_sYYYYMMDD;
  public String m_sTitle;
  public String m_sStartDay;
  public String m_sEndDay;
  public String m_sAlramDay;

  public String NAME = "Form";
  public boolean m_isPopupForm = false;
  public int m_setOrderPassword = -1;

  public FormManager() {
  }

  public FormManager(Activity p_oActivity, FormManager p_oOwnerFormMgr, TBXML p_oReader) {
    initForm(p_oActivity, p_oOwnerFormMgr, p_oReader);
  }

  public static void createScriptMap() {
    ScriptBinder scriptBinder =
        new ScriptBinder(0, "Form", FormManager.class);

    scriptBinder.addFunction("setFormSharedData","V","SS");
    scriptBinder.addFunction("getFormSharedData","S","S");

    scriptBinder.addFunction("setScrollHeight", "V", "I");
    scriptBinder.addFunction("setHeight", "V", "I");
    scriptBinder.addFunction("requestOrderPassword", "V", "P");
    scriptBinder.addFunction("showOrderPassword", "V", "B");
    scriptBinder.addFunction("showTooltip", "V", "SSIIIP");
    scriptBinder.addFunction("hideTooltip", "V", "V");
    scriptBinder.addFunction("getOrderPassword", "S", "V");
    scriptBinder.addFunction("setFloatingControls", "V", "S");
    scriptBinder.addFunction("setLinearLayout", "I", "SIIII");
    //String.ControlList, int.Gap, int.x, int.width,int.Align
    //setLinearLayout(ControlList,Gap,x,width,Align.left=0/center=1/right=2)

    scriptBinder.addFunction("setMiliTimerEvent", "V", "III");
    scriptBinder.addFunction("showTooltipLoc", "V", "SSIIIP");
    scriptBinder.addFunction("addWaitCursor", "V", "V");
    scriptBinder.addFunction("removeWaitCursor", "V", "V");
    scriptBinder.addFunction("clearWaitCursor", "V", "V");

    scriptBinder.addFunction("openPopupEx", "V", "SSSP");
    scriptBinder.addFunction("openFramePopupEx", "V", "SSSP");
    scriptBinder.addFunction("openDialogEx", "V", "SSSP");
    scriptBinder.addFunction("msgBoxEx", "V", "TP");
    scriptBinder.addFunction("setCaptionBackColor", "V", "S");
    scriptBinder.addFunction("setScrollPos", "V", "S");
    scriptBinder.addFunction("setInterceptScroll", "V", "B");
    scriptBinder.addFunction("setUserScreenName", "V", "S");

    scriptBinder.addProperty("theme", "getTheme", "setTheme", "S");
    scriptBinder.addProperty("popupbgcolor", "getPopupBgColor", "setPopupBgColor");

    scriptBinder.addFunction("startVoice2Text", "V", "P");

    scriptBinder.addFunction("postTriggerEvent", "V", "SSS");
    scriptBinder.addFunction("changeSupportLayout", "V", "I");
    scriptBinder.addFunction("setThumbnailInfo", "V", "SSS");
    scriptBinder.addFunction("getThumbnailInfo", "S", "SS");
    scriptBinder.addFunction("calcResize", "SSS", "SSS");
  }

  /**
   * This is null until some form calls setCurrentScriptForm, and it keeps the last form that did.
   */
  public static FormManager getCurrentScriptForm() {
    return msCurrentScriptForm;
  }

  public void setCurrentScriptForm() {
    msCurrentScriptForm = this;
  }

  @Override
  public void OnTimerEvent(int id) {
    super.OnTimerEvent(id);
  }

  /**
   * At most one popup-return callback is held per form. The previous handle is released before it
   * is overwritten, so opening a second popup drops the first one's callback.
   */
  private void setPopupReturnCallback(int callback) {
    if (mPopupReturnCallback != 0) {
      releaseCallback(mPopupReturnCallback);
    }
    mPopupReturnCallback = callback;
  }

  @Override
  public void MsgBox(String strTitle, String strMsg, String strKey, int nType) {
    HashMap<String, String> hash = new HashMap<String, String>();
    if (strTitle != null && !strTitle.isEmpty()) {
      hash.put("title", strTitle);
    }
    hash.put("msg", strMsg);
    hash.put("key", strKey);

    hash.put("align", "left");

    if (nType == 0) {
      hash.put("ok", "닫기");
      hash.put("okresult", "close");
    } else if (nType == 1) {
      hash.put("ok", "확인");
      hash.put("cancel", "취소");
    } else if (nType == 2) {
      hash.put("ok", "예");
      hash.put("cancel", "아니요");
    } else if (nType == 3) {
      hash.put("ok", "확인");
    } else {
      hash.put("ok", "확인");
      hash.put("okresult", "close");
    }
    new PopupHelper().showPopup(m_oActivity, this, hash, 0);
  }

  public void setOnCloseFormListener(CloseFormListener l) {
    mOnCloseFormListener = l;
  }

  public void setOnCloseAllOverlapListener(CloseAllOverlapListener l) {
    mOnCloseAllOverlapListener = l;
  }

  public void setOnOpenOverlapScreenListener(OpenOverlapScreenListener l) {
    mOnOpenOverlapScreenListener = l;
  }


  public interface FormFireEventListener {
    void OnFormFireEvent(ArrayList<String> arrList);
  }

  public void setOnFormFireEventListener(FormFireEventListener li) {
    m_listenerFormFireEvent = li;
  }

  /**
   * The design height is converted with screen type 0. The top edge is kept, and the result is
   * stored in the original rect for the current orientation, so later layout changes use it.
   */
  public void setHeight(int nHeight) {
    int nDevHeight = CoreUtils.calcResize(nHeight, CoreUtils.VERTICAL);
    RectF rect = getFormRect();
    rect.bottom = rect.top + nDevHeight;

    m_oForm.setFormHeight(nDevHeight);
    if (m_nScreenType == 0) {
      m_rectOrgVertForm.set(rect);
    } else {
      m_rectOrgHorzForm.set(rect);
    }

    if (m_oFrameView != null) {
      if (m_oFrameView instanceof FormPopup) {
        ((FormPopup) m_oFrameView).arrangePopupSize(m_nScreenType == 1, false);
      }
    }
  }

  /**
   * Finishes a form that loadSilenceForm stopped after parsing. It runs the same init sequence as
   * loadForm, with events fired in order before, during and after control init.
   */
  @Override
  public void breakSilence() {
    m_oDataMngr.setLock(true);
    m_nFormState = STATE_INIT_LOAD;

    fireEvent("Form", "OnFormInitBefore", "", "");
    m_oForm.initAfterCreate();
    m_oControlMngr.initAfterCreate();
    m_nFormState = STATE_INIT_DONE;

    fireEvent("Form", "OnFormInit", "", "");
    runEventTR();

    onInitialUpdate();
    m_oControlMngr.initDone();

    m_oForm.setClickable(false);

    // Requests issued during OnFormInitBefore, OnFormInit and onInitialUpdate are held while the
    // data manager is locked. They are released here, and only if the form is not already closing.
    // Unlike loadForm, this runs at once rather than being posted.
    if (m_nFormState < STATE_CLOSE && m_oDataMngr != null) {
      m_oDataMngr.setLock(false);
      m_oDataMngr.releaseLockedRequest();

      // 화면 접속 수집
      UsageStatsReporter.getInstance().addFormFileStats(getScreenFile(), getScreenName());
    }
  }

  /**
   * A library result of 0 maps to 1, meaning success; anything else maps to 0.
   */
  @Override
  public int changeCertPwd(String p_strSubjDN, String p_strOldPwd, String p_strNewPwd) {
    com.lumensoft.ks.b oCert = CertManager.getUserCertificate(m_oActivity, p_strSubjDN);
    int nRet = CertManager.changeCertPassword(oCert, p_strOldPwd, p_strNewPwd);
    return (nRet == 0) ? 1 : 0;
  }

  @Override
  public void changeItemCodeInForms(String itemCode, Object obj) {
    super.changeItemCodeInForms(itemCode, obj);
  }

  @Override
  public void changeLayoutMode(int nLayout) {
    super.changeLayoutMode(nLayout);
  }

  public void changeSupportLayout(int nSupport) {
    m_nLayoutMode = nSupport;
    CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_UPDATE_ORIENTATION, this);
  }

  public void setCaptionBackColor(String color) {
    mCaptionBackColor = color;
    if (m_captionListner != null) {
      m_captionListner.setBackColor(CoreUtils.makeColor(color));
    }
  }

  /**
   * m_setOrderPassword is -1 until showOrderPassword is called, so a listener attached later only
   * gets the button state if it was set. The caption color is replayed the same way.
   */
  public void setCaptionListenr(OrderPwdListener listener) {
    m_captionListner = listener;
    if (listener != null) {
      if (m_setOrderPassword >= 0) {
        listener.showOrderPwd(m_setOrderPassword != 0);
      }
      if (mCaptionBackColor != null) {
        m_captionListner.setBackColor(CoreUtils.makeColor(mCaptionBackColor));
      }
    }
  }

  public OrderPwdListener getCaptionListenr() {
    return m_captionListner;
  }

  public String getCaptionState() {
    return m_sCaptionState;
  }

  /**
   * Always returns 0; the result arrives through onCommonDialogReturn. With a cert login, it is
   * checked inline, and a signCheck result above 0 reports "ok". Otherwise, a common dialog asks
   * for it.
   */
  @Override
  public int checkCertPassword(String p_strOrgPwd, String p_strPopupMode) {
    if (UserSession.isCertLogin()) {
      boolean bResult = CertManager.signCheck(
          m_oActivity, UserSession.getCertDN(), p_strOrgPwd
      ) > 0;
      onCommonDialogReturn("CertCheckPwd", "certlist", (bResult) ? "ok" : "fail");
    } else {
      CoreUtils.getMainActivity().openCommonDialog("CertCheckPwd", p_strOrgPwd, p_strPopupMode, this);
    }
    return 0;
  }

  @Override
  public int checkCertPwdWithDN(String p_strSubjDN, String p_strOrgPwd, String p_strBuff) {
    com.lumensoft.ks.b oCert = CertManager.getUserCertificate(m_oActivity, p_strSubjDN);

    // Inputs longer than 13 characters are treated as encrypted, and both the password and the
    // buffer are decrypted.
    if (p_strOrgPwd !=null && p_strOrgPwd.length() > 13) {
      p_strOrgPwd = TransKeyHelper.decryptData(p_strOrgPwd);
      p_strBuff = TransKeyHelper.decryptData(p_strBuff);
    }

    // Returns 1 on success, and 0 if the certificate is not found or verification is negative.
    if (oCert == null) {
      return 0;
    }
    int nResult = com.lumensoft.ks.d_2.userVerify(oCert, (p_strOrgPwd).getBytes(), new SecureData((p_strBuff).getBytes()));
    if (nResult < 0) {
      return 0;
    }
    return 1;
  }

  public void setScrollPos(String pos) {
    ((CtlForm) m_oForm).setScrollPos(pos);
  }

  /**
   * Hit testing uses screen coordinates with strict bounds, so a touch exactly on a child's edge
   * does not count. This form's own controls are checked before visible child forms.
   */
  @Override
  public boolean checkHorzScrollClick(int xPos, int yPos) {
    if (m_oControlMngr.checkHorzScrollClick(xPos, yPos)) {
      return true;
    }

    int[] coord = new int[2];
    int nCount = m_arrChildFormMngr.size();
    for (int i = 0; i < nCount; i++) {
      FormManager2 oForm = m_arrChildFormMngr.get(i);
      View oView = oForm.getFormLayout();
      if (oView != null && oView.getVisibility() == View.VISIBLE) {
        oView.getLocationOnScreen(coord);
        if (xPos > coord[0] && xPos < coord[0] + oView.getWidth() && yPos > coord[1] && yPos < coord[1] + oView.getHeight()) {
          if (oForm.checkHorzScrollClick(xPos, yPos)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns an empty string when the password passes and a message otherwise. Type "I" needs 6 to
   * 16 characters that mix letters and digits; special characters are allowed except < > % space '
   * and ". Type "O" needs 4 to 8 letters or digits only. Type "C" is checked by CertManager. Any
   * other type returns an empty string.
   */
  @Override
  public String checkValidPassword(String password, String type) {
    String sTemp = "";

    // The do/while(false) wrapper lets a failed check break out straight to the single return with
    // its message. Some character rules return directly from inside the loop instead.
    do {
      if ("I".equalsIgnoreCase(type) || "O".equalsIgnoreCase(type)) {       //주문암호 체크
        //길이 체크
        if ("I".equals(type)) {
          if (password.length() < 6 || password.length() > 16) {
            sTemp = "6~16자리 영문/숫자 혼용. 특수문자 가능";
            break;
          }
        } else if ("O".equals(type)) {
          if (password.length() < 4 || password.length() > 8) {
            sTemp = "4~8자리 영문/숫자 가능";
            break;
          }
        }
        //비밀번호 문자이상 및 특수문자 체크
        int nSpace = 0;
        int nSuccesNum = 0;
        int nSuccesAlpa = 0;
        for (int i = 0; i < password.length(); i++) {
          if ((password.charAt(i) >= '0' && password.charAt(i) <= '9')
              || (password.charAt(i) >= 'A' && password.charAt(i) <= 'Z')
              || (password.charAt(i) >= 'a' && password.charAt(i) <= 'z')
              ) {
            //숫자,영문은 패스하고, 특수문자만 체크
            if (password.charAt(i) >= '0' && password.charAt(i) <= '9') {
              nSuccesNum = 1;
            } else if ((password.charAt(i) >= 'A' && password.charAt(i) <= 'Z')
                || (password.charAt(i) >= 'a' && password.charAt(i) <= 'z')) {
              nSuccesAlpa = 1;
            }
          } else {
            if (!"I".equalsIgnoreCase(type)) {
              return "특수문자 사용 불가";
            }
            //특수문자의 일부 사용 불가
            if (password.charAt(i) == '<' || password.charAt(i) == '>'
                || password.charAt(i) == '%' || password.charAt(i) == ' '
                || password.charAt(i) == '\'' || password.charAt(i) == '"') {
              return "특수문자 중 < > % \" ' Space는 사용 불가";
            }
          }

          //동일문자 4회 이상 중복 불가
          if (i + 1 < password.length()) {
            if (password.charAt(i) == password.charAt(i + 1)) {
              nSpace++;
            } else {
              nSpace = 0;
            }
            if (nSpace >= 3) {
              return "동일문자 4회 이상 중복 불가";
            }
          }
        }

        //영문/특수문자/숫자 혼용
        if ("I".equals(type)) {
          // Both flags are set in the loop above only when at least one digit and at least one
          // letter appear. A password of only digits, such as "123456", fails here.
          if (nSuccesNum == 0 || nSuccesAlpa == 0) {
            sTemp = "6~16자리 영문/숫자 혼용. 특수문자 가능";
            break;
          }
        }
      } else if ("C".equalsIgnoreCase(type)) { // 인증서 체크
        int nErr = CertManager.checkPassword(password);
        if (nErr != 0) {
          sTemp = CertManager.getCertErrorMsg(nErr);
        }
      }
    } while (false);
    return sTemp;
  }

  /**
   * Resets the count outright, whatever the number of pending adds. It dismisses the popup only if
   * it is showing, but always drops the reference.
   */
  @Override
  public void clearWaitCursor() {
    m_nWaitCursor = 0;
    m_isWaitPost = false;

    if (m_oWaitting != null) {
      if (m_oWaitting.isShown()) {
        m_oWaitting.dismiss();
      }
      m_oWaitting = null;
    }
  }

  private FormAnimator mAnimation;

  /**
   * Unlike closeForm, this does not change the form state. The fallback message carries this form
   * rather than the top one.
   */
  @Override
  public void closeAllOverlap() {
    if (getFormState() == STATE_CLOSE || getFormState() == STATE_DESTROY) {
      return;
    }
    FormManager formMng = getTopFormManager();
    CloseAllOverlapListener l = formMng.mOnCloseAllOverlapListener;
    if (l != null) {
      l.onCloseAllOverlap();
    } else {
      CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_CLOSE_ALL_OVERLAP, this);
    }
  }

  /**
   * The state is set to 3 before the listener runs, so re-entrant calls from close handlers return
   * early. The close is always routed through the top form manager.
   */
  @Override
  public void closeForm() {
    if (getFormState() == STATE_CLOSE || getFormState() == STATE_DESTROY) {
      return;
    }
    setFormState(STATE_CLOSE);
    FormManager formMng = getTopFormManager();
    CloseFormListener l = formMng.mOnCloseFormListener;
    if (l != null) {
      l.onCloseForm(formMng);
    } else {
      CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_CLOSE_SCREEN_BY_SCRIPT, formMng);
    }
  }

  /**
   * Returns 0 when the DN matches no certificate, and 1 only if deletion returns 0.
   */
  @Override
  public int deleteCert(String p_strSubjDN) {
    com.lumensoft.ks.b oCert = CertManager.getUserCertificate(m_oActivity, p_strSubjDN);
    if (oCert == null) {
      return 0;
    }
    return (CertManager.deleteCertificate(oCert.getPath()) == 0) ? 1 : 0;
  }

  /**
   * State 4 makes repeat calls a no-op.
   */
  @Override
  public void destroy() {
    if (m_nFormState == STATE_DESTROY) {
      return;
    }
    // Unless LinkData reports the order password as verified, the cached copy is blanked and the
    // caption is told before the form goes away.
    if (getCaptionListenr() != null && getCaptionListenr().getUseOrderPassword()) {
      if (!LinkData.isOrderPwdCorrect()) {
        setFormSharedData(ORDERPWD_KEY, "");
        getCaptionListenr().notify("orderpwd", "");
      }
      m_captionListner = null;
    }
    // The form's edit keypad is hidden before the base teardown.
    CameraDevice2.hideFormEditKeypad();
    super.destroy();
    if (m_oWaitting != null) {
      m_oWaitting.dismiss();
      m_oWaitting = null;
    }
    if (m_oTooltipPopup != null) {
      m_oTooltipPopup.dismiss();
      m_oTooltipPopup = null;
    }
  }

  // yyyyMMdd 두 날짜 사이의 일수
  @Override
  public String diffDate(String startDate, String endDate) {
    Calendar startCal = Calendar.getInstance();
    Calendar endCal = Calendar.getInstance();
    if (startDate.length() == 8) {
      startCal.set(Integer.parseInt(startDate.substring(0, 4)), Integer.parseInt(startDate.substring(4, 6)) - 1,
                   Integer.parseInt(startDate.substring(6, 8)));
      if (endDate.length() == 8) {
        endCal.set(Integer.parseInt(endDate.substring(0, 4)), Integer.parseInt(endDate.substring(4, 6)) - 1,
                   Integer.parseInt(endDate.substring(6, 8)));
        return String.valueOf((endCal.getTimeInMillis() - startCal.getTimeInMillis()) / 86400000L);
      }
    }
    return "";
  }

  public void afterPermission_setCalendarMemo() {
    CalendarWrapper oCal = new CalendarWrapper(m_oActivity);

    // The day strings are extended with a time so the event runs from "0000" on the start day to
    // "2359" on the end day.
    String sStartDay = m_sStartDay + "0000";
    String sEndDay = m_sEndDay + "2359";

    // One event is added, with its own toast, for every calendar in the list.
    if (oCal.m_GoogleCalList.size() > 0) {
      for (int i = 0; i < oCal.m_GoogleCalList.size(); i++) {
        boolean bResult = oCal.addNewEvent(oCal.m_GoogleCalList.get(i).m_strCalID, m_sTitle,
                                           sStartDay, sEndDay, m_sMeMo, 1, 0, "", true, 24 * 60);
        if (bResult) {
          Toast.makeText(m_oActivity, "캘린더(일정표)에 일정을 등록하였습니다", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(m_oActivity, "캘린더(일정표) 등록에 실패하였습니다, 캘린더 등록 메일을 확인하세요",
                         Toast.LENGTH_SHORT).show();
        }
      }
    } else {
      Toast.makeText(m_oActivity, "캘린더(일정표)에 등록된 gmail이 없습니다. 캘린더에 메일을 확인하세요", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void log(String t, String m) {
    if (t == null || m == null) {
      return;
    }
    Logger.e(t, m);
  }

  @Override
  public void logOut(int nType, int nPopupWarn) {
    CoreUtils.getMainActivity().startLogout((nType == 1 ? true : false), (nPopupWarn == 1 ? true : false));
  }

  @Override
  public void onCertEvent(String strCommand, String strData, String strData2) {
    super.onCertEvent(strCommand, strData, strData2);
  }

  /**
   * Floating controls are moved to a new parent for every layout except 1, and are repositioned in
   * all cases.
   */
  @Override
  public void changeLayoutMode(int nLayout, RectF rt) {
    super.changeLayoutMode(nLayout, rt);
    if (m_oFloatingManager != null) {
      if (nLayout != 1) {
        m_oFloatingManager.changeParent();
      }
      m_oFloatingManager.postMoveContrrols();
    }
  }

  @Override
  public void onCertTransComplete(int nRet) {
    super.onCertTransComplete(nRet);
  }

  /**
   * This applies to this form and then recursively to every child, each of which must be a
   * FormManager.
   */
  public void moveFloaingControls(boolean bMove, boolean bUseAnimation) {
    if (m_oFloatingManager != null) {
      m_oFloatingManager.moveControls(bMove, bUseAnimation);
    }

    for (FormManager2 oBase : m_arrChildFormMngr) {
      FormManager oFrameMngr = (FormManager) oBase;
      oFrameMngr.moveFloaingControls(bMove, bUseAnimation);
    }
  }

  @Override
  public void toast(int nType, String message, int nTime) {
    if (nType == 0) {
      Toast.makeText(m_oActivity, message, (nTime == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT))
           .show();
    } else if (nType == 1) {
      sendMessageToMain("DATA_MESSAGE", message, "");
    }
  }

  // 계좌번호의 해당 구분에 대한 정보를 알려줍니다.
  @Override
  public String getAccountInfo(String account, String type) {
    if (!"".equals(account)) {
      Account oAccount = AccountManager.getInstance().getAccount(account);
      if (oAccount != null) {
        if ("name".equals(type)) {
          return oAccount.m_strName;
        } else if ("productname".equals(type)) {
          return oAccount.m_strProductName;
        } else if ("pwd".equals(type)) {
          return oAccount.getAccountPwd();
        } else if ("branchcode".equals(type)) {
          return oAccount.getBranchCode();
        } else if ("productcode".equals(type)) {
          return oAccount.getProductCode();
        } else if ("octogb".equals(type)) {
          return String.valueOf(oAccount.getJonghapGubun());
        } else if ("issmart".equals(type)) {
          return (oAccount.isUseSmart()) ? "1" : "0";
        } else if ("istx".equals(type)) {
          return (oAccount.isTxAccount()) ? "1" : "0";
        }
      }
    } else {
      Account oAccount = AccountManager.getInstance().getAccount(0);
      if (oAccount != null) {
        if ("first".equals(type)) {
          return oAccount.m_strAccountNo;
        }
      }
    }
    return "";
  }

  @Override
  public void getAuthCodeRequest(String orgData) {
    sendMessageToMain("GETAUTHCODE", orgData, "");
  }

  public String getCGToken() {
    return CodeGuardManager.getToken();
  }

  /**
   * The ten certificate fields are joined with ':' in the order listed below. Any ':' inside a
   * field is not escaped.
   */
  @Override
  public String getCertListDataAt(int nIndex) {
    Vector<com.lumensoft.ks.b> oList = CertManager.getUserCetificateList(m_oActivity);
    if (oList == null) {
      return "";
    }
    com.lumensoft.ks.b oCert = oList.get(nIndex);
    if (oCert == null) {
      return "";
    }
    //subjectName, subjectDN, policyNumber, issuerName, issuerDN, isExpired, getExpiredTime, notBefore, notAfter, path
    String sData = String.format("%s:%s:%s:%s:%s:%s:%s:%s:%s:%s", oCert.getSubjectName(),
                                 oCert.getSubjectDn(), oCert.getPolicy(), oCert.getIssuerName(),
                                 oCert.getIssuerDn(), oCert.isExpired(), oCert.getExpiredTime(),
                                 oCert.getNotBefore(), oCert.getNotAfter(),
                                 oCert.getPath());
    return sData;
  }

  @Override
  public int getCertListSize() {
    Vector<com.lumensoft.ks.b> oList = CertManager.getUserCetificateList(m_oActivity);
    if (oList == null) {
      return 0;
    }
    return oList.size();
  }

  public int getColor(int nIndex) {
    return ResourceManager.getColor(nIndex, mThemeMode);
  }

  public ControlManager getControlManager() {
    return (ControlManager) m_oControlMngr;
  }

  @Override
  public Control getControlObject(String nIndex) {
    return super.getControlObject(nIndex);
  }

  @Override
  public String getCtlProp(String sCtlName, String sPropName) {
    return super.getCtlProp(sCtlName, sPropName);
  }

  @Override
  public String getCtlPropEx(String sCtlName, String sFirstProp, String sSecondProp) {
    return super.getCtlPropEx(sCtlName, sFirstProp, sSecondProp);
  }

  @Override
  public String getCurrTimeMillis() {
    return String.format("%d", System.currentTimeMillis());
  }

  public DataManager getDataManager() {
    return (DataManager) m_oDataMngr;
  }

  @Override
  public String getEnvData(String key) {
    if (key.equals("login.cert.dn")) {
      return AppConfigStore.getUserCertDN();
    }
    return AppConfigStore.getEnvData(key, "");
  }

  public FloatingControls getFloatingManager() {
    return m_oFloatingManager;
  }


  // 모든화면에서 글로벌 변수처럼 사용하기 위해서는 마지막 메인FormMngr에 저장하도록
  public String getFormSharedData(String key) {
    FormManager formMng = getLastTopManager();
    if (formMng == this) {
      if (m_mapSharedData == null) {
        return "";
      }
      String value = m_mapSharedData.get(key);
      if (value == null) {
        return "";
      }
      return value;
    } else {
      return formMng.getFormSharedData(key);
    }
  }

  @Override
  public String getFutureCode(int nOffset, int nMode) {
    return ItemMaster.getFutureCode(nOffset, (nMode == 0) ? false : true);
  }

  @Override
  public int getIntrGroupCount() {
    return watchManager.getGroupList().size();
  }

  /**
   * The group id and name are concatenated with no separator, so the caller must know where the id
   * ends.
   */
  @Override
  public String getIntrGroupInfo(int index) {
    WatchGroup group = watchManager.getGroup(index);
    if (group == null) {
      return "";
    }
    return String.format("%s%s", group.getGrpid(), group.getName());
  }

  @Override
  public int getIntrItemCount(String sIDX) {
    WatchGroup group = watchManager.getGroup(sIDX);
    if (group == null) {
      return 0;
    }
    return group.getItems().size();
  }

  @Override
  public String getIntrItemInfo(String sIDX, int index) {
    WatchItem item = watchManager.getItemInGroup(sIDX, index);
    if (item == null) {
      return "";
    }
    return String.format("%s%s", item.getMarket(), item.getCode());
  }

  @Override
  public Control getItemCodeCtl() {
    Set<String> oSet = m_oControlMngr.getControlMap().keySet();
    for (String name : oSet) {
      Control oCtl = (Control) m_oControlMngr.getControlMap().get(name);
      if ("ITEMCODE".equals(oCtl.getControlType())) {
        return oCtl;
      }
    }
    return null;
  }

  /**
   * Checks run in order and several use contains. "itemname,X" passes X as the second argument,
   * and anything containing "etf" is matched before "etn". Code type 'E' counts as both ETF and
   * ETN.
   */
  @Override
  public String getItemCodeInfo(String itemCode, String str) {
    if (str.equalsIgnoreCase("market")) {
      return ItemMaster.getMarketTypeText(itemCode);
    } else if (str.equalsIgnoreCase("name")) {
      return ItemMaster.getItemName(itemCode);
    } else if (str.contains("itemname")) {
      String[] ar = str.split(",");
      if (2 <= ar.length) {
        return ItemMaster.getItemName(itemCode, ar[1]);
      }
    } else if (str.equalsIgnoreCase("topix100")) {
      return ItemMaster.getTOPIX100(itemCode);
    } else if (str.equalsIgnoreCase("decimalpoint")) {
      return ItemMaster.getDecimalPoint(itemCode);
    } else if (str.contains("etf")) {
      return isETF(itemCode);
    } else if (str.contains("etn")) {
      char cType = ItemMaster.getCodeType(itemCode);
      if (cType == 'E') {
        return "1";
      } else {
        return "0";
      }
    } else if (str.equalsIgnoreCase("exchange")) {         //해외거래소구분코드
      return ItemMaster.getGtsExchageCode(itemCode);
    }
    return "";
  }

  public String getItemHistory(int nIndex) {
    return LinkData.getItemHistory(nIndex);
  }

  /**
   * Climbs to the top of this form's parent chain, then repeats from the owner of that top form.
   * It stops at the first top form that has no owner.
   */
  public FormManager getLastTopManager() {
    FormManager formMng = getTopFormManager();
    FormManager ownerMng = formMng.getOwnerFormMngr();
    if (ownerMng != null) {
      return ownerMng.getLastTopManager();
    }
    return formMng;
  }

  public CtlForm getLayout() {
    return (CtlForm) m_oForm;
  }

  public String getMotpInfo(String sType) {
    if (sType.equalsIgnoreCase("serial_num")) {
      return MotpPinHelper.getMotpSerialNum(CoreUtils.getMainActivity());
    } else if (sType.equalsIgnoreCase("remain_time")) {
      return MotpPinHelper.getMotpRemainTime(CoreUtils.getMainActivity());
    } else if (sType.equalsIgnoreCase("expire_date")) {
      return MotpPinHelper.getMotpExpireDate(CoreUtils.getMainActivity());
    }
    return "";
  }

  /**
   * The order password is cached in shared data under ORDERPWD_KEY. When the cache is empty, it is
   * filled from LinkData, but only if LinkData reports the password as verified.
   */
  public String getOrderPassword() {
    String encPwd = getFormSharedData(ORDERPWD_KEY);
    if (!TextUtils.isEmpty(encPwd)) {
      return encPwd;
    }

    if (LinkData.isOrderPwdCorrect()) {
      encPwd = LinkData.getData("&ORDER_ENCPWD");
      if (!TextUtils.isEmpty(encPwd)) {
        setFormSharedData(ORDERPWD_KEY, encPwd);
        return encPwd;
      }
    }
    return "";
  }

  @Override
  public FormManager getOwnerFormMngr() {
    return (FormManager) m_oOwnerFormMgr;
  }

  public FormManager getParentFormManager() {
    return (FormManager) m_oParentFormMgr;
  }

  public String getPlanInfo(String key, String field) {
    PlanManager planManager = PlanManager.getInstance();
    if (planManager == null) {
      return "";
    }
    // Field names are matched loosely: "rgmcd", "actno" and "bfccd" use contains. Any other field
    // falls back to the plan's generic lookup. Exceptions yield "".
    try {
      PlanInfo plan = planManager.getPlan(key);
      if (plan == null) {
        return "";
      }
      if (field.equalsIgnoreCase("name")) {
        return plan.getPlanName();
      } else if (field.equalsIgnoreCase("custno")) {
        return plan.getCusNo();
      } else if (field.contains("rgmcd")) {
        return plan.getRgmCode();
      } else if (field.contains("actno")) {
        return plan.getAccountNo();
      } else if (field.contains("bfccd")) {
        return plan.getRtpBfcCode();
      } else if (!TextUtils.isEmpty(plan.getPlanInfo(field))) {
        return plan.getPlanInfo(field);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }


  public void gridRowWidenInitEvent(String code) {
    fireEvent("Form", "OnGridRowWidenInit", "S", String.format("<<%s>>", code));
  }

  public String getOptionATMCode(int nIndex) {
    return "";
  }

  public String ACRGetProp(String sProp) {
    return "";
  }

  public void ACRSetProp(String sProp, String sValue) {
  }

  public String getUserScreenName() {
    return m_sUserScreenName;
  }

  @Override
  protected void doParsing() {
    super.doParsing();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * The listener is called after the script handler, with target, event name, signature and
   * arguments in that order.
   */
  @Override
  public void fireEvent(String target, String sEventName, String sPM, String sArgName) {
    setCurrentScriptForm();
    super.fireEvent(target, sEventName, sPM, sArgName);
    if (m_listenerFormFireEvent == null) {
      return;
    }
    ArrayList<String> arrStr = new ArrayList<String>();
    arrStr.add(target);
    arrStr.add(sEventName);
    arrStr.add(sPM);
    arrStr.add(sArgName);
    m_listenerFormFireEvent.OnFormFireEvent(arrStr);
  }

  public int getThemeMode() {
    return mThemeMode;
  }

  public String getTheme() {
    return ""+ mThemeMode;
  }

  public String getPopupBgColor() {
    return mPopupBgColor;
  }

  /**
   * Unknown commands and thrown exceptions return the initial value of sInfo.
   */
  public String getThumbnailInfo(String command, String index) {
    String sInfo = ByteConverter.EMPTY_STRING;
    try {
      switch (command) {
        case "COUNT":
          sInfo = String.format("%d", ThumbnailHistory.getInstance().getThumbnailListSize());
          break;
        case "SCREEN_NO":
          sInfo = ThumbnailHistory.getInstance().getThumbnailScreenNoByIndex(index);
          break;
        case "SCREEN_NAME":
          sInfo = ThumbnailHistory.getInstance().getThumbnailScreenNameByIndex(index);
          break;
        case "MENU_LIST":
          sInfo = ThumbnailHistory.getInstance().getRecentlyParseCountList();
          break;
        case "MENU_NAME":
          sInfo = ThumbnailHistory.getInstance().getRecentlyParseNameList();
          break;
        case "QUICK_MENU_LIST":
          sInfo = ThumbnailHistory.getInstance().getQuickMenuParseList(false);
          break;
        case "QUICK_MENU_NAME":
          sInfo = ThumbnailHistory.getInstance().getQuickMenuParseNameList(false);
          break;
        case "GLOBAL_MENU_LIST":
          sInfo = ThumbnailHistory.getInstance().getQuickMenuParseList(true);
          break;
        case "GLOBAL_MENU_NAME":
          sInfo = ThumbnailHistory.getInstance().getQuickMenuParseNameList(true);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sInfo;
  }

  public FormManager getTopFormManager() {
    return (FormManager) getTopMVFormManager();
  }

  @Override
  public int getTranReqCount() {
    return getTopFormManager().m_nTranRQCount;
  }

  @Override
  public String getPropGraph(String sCtlName, String sPropName, String nRow) {
    return super.getPropGraph(sCtlName, sPropName, nRow);
  }

  @Override
  public String getPropGridCell(String sCtlName, String sPropName, String nRow, int nCol) {
    return super.getPropGridCell(sCtlName, sPropName, nRow, nCol);
  }

  @Override
  public String getPropGridCol(String sCtlName, String sPropName, int nCol) {
    return super.getPropGridCol(sCtlName, sPropName, nCol);
  }

  @Override
  public String getPropTable(String sCtlName, String sPropName, int nRow, int nCol) {
    return super.getPropTable(sCtlName, sPropName, nRow, nCol);
  }

  /**
   * A non-zero nClear clears the value as it is read. A missing key reads as "".
   */
  @Override
  public String getSharedData(String key, int nClear) {
    String value = LinkData.getDataClear(key, (nClear == 0) ? false : true);
    if (value == null) {
      return "";
    }
    return value;
  }


  /**
   * "V" gives the last touch's y, "H" its x, and anything else 0.
   */
  @Override
  public int getTouchPos(String str) {
    Point pt = CoreUtils.getIMainView().getLastTouchPos();
    if (str.equals("V")) {
      return pt.y;
    } else if (str.equals("H")) {
      return pt.x;
    }
    return 0;
  }

  public void initForm(Activity p_oActivity, FormManager p_oFormMngr, TBXML p_oReader) {
    m_oActivity = p_oActivity;

    m_oReader = p_oReader;

    makeObjects();

    m_oScriptObj.NewState(this);

    m_oParentFormMgr = p_oFormMngr;
    m_arrChildFormMngr = new ArrayList<>();

    if (m_oParentFormMgr != null) {
      m_oParentFormMgr.addChild(this);
    }
  }

  public String isETF(String itemCode) {
    if ((ItemMaster.getCodeType(itemCode) == '8') || (ItemMaster.getCodeType(itemCode) == 'E')) {
      return "1";
    } else {
      return "0";
    }
  }

  @Override
  public boolean isLandscape() {
    return CoreUtils.isLandscape();
  }

  public boolean isPopupForm() {
    return m_isPopupForm;
  }

  @Override
  public String loadConfigData(String filename, String Key) {
    return AppConfigStore.loadConfigData(m_oActivity, filename, Key);
  }

  @Override
  public boolean loadForm(String openLinkData) {
    m_sOpenLinkData = openLinkData;
    try {
      m_oDataMngr.setLock(true);
      this.doParsing();

      m_nFormState = STATE_INIT_LOAD;
      this.onCreateControl();

      fireEvent(NAME, "OnFormInitBefore", "", "");

      m_oForm.initAfterCreate();
      m_oControlMngr.initAfterCreate();
      m_nFormState = STATE_INIT_DONE;

      // The parser is dropped once the controls exist. setFormInfo and the other set*Info
      // overrides read from m_oReader, so they must all run before this point.
      if (m_oReader != null) {
        m_oReader.clear();
        m_oReader = null;
      }

      fireEvent("Form", "OnFormInit", "", "");
      runEventTR();
      onInitialUpdate();
      m_oControlMngr.initDone();

      m_oForm.setClickable(false);

      // The unlock is posted so that held requests go out only after the current message has been
      // handled. The state is checked again inside the Runnable because the form may have started
      // closing in the meantime.
      m_oForm.post(new Runnable() {
        @Override
        public void run() {
          if (m_nFormState < STATE_CLOSE && m_oDataMngr != null) {
            m_oDataMngr.setLock(false);
            m_oDataMngr.releaseLockedRequest();

            // 화면 접속 수집
            UsageStatsReporter.getInstance().addFormFileStats(getScreenFile(), getScreenName());
          }
        }
      });

      return true;
    } catch (Exception e) {
      if (m_oReader != null) {
        m_oReader.clear();
        m_oReader = null;
      }

      e.printStackTrace();
    }
    return false;
  }

  // silence상태에서 파싱까지만 진행
  @Override
  public void loadSilenceForm(String strOpenLinkData) {
    m_sOpenLinkData = strOpenLinkData;

    m_oDataMngr.setLock(true);
    this.doParsing();

    m_nFormState = STATE_INIT_LOAD;
    m_isFormClose = false;

    if (m_oReader != null) {
      m_oReader.clear();
      m_oReader = null;
    }

    m_oForm.setClickable(false);
  }

  private String mPopupBgColor;

  @Override
  public void makeObjects() {
    CtlForm oForm = new CtlForm(m_oActivity, this);
    m_oForm = oForm;
    (m_oControlMngr = new ControlManager(m_oActivity, oForm.getContainerView(), this, null))
        .setOwnerCtl(m_oForm);
    m_oDataMngr = new DataManager(this);
    m_oScriptObj = new ScriptObject();
    mAnimation = new FormAnimator(this);
  }

  public void msgBoxEx(Object obj, int fun) {
    if (obj.getClass().getSimpleName().equalsIgnoreCase("HashMap")) {
      HashMap<String, String> hash = (HashMap<String, String>) obj;
      new PopupHelper().showPopup(m_oActivity, this, hash, fun);
    }
  }

  public void OnVoiceResult(ArrayList<StockInfo> arrayList) {

  }

  private int mVoiceCallbck;

  /**
   * Only the first recognized code is delivered. The callback is released even when nothing was
   * recognized, so each startVoice2Text gives at most one result.
   */
  public void OnVoiceResultEx(ArrayList<String> code) {
    if (mVoiceCallbck != 0) {
      if (code != null && code.size() > 0) {
        fireCallback(mVoiceCallbck, "S", "<<" + code.get(0) + ">>");
      }
      releaseCallback(mVoiceCallbck);
      mVoiceCallbck = 0;
    }
  }

  @Override
  public void RequestCertCommand(String code, String user, String pwd) {
    // The parts are joined with SEPARATOR2; for example, code "A", user "u" and password "p" give
    // "A`SEP`u`SEP`p".
    String data = String.format("%s%s%s%s%s", code, SEPARATOR2, user, SEPARATOR2, pwd);
    CoreUtils.getIMainView().sendMessage("REQCERT_COMMAND", data, "", this);
  }

  public void RequestFidoCommand(String code, String inData, String scheme) {
    CoreUtils.getIMainView().sendMessage(code, inData, scheme, this);
  }

  public void RequestOCRCommand(String code, String inData, String scheme) {
    CoreUtils.getMainActivity().executeExtraCommand(code, inData, scheme, "", this);
  }

  public void RequestPinCommand(String code, String phone, String user, String pwd) {
    CoreUtils.getIMainView().sendMessage(code, phone, user, pwd, this);
  }

  /**
   * The wait cursor is reference counted. Only the 0-to-1 step creates the loading popup, and it
   * is attached to the top form manager, so nested forms share one spinner.
   */
  @Override
  public void addWaitCursor() {
    if (m_oActivity == null) {
      return;
    }
    m_nWaitCursor++;
    if (m_nWaitCursor == 1) {
      if (m_oWaitting == null) {
        m_oWaitting = new LoadingPopup(m_oActivity, getTopFormManager());
        m_oWaitting.start();
      }
    }
  }

  /**
   * The count is clamped at zero so an extra remove cannot push it negative. For example, add,
   * remove, remove leaves 0, and the next add shows the popup again.
   */
  @Override
  public void removeWaitCursor() {
    m_nWaitCursor--;
    if (m_nWaitCursor < 0) {
      m_nWaitCursor = 0;
    }
    if (m_nWaitCursor == 0) {
      if (m_oWaitting != null) {
        m_oWaitting.dismiss();
        m_oWaitting = null;
        m_isWaitPost = false;
      }
    }
  }

  @Override
  public void onActiveReload(String sOpenLink) {
    super.onActiveReload(sOpenLink);
  }

  @Override
  public void adjustBackColor() {
    if (!m_isChangeBackColor) {
      return;
    }
    Object oFrmView = getFrameView();
    if (oFrmView == null) {
      return;
    }

    if (oFrmView instanceof RoundFrameView) {
      RoundFrameView oRound = (RoundFrameView) oFrmView;
      CtlForm oForm = (CtlForm) m_oForm;
      oRound.setBackgroundColor(oForm.getBackgroundColor());
    }
  }

  @Override
  public void onAuthCode(String strSKec) {
    super.onAuthCode(strSKec);
  }

  @Override
  public void onCommonDialogReturn(String str, String strData, String strData2) {
    super.onCommonDialogReturn(str, strData, strData2);
  }

  @Override
  public void onCreateControl() {
    super.onCreateControl();
  }

  @Override
  public void onEnvChanged() {
    super.onEnvChanged();
  }

  /**
   * Forms already closed skip this. Otherwise the event is passed down to every child form.
   */
  public void onFinishMasterLoad() {
    if (m_isFormClose) {
      return;
    }
    getControlManager().onFinishMasterLoad();
    for (int i = 0; i < m_arrChildFormMngr.size(); i++) {
      FormManager oForm = (FormManager) m_arrChildFormMngr.get(i);
      oForm.onFinishMasterLoad();
    }
  }


  @Override
  public void onFormClose() {
    super.onFormClose();
  }

  @Override
  public void onFormCloseWithChild() {
    super.onFormCloseWithChild();
  }

  @Override
  public void onInitialUpdate() {
    super.onInitialUpdate();
  }

  /**
   * Both values are wrapped as "<<a>><<b>>", matching the "SS" signature. For example, "OK" and
   * "1" become "<<OK>><<1>>".
   */
  public void onPopupReturn(String strData, String strData2, int nCallback) {
    if (nCallback != 0) {
      fireCallback(nCallback, "SS", String.format("<<%s>><<%s>>", strData, strData2));
    } else {
      fireEvent("Form", "OnPopupReturn", "SS", String.format("<<%s>><<%s>>", strData, strData2));
    }
  }

  @Override
  public void onLinkData(String strData, String strData2, Object obj) {
    if (m_isFormClose) {
      return;
    }

    // This notice is consumed here when a caption listener exists. Neither this form's script nor
    // its children see it.
    if (getCaptionListenr() != null && strData.equals("ORDER_PWD_CHANGE_NOTIFY")) {
      getCaptionListenr().notify("orderpwd", strData2);
      return;
    }

    //자신과 자식화면들에게 보냅니다.
    if (this != obj) {
      // Only a non-empty account value switches the account controls.
      if (strData.equals("&CTLACCOUNT") && strData2.length() != 0) {
        getControlManager().changeAccountCode(strData2);
      }
      fireEvent("Form", "OnLinkData", "SS", String.format("<<%s>><<%s>>", strData, strData2));
    }
    if (m_arrChildFormMngr == null) {
      return;
    }
    int nLen = m_arrChildFormMngr.size();
    FormManager2 oFormMngr;
    for (int i = 0; i < nLen; i++) {
      oFormMngr = m_arrChildFormMngr.get(i);
      oFormMngr.onLinkData(strData, strData2, obj);
    }
  }

  @Override
  public void onReceiveRealComplete(String sDate) {
    super.onReceiveRealComplete(sDate);
  }

  @Override
  public void onReceiveRealData(String strCode) {
    super.onReceiveRealData(strCode);
  }

  @Override
  public void onReceiveTranComplete(String strTrName) {
    super.onReceiveTranComplete(strTrName);
  }

  @Override
  public void onReceiveTranData(String sTrName) {
    super.onReceiveTranData(sTrName);
  }

  @Override
  public void onRefresh(int nIndex) {
    super.onRefresh(nIndex);
  }

  /**
   * Only layout mode 3 follows the device. Landscape maps to screen type 1 and portrait to 0, and
   * the layout changes only when the type differs.
   */
  @Override
  public void onReloadedUpdate() {
    if (m_nLayoutMode != 3) {
      return;
    }
    if (CoreUtils.isLandscape()) {
      if (m_nScreenType != 1) {
        changeLayoutMode(1);
      }
    } else {
      if (m_nScreenType != 0) {
        changeLayoutMode(0);
      }
    }
  }

  @Override
  public void openCommonDialog(String strDestForm, String strData, String strData2) {
    getLayout().setBlockEvent(true);
    if (CoreUtils.getMainActivity() != null) {
      CoreUtils.getMainActivity().openCommonDialog(strDestForm, strData, strData2, this);
    }
  }

  /**
   * All open requests go through message 35 with a ScreenOpenParam. Open type 0 is a screen,
   * opened by number; 1 is a popup, 2 a dialog, 4 an overlap, 5 a frame popup and 6 a popover.
   */
  @Override
  public void openDialog(String sDestForm, String sParam, String sPostion) {
    openDialogEx(sDestForm, sParam, sPostion, 0);
  }

  public void openDialogEx(String sDestForm, String sParam, String sPostion, int callback) {

    setPopupReturnCallback(callback);
    // Events on this form are blocked while the opened screen is up; callers rely on the other
    // side to unblock them.
    getLayout().setBlockEvent(true);

    ScreenOpenParam param = new ScreenOpenParam();
    param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_DIALOG;
    param.m_strFileName = sDestForm;
    param.m_strOpenData = sParam;
    param.m_strScreenPos = ((sPostion == null) ? "" : sPostion);

    // A form that is already closing opens the new screen with no opener, so nothing returns to
    // it.
    param.m_formOpener = (getFormState() >= STATE_CLOSE) ? null : this;
    CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);
  }

  @Override
  public void openFramePopup(String sDestForm, String sParam, String sPostion) {
    openFramePopupEx(sDestForm, sParam, sPostion, 0);
  }

  public void openFramePopupEx(String fileName, String openData, String posType, int callback) {

    setPopupReturnCallback(callback);
    getLayout().setBlockEvent(true);

    ScreenOpenParam param = new ScreenOpenParam();
    param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_FRAMEPOPUP;
    param.m_strFileName = fileName;
    param.m_strOpenData = openData;
    param.m_strScreenPos = ((posType == null) ? "" : posType);

    param.m_formOpener = (getFormState() >= STATE_CLOSE) ? null : this;
    CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);
  }

  /**
   * No callback is stored and events are not blocked here. Both widths are converted for the
   * current screen type, and the top form's listener takes precedence over the main view.
   */
  @Override
  public void openOverlapPopup(String sDestForm, String sParam, int nWidth1, int nWidth2) {
    ScreenOpenParam param = new ScreenOpenParam();
    param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_OVERLAP;
    param.m_strFileName = sDestForm;
    param.m_strOpenData = sParam;
    param.m_formOpener = (getFormState() >= STATE_CLOSE) ? null : this;

    param.m_nOwnerWidth = CoreUtils.calcResize(nWidth1, m_nScreenType);
    param.m_nOpenWidth = CoreUtils.calcResize(nWidth2, m_nScreenType);

    FormManager formMng = getTopFormManager();
    OpenOverlapScreenListener l = formMng.mOnOpenOverlapScreenListener;
    if (l != null) {
      l.onOpenOverlapScreen(param);
    } else {
      CoreUtils.getIMainView().openScreenByScript(param);
    }
  }

  @Override
  public void openPdfViewer(String sExternalName, String sPDFName) {
    String sPWD = sPDFName + "^" + sExternalName;
    openPopup("X92m9990.xmf", sPWD, "");
  }

  @Override
  public void openPopOver(String sDestForm, String sParam, String sPostion, String sCtrlName, String sPosType) {
    Log.i("폼매니저", "sMapFile[" + sDestForm + "] sLinkData[" + sParam + "] sInfo[" + sPostion + "] sCtrlName [" + sCtrlName + "] sPosType[" + sPosType + "]");
    getLayout().setBlockEvent(true);

    ScreenOpenParam param = new ScreenOpenParam();
    {
      param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_POPOVER;
      param.m_strFileName = sDestForm;
      param.m_strOpenData = sParam;
      param.m_strScreenPos = sPosType;
      param.m_formOpener = (getFormState() >= STATE_CLOSE) ? null : this;
      param.m_strBaseCtrlName = sCtrlName;
    }
    CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);
  }

  @Override
  public void openPopup(String sDestForm, String sParam, String sPostion) {
    openPopupEx(sDestForm, sParam, sPostion, 0);
  }

  public void openPopupEx(String sDestForm, String sParam, String sPostion, int callback) {
    setPopupReturnCallback(callback);
    getLayout().setBlockEvent(true);

    ScreenOpenParam param = new ScreenOpenParam();
    param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_POPUP;
    param.m_strFileName = sDestForm;
    param.m_strOpenData = sParam;
    param.m_strScreenPos = ((sPostion == null) ? "" : sPostion);

    param.m_formOpener = (getFormState() >= STATE_CLOSE) ? null : this;
    CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);
  }

  @Override
  public void openScreen(String sDestForm, String sParam) {
    ScreenOpenParam param = new ScreenOpenParam();
    param.m_nOpenType = ScreenOpenInfo.OPEN_TYPE_NORMAL;
    param.m_strScreenNo = sDestForm;
    param.m_strOpenData = sParam;
    param.m_formOpener = (getFormState() >= STATE_CLOSE) ? null : this;
    CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_OPEN_SCREEN_BY_SCRIPT, param);
  }

  @Override
  public void postLinkData(String sKey, String sData) {
    KeyValueData param = new KeyValueData();
    param.sKey = sKey;
    param.sValue = sData;
    param.sendObject = this;
    CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_POST_LINK_DATA, param);
  }

  /**
   * Posting defers the trigger until the current event finishes.
   */
  public void postTriggerEvent(final String sControlName, final String sEventName, final String sRetData) {
    getLayout().post(
        new Runnable() {
          @Override
          public void run() {
            triggerEventDeferred(sControlName, sEventName, sRetData);
          }
        }
    );
  }

  // post된 뒤 상위 클래스의 triggerEvent 호출
  private void triggerEventDeferred(String sControlName, String sEventName, String sRetData) {
    super.triggerEvent(sControlName, sEventName, sRetData);
  }

  @Override
  public void triggerEvent(String sControlName, String sEventName, String sRetData) {
    super.triggerEvent(sControlName, sEventName, sRetData);
  }

  @Override
  public boolean reloadForm(String userScreenName) {
    boolean result = super.reloadForm(userScreenName);

    UsageStatsReporter.getInstance().addFormFileStats(getScreenFile(), getScreenName());

    return result;
  }

  /**
   * These script objects are registered after the base control setup, so scripts can resolve them
   * by name. The numbers are the ids given to addScriptControl.
   */
  @Override
  protected void setControlInfo(TBXML.XmlElement xAttr) {
    super.setControlInfo(xAttr);

    addScriptControl(50, "DATAMANAGER", m_oDataMngr);
    addScriptControl(0, "Form", this);
    addScriptControl(54, "GM", ScreenHolder.GM);

    addScriptControl(55, "CERT", CertHolder.CERT);
    addScriptControl(56, "Intr", IntrHolder.INTR);
    addScriptControl(57, "Animation", mAnimation);
    addScriptControl(58, "WebApi", WebApiHolder.WEBAPI);

    Profiler.addPoint("Control", "[SUM]", m_lControlInfo, 0xFF00FF);
  }

  /**
   * For the "form" control, bgcolor only marks the color as changed; it is copied to a round frame
   * in adjustBackColor. The border color is kept so setFrameView can apply it to a frame attached
   * later.
   */
  @Override
  public void setCtlProp(String strControlName, String strPropName, String strValue) {
    super.setCtlProp(strControlName, strPropName, strValue);

    if (strControlName.equalsIgnoreCase("form")) {
      m_oForm.setProperty(strPropName, strValue);
      if (strPropName.equals("bgcolor")) {
        m_isChangeBackColor = true;
      } else if (strPropName.equals("bordercolor")) {
        m_sBorderColor = strValue;
        Object oFrmView = getFrameView();
        if (oFrmView != null) {
          if (oFrmView instanceof RoundFrameView) {
            RoundFrameView oRound = (RoundFrameView) oFrmView;
            oRound.setBorderColor(CoreUtils.makeColor(strValue));
          }
        }
      } else if (strPropName.equals("overlaptoppos")) {
        if (m_oFrameView != null) {
          if (m_oFrameView.getClass().getName().contains("FormPopup")) {
            FormPopup oFremPopup = (FormPopup) m_oFrameView;
            // A non-numeric value throws NumberFormatException.
            oFremPopup.setOverlapTopPos(Integer.parseInt(strValue));
          }
        }
      } else if (strPropName.equals("screenname")) {
        m_sUserScreenName = strValue;
      } else if (strPropName.equals("orderpwdbtn")) {
        if (getCaptionListenr() != null) {
          getCaptionListenr().showOrderPwd(strValue.equals("1"));
        }
      }
    }
  }

  @Override
  public void setCtlPropEx(String p_strCtrlName, String p_strPropName, String p_strFirstRow, String p_strSecondRowOrCol) {
    super.setCtlPropEx(p_strCtrlName, p_strPropName, p_strFirstRow, p_strSecondRowOrCol);
  }

  @Override
  protected void setDataInfo(TBXML.XmlElement xAttr) {
    super.setDataInfo(xAttr);

    DataManager oDataManager = (DataManager) m_oDataMngr;
    oDataManager.addScriptControl();

    Profiler.addPoint("I/O.Info", "[SUM]", m_lDataInfo, 0x00AA00);
  }

  @Override
  public void setDimForm(RectF rect, String color) {
    m_oForm.setDim(rect, color);
  }

  @Override
  public void setEnvData(int nType, String key, String data) {
    if (key.equals("login.cert.dn")) {
      AppConfigStore.setUserCertDN(data);
    } else {
      AppConfigStore.setEnvData(nType, key, data);
    }
  }

  public void setFloatingControls(String strControls) {
    if (m_oFloatingManager == null) {
      m_oFloatingManager = new FloatingControls(this);
    }
    m_oFloatingManager.setFloatingControls(strControls);
  }

  @Override
  protected void setFormInfo(TBXML.XmlElement xAttr) {
    super.setFormInfo(xAttr);

    String strTitle = m_oReader.valueOfAttributeForElement("titlebar", xAttr);
    if (strTitle != null && strTitle.length() > 0) {
      m_sCaptionState = strTitle;
    }
  }

  /**
   * Writes always land on the same root form that getFormSharedData reads from. The map is created
   * on the first write.
   */
  public void setFormSharedData(String key, String value) {
    // 모든화면에서 글로벌 변수처럼 사용하기 위해서는 마지막 메인FormMngr에 저장하도록
    FormManager formMng = getLastTopManager();
    if (formMng == this) {
      if (m_mapSharedData == null) {
        m_mapSharedData = new HashMap<String, String>();
      }
      m_mapSharedData.put(key, value);
    } else {
      formMng.setFormSharedData(key, value);
    }
  }

  @Override
  public void setFormSize(int width, int height) {
    super.setFormSize(width, height);
  }

  /**
   * The frame may arrive after the properties were set, so the stored background and border colors
   * are replayed here.
   */
  @Override
  public void setFrameView(Object oView) {
    m_oFrameView = oView;
    adjustBackColor();

    if (m_oFrameView instanceof RoundFrameView) {
      if (m_sBorderColor != null) {
        ((RoundFrameView) m_oFrameView).setBorderColor(CoreUtils.makeColor(m_sBorderColor));
      }
    }
  }

  /**
   * Lays out the named controls left to right and returns their total width including gaps. For
   * example, widths 100 and 50 with a gap of 10 total 160. In a width of 300, center alignment
   * adds 70 to x, giving lefts x+70 and x+180, while right alignment adds 140.
   */
  public int setLinearLayout(String strControls, int nGap, int x, int width, int nAlign) {
    String[] arr = strControls.split(",");
    int nCount = arr.length;
    Control oCtrl;
    ArrayList<Control> arrCtrl = new ArrayList<Control>();
    int nTotal = 0;
    for (int i = 0; i < nCount; i++) {
      // Names are trimmed, and names with no matching control are skipped without leaving a gap.
      String str = arr[i].trim();
      oCtrl = getControlObject(str);
      if (oCtrl != null) {
        arrCtrl.add(oCtrl);
        int nWidth = oCtrl.getDesignPos(LAYOUT.WIDTH);
        // The gap is added only between controls, never before the first one.
        if (nTotal != 0) {
          nTotal += nGap;
        }
        nTotal += nWidth;
      }
    }
    if (nAlign == 1) {      //center
      x += ((width - nTotal) / 2);
    } else if (nAlign == 2) {       //right
      x += (width - nTotal);
    }

    for (Control ctrl : arrCtrl) {
      ctrl.setLeftPos(String.valueOf(x));
      x += (ctrl.getDesignPos(LAYOUT.WIDTH) + nGap);
    }

    return nTotal;
  }

  @Override
  protected void setMapInfo(TBXML.XmlElement xAttr) {
    super.setMapInfo(xAttr);
  }

  public void setMiliTimerEvent(int ID, int nInterval, int nOption) {
    setTimerEventImpl(ID, nInterval, nOption);
  }

  public void setPopupForm(boolean popupForm) {
    m_isPopupForm = popupForm;
  }

  @Override
  public void setPropGraph(String sCtlName, String sPropName, String nRow, String sRetData) {
    super.setPropGraph(sCtlName, sPropName, nRow, sRetData);
  }

  @Override
  public void setPropGridCell(String strCtlName, String strPropName, String strRowNo, int nColNo, String strValue) {
    super.setPropGridCell(strCtlName, strPropName, strRowNo, nColNo, strValue);
  }

  @Override
  public void setPropGridCol(String sCtlName, String sPropName, int nCol, String sRetData) {
    super.setPropGridCol(sCtlName, sPropName, nCol, sRetData);
  }

  @Override
  public void setPropTable(String sCtlName, String sPropName, int nRow, int nCol, String sRetData) {
    super.setPropTable(sCtlName, sPropName, nRow, nCol, sRetData);
  }

  @Override
  protected void setScriptInfo(TBXML.XmlElement xAttr) {
    super.setScriptInfo(xAttr);

    Profiler.addPoint("Script.Info", "[SUM]", m_lScriptInfo, 255);
  }

  /**
   * The design value is kept so resetLayout can convert it again after a layout change.
   */
  public void setScrollHeight(int nHeight) {
    mDevScrollHeight = nHeight;
    int nDevHeight = CoreUtils.calcResize(nHeight, CoreUtils.VERTICAL);
    m_oForm.setScrollHeight(nDevHeight);
  }

  public void setChangeScreenName(String str) {
  }

  /**
   * A null value is stored as "".
   */
  @Override
  public void setSharedData(String key, String strType) {
    if (strType == null) {
      strType = "";
    }
    LinkData.setData(key, strType);
  }

  /**
   * A non-numeric mode throws NumberFormatException.
   */
  public void setTheme(String mode) {
    mThemeMode = Integer.valueOf(mode);
  }

  public void setThemeMode(int nMode) {
    mThemeMode = nMode;
  }

  public void setThumbnailInfo(String command, String index, String path) {
    try {
      switch (command) {
        case "INIT_SIZE":
          ThumbnailHistory.getInstance().initThumbnailHistorySize(index, path);
          break;
        case "REMOVE_ITEM":
          ThumbnailHistory.getInstance().removeThumbnailHistory(this, index, path);
          break;
        case "DRAW_THUMBNAIL":
          ThumbnailHistory.getInstance().drawThumbnailHistory(this, index, path);
          break;
        case "DRAW_ALPHA":
          ThumbnailHistory.getInstance().drawThumbnailHistoryAlpha(this, index, path);
          break;
        case "CLEAR_RECENTLY":
          ThumbnailHistory.getInstance().clearRecentlyList();
          break;
        case "SYNC_QUICK_MENU":
          ThumbnailHistory.getInstance().syncQuickMenuList(index);
          break;
        case "USED_SWITCHER":
          ThumbnailHistory.getInstance().setUsedSwitcherState(index);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The count is kept only on the top form manager. When it reaches zero, the profiler is finished
   * once; the trace state then becomes 1, so later zeros do not finish it again.
   */
  @Override
  public void setTranReqCount(int nCount) {
    FormManager formMng = getTopFormManager();
    formMng.m_nTranRQCount = nCount;
    if (nCount == 0) {
      if (formMng.m_nActionTraceState == 0 || formMng.m_nActionTraceState == 2) {
        Profiler.finish();
        formMng.m_nActionTraceState = 1;
      }
    }
  }

  public void setUserScreenName(String name) {
    m_sUserScreenName = name;
    m_strScreenName = m_sUserScreenName;
  }

  /**
   * A null message makes the first argument the body and drops the title. The popup has no owner
   * form, so no result returns to a script.
   */
  @Override
  public void showAlert(String strTitle, String strMsg) {
    String strBuff = "";
    if (strMsg == null) {
      strBuff = strTitle;
      strTitle = null;
    } else {
      strBuff = strMsg;
    }
    HashMap<String, String> hash = new HashMap<String, String>();
    if (strTitle != null && !strTitle.isEmpty()) {
      hash.put("title", strTitle);
    }
    hash.put("msg", strBuff);
    hash.put("align", "left");

    new PopupHelper().showPopup(m_oActivity, null, hash, 0);
  }


  public void showOrderPassword(boolean show) {
    this.m_setOrderPassword = (show) ? 1 : 0;
    if (getCaptionListenr() != null) {
      getCaptionListenr().showOrderPwd(show);
    }
  }

  /**
   * If a cached or verified password exists, the callback fires at once with "<<1>><<pwd>>" and is
   * then released. Otherwise the entry dialog opens, in keypad form in landscape, and the handle
   * stays pending in m_orderPwdReqCallback.
   */
  public void requestOrderPassword(int callback) {
    m_orderPwdReqCallback = callback;
    String encPwd = getFormSharedData(ORDERPWD_KEY);
    if (encPwd == null || encPwd.isEmpty()) {
      if (LinkData.isOrderPwdCorrect()) {
        encPwd = LinkData.getData("&ORDER_ENCPWD");
        setFormSharedData(ORDERPWD_KEY, encPwd);
      }
    }

    if (encPwd == null || encPwd.isEmpty()) {
      //주문암호 입력창 띄우기
      if (CoreUtils.isLandscape()) {
        OrderPwdKeypadDialog dlg = new OrderPwdKeypadDialog(m_oActivity, this, false);
        dlg.show();
      } else {
        OrderPwdDialog dlg = new OrderPwdDialog(m_oActivity, this, false);
        dlg.show();
      }
    } else {
      if (m_orderPwdReqCallback != 0) {
        String msg = String.format("<<%d>><<%s>>", 1, encPwd);
        fireCallback(m_orderPwdReqCallback, "BS", msg);
        releaseCallback(m_orderPwdReqCallback);
        m_orderPwdReqCallback = 0;
      }
    }
  }

  public int m_orderPwdReqCallback;

  /**
   * Any previous tooltip is dismissed first, so only one is shown at a time.
   */
  public void showTooltip(
      String sTitle, String sMsg, int devX, int devY, int nWidth, int nHeight) {
    hideTooltip();
    m_oTooltipPopup = new BalloonPopup(m_oActivity);
    m_oTooltipPopup.showPopup(this, sTitle, sMsg, devX, devY, nWidth, nHeight);
  }

  public void showTooltipLoc(
      String sTitle, String sMsg, int devX, int devY, int nWidth, int nHeight) {
    hideTooltip();
    m_oTooltipPopup = new BalloonPopup(m_oActivity);
    m_oTooltipPopup.showPopupLoc(this, sTitle, sMsg, devX, devY, nWidth, nHeight);
  }

  public void startVoice2Text(int callback) {
    mVoiceCallbck = callback;
    CoreUtils.getMainActivity().sendMessage(HandlerMessages.MESSAGE_FIND_VOICE_EX, 0, 0, this);
  }

  public void hideTooltip() {
    if (m_oTooltipPopup != null) {
      m_oTooltipPopup.dismiss();
      m_oTooltipPopup = null;
    }
  }

  /**
   * Same reset as clearWaitCursor, but it reports whether a popup was actually dismissed.
   */
  @Override
  public boolean hideWaitCursor() {
    m_nWaitCursor = 0;
    m_isWaitPost = false;
    if (m_oWaitting != null) {
      m_oWaitting.dismiss();
      m_oWaitting = null;
      return true;
    }
    return false;
  }

  public void setAccOpenData(String key, String data) {
    if (data == null) {
      data = "";
    }
    LinkData.setDataEnc(key, data);
  }

  public String getAccOpenData(String key, int type) {
    String value = LinkData.getDataEnc(key, (type == 0) ? false : true);
    if (value == null) {
      return "";
    }
    return value;
  }

  /**
   * With no owner, the return is silently dropped. A captured callback handle takes precedence
   * over the plain OnPopupReturn path.
   */
  @Override
  public void sendReturnToParent(String strNo, String strData) {
    if (m_oOwnerFormMgr == null) {
      return;
    }
    FormManager owner = (FormManager) m_oOwnerFormMgr;
    if (mOwnerPopupReturnCallback != 0) {
      owner.onPopupReturn(strNo, strData, mOwnerPopupReturnCallback);
    } else {
      owner.onPopupReturn(strNo, strData);
    }
  }

  public void sendEventToGA(String category, String action, String label) {
    CoreUtils.sendEventToGA(category, action, label, null);
  }

  public void sendMessageToAllControls(String sCommand, String sData, String sData2) {
    getControlManager().sendMessageToAllControls(sCommand, sData, sData2);
    for (int i = 0; i < m_arrChildFormMngr.size(); i++) {
      FormManager oForm = (FormManager) m_arrChildFormMngr.get(i);
      oForm.sendMessageToAllControls(sCommand, sData, sData2);
    }
  }

  @Override
  public void sendMessageToMain(String sCommand, String sData, String sData2) {
    if (CoreUtils.getIMainView() != null) {
      CoreUtils.getIMainView().sendMessage(sCommand, sData, sData2);
    }
  }

  public void sendMessageToMainEx(String sCommand, String sData, String sData2) {
    if (CoreUtils.getIMainView() != null) {
      CoreUtils.getIMainView().sendMessage(sCommand, sData, sData2, this);
    }
  }

  @Override
  public void sendSNSLinkage(int nType, String sData, String sData2) {
    CoreUtils.getMainActivity().openExternalLink(nType, sData, sData2, m_oActivity);
  }

  @Override
  public void setAnimation(String sCtrlName, String sType, int nParam1, int nParam2, int nDuration) {
    new ControlAnimation(this, sCtrlName, sType, nDuration).setAnimation();
  }

  /**
   * The values are kept in fields because the calendar write happens later, in
   * afterPermission_setCalendarMemo, once the calendar permission check message has been answered.
   */
  public void setCalendarMemo(String sYYYYMMDD, String sTitle, String sStartDay, String sEndDay,
                              String sAlramDay, String sMeMo) {
    m_sYYYYMMDD = sYYYYMMDD;
    m_sTitle = sTitle;
    m_sStartDay = sStartDay;
    m_sEndDay = sEndDay;
    m_sAlramDay = sAlramDay;
    m_sMeMo = sMeMo;
    CoreUtils.getIMainView().sendMessage("CHECK_PERMISSION", "CALENDAR", "", this);
  }

  public void resetLayout() {
    this.m_oForm.recalcLayout();
    ((ControlManager) m_oControlMngr).resetLayout();
    if (mDevScrollHeight != 0) {
      int nDevHeight = CoreUtils.calcResize(mDevScrollHeight, CoreUtils.VERTICAL);
      m_oForm.setScrollHeight(nDevHeight);
    }
    if (m_oFloatingManager != null) {
      m_oFloatingManager.resetLayout();
    }
    triggerEvent("", "ResetLayout", "");
  }

  /**
   * The file is stored as "user/<name>.dat". Existing entries are loaded before the output is
   * opened, so the rewrite keeps the other keys.
   */
  @Override
  public void saveConfigData(String filename, String Key, String Value) {
    filename = "user/" + filename + ".dat";
    FileStorage oFile = FileStorage.getInstance(m_oActivity);

    if (oFile == null) {
      return;
    }
    try {
      Properties props = new Properties();

      InputStream is = oFile.getInputStreamFromSD(filename);
      if (is != null) {
        props.load(is);
        is.close();
      }

      OutputStream out = oFile.getOutputStreamFromSD(filename, false);
      if (out == null) {
        return;
      }

      props.setProperty(Key, Value);
      props.store(out, null);
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public CloseFormListener mOnCloseFormListener;


  public CloseAllOverlapListener mOnCloseAllOverlapListener;
  public OpenOverlapScreenListener mOnOpenOverlapScreenListener;

  /**
   * A child opened as a popup copies its owner's pending callback handle at attach time. The
   * owner's openXxxEx must therefore set mPopupReturnCallback before the open message is sent.
   * sendReturnToParent uses this copy.
   */
  @Override
  public void setOwnerFormMngr(FormManager2 p_oOwnerFormMgr) {
    super.setOwnerFormMngr(p_oOwnerFormMgr);
    if (m_oOwnerFormMgr != null) {
      mOwnerPopupReturnCallback = ((FormManager) m_oOwnerFormMgr).mPopupReturnCallback;
    }
  }

  public int makeColor(String colorStr) {
    return CoreUtils.makeColor(colorStr, mThemeMode);
  }

  public int makeColor(String colorStr, String variable) {
    return CoreUtils.makeColor(colorStr, variable, mThemeMode);
  }

  public int makeColor(char[] colorStr, int variable) {
    return CoreUtils.makeColor(colorStr, variable, mThemeMode);
  }

  public interface CloseFormListener {
    void onCloseForm(FormManager oMngr);
  }

  public interface CloseAllOverlapListener {
    void onCloseAllOverlap();
  }

  public interface OpenOverlapScreenListener {
    void onOpenOverlapScreen(ScreenOpenParam param);
  }

  private int mDevScrollHeight = 0;


  private int mThemeMode = 0;
  private boolean mUseBlackTheme = false;

  /**
   * The black theme (mode 1) is used only when it is enabled and the "form.blacktheme" config
   * value is "1".
   */
  public void setUseBlackTheme(boolean useBlack) {
    mUseBlackTheme = useBlack;
    if (mUseBlackTheme) {
      String value = AppConfigStore.getString("form.blacktheme", "0");
      mThemeMode = value.equals("1") ? 1 : 0;
    } else {
      mThemeMode = 0;
    }
  }

  public void setInterceptScroll(boolean state) {
    CtlForm form = getLayout();
    if (form.getScrollView() != null) {
      ((MVScrollView) form.getScrollView()).setIntercept(state);
    }
  }

  public void setPopupBgColor(String color) {
    mPopupBgColor = color;
  }
}

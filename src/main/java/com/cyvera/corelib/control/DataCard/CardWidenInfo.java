package com.cyvera.corelib.control.DataCard;

import android.view.View;
import android.view.ViewGroup;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.util.CoreUtils;

import app.control.Control;

/**
 * Holds one row-expansion form or control shared by all rows. Only m_nCurWidenRow is expanded at a
 * time, and -1 means no row is expanded.
 */
public class CardWidenInfo {

	public static int FORM = 0;
	public static int CONTROL = 1;
	
	int _type = FORM;
	int m_nOldWidenRow = -1;
	int m_nCurWidenRow = -1;

	FormManager m_oParentForm;
	FormManager m_oRowWidenForm;	
	View        m_oAttachView;		// 로우 확장 form/control의 view
	ViewGroup   m_oParentRowView;	// 로우 확장 form의 부모 view
	String      m_sName;			// 로우 확장 form file name
	String      m_sInitParams;		// 로우 확장 form 초기화 param
	
	int       m_nWidenWidth;
	int       m_nWidenHeight;

	public CardWidenInfo(FormManager oForm) {
		super();
		m_oParentForm = oForm;
	}
	
	/**
	 * 이전 확장 로우 정보를 초기화한다.
	 */
	public void clearOldWidenRow() {
		m_nOldWidenRow = -1;
	}
	
	public int getCurWidenRow() {
		return m_nCurWidenRow;
	}
	
	public int getOldWidenRow() {
		return m_nOldWidenRow;
	}
	
	/**
	 * 로우 확장 form 또는 control을 로드한다.
	 * @param sName 로우 확장 form file name 또는 control 이름
	 */
	public void loadWidenOjbect(String sName) {
		// 폼이 해제중이라면, 로드하지 않는다.
		if (m_oParentForm == null || m_oParentForm.getFormState() >= FormManager.STATE_CLOSE)
			return;

		// 로우 확장 폼 연결 상태 해제
		if (m_oAttachView != null) {
			// 같은 파일을 열려고 하면, 다시로드하지 않는다.
			if (!sName.equals(m_sName)) {
				// Reached only when a different name is requested. The old view and form are torn down
				// before m_sName is overwritten.
				closeLoadWidenForm();
			}
		}
		// 로우 확장 form 정보 저장
		m_sName = sName;
		// _type is set by setWidenFormAt or setWidenControlAt just before this call.
		if (_type == FORM)
			loadWidenForm();
		else
			loadWidenControl();
	}
	
	/**
	 * The form is created only once. Later calls only re-run the init event with the current
	 * m_sInitParams. On load failure m_nCurWidenRow is reset to -1 so no row claims an expansion.
	 */
	public void loadWidenForm() {
		if (m_oRowWidenForm == null) {
			m_oRowWidenForm = FormLoader.getFormManager(m_oParentForm.getActivity(), null, null, m_sName);
			if (m_oRowWidenForm != null) {
				m_oRowWidenForm.setScreenNo(m_oParentForm.getScreenNo());
				m_oRowWidenForm.loadForm(null);
				m_oAttachView = m_oRowWidenForm.getLayout();
			}
			else // 로딩실패 처리
				m_nCurWidenRow = -1;
		}
		// 로우 확장 form의 초기화 이벤트 호출
		if (m_oRowWidenForm != null)
			m_oRowWidenForm.gridRowWidenInitEvent(m_sInitParams);
	}	

	/**
	 * Height comes from the named control scaled for the screen type and is recomputed on every
	 * call. Width stays the caller's m_nWidenWidth.
	 */
	public void loadWidenControl() {
		if (m_oAttachView == null) {
			Control oControl = m_oParentForm.getControlObject(m_sName);
			if (oControl != null) {
 				m_nWidenHeight = CoreUtils.calcVResize(Integer.valueOf(oControl.getHeightVal()), m_oParentForm.getScreenType());
 				m_oAttachView = (View)oControl;
			}
			else
				m_nCurWidenRow = -1;
		} else {
 			m_nWidenHeight = CoreUtils.calcVResize(Integer.valueOf(((Control)m_oAttachView).getHeightVal()), m_oParentForm.getScreenType());
		}
	}	
	
	/**
	 * @return 로우 확장 폼 연결되어 있는 위젯을 반환한다.
	 */
	public View getAttachView(){
		return m_oAttachView;
	}	

	/**
	 * 로우 확장 폼 내부 소멸, 연결 해제
	 */
	public void closeLoadWidenForm() {
		removeViewFromParent();
		
		m_oAttachView = null;
		
		if (m_oRowWidenForm != null){
			// Pending requests are cleared before destroy.
			m_oRowWidenForm.clearAllRequest(true);
			m_oRowWidenForm.destroy();
			m_oRowWidenForm = null;
		}
	}
	
	/**
	 * @return 로우 확장 폼의 높이를 반환한다.
	 */
	public int getWidenHeight(){
		return m_nWidenHeight;
	}
	
	public void removeViewFromParent() {
		if (m_oAttachView != null){
			ViewGroup oParent = (ViewGroup) m_oAttachView.getParent();
			if (oParent != null)
				oParent.removeView(m_oAttachView);
		}
		
		// Forgetting the parent makes the next attachRowView add the view again.
		m_oParentRowView = null;		
	}
	
	public void attachRowView(ViewGroup oRowView, int left, int top) {
		if (oRowView != null && m_oAttachView != null) {
			if (m_oParentRowView != oRowView) {
				removeViewFromParent();
				oRowView.addView(m_oAttachView, m_nWidenWidth, m_nWidenHeight);
			}
			if (m_oRowWidenForm != null)
				m_oRowWidenForm.getFormRect().top = top;
			// Precondition: oRowView must create MarginLayoutParams for its children. Margins are
			// reapplied on every call, even when the view is already in this row.
			ViewGroup.MarginLayoutParams oMarginParams = (ViewGroup.MarginLayoutParams) m_oAttachView.getLayoutParams();
			oMarginParams.topMargin = top;
			oMarginParams.leftMargin = left;
			m_oAttachView.setLayoutParams(oMarginParams);

			m_oParentRowView = oRowView;
		}
	}
	
	/**
	 * Returns the extra height for this row: m_nWidenHeight for the expanded row, 0 otherwise. The
	 * view is detached if it still sits in a row that is no longer expanded.
	 */
	public int attachRowIf(ViewGroup oRowView, int nRowIdx, int left, int top) {
		if (oRowView != null && m_oAttachView != null) {
			if (nRowIdx == m_nCurWidenRow) {
				attachRowView(oRowView, left, top);
				return m_nWidenHeight;
			} else if (((ViewGroup)m_oAttachView.getParent()) == oRowView) {
				removeViewFromParent();
			}
		}
		return 0;
	}
	
	public void setWidenFormAt(int nRowIdx, String sFormId, int nWidth, int nHeight, String sInitParams) {
		_type = FORM;
		m_nOldWidenRow = m_nCurWidenRow;
		// Toggle. Row 3 expanded, call with 3: cur -1, old 3, the view is detached and the form
		// stays loaded. Then call with 5: cur 5, old -1.
		if (nRowIdx == m_nOldWidenRow) {
			m_nCurWidenRow = -1;
			removeViewFromParent();
		} else {
			m_nCurWidenRow = nRowIdx;
			m_nWidenWidth  = nWidth;
			m_nWidenHeight = nHeight;
			m_sInitParams  = sInitParams;
			
			loadWidenOjbect(sFormId);
		}
	}	
	
	/**
	 * No toggle here, and the height comes from the control instead of an argument.
	 */
	public void setWidenControlAt(int nRowIdx, String sControl, int nWidth) {
		_type = CONTROL;
		m_nOldWidenRow = m_nCurWidenRow;
		m_nCurWidenRow = nRowIdx;
		m_nWidenWidth  = nWidth;
		loadWidenOjbect(sControl);
	}		
}

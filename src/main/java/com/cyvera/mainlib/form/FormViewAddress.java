/*
 * Searches addresses through a remote HTTP API and shows the paged results in a data-card list. A
 * search event builds m_request and calls addrApi, which posts the query with OkHttp on a
 * background thread. The parsed reply goes through m_handlerProc to displayResult, which replaces
 * the rows for page 1 and appends them for later pages. displayResult also records m_nMaxPage,
 * which fireEvent checks before asking for the next page on scroll end. onInitialUpdate must bind
 * m_ctrlList before any result can be drawn, and destroy clears it.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlDataCard;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.mainlib.WMSmartBaseActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FormViewAddress extends FormManager {

	/**
	 * Bound in onInitialUpdate and cleared in destroy; while it is null, displayResult returns
	 * without drawing.
	 */
	private CtlDataCard	m_ctrlList	= null;
	
	/**
	 * Shared by fireEvent and addrApi: a new search replaces it, and each scroll-end increments
	 * its currentPage and reuses it.
	 */
	private AddrApi.Request m_request = null;	
	/**
	 * Stays 0 until the first response of a search arrives, so a scroll-end before then only shows
	 * the last-page toast.
	 */
	private int m_nMaxPage = 0;

	public FormViewAddress(final Activity activity, final FormManager parent, final TBXML tbxml) {
		super(activity, parent, tbxml);
	}

	/**
	 * Runs asynchronously; the result reaches displayResult through m_handlerProc, not through the
	 * return value. request.currentPage is captured when the call is made, so the response reports
	 * the page that was requested.
	 */
	public void addrApi(AddrApi.Request request) {
		// Sent as a form-encoded POST body: paging and keyword come from the caller, while the key
		// and the json result type are fixed.
		final RequestBody body = new FormBody.Builder()
	            .add("currentPage", String.valueOf(request.currentPage))
	            .add("countPerPage", String.valueOf(request.countPerPage))
	            .add("keyword", request.keyword)
	            .add("confmKey", AddrApi.apiKey)
	            .add("resultType", "json")
	            .build();		
		final Request req = new Request.Builder()
				.post(body)
				.header("Accept", "application/json")
				.header("Accept-Charset", "utf-8")
				// the setting "etc.addr.url" points it elsewhere (e.g. a local stand-in)
				.url(AppConfigStore.getString("etc.addr.url", AddrApi.URL_JUSO_GO))
				.build();
		final OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(3000, TimeUnit.MILLISECONDS)
				.readTimeout(3000, TimeUnit.MILLISECONDS)
				.writeTimeout(3000, TimeUnit.MILLISECONDS)
				.build();
		final int page = request.currentPage;
		client.newCall(req).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {			
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A non-2xx reply posts nothing, the same as a transport failure in onFailure, so
				// the list is left as it was.
				if (! response.isSuccessful())
					return;
				// The wrapping is removed first so Gson sees a bare JSON object.
				final String bodystr = decryptJSON(response.body().string());
				Message msg = null;					
				try {
					Gson gson = AddrApi.getDefaultGson();
					AddrApi.Response addrResponse = gson.fromJson(bodystr, AddrApi.Response.class);
					AddrApi.Response baseResponse = new AddrApi.Response();					
					// The parsed result is rebuilt together with the request's jobIndex and the
					// HTTP status code and message, replacing the empty Response made on the line
					// above.
					baseResponse = BaseAddrApi.BaseResponse.with(addrResponse, request.jobIndex, String.valueOf(response
							.code()), response.message());
					// what 1 carries the requested page in arg1, and sending through m_handlerProc
					// runs displayResult on the handler's looper thread instead of OkHttp's
					// callback thread.
					msg = m_handlerProc.obtainMessage(1, page, 0, baseResponse);
					m_handlerProc.sendMessage(msg);
				} catch (Exception e) {
					// On a parse error arg1 is 1, so the handler treats this as a first page with
					// a null response, and displayResult shows the no-results toast.
					msg = m_handlerProc.obtainMessage(1, 1, 0, null);
					m_handlerProc.sendMessage(msg);
				}
			}
		});
	}

	public void displayResult(boolean isNext, AddrApi.Response addrResponse) {
		if (addrResponse != null) {
			if (addrResponse.results != null) {
				if (addrResponse.results.juso != null) {
					if (m_ctrlList == null)
						return;
					int count = addrResponse.results.juso.size();					
					
					// Integer division plus one: for example, totalCount 25 with countPerPage 10
					// gives 25 / 10 + 1 = 3.
					m_nMaxPage = addrResponse.results.common.totalCount / addrResponse.results.common.countPerPage + 1;
					
					if (count == 0) {
						// An empty later page keeps the existing rows silently; only an empty
						// first page clears the list and shows the toast.
						if (!isNext) {
							m_ctrlList.setRowCount("0");
							Toast.makeText(WMSmartBaseActivity.getInstance(), "검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
						}
					} else {
						int nOldRowCount = 0;
						int row = count;
						// The row count grows before the cells are written so the new rows exist:
						// for example, 10 shown plus 10 received sets it to 20 and fills rows 10
						// to 19.
						if (isNext) {
							nOldRowCount = m_ctrlList.getCardDataCount();
							m_ctrlList.setRowCount(String.format("%d", nOldRowCount + row));
						} else {
							m_ctrlList.setRowCount(String.format("%d", row));
						}
						for(int n=0; n < row; n++){
							m_ctrlList.setCellValue("lblzipNo", n + nOldRowCount, addrResponse.results.juso.get(n).zipNo);
							m_ctrlList.setCellValue("lblroadAddr", n + nOldRowCount, addrResponse.results.juso.get(n).roadAddr);
							m_ctrlList.setCellValue("lbljibunAddr", n + nOldRowCount, addrResponse.results.juso.get(n).jibunAddr);
							m_ctrlList.setCellValue("lblrnMgtSn", n + nOldRowCount, addrResponse.results.juso.get(n).rnMgtSn);
							m_ctrlList.setCellValue("lblemdNo", n + nOldRowCount, addrResponse.results.juso.get(n).emdNo);
							m_ctrlList.setCellValue("lbludrtYn", n + nOldRowCount, addrResponse.results.juso.get(n).udrtYn);
							m_ctrlList.setCellValue("lblbuldMnnm", n + nOldRowCount, addrResponse.results.juso.get(n).buldMnnm);
							m_ctrlList.setCellValue("lblbuldSlno", n + nOldRowCount, addrResponse.results.juso.get(n).buldSlno);
							m_ctrlList.setCellValue("lblbdMgtSn", n + nOldRowCount, addrResponse.results.juso.get(n).bdMgtSn);
							m_ctrlList.setCellValue("lblroadAddrPart1", n + nOldRowCount, addrResponse.results.juso.get(n).roadAddrPart1);
							m_ctrlList.setCellValue("lblroadAddrPart2", n + nOldRowCount, addrResponse.results.juso.get(n).roadAddrPart2);
						}
					}
				} else {
					Toast.makeText(WMSmartBaseActivity.getInstance(), "검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(WMSmartBaseActivity.getInstance(), "검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(WMSmartBaseActivity.getInstance(), "검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		m_ctrlList = null;
	}

	@Override
	public void fireEvent(String sCtlPath, String sEvtID, String sEvtTarget, String sEvtParam) {
		super.fireEvent(sCtlPath, sEvtID, sEvtTarget, sEvtParam);
	    // && binds tighter than ||, so a search starts either on the button click or when editing
	    // of the edit field completes.
	    if (sCtlPath.equals("C0_Button0") && sEvtID.equals("OnClick") || sCtlPath.equals("C0_Edit0") && sEvtID.equals("OnEditComplete")) {
        	if (m_request != null) { 
        		m_request = null;        		
        	}       
            String keyword = getCtlProp("C0.Edit0", "caption");
            if (keyword.trim().isEmpty()) {
                Toast.makeText(WMSmartBaseActivity.getInstance(), "검색어를 입력해주세요. ", Toast.LENGTH_SHORT).show();
                return;
            }

        	// Each search starts again at page 1 with 10 rows per page and resets m_nMaxPage, so
        	// the first response of this search sets the bound.
        	m_request = new AddrApi.Request();
            m_request.countPerPage = 10;
            m_request.currentPage = 1;
            m_request.keyword = keyword.trim();
            m_nMaxPage = 0;
            addrApi(m_request);
	    } else if (sCtlPath.equals("C0_Card0") && sEvtID.equals("OnScrollEnd")) {
	    	if (m_request == null) {
        		return;
        	}
        	// The page only advances while it is within the bound, so further scroll-ends keep
        	// showing the last-page toast.
        	if (m_request.currentPage < m_nMaxPage) {
        		m_request.currentPage++;
        		addrApi(m_request);
        	} else
        		Toast.makeText(WMSmartBaseActivity.getInstance(), "마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
    	}		
	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
    	// The card list is looked up only here, so results that arrive before onInitialUpdate are
    	// dropped by displayResult.
    	m_ctrlList = (CtlDataCard)getControlObject("C0.Card0");
	}

	@Override
	public void triggerEvent(String sCtlPath, String sEvtID, String sTrgParam) {
		super.triggerEvent(sCtlPath, sEvtID, sTrgParam);
	}
	
    private final Handler m_handlerProc = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                // Any page other than 1 counts as a continuation: for example, arg1 2 gives isNext
                // true, so the rows are appended.
                boolean isNext = msg.arg1 == 1 ? false : true;
                AddrApi.Response addrResponse = (AddrApi.Response) msg.obj;
                displayResult(isNext, addrResponse);
                break;
            default:
                return;
            }
        };
    };
    
	// Removes the parentheses wrapping the response body, if present
	private String decryptJSON(String body) {		
		// For example, "({...})" becomes "{...}", and a body that lacks either the leading or the
		// trailing parenthesis is returned unchanged.
		String decrypted  = body;
		if ( body.charAt(0) == '(' && body.charAt(body.length()-1) == ')' )
			decrypted = body.substring(1, body.length()-1);
		return decrypted;
	}	
}

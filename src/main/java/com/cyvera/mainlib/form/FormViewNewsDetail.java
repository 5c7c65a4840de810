/*
 * Shows one news article in a form: an embedded web view for the body, labels for title, time and
 * publisher, and a bottom list of related names. The article is picked by a comma-separated
 * "category,section,uid" string, either at form init or in a later REQUEST_NEWS link message, and
 * is then requested through NewsClient. This form is passed as the listener, and the reply is
 * drawn by displayResult. A stored boolean config flag, shared by initScreenLayout, the summary
 * button and displayResult, decides which caption and which body variant are shown.
 * arrangeCodelist keeps the code list's shown or hidden state in one field so that layout shifts
 * are applied only once.
 */
package com.cyvera.mainlib.form;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.news.api.NewsApi;
import app.news.api.NewsClient;

import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.control.CtlWebView;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Registers itself with NewsClient as the listener, so article replies reach
 * onNewsRequestCompleted.
 */
public class FormViewNewsDetail extends FormManager implements NewsClient.NewsListener{

	private CtlWebView m_ctrlWebView = null;
	/**
	 * Set from the last displayed article. It is the target of the PDF button and the page loaded
	 * for categories that are not rendered inline.
	 */
	private String m_sContentUrl = "";
	private String m_sCategory = "";
	private String m_sSection = "";
	private String m_sUID = "";
	private String m_sCallScr = ""; // 호출 화면

	/**
	 * Starts true, which assumes the layout begins with C1 shown. arrangeCodelist compares against
	 * it so that each shift of heights happens once per real state change.
	 */
	private boolean m_isCodelistVisible = true;

	/**
	 * The original and translated texts are cached so the English summary button can swap bodies
	 * without a new request.
	 */
	private String m_sOrgTitle = "";
	private String m_sOrgContent = "";
	private String m_sTransTitle = "";
	private String m_sTransContent = "";

	public FormViewNewsDetail(Activity parent, FormManager owner, TBXML layout) {
	    super(parent, owner, layout);
	}

	@Override
	public void triggerEvent(String controlName, String eventName, String eventData) {
		super.triggerEvent(controlName, eventName, eventData);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Dropping the reference makes a late reply stop at the null check in displayResult
		// instead of drawing into a destroyed form.
		m_ctrlWebView = null;
	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		// Must run before any reply arrives, because displayResult and the summary button use this
		// control.
		m_ctrlWebView = (CtlWebView)getControlObject("C0.WebView0");
	}

	@Override
	public void fireEvent(String controlName, String eventID, String extraData, String deviceID) {
		super.fireEvent(controlName, eventID, extraData, deviceID);

		if(controlName.equals("Form"))
		{
			if(eventID.equals("OnFormInit"))
			{
				// 호출된 화면 정보 설정
				m_sCallScr = getFormSharedData(NewsApi.KEY_CALL_SCR);

				// Expected to be "category,section,uid". With fewer than three parts nothing is
				// laid out or requested, and any extra parts are ignored.
				String openLinkData = getOpenLinkData();

				String[] arrParam = openLinkData.split(",");
				if(arrParam.length >= 3) {
					m_sCategory = arrParam[0];
					m_sSection  = arrParam[1];
					m_sUID      = arrParam[2];

					// 화면 레이아웃 설정
					initScreenLayout();

					// 상세 내용 요청
					NewsClient.getInstance(this).requestContent(m_sCategory, m_sSection, m_sUID);
				}
			}
			else if(eventID.equals("OnLinkData"))
			{
				// The payload is split into a tag and data. Only a REQUEST_NEWS tag whose data
				// holds at least three comma parts reloads the article.
				String[] arrData = CoreUtils.splitEventParam(deviceID);
				if(arrData[0].equals("REQUEST_NEWS"))
				{
					// initScreenLayout is not called again here, so the layout set for the first
					// category stays in place while the new article loads.
					String[] arrParam = arrData[1].split(",");
					if(arrParam.length >= 3) {
						m_sCategory = arrParam[0];
						m_sSection  = arrParam[1];
						m_sUID      = arrParam[2];

						// 상세 내용 요청
						NewsClient.getInstance(this).requestContent(m_sCategory, m_sSection, m_sUID);
					}
				}

			}
		}
		else if(controlName.equals("C0_ButtonPdf"))
		{
			if(eventID.equals("OnClick"))
			{
				// Nothing opens until an article reply has set the URL.
				if(m_sContentUrl == null || m_sContentUrl.isEmpty()) return;

				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(m_sContentUrl));
					i.addCategory(Intent.CATEGORY_BROWSABLE);
					// EXTRA_APPLICATION_ID lets the browser reuse a window tied to this package
					// instead of opening a new one on each click.
					i.putExtra(Browser.EXTRA_APPLICATION_ID, CoreUtils.getMainActivity().getPackageName());
					CoreUtils.getMainActivity().startActivity(i);
				}
				catch (ActivityNotFoundException e)
				{
					// 열 수 있는 앱이 없으면 무시한다.
				}
			}
		}
		else if(controlName.equals("C0_ButtonPrev"))
		{
			if(eventID.equals("OnClick"))
			{
				// 이전글
				postLinkData(m_sCallScr, "PREV");
			}
		}
		else if(controlName.equals("C0_ButtonNext"))
		{
			if(eventID.equals("OnClick"))
			{
				// 다음글
				postLinkData(m_sCallScr, "NEXT");
			}
		}
		else if(controlName.equals("C0_ButtonSum"))
		{
			if(eventID.equals("OnClick"))
			{
				// The flag is read before it is flipped. For English, true means the translation
				// is showing, so a click switches to the original and stores false.
				boolean isShowSummary = AppConfigStore.getBoolean("etc.news.summmary", true);

				if(m_sCategory.equalsIgnoreCase(NewsApi.CAT_ENGLISH)) {
					String content = "";
					if (isShowSummary) {
						setCtlProp("C0.ButtonSum", "caption", "번역 보기 -");
						AppConfigStore.setBoolean("etc.news.summmary", false);
						content = m_sOrgContent;
					} else {
						setCtlProp("C0.ButtonSum", "caption", "원문 보기 +");
						AppConfigStore.setBoolean("etc.news.summmary", true);
						content = m_sTransContent;
					}
					// The body is rewrapped locally from the cached text, with no new request. The
					// image tag that displayResult adds is not included here.
					String htmlcontent = String.format(NewsApi.htmltag, content) + NewsApi.lastTag;
					m_ctrlWebView.setLoadData(htmlcontent);

				} else {
					// For other categories only the caption and the stored flag are flipped, and
					// then the same article is requested again.
					if (isShowSummary) {
						setCtlProp("C0.ButtonSum", "caption", "요약 보기 -");
						AppConfigStore.setBoolean("etc.news.summmary", false);
					} else {
						setCtlProp("C0.ButtonSum", "caption", "자세히 보기 +");
						AppConfigStore.setBoolean("etc.news.summmary", true);
					}
					NewsClient.getInstance(this).requestContent(m_sCategory, m_sSection, m_sUID);
				}

			}
		}
		else if(controlName.equals("C1_HList0"))
		{
			if(eventID.equals("OnSelected"))
			{
				// The selected list item's value is forwarded: as a new keyword when the caller is
				// the search screen, otherwise as the argument to a search popup.
				String value = getCtlProp("C1.HList0", "currentvalue");

                if(m_sCallScr.equals(NewsApi.CALL_SCR_SEARCH))
                {
                    // 검색화면에서 호출된 경우
                    postLinkData("NEW_KEYWORD", value);
                }
                else
                {
                    // 전화면을 유지하고 팝업을 띄운다.
                    openPopup(NewsApi.SCR_NEWSSEARCH, value, "");
                }

				// A topic caller also gets CLOSE before this form closes, whichever of the two
				// branches above ran.
				if(m_sCallScr.equals(NewsApi.CALL_SCR_TOPIC)) {
					// 토픽 화면으로 CLOSE 전달
					postLinkData(m_sCallScr, "CLOSE");
				}

				// 현재 화면을 닫아준다.
				closeForm();
			}
		}

	}

	/**
	 * 화면 레이아웃을 설정한다.
	 */
	public void initScreenLayout() {
		// Only news and English show the summary button, only research shows the PDF button, and
		// any other category hides both and just extends the web view to 665. The caption chosen
		// from the stored flag must match what displayResult and the button handler treat as the
		// current state.
		if(m_sCategory.equals(NewsApi.CAT_NEWS))
		{
			setCtlProp("C0.ButtonSum", "visible", "1");
			setCtlProp("C0.ButtonPdf", "visible", "0");

			setCtlProp("C0.TableLine", "top", "129");
			setCtlProp("C0.WebView0", "top", "130");
			setCtlProp("C0.WebView0", "height", "620");

			boolean isShowSummary = AppConfigStore.getBoolean("etc.news.summmary", true);
			if (isShowSummary) {
				setCtlProp("C0.ButtonSum", "caption", "자세히 보기 +");
			} else {
				setCtlProp("C0.ButtonSum", "caption", "요약 보기 -");
			}
		}
		else if(m_sCategory.equals(NewsApi.CAT_ENGLISH))
		{
			setCtlProp("C0.ButtonSum", "visible", "1");
			setCtlProp("C0.ButtonPdf", "visible", "0");

			setCtlProp("C0.TableLine", "top", "129");
			setCtlProp("C0.WebView0", "top", "130");
			setCtlProp("C0.WebView0", "height", "620");

			boolean isShowSummary = AppConfigStore.getBoolean("etc.news.summmary", true);
			if (isShowSummary) {
				setCtlProp("C0.ButtonSum", "caption", "원문 보기 +");
			} else {
				setCtlProp("C0.ButtonSum", "caption", "번역 보기 -");
			}

			// 숨겨준다!
			arrangeCodelist(false);
		}
		else if(m_sCategory.equals(NewsApi.CAT_RESEARCH))
		{
			setCtlProp("C0.ButtonSum", "visible", "0");
			setCtlProp("C0.ButtonPdf", "visible", "1");

			// Research starts the divider and web view 49 units lower than news and English, at
			// 178/179 instead of 129/130.
			setCtlProp("C0.TableLine", "top", "178");
			setCtlProp("C0.WebView0", "top", "179");
			setCtlProp("C0.WebView0", "height", "620");
		}
		else
		{
			setCtlProp("C0.ButtonSum", "visible", "0");
			setCtlProp("C0.ButtonPdf", "visible", "0");

			setCtlProp("C0.WebView0", "height", "665");
		}
	}

	@Override
	public void onNewsRequestCompleted(boolean success, int reqKind, boolean cache, Object content) {
		// Failures are dropped, and reqKind and cache are not used. A successful content is cast
		// to NewsResponse.
		if(success)
		{
			NewsApi.NewsResponse response = (NewsApi.NewsResponse) content;
			displayResult(response);
		}
	}

	/**
	 * 데이터를 표시한다.
	 */
	private void displayResult(NewsApi.NewsResponse result) {
		if(m_ctrlWebView == null) return;

		// Only the first document is shown. A null or empty reply leaves the screen as it was.
		if(result != null && result.data != null && result.data.docs != null && !result.data.docs.isEmpty())
		{
			String category = result.data.docs.get(0).category;
			String title = result.data.docs.get(0).title;
			String content = result.data.docs.get(0).content;
			m_sOrgTitle = title;
			m_sOrgContent = content;

			// English articles with at least one translation take the first translation's title,
			// which stays as the title whichever body variant is chosen. The body follows the
			// stored flag: true gives the translation, false the original.
			if(category.equalsIgnoreCase(NewsApi.CAT_ENGLISH) && result.data.docs.get(0).translations != null
					&& !result.data.docs.get(0).translations.isEmpty())
			{
				title = result.data.docs.get(0).translations.get(0).title;
				content = result.data.docs.get(0).translations.get(0).content;

				m_sTransTitle = title;
				m_sTransContent = content;
				// 요약보기 설정 - true:머신번역, false:원문
                if (AppConfigStore.getBoolean("etc.news.summmary", true)) {
					content = m_sTransContent;
				}
				else {
					content = m_sOrgContent;
				}

			} else {
				// The cache is cleared so the English toggle cannot show the previous article's
				// translation.
				m_sTransTitle = "";
				m_sTransContent = "";
			}

			String issueDt = result.data.docs.get(0).created_at;
			issueDt = formatDateTime(issueDt);

			String source = result.data.docs.get(0).publisher;
			m_sContentUrl = result.data.docs.get(0).content_url;
			List<String> imageArray = result.data.docs.get(0).image_urls;

			// 제목 설정
			setCtlProp("C0.LabelTitle", "caption", title);
			// 날짜 설정
			setCtlProp("C0.LabelTime", "caption", issueDt);
			// 출처 설정
			setCtlProp("C0.LabelPub", "caption", source);

			// 뉴스, 분석, 외신인 경우 자체 웹뷰로 표시
			if(category.equalsIgnoreCase(NewsApi.CAT_NEWS) || category.equalsIgnoreCase(NewsApi.CAT_RESEARCH) || category.equalsIgnoreCase(NewsApi.CAT_ENGLISH))
			{
				// The body is wrapped in the shared HTML template, and only the first image URL is
				// appended before the closing tag.
				String contents = String.format(NewsApi.htmltag, content);
				if(imageArray != null && imageArray.size() > 0)
					contents += String.format(NewsApi.imgTag, imageArray.get(0));
				contents += NewsApi.lastTag;

				m_ctrlWebView.setLoadData(contents);

				if(category.equalsIgnoreCase(NewsApi.CAT_RESEARCH))
				{
					// URL의 마지막 '/' 뒤가 파일명이다.
					// PDF 파일 다운로드를 위하여 버튼에 해당 파일명을 표시한다.
					int nPos = m_sContentUrl.lastIndexOf('/');
					// Example: for a URL ending in "/a/b.pdf" the caption becomes "b.pdf". With no
					// '/', lastIndexOf gives -1 and the whole URL is used.
					setCtlProp("C0.ButtonPdf", "caption", m_sContentUrl.substring(nPos + 1));
				}
			}
			else
			{
				try {
					// Other categories load the article's own URL. If that throws IOException, the
					// form closes.
					m_ctrlWebView.setURLPath(m_sContentUrl);
				} catch (IOException e) {
					e.printStackTrace();

					closeForm();
				}
			}

			// The list is cleared before the early return below, so English articles never keep
			// names from a previous article.
			setCtlProp("C1.HList0", "clear", "");
			//+++ 스크롤 맨위로
			m_ctrlWebView.pageUp(true);

			if(category.equalsIgnoreCase(NewsApi.CAT_ENGLISH))
				return; // 외신인 경우 코드리스트 미표시

			// 코드리스트
			SimpleArrayMap<String, String> itemList = new ArrayMap<>();

			int nSecurity_cnt = result.data.docs.get(0).securities.size();
			int nEntitie_cnt = result.data.docs.get(0).entities.size();

			for (int nIdx = 0; nIdx < nSecurity_cnt; nIdx++) {
				itemList.put(result.data.docs.get(0).securities.get(nIdx).name, null);
			}

			for (int nIdx = 0; nIdx < nEntitie_cnt; nIdx++) {
				itemList.put(result.data.docs.get(0).entities.get(nIdx).name, null);
			}

			if (itemList.size() > 0) {
				arrangeCodelist(true);
				for (int nIdx = 0; nIdx < itemList.size(); nIdx++) {
					// Each item is sent as "index`name", for example "0`name" for the first key.
					String value = String.format("%d`%s", nIdx, itemList.keyAt(nIdx));
					setCtlProp("C1.HList0", "appenditems", value);
				}
			}
			else {
				arrangeCodelist(false);
			}
		}
	}

	/**
	 * 날짜를 표시할 형식으로 변경한다.
	 */
	private String formatDateTime(String datetime) {
		// Parsing uses the default time zone for both formats, so the time is only re-laid out,
		// not converted. DateFormat.parse(String) ignores text after the seconds. On a parse
		// failure an empty string is returned.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		Date dt = null;
		String stmp = "";
		try {
			dt = inputFormat.parse(datetime);
			inputFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
			stmp = inputFormat.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return stmp;
	}

	/**
	 * 코드리스트 표시/숨김 처리
	 */
	void arrangeCodelist(boolean visible) {
		// 68 is the amount the code list adds to or takes from the top panel, the web view and the
		// summary button. Example: hiding it with the web view at 620 sets the web view to 688,
		// and showing it again restores 620.
		final int defHeight = 68;
		int nHeight = Integer.parseInt(getCtlProp("C0", "height"));
		int webviewHeight = Integer.parseInt(getCtlProp("C0.WebView0", "height"));
		int sumTop = Integer.parseInt(getCtlProp("C0.ButtonSum", "top"));

		if(visible) {
			// Returning when the state already matches keeps repeated calls from shrinking or
			// growing the controls more than once.
			if(m_isCodelistVisible) return;

			setCtlProp("C1", "visible", "1");

			nHeight -= defHeight;
			setCtlProp("C0", "height", String.format("%d", nHeight));

			webviewHeight -= defHeight;
			setCtlProp("C0.WebView0", "height", String.format("%d", webviewHeight));

			sumTop -= defHeight;
			setCtlProp("C0.ButtonSum", "top", String.format("%d", sumTop));

			m_isCodelistVisible = true;
		}
		else {
			if(!m_isCodelistVisible) return;

			setCtlProp("C1", "visible", "0");

			nHeight += defHeight;
			setCtlProp("C0", "height", String.format("%d", nHeight));

			webviewHeight += defHeight;
			setCtlProp("C0.WebView0", "height", String.format("%d", webviewHeight));

			sumTop += defHeight;
			setCtlProp("C0.ButtonSum", "top", String.format("%d", sumTop));

			m_isCodelistVisible = false;
		}
	}
}

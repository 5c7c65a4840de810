/*
 * Builds Android send intents for sharing screenshots, bundled images, stock quotes, news items
 * and plain text, then opens the system chooser. shareSNS is the entry point: it picks the MIME
 * type from the share type and either attaches a file URI and text itself or hands off to
 * shareStock or shareNews. Those two request a short URL asynchronously and launch the chooser
 * from its callback. getShortDynamicLink works on its own and reports the short deep link to a
 * FormManager as an event. parseFields writes the news instance fields that buildMobileNewsUrl and
 * the news callback read later, so a second news share on the same instance before the callback
 * runs overwrites them.
 */
package com.cyvera.mainlib.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.UriPathResolver;
import com.cyvera.corelib.util.UriPathResolver.DynamicLinkCallback;
import com.cyvera.corelib.util.UriPathResolver.ShortUrlCallback;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.Logger;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.view.MainView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SnsShare {
	public static final String SISE_NAMU       	= "시세보기(알파(ALPHA) 모바일웹)";
	public static final String SISE_QV       	= "시세보기(베타 모바일웹)";
	public static final String PACKAGE_KAKAO 	= "com.kakao.talk";
	public static final String TITLE_NAMU       = "알파 트레이딩";
    public static final String TITLE_QV       	= "베타 인베스트";
    public static final String FILENAME_SCRSHOTDEFAULT = "SNSShareScrShot.jpg";

    public static final String SNS_IMGSHARE		= "SEND_SNS_IMAGESHARE";
    public static final String SNS_SISE			= "SEND_SNS_SISE";
    public static final String SNS_KAKAO_SISE	= "SEND_SNS_KAKAO_SISE";
    public static final String SNS_SCRSHOTSHARE = "SEND_SNS_SCRSHOTSHARE";
    public static final String SNS_NEWS			= "SEND_SNS_NEWS";
    public static final String SNS_MSG			= "SEND_SNS_MSG";
    public static final String TYPE_STREAM 		= "image/*";
    public static final String TYPE_TEXT		= "text/plain";
    public static final String SHARE_TITLE		= "공유";

	public static final String LOG_TAG = "SNSShare";

	/**
	 * Fields of the last news item parsed by parseFields; empty strings until then.
	 */
	private String menuType = "";
	private String category = "";
	private String date = "";
	private String time = "";
	private String sendId = "";
	private String typeCode = "";
	private String text = "";
	private String senderName = "";

	/**
	 * Builds a deep link to a screen ("OS") or popup ("OP") and asks for a short form. A null,
	 * empty or other openType returns without a request. For example, "OS", "1234" and "x" give
	 * base + "openscreen?scrno=1234&opendata=x"; openData is appended as given.
	 */
	public void getShortDynamicLink(String openType, String screenNo, String openData, FormManager formManager) {
		String openUrl;
		// The base URL depends on SystemInfo.isTx(), as does every brand string in this class.
		if (SystemInfo.isTx())
			openUrl = "https://alpha-trading.example/";
		else
			openUrl = "https://beta-invest.example/";

		if (openType == null || openType.equals("")) return;

		if (openType.equals("OS")) {
			openUrl += "openscreen?scrno=" + screenNo;
		} else if (openType.equals("OP")) {
			openUrl += "openpopup?scrno=" + screenNo;
		} else {
			return;
		}

		if (openData != null && openData.length() > 0) {
			openUrl += "&opendata=" + openData;
		}

		DynamicLinkCallback callback = new DynamicLinkCallback() {
			@Override
			public void onShortDynamicGenerated(String shortUrl, int errorCode) {
				// "CANCEL" ends silently and an empty result shows a toast; otherwise the form
				// gets "OnShortDynamicLink" with the URL wrapped, for example "<<abc>>".
				if (shortUrl.equals("CANCEL")) return;
				if (shortUrl.equals("")) {
					Toast.makeText(MainView.getInstance().getContext(), "단축 URL을 생성할 수 없습니다.", Toast.LENGTH_LONG).show();
					return;
				}
				if (formManager != null)
					formManager.fireEvent("Form", "OnShortDynamicLink", "S", String.format("<<%s>>", shortUrl));
			}
		};

			UriPathResolver.getShortDynamicLink(MainView.getInstance().getContext(), openUrl, callback, 0);
	}

	private String buildMobileNewsUrl() {
		String mobileNewsUrl = UriPathResolver.getWebURL(MainView.getInstance().getContext(), "MOBILENEWS");
		// With no MOBILENEWS URL configured this returns "", which is still passed on as the URL
		// to shorten.
		if (mobileNewsUrl == null || mobileNewsUrl.equals(""))
			return "";

		// "selected": 2 for menu type 3, 3 for menu type 1 with category FC2, else 1
		String type = "1";
		if (menuType.equals("3"))
			type = "2";
		else if (menuType.equals("1")) {
			if (category.equals("FC2"))
				type = "3";
		}

		String res = "";
		try {
			// Only text is URL-encoded, as EUC-KR; the other fields go in as parsed. If the
			// encoding fails, res stays "". For example, menuType "1" with category "FC2" gives
			// selected=3.
			res = String.format("%s?selected=%s&fgubunz3=%s&datez8=%s&timez6=%s&sendidz6=%s&typejmcode=%s&textz150=%s",
					       mobileNewsUrl, type, category, date, time, sendId, typeCode, URLEncoder.encode(text, "euc-kr"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Returns a newline, a brand line and the APPPAGE URL; used as the subject of a screenshot
	 * share.
	 */
	private String buildAppShareText(Context context) {
		String shareLink;
		if (SystemInfo.isTx()) {
			shareLink = String.format("\n -알파(ALPHA)\n%s",
					UriPathResolver.getWebURL(context.getApplicationContext(), "APPPAGE"));
		} else {
			shareLink = String.format("\n -%s %s\n%s", SystemInfo.getCompanyNameShort(), SystemInfo.getAppName(),
					UriPathResolver.getWebURL(context.getApplicationContext(), "APPPAGE"));
		}
		return shareLink;
	}

	private void shareNews(final Intent intent, String data) {
		if (data == null || data.equals("")) return;
		String news[] = data.split("\n");
		// The data needs at least eight newline-separated lines; fewer lines return without a
		// chooser, and lines after the eighth are ignored.
		if (news.length < 8) return;

		parseFields(news);

		String mobileNewsUrl = buildMobileNewsUrl();

		ShortUrlCallback callback = new ShortUrlCallback() {
			@Override
			public void onShortURLGenerated(String shortUrl, String responseBody) {
				if (shortUrl.equals("CANCEL")) return;
				if (shortUrl.equals("")) {
					Toast.makeText(MainView.getInstance().getContext(), "단축 URL을 생성할 수 없습니다.", Toast.LENGTH_LONG).show();
					return;
				}

				// date must have at least 8 characters and time at least 6, or substring throws
				// inside the callback. For example, "12345678" becomes "1234/56/78" and "123456"
				// becomes "12:34:56".
				String dateStr = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
				String timeStr = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);

				// The message is the news text, a bracketed timestamp and sender, the short URL,
				// then the brand name.
				shortUrl = String.format("%s\n[%s %s %s]\n\n%s\n\n%s",
						text, dateStr, timeStr, senderName, shortUrl, SystemInfo.isTx() ? "알파 트레이딩" : "베타 인베스트");

				intent.putExtra(Intent.EXTRA_TEXT, shortUrl);
				CoreUtils.getMainActivity().startActivity(Intent.createChooser(intent, SHARE_TITLE));
			}
		};

			UriPathResolver.getSNSShareShortDynamicLink(MainView.getInstance().getContext(), mobileNewsUrl, callback, SnsShare.SNS_NEWS);
	}

	private void shareStock(final Intent intent, final String text, String code) {
		// Without a stock code, no short URL is requested: the chooser opens at once with the
		// text, the brand and the app page URL.
		if (code == null || code.isEmpty()) {
			String shareText = text + "\n\n" + (SystemInfo.isTx() ? "알파 트레이딩" : "베타 인베스트") + "\n";
			shareText += UriPathResolver.getWebURL(MainView.getInstance().getContext(), "APPPAGE");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			CoreUtils.getMainActivity().startActivity(Intent.createChooser(intent, SHARE_TITLE));
			return;
		}

		// Captured as final so the callback uses the brand chosen when the request was made.
		final boolean isTX = SystemInfo.isTx();
		String shareUrl;
		if (isTX)
			shareUrl = "m.alpha-trading.example/txmobile/tStockPresentPriceAction.action?code=" + code + "&interestEditAddandDel=0&groupcode=";
		else
			shareUrl = "m.beta-invest.example/mobile/mStockPresentPriceAction.action?code=" + code + "&interestEditAddandDel=0&groupcode=";

		ShortUrlCallback callback = new ShortUrlCallback() {
			@Override
			public void onShortURLGenerated(String shortUrl, String responseBody) {
				if (shortUrl.equals("CANCEL")) return;
				if (shortUrl.equals("")) {
					Toast.makeText(MainView.getInstance().getContext(), "단축 URL을 생성할 수 없습니다.", Toast.LENGTH_LONG).show();
					return;
				}

				String kakaoLink = text + "\n\n" + (isTX ? "시세보기(알파(ALPHA) 모바일웹)" : "시세보기(베타 모바일웹)") + "\n";
				kakaoLink += shortUrl + "\n\n" + (isTX ? "알파 트레이딩" : "베타 인베스트") + "\n";
				kakaoLink += UriPathResolver.getWebURL(MainView.getInstance().getContext(), "APPPAGE");
				intent.putExtra(Intent.EXTRA_TEXT, kakaoLink);
				CoreUtils.getMainActivity().startActivity(Intent.createChooser(intent, SHARE_TITLE));
			}
		};

			// Both SNS_SISE and SNS_KAKAO_SISE reach this call, and both pass the SNS_KAKAO_SISE
			// tag.
			UriPathResolver.getSNSShareShortDynamicLink(MainView.getInstance().getContext(), shareUrl, callback, SnsShare.SNS_KAKAO_SISE);
	}

	// Fields arrive one per line in this fixed order.
	private void parseFields(String[] news) {
		menuType = news[0];
		category = news[1];
		date = news[2];
		time = news[3];
		sendId = news[4];
		typeCode = news[5];
		text = news[6];
		senderName = news[7];
	}

	public void shareSNS(String type, String text, String param) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		boolean isStream = false;
		if (type.equals(SNS_SCRSHOTSHARE) || type.equals(SNS_IMGSHARE))
			isStream = true;
		sendIntent.setType(isStream ? TYPE_STREAM : TYPE_TEXT);
		if (type.equals(SNS_KAKAO_SISE))
			sendIntent.setPackage(PACKAGE_KAKAO);

		switch (type) {
			case SnsShare.SNS_SCRSHOTSHARE:
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, buildAppShareText(MainView.getInstance().getContext()));
				// Captures the current screen into FILENAME_SCRSHOTDEFAULT; if no file results, an
				// alert is shown and nothing is shared.
				String imagePath = CoreUtils.SetScreenCapture(MainView.getInstance(), MainView.getInstance().getContext(),
						FILENAME_SCRSHOTDEFAULT, 1);
				File temp = new File(imagePath);
				if (!temp.exists()) {
					CoreUtils.showAlert(WMSmartBaseActivity.getInstance(), "파일 보기", "캡쳐 파일이 없습니다.");
					return;
				}
				Uri imageURi;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					imageURi = FileProvider.getUriForFile(MainView.getInstance().getContext(), CoreUtils.getMainActivity().getPackageName() + ".fileprovider", temp);
				} else {
					imageURi = Uri.parse("file://" + imagePath);
				}
				sendIntent.putExtra(Intent.EXTRA_STREAM, imageURi);
				break;
			case SNS_KAKAO_SISE:
			case SNS_SISE:
				shareStock(sendIntent, text, param);
				return;
			case SNS_IMGSHARE:
				// param names an image resource; the cast assumes ResourceManager returns a
				// BitmapDrawable. The bitmap is saved through FileStorage so it can be shared as a
				// file.
				String fileName = param;
				if (fileName.equals("")) return;
				BitmapDrawable drawable = (BitmapDrawable)ResourceManager.getSingleImage(fileName);
				Bitmap image = drawable.getBitmap();
				FileStorage storage = FileStorage.getInstance(MainView.getInstance().getContext());
				if (storage == null) return;
				// imagePath is declared in the screenshot case; it is in scope here because all
				// cases share one switch block.
				imagePath = storage.SaveImageFile(image, fileName, 0);
				File file = new File(imagePath);
				if (!file.exists()) {
					CoreUtils.showAlert(WMSmartBaseActivity.getInstance(), "파일 보기", "파일이 없습니다.");
					return;
				}
				Uri imageUri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					imageUri = FileProvider.getUriForFile(MainView.getInstance().getContext(), CoreUtils.getMainActivity().getPackageName() + ".fileprovider", file);
				} else {
					imageUri = Uri.parse("file://" + imagePath);
				}
				sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				break;
			case SNS_NEWS:
				shareNews(sendIntent, text);
				return;
			case SNS_MSG:
				// Message shares send text unchanged.
				break;
			default:
				Logger.d(LOG_TAG, "shareSNS no type! type=" + type);
				// An unknown type still opens the chooser, but with empty text.
				text = "";
				break;
		}
		// Reached only by the screenshot, image, message and unknown types; stock and news shares
		// launch their chooser from the short-URL callback instead.
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		CoreUtils.getMainActivity().startActivity(Intent.createChooser(sendIntent, SHARE_TITLE));
	}
}

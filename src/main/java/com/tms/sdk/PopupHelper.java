/*
 * Builds one PopupUtil configuration for a notification popup and forwards each setter to it
 * unchanged. getInstance(context, packageName, flag, title) stores its arguments in static fields
 * before the first construction, and init reads them. So they shape the popup only when the
 * singleton is first created. When the default flag is set, init applies a preset whose listeners
 * close the popup activity, mark the message read and broadcast it, or open its web link. Setters
 * change the PopupUtil in memory, and commit passes the collected options to its saveMapData.
 */
package com.tms.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tms.sdk.settings.ConfigStore;
import com.tms.sdk.settings.Logger;
import com.tms.sdk.settings.PopupUtil;
import com.tms.sdk.settings.SdkSettings;

import java.io.Serializable;

@Deprecated
public class PopupHelper implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Public, so callers can reach PopupUtil features that have no forwarding method here; it is
     * created once per PopupHelper, in init.
     */
    public PopupUtil mTmsPopUtil = null;           //SDK팝업 옵션 파라미터 객체
    private static PopupHelper sharedInstance = null;  //싱글톤 인스턴스
    /**
     * Read only by init, so changing it through getInstance after the singleton exists does not
     * apply the preset again. Being static, it also carries over to any later constructor call.
     */
    private static Boolean defaultFlag = false;         //기본관리용 플래그
    /**
     * Handed to PopupUtil.setPackageName in init; empty unless the four-argument getInstance ran
     * first.
     */
    private static String packageName = "";             //패키지이름
    /**
     * Used only by setDefaultPopup as the top title text.
     */
    private static String titleName = "";               //기본타이틀명

    /**
     * The preset uses this for the first text button and for the single rich button; it only
     * finishes the Activity that PopupUtil reports.
     */
    private final PopupUtil.ClickListener mCloseListener = new PopupUtil.ClickListener() {
        private static final long serialVersionUID = 1L;

        /*
         * 버튼 클릭 콜백
         */
        @Override
        public void onClick() {
            getActivity().finish();
        }
    };

    /**
     * The preset's second text button: it marks the message read, sends it on to the notification
     * receiver, and only then closes the popup.
     */
    private final PopupUtil.ClickListener mDetailListener = new PopupUtil.ClickListener() {
        private static final long serialVersionUID = 1L;

        /*
         * 버튼 클릭 콜백
         */
        @Override
        public void onClick() {
            startNotiReceiver();
            getActivity().finish();
        }
    };

    /**
     * Set as the preset's rich link handler: it marks the message read, then opens PopupUtil's web
     * link in a viewer app.
     */
    private final PopupUtil.TouchListener mLinkListener = new PopupUtil.TouchListener() {
        private static final long serialVersionUID = 1L;

        /*
         * 팝업 링크 콜백
         */
        @Override
        public void onTouch() {
            startClickEvent();
            //url 열기
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getWebLinkUrl()));
            // The flags launch the viewer in a new task without animation, and keep it out of the
            // history once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // If no app can show the URL, the error is only logged and the popup stays open.
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(e.getMessage());
            }
        }
    };

    public PopupHelper(Context context) {
        init(context);
    }

    /*
	 * 클래스 변수 초기화
	 */
    private void init(Context context) {
        // setParmSetting receives the context before any other option is set, so every later
        // setter and the preset work on an initialised PopupUtil.
        mTmsPopUtil = new PopupUtil();
        mTmsPopUtil.setParmSetting(context);

        mTmsPopUtil.setPackageName(packageName);

        // defaultFlag is true on this path, so setXmlAndDefaultFlag(!defaultFlag) always passes
        // false here before the preset is applied.
        if (defaultFlag) {
            setXmlAndDefaultFlag(!defaultFlag);
            setDefaultPopup();    //기본설정 팝업
        }
    }

    /*
     * 싱글톤 객체 생성
     */
    public static PopupHelper getInstance(Context context, String packageName, Boolean default_flag, String title_name) {
        // These statics are overwritten on every call, even when the instance already exists and
        // init will not run again.
        PopupHelper.defaultFlag = default_flag;
        PopupHelper.packageName = packageName;
        PopupHelper.titleName = title_name;

        // The first call creates the instance and decides whether the preset runs; later calls
        // return that same object.
        if (sharedInstance == null) {
            sharedInstance = new PopupHelper(context);
        }
        return sharedInstance;
    }

    /*
     * 싱글톤 객체 생성
     */
    public static PopupHelper getInstance(Context context) {
        // Uses whatever statics earlier calls left. On a very first call they are false and empty,
        // so no preset is applied and the package name is "".
        if (sharedInstance == null) {
            sharedInstance = new PopupHelper(context);
        }
        return sharedInstance;
    }

    public void commit() {
        mTmsPopUtil.saveMapData();
    }

    public Activity getActivity() {
        return mTmsPopUtil.getActivity();
    }

    public String getWebLinkUrl() {
        return mTmsPopUtil.getWebLinkUrl();
    }

    public void setBottomBackColor(int r, int g, int b, int a) {
        mTmsPopUtil.setBottomBackColor(r, g, b, a);
    }

    public void setBottomBackImgResource(String imgName) {
        mTmsPopUtil.setBottomBackImgResource(imgName);
    }

    public void setBottomBtnImageResource(String... imgNames) {
        mTmsPopUtil.setBottomBtnImageResource(imgNames);
    }

    public void setBottomBtnTextColor(int r, int g, int b) {
        mTmsPopUtil.setBottomBtnTextColor(r, g, b);
    }

    public void setBottomBtnTextName(String... names) {
        mTmsPopUtil.setBottomBtnTextName(names);
    }

    public void setBottomBtnTextSize(int n) {
        mTmsPopUtil.setBottomBtnTextSize(n);
    }

    public void setBottomRichBtnCount(int n) {
        mTmsPopUtil.setBottomRichBtnCount(n);
    }

    public void setBottomTextBtnCount(int n) {
        mTmsPopUtil.setBottomTextBtnCount(n);
    }

    public void setBottomTextViewFlag(Boolean flag) {
        mTmsPopUtil.setBottomTextViewFlag(flag);
    }

    public void setContentBackColor(int r, int g, int b, int a) {
        mTmsPopUtil.setContentBackColor(r, g, b, a);
    }

    public void setContentBackImgResource(String imgName) {
        mTmsPopUtil.setContentBackImgResource(imgName);
    }

    public void setContentTextColor(int r, int g, int b) {
        mTmsPopUtil.setContentTextColor(r, g, b);
    }

    public void setContentTextSize(int n) {
        mTmsPopUtil.setContentTextSize(n);
    }

    /*
     * 기본값 지정 팝업타입 설정
     */
    public void setDefaultPopup() {
        // Gray backdrop with alpha 200 of 255, which is about 78% opaque, behind white title and
        // content text.
        setPopUpBackColor(128, 128, 128, 200);
        setTopLayoutFlag(true);

        setTopTitleType("text");
        setTopTitleTextColor(255, 255, 255);
        setTopTitleName(titleName);

        setContentTextColor(255, 255, 255);

        // Two text buttons and one rich button. The labels and listeners below are matched by
        // position: the first label gets mCloseListener, and the second gets mDetailListener.
        setBottomTextBtnCount(2);
        setBottomRichBtnCount(1);
        setBottomTextViewFlag(false);
        setBottomBtnTextName("닫기", "자세히 보기");

        setTextBottomBtnClickListener(mCloseListener, mDetailListener);
        setRichBottomBtnClickListener(mCloseListener);
        setRichLinkTouchListener(mLinkListener);

        // Called last, so saveMapData runs only after every preset option above is in place.
        commit();
    }

    public void setLayoutXMLRichResId(String layoutName) {
        mTmsPopUtil.setLayoutXMLRichResId(layoutName);
    }

    public void setLayoutXMLTextResId(String layoutName) {
        mTmsPopUtil.setLayoutXMLTextResId(layoutName);
    }

    public void setPopUpBackColor(int r, int g, int b, int a) {
        mTmsPopUtil.setPopUpBackColor(r, g, b, a);
    }

    public void setPopupBackImgResource(String imgName) {
        mTmsPopUtil.setPopupBackImgResource(imgName);
    }

    public void setRichBottomBtnClickListener(PopupUtil.ClickListener... listeners) {
        mTmsPopUtil.setRichBottomBtnClickListener(listeners);
    }

    public void setRichLinkTouchListener(PopupUtil.TouchListener listener) {
        mTmsPopUtil.setRichLinkTouchListener(listener);
    }

    public void setTextBottomBtnClickListener(PopupUtil.ClickListener... listeners) {
        mTmsPopUtil.setTextBottomBtnClickListener(listeners);
    }

    public void setTopBackColor(int r, int g, int b, int a) {
        mTmsPopUtil.setTopBackColor(r, g, b, a);
    }

    public void setTopBackImgResource(String imgName) {
        mTmsPopUtil.setTopBackImgResource(imgName);
    }

    public void setTopLayoutFlag(Boolean flag) {
        mTmsPopUtil.setTopLayoutFlag(flag);
    }

    public void setTopTitleImgResource(String imgName) {
        mTmsPopUtil.setTopTitleImgResource(imgName);
    }

    public void setTopTitleName(String titleName) {
        mTmsPopUtil.setTopTitleName(titleName);
    }

    public void setTopTitleTextColor(int r, int g, int b) {
        mTmsPopUtil.setTopTitleTextColor(r, g, b);
    }

    public void setTopTitleTextSize(int size) {
        mTmsPopUtil.setTopTitleTextSize(size);
    }

    public void setTopTitleType(String type) {
        mTmsPopUtil.setTopTitleType(type);
    }

    public void setXMLRichButtonTagName(String... tagName) {
        mTmsPopUtil.setXMLRichButtonTagName(tagName);
    }

    public void setXMLRichButtonType(String... type) {
        mTmsPopUtil.setXMLRichButtonType(type);
    }

    public void setXMLTextButtonTagName(String... tagName) {
        mTmsPopUtil.setXMLTextButtonTagName(tagName);
    }

    public void setXMLTextButtonType(String... type) {
        mTmsPopUtil.setXMLTextButtonType(type);
    }

    public void setXmlAndDefaultFlag(Boolean flag) {
        mTmsPopUtil.setXmlAndDefaultFlag(flag);
    }

    /*
     * 읽음 처리
     */
    public void startClickEvent() {
        // The message id is read from PopupUtil, turned into a read parameter, and stored under
        // the "read_list" preference key of the popup Activity.
        Logger.d(String.format("msgId:%s", mTmsPopUtil.getMsgId()));
        SdkSettings.arrayToPrefs(getActivity(), "read_list", SdkSettings.getReadParam(mTmsPopUtil.getMsgId()));
    }

    /*
     * 읽음 처리 후 알림 수신 클래스(없으면 액션)로 브로드캐스트
     */
    public void startNotiReceiver() {
        Logger.d(String.format("msgId:%s", mTmsPopUtil.getMsgId()));
        // The same read marking as startClickEvent, done before the broadcast so the message is
        // recorded even if no receiver handles it.
        SdkSettings.arrayToPrefs(getActivity(), "read_list", SdkSettings.getReadParam(mTmsPopUtil.getMsgId()));

        // A configured receiver class name gives an explicit intent carrying the popup Activity's
        // intent extras.
        String notiReceiverClassPath = ConfigStore.getString(getActivity(), "noti_receiver_class");
        Class<?> notiReceiverClass;
        Intent innerIntent = null;
        if (notiReceiverClassPath != null) {
            try {
                notiReceiverClass = Class.forName(notiReceiverClassPath);
                innerIntent = new Intent(getActivity(), notiReceiverClass).putExtras(getActivity().getIntent().getExtras());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        if (innerIntent == null) {
            Logger.d("innerIntent == null");
            // Without a class, the broadcast uses the configured action, or the SDK's default
            // action when none is stored.
            String notiReceiverAction = ConfigStore.getString(getActivity(), "noti_receiver_action");
            if (notiReceiverAction == null) {
                notiReceiverAction = "com.tms.sdk.notification";
            }
            innerIntent = new Intent(notiReceiverAction).putExtras(getActivity().getIntent().getExtras());
            // Restricts the implicit broadcast to this app's own package.
            innerIntent.setPackage(getActivity().getPackageName());
        }

        getActivity().sendBroadcast(innerIntent);
    }
}

/*
 * Keeps the look and behaviour of a push popup as a key/value map that typed getters read back,
 * each getter casting to whatever its setter stored. Setters fill a private staging map only, and
 * saveMapData copies those entries over mResData and empties the staging map; committed keys are
 * overwritten but never removed. Image and layout names become resource ids at set time, so
 * setParmSetting must supply a context before any of those setters run. Getters fall back to fixed
 * defaults for keys never committed.
 */
package com.tms.sdk.settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * Settings of the SDK's push popup. The setters stage values; saveMapData() commits them to
 * mResData, which PushPopupActivity reads. Images and layouts are named and looked up in the
 * package given by setPackageName (the app's own package when none is given).
 */
public class PopupUtil implements Serializable {
    private static final long serialVersionUID = 1L;

    public interface ClickListener extends Serializable {
        void onClick();
    }

    public interface TouchListener extends Serializable {
        void onTouch();
    }

    public HashMap<String, Object> mResData = new HashMap<String, Object>();
    /**
     * Setting the same value twice before a commit keeps only the last one.
     */
    private final HashMap<String, Object> staged = new HashMap<String, Object>();

    /**
     * Transient, so after deserialization both are null and setParmSetting must be called again
     * before any image or layout setter.
     */
    private transient Context context;
    private transient Activity activity;
    /**
     * Empty by default, which makes resId look names up in the context's own package.
     */
    private String packageName = "";
    private String msgId;
    private String webLinkUrl;

    public void setParmSetting(Context context) {
        // The application context is kept rather than the caller's, so holding this object does
        // not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void saveMapData() {
        // putAll replaces committed values for staged keys and leaves all other committed keys as
        // they were; clearing afterwards makes a second call with no new setter calls change
        // nothing.
        mResData.putAll(staged);
        staged.clear();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getWebLinkUrl() {
        return webLinkUrl;
    }

    public void setWebLinkUrl(String webLinkUrl) {
        this.webLinkUrl = webLinkUrl;
    }

    private static String argb(int r, int g, int b, int a) {
        // Emits #AARRGGBB even though the arguments arrive as r, g, b, a; e.g. (255, 0, 0, 128)
        // gives "#80FF0000". Each channel should be 0 to 255, as larger values print more than two
        // hex digits.
        return String.format(Locale.US, "#%02X%02X%02X%02X", a, r, g, b);
    }

    private static String rgb(int r, int g, int b) {
        // Opaque #RRGGBB with no alpha; e.g. (0, 128, 255) gives "#0080FF".
        return String.format(Locale.US, "#%02X%02X%02X", r, g, b);
    }

    private int resId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so an unknown
        // image name is stored as id 0, the same value getters return when nothing was set.
        String pkg = StringUtil.isEmpty(packageName) ? context.getPackageName() : packageName;
        return context.getResources().getIdentifier(name, type, pkg);
    }

    private Object get(String key, Object def) {
        // A key absent from mResData or mapped to null yields def; staged values that were never
        // committed are not seen here.
        Object v = mResData.get(key);
        return v == null ? def : v;
    }

    /* popup */
    public void setPopUpBackColor(int r, int g, int b, int a) {
        staged.put("popup_background_color", argb(r, g, b, a));
    }

    public String getPopUpBackColor() {
        return (String) get("popup_background_color", null);
    }

    public void setPopupBackImgResource(String imgName) {
        staged.put("popup_background_res_id", resId(imgName, "drawable"));
    }

    public int getPopupBackImgResource() {
        // Unboxes to int; 0 means no image was committed or its name did not resolve.
        return (Integer) get("popup_background_res_id", 0);
    }

    /* top */
    public void setTopLayoutFlag(Boolean flag) {
        staged.put("top_layout_flag", flag);
    }

    public Boolean getTopLayoutFlag() {
        return (Boolean) get("top_layout_flag", false);
    }

    public void setTopBackColor(int r, int g, int b, int a) {
        staged.put("top_background_color", argb(r, g, b, a));
    }

    public String getTopBackColor() {
        return (String) get("top_background_color", null);
    }

    public void setTopBackImgResource(String imgName) {
        staged.put("top_background_res_id", resId(imgName, "drawable"));
    }

    public int getTopBackImgResource() {
        return (Integer) get("top_background_res_id", 0);
    }

    public void setTopTitleType(String type) {
        staged.put("top_title_type", type);
    }

    public String getTopTitleType() {
        return (String) get("top_title_type", "text");
    }

    public void setTopTitleName(String name) {
        staged.put("top_title_name", name);
    }

    public String getTopTitleName() {
        return (String) get("top_title_name", "");
    }

    public void setTopTitleTextColor(int r, int g, int b) {
        staged.put("top_title_text_color", rgb(r, g, b));
    }

    public String getTopTitleTextColor() {
        return (String) get("top_title_text_color", "#000000");
    }

    public void setTopTitleTextSize(int size) {
        staged.put("top_title_text_size", size);
    }

    public int getTopTitleTextSize() {
        // An unset title size reads as 18, while content and button text sizes default to 15.
        return (Integer) get("top_title_text_size", 18);
    }

    public void setTopTitleImgResource(String imgName) {
        staged.put("top_title_res_id", resId(imgName, "drawable"));
    }

    public int getTopTitleImgResource() {
        return (Integer) get("top_title_res_id", 0);
    }

    /* content */
    public void setContentBackColor(int r, int g, int b, int a) {
        staged.put("content_background_color", argb(r, g, b, a));
    }

    public String getContentBackColor() {
        return (String) get("content_background_color", null);
    }

    public void setContentBackImgResource(String imgName) {
        staged.put("content_background_res_id", resId(imgName, "drawable"));
    }

    public int getContentBackImgResource() {
        return (Integer) get("content_background_res_id", 0);
    }

    public void setContentTextColor(int r, int g, int b) {
        staged.put("content_text_color", rgb(r, g, b));
    }

    public String getContentTextColor() {
        return (String) get("content_text_color", null);
    }

    public void setContentTextSize(int size) {
        staged.put("content_text_size", size);
    }

    public int getContentTextSize() {
        return (Integer) get("content_text_size", 15);
    }

    /* bottom */
    public void setBottomBackColor(int r, int g, int b, int a) {
        // The bottom keys spell Background with a capital B, and map lookups are case-sensitive,
        // so the matching getter must use the identical key.
        staged.put("bottom_Background_color", argb(r, g, b, a));
    }

    public String getBottomBackColor() {
        return (String) get("bottom_Background_color", null);
    }

    public void setBottomBackImgResource(String imgName) {
        staged.put("bottom_Background_res_id", resId(imgName, "drawable"));
    }

    public int getBottomBackImgResource() {
        return (Integer) get("bottom_Background_res_id", 0);
    }

    public void setBottomBtnImageResource(String... imgNames) {
        // Names are resolved in order, so ids[i] belongs to imgNames[i], and a name that does not
        // resolve leaves 0 in its slot.
        int[] ids = new int[imgNames.length];
        for (int i = 0; i < imgNames.length; i++) {
            ids[i] = resId(imgNames[i], "drawable");
        }
        staged.put("bottom_btn_res_id", ids);
    }

    public int[] getBottomBtnImageResource() {
        // The default is a fresh empty array, so callers can loop over the result without a null
        // check.
        return (int[]) get("bottom_btn_res_id", new int[0]);
    }

    public void setBottomBtnTextName(String... names) {
        // The varargs array itself is stored, so an array passed in explicitly and changed later
        // shows those changes here.
        staged.put("bottom_btn_text_name", names);
    }

    public String[] getBottomBtnTextName() {
        return (String[]) get("bottom_btn_text_name", new String[0]);
    }

    public void setBottomBtnTextColor(int r, int g, int b) {
        staged.put("bottom_btn_text_color", rgb(r, g, b));
    }

    public String getBottomBtnTextColor() {
        return (String) get("bottom_btn_text_color", "#000000");
    }

    public void setBottomBtnTextSize(int size) {
        staged.put("bottom_btn_text_size", size);
    }

    public int getBottomBtnTextSize() {
        return (Integer) get("bottom_btn_text_size", 15);
    }

    public void setBottomTextBtnCount(int n) {
        staged.put("bottom_text_btn_count", n);
    }

    public int getBottomTextBtnCount() {
        return (Integer) get("bottom_text_btn_count", 0);
    }

    public void setBottomRichBtnCount(int n) {
        staged.put("bottom_rich_btn_count", n);
    }

    public int getBottomRichBtnCount() {
        return (Integer) get("bottom_rich_btn_count", 0);
    }

    public void setBottomTextViewFlag(Boolean flag) {
        staged.put("bottom_textview_flag", flag);
    }

    public Boolean getBottomTextViewFlag() {
        return (Boolean) get("bottom_textview_flag", false);
    }

    /* listeners */
    public void setTextBottomBtnClickListener(ClickListener... listeners) {
        staged.put("text_btn_listeners", listeners);
    }

    public ClickListener getTextBottomBtnClickListener(int index) {
        // index must lie inside the committed listener array; with none committed the default
        // array is empty and any index throws ArrayIndexOutOfBoundsException.
        return ((ClickListener[]) get("text_btn_listeners", new ClickListener[0]))[index];
    }

    public void setRichBottomBtnClickListener(ClickListener... listeners) {
        staged.put("rich_btn_listeners", listeners);
    }

    public ClickListener getRichBottomBtnClickListener(int index) {
        return ((ClickListener[]) get("rich_btn_listeners", new ClickListener[0]))[index];
    }

    public void setRichLinkTouchListener(TouchListener listener) {
        staged.put("rich_link_listener", listener);
    }

    public TouchListener getRichLinkTouchListener() {
        return (TouchListener) get("rich_link_listener", null);
    }

    /* app XML layouts */
    public void setXmlAndDefaultFlag(Boolean flag) {
        staged.put("xml_and_default_flag", flag);
    }

    public Boolean getXmlAndDefaultFlag() {
        // Defaults to null, not false like the other flags, so a flag never committed can be told
        // apart from false.
        return (Boolean) get("xml_and_default_flag", null);
    }

    public void setLayoutXMLRichResId(String layoutName) {
        // Resolved as a layout resource rather than a drawable; 0 when no layout has that name.
        staged.put("layout_xml_rich_res_id", resId(layoutName, "layout"));
    }

    public int getLayoutXMLRichResId() {
        return (Integer) get("layout_xml_rich_res_id", 0);
    }

    public void setLayoutXMLTextResId(String layoutName) {
        staged.put("layout_xml_text_res_id", resId(layoutName, "layout"));
    }

    public int getLayoutXMLTextResId() {
        return (Integer) get("layout_xml_text_res_id", 0);
    }

    public void setXMLRichButtonType(String... types) {
        staged.put("xml_rich_btn_type", types);
    }

    public String[] getXMLRichButtonType() {
        return (String[]) get("xml_rich_btn_type", new String[0]);
    }

    public void setXMLRichButtonTagName(String... names) {
        staged.put("xml_rich_btn_tag", names);
    }

    public String[] getXMLRichButtonTagName() {
        return (String[]) get("xml_rich_btn_tag", new String[0]);
    }

    public void setXMLTextButtonType(String... types) {
        staged.put("xml_text_btn_type", types);
    }

    public String[] getXMLTextButtonType() {
        return (String[]) get("xml_text_btn_type", new String[0]);
    }

    public void setXMLTextButtonTagName(String... names) {
        staged.put("xml_text_btn_tag", names);
    }

    public String[] getXMLTextButtonTagName() {
        return (String[]) get("xml_text_btn_tag", new String[0]);
    }

    /** View type of an XML button type name: 1 TextView, 2 Button, 3 WebView, 4 ProgressBar, 5 ImageView, 0 other. */
    public int getViewType(String typeName) {
        // Matching ignores case, and a null name matches nothing, so null or an unknown name gives
        // 0; e.g. "button" gives 2.
        if ("TextView".equalsIgnoreCase(typeName)) return 1;
        if ("Button".equalsIgnoreCase(typeName)) return 2;
        if ("WebView".equalsIgnoreCase(typeName)) return 3;
        if ("ProgressBar".equalsIgnoreCase(typeName)) return 4;
        if ("ImageView".equalsIgnoreCase(typeName)) return 5;
        return 0;
    }

    /** The view under root tagged tagName, when it is of the given view type (0 = any). */
    public View getSerachView(View root, int type, String tagName) {
        // The search covers root and its descendants by tag equality; with no match, null is
        // returned whatever the type.
        View v = root.findViewWithTag(tagName);
        if (v == null || type == 0) {
            return v;
        }
        // The array is indexed by getViewType's codes with View at 0, so type must be 0 to 5.
        // Because Button extends TextView, type 1 also accepts a Button, while type 2 rejects a
        // plain TextView.
        Class<?>[] classes = { View.class, TextView.class, Button.class, WebView.class, ProgressBar.class, ImageView.class };
        return classes[type].isInstance(v) ? v : null;
    }
}

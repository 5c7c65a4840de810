/*
 * Keeps locally stored ticker, quick menu, favorites, account order, chart and user-file settings
 * in step with a cloud copy held as text. Local changes go through an update method into a
 * key/value map, serializeConfig turns the map into "key=value" lines in a cloud-data string, and
 * an onChanged method posts a save message to the activity's handler. Data coming back is put into
 * the same strings through the setters and applied by processRecvCloudData, which parses it and
 * writes it to AppConfigStore, the menu manager and files. One shared instance holds all this
 * state. initManager must run before the onChanged methods, because they send through its
 * activity's handler.
 */
package app.account.list;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import app.account.UserSession;
import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.control.CtlChartEx;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.view.dialog.MessageDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class CloudConfigManager {

    public final String LOG_TAG = "클라우드";

    public final int FILEIO_BUFFERSIZE = 8192; // 파일입출력 버퍼 사이즈

    /**
     * Static, so it is shared at class level rather than held by the singleton instance.
     */
    public static boolean m_bTRRecv_CloudData = false;	// 클라우드 정보 수신완료 여부

    private BaseActivity activity = null;
    private Context context = null;

    /**
     * Last value seen for the cloud-use setting; onChangedMainConfig compares the current setting
     * with it to detect a switch from off to on.
     */
    public boolean m_isUseCloud = false;            //어플리케이션 기타설정 - 클라우드 서비스 동작 여부

    /************************* 데이터통합 클라우드 ***********************/
    private String commonCloudVersion = "";            //공통 클라이언트 버전
    /**
     * Both versions start empty and are set by refreshCloudData; whichever one is still empty
     * copies the other's new value.
     */
    private String mediaCloudVersion = "";            //미디어 클라이언트 버전

    /**
     * Keys are short codes: TFT, TI, TN, TSB and TSN for the ticker; QM, FC and F0..F(n-1) for the
     * quick menu; ACC and AC0..AC(n-1) for account order.
     */
    private HashMap<String, String> tickerConfig = new HashMap<String, String>();            //티커설정
    private HashMap<String, String> quickConfig = new HashMap<String, String>();            //퀵메뉴 설정
    private HashMap<String, String> chartConfig = new HashMap<String, String>();            //분석도구 설정

    /**
     * Serialized "key=value" lines, built from the maps above or set by the setters with data
     * received from the server.
     */
    private String tickerCloudData = "";
    private String quickCloudData = "";
    private String chartCloudData = "";
    private String userFileData = "";        //사용자 파일

    private String chartData = "";        //분석도구 설정(기존 로컬 데이타)

    private static CloudConfigManager instance = null;

    /**
     * Lazy and unsynchronized; the context from the first call is kept, and the argument on later
     * calls is ignored until releaseInstance clears the instance.
     */
    public static CloudConfigManager getInstance(Context context) {
        if (instance == null)
            instance = new CloudConfigManager(context);
        return instance;
    }

    private CloudConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the default for a null map, a missing key, a null or empty value, or text that does
     * not parse, e.g. "3" gives 3 and "abc" gives defaultValue.
     */
    private int getIntValue(HashMap<String, String> hash, String key, int defaultValue) {
        if (hash == null) return defaultValue;
        if (hash.containsKey(key) == false) return defaultValue;

        String sValue = hash.get(key);
        if (sValue == null) return defaultValue;
        if (sValue.equals("")) return defaultValue;
        try {
            return Integer.parseInt(sValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Unlike getIntValue, a key present with a null value returns null instead of the default.
     */
    private String getStringValue(HashMap<String, String> hash, String key, String defaultValue) {
        if (hash == null) return defaultValue;
        if (hash.containsKey(key)) {
            return hash.get(key);
        } else {
            return defaultValue;
        }
    }

    /**
     * Stamps the common or media version with the host date-time string minus its first two
     * characters, then rebuilds the ticker and quick strings from their maps. Chart data is
     * serialized separately in onChangedChartConfig.
     */
    private void refreshCloudData(boolean isCommon) {

        if(isCommon) {

            commonCloudVersion = LinkData.getHostDateTimeStr().substring(2);
            if(mediaCloudVersion.equals(""))
                mediaCloudVersion = commonCloudVersion;
        }
        else
        {

            mediaCloudVersion = LinkData.getHostDateTimeStr().substring(2);
            if(commonCloudVersion.equals(""))
                commonCloudVersion = mediaCloudVersion;
        }

        //설정값들을 클라우드에 올릴수 있도록 동기화 한다.
        tickerCloudData = serializeConfig(tickerConfig);
        quickCloudData = serializeConfig(quickConfig);

        // Persists both versions so that loadCloudVersion finds them after a restart.
        saveCloudVersion();
    }

    private void applyTickerConfig() {

        HashMap<String, String> hash = new HashMap<String, String>();
        // Parses into a fresh map, so keys absent from the received data never erase entries
        // already in tickerConfig.
        parseConfig(hash, tickerCloudData);

        String tft = getStringValue(hash, "TFT", "");
        // A missing or empty TFT makes the whole ticker block count as absent, and nothing is
        // applied.
        if(tft.equals(""))
            return;

        applyFlipTime(getStringValue(hash, "TFT", ""));

        setTickerConfigString(getStringValue(hash, "TI", ""));
        setNewsConfigString(getStringValue(hash, "TN", ""));

        applyShowButton(getStringValue(hash, "TSB", ""));

        applyShowNews(getStringValue(hash, "TSN", ""));

        // Mirrors the applied values into tickerConfig so the next upload sends what is now set
        // locally.
        tickerConfig.put("TFT", getStringValue(hash, "TFT", ""));
        tickerConfig.put("TI", getStringValue(hash, "TI", ""));
        tickerConfig.put("TN", getStringValue(hash, "TN", ""));
        tickerConfig.put("TSB", getStringValue(hash, "TSB", ""));
        tickerConfig.put("TSN", getStringValue(hash, "TSN", ""));
    }

    private void applyQuickConfig() {

        HashMap<String, String> hash = new HashMap<String, String>();
        // parseConfig drops a QM value unless it starts with 'N', so a rejected menu string leaves
        // the current menu untouched.
        parseConfig(hash, quickCloudData);

        // QM
        MenuManager mm = MenuManager.getInstance();
        try {
            String sMQN = getStringValue(hash, "QM", "");
            if (!sMQN.equals("")) {
                mm.setUserMenuString(context, sMQN);
                mm.resetUserMenu(context, false);

                quickConfig.put("QM", sMQN);
            }
        } catch (IOException e) {

        }

        // FC
        int count = getIntValue(hash, "FC", -1);
        // An FC of zero, a negative FC, or an FC that does not parse (-1) skips the favorites
        // block entirely.
        if (count > 0) {

            quickConfig.put("FC", Integer.toString(count));

            Vector<String> favorites = new Vector<String>();

            // Keys are 0-based. Empty entries are still copied into quickConfig but left out of
            // the saved list, e.g. FC=3 with no F1 saves [F0, F2] and writes DataCount 2.
            for (int i = 0; i < count; i++) {
                String key = "F" + Integer.toString(i);
                String fvr = getStringValue(hash, key, "");

                quickConfig.put(key, fvr);
                if (!fvr.equals("")) {
                    favorites.add(fvr);
                }
            }

            //최종 결과로 기존 로컬 설정을 덮어버림
            try {
                saveDataKeys(favorites);
            } catch (IOException e) {
            }
        }
    }

    private void updateTickerConfig()
    {
        //로컬 설정을 클라우드 전송용 해시맵에 갱신시킴
        tickerConfig.put("TFT", buildFlipTimeValue());
        tickerConfig.put("TI", buildJisuValue());
        tickerConfig.put("TN", getNewsConfigString());
        tickerConfig.put("TSN", buildShowNewsValue());
        tickerConfig.put("TSB", buildShowButtonValue());
    }

    /**
     * 사용자 설정에 따라 서버로 전송할 티커 플립 시간을 반환한다.
     */
    private String buildFlipTimeValue() {
        // A negative stored value becomes an empty string, and applyFlipTime ignores empty strings
        // on the receiving side.
        int value = AppConfigStore.getInt("alrim.ticker.fliptime", 2);
        if (value < 0) {
            return "";
        }
        return Integer.toString(value);
    }

    /**
     * 사용자가 선택한 지수를 쉼표로 연결하여 반환한다.
     * 아무것도 선택되지 않은 경우에는 none 을 반환한다.
     */
    private String buildJisuValue() {
        // tickerItemIds is static and comes from setTickerItemId; until that has been called this
        // returns an empty string.
        if (tickerItemIds == null) {
            return "";
        }

        String value = "";
        // Joins the enabled ids in array order, e.g. ids {A, B, C} with A and C enabled gives
        // "A,C"; with none enabled it gives "none", which setTickerConfigString treats as clearing
        // every id.
        for (int i = 0; i < tickerItemIds.length; i++) {
            String id = tickerItemIds[i];
            if (AppConfigStore.getBoolean("alrim.ticker.jisu." + id, false)) {
                if (value.length() > 0) {
                    value += ",";
                }
                value += id;
            }
        }

        if (value.length() <= 0) {
            value = "none";
        }

        return value;
    }

    /**
     * 사용자가 뉴스 보이기 설정을 하였는지 반환한다.
     */
    private String buildShowNewsValue() {
        boolean showNews = AppConfigStore.getBoolean("alrim.ticker.shownews", true);
        return showNews ? "1" : "";
    }

    /**
     * 사용자가 버튼 보이기 설정을 하였는지 반환한다.
     */
    private String buildShowButtonValue() {
        boolean showButton = AppConfigStore.getBoolean("alrim.ticker.showbutton", true);
        return showButton ? "1" : "";
    }

    private void updateQuickMenuConfig() {
        //로컬 설정을 클라우드 전송용 해시맵에 갱신시킴
        MenuManager mm = MenuManager.getInstance();
        if(mm != null)
        {
            // The string is stored as it is; parseConfig only accepts it back if it starts with
            // 'N'.
            quickConfig.put("QM", mm.getUserMenuString());
        }
    }

    private void updateQuickOrderConfig() {

        //로컬 설정을 클라우드 전송용 해시맵에 갱신시킴
        Vector<String> vD = new Vector<String>();
        try {
            // The returned count is that of non-empty file entries, so FC matches the number of F
            // keys written here; file keys are 1-based and these are 0-based.
            String sCount = loadDataKeys(vD);
            if (sCount.equals("") == false) {
                quickConfig.put("FC", sCount);
                for (int i = 0; i < vD.size(); i++) {
                    String key = "F" + Integer.toString(i);
                    String sClsName = vD.get(i);
                    quickConfig.put(key, sClsName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateChartConfig() {
        //로컬 설정을 클라우드 전송용 해시맵에 갱신시킴
        AccountManager am = AccountManager.getInstance();
        if (am != null) {
            Vector<String> acc_list = new Vector<String>();
            // Uses the account order stored for the currently logged-in user ID.
            am.getAccountOrder(acc_list, context, UserSession.getUserID());
            int acc_count = acc_list.size();
            // An empty account list returns before chartConfig is touched, so earlier ACC and AC
            // entries stay.
            if (acc_count <= 0) return;

            chartConfig.put("ACC", Integer.toString(acc_count));

            for (int i = 0; i < acc_count; i++) {
                String key = "AC" + Integer.toString(i);
                String acc = acc_list.get(i);
                chartConfig.put(key, acc);
            }
        }
    }

    private void updateChartData() {
        // Takes the chart control's own cloud text, which processRecvCloudData hands back through
        // CtlChartEx.setCloudData.
        chartData = CtlChartEx.getCloudData();
    }

    private String loadDataKeys(Vector<String> vD) throws IOException {
        FileStorage fs = FileStorage.getInstance(context);
        if (fs == null) {
            return "";
        }

        String d_fn = "m2510.ini.dat";
        // A missing file gives an empty string, which the caller treats as having no favorites to
        // upload.
        InputStream is_d = fs.getInputStreamFromSD("user/" + d_fn);
        if (is_d == null)
            return "";

        Properties prop = new Properties();
        prop.load(is_d);

        int count_d;

        // Reads the DataCount, Datakey1..DatakeyN layout written by saveDataKeys; a missing
        // DataCount becomes -1 and yields an empty string.
        String sCount = prop.getProperty("DataCount", "-1");
        count_d = Integer.parseInt(sCount);
        if (count_d < 0) return "";

        // Blank entries are skipped, e.g. DataCount=3 with Datakey2 blank fills vD with two values
        // and returns "2".
        for (int i = 0; i < count_d; i++) {
            String d = "Data" + "key" + Integer.toString(i + 1);
            String dv = prop.getProperty(d, "");
            if (dv.equals("")) {
                continue;
            } else {
                vD.add(dv);
            }
        }

        sCount = Integer.toString(vD.size());
        return sCount;
    }

    // user/m2510.ini.dat
    private void saveDataKeys(Vector<String> vD) throws IOException {
        // Writes user/m2510.ini.dat in the Properties layout that loadDataKeys reads, opened with
        // append set to false so earlier keys are replaced.
        FileStorage fs = FileStorage.getInstance(context);
        if (fs == null) {
            return;
        }

        String d_fn = "m2510.ini.dat";
        OutputStream out_d = fs.getOutputStreamFromSD("user/" + d_fn, false);

        Properties prop = new Properties();

        for (int i = 0; i < vD.size(); i++) {
            String d = "Data" + "key" + Integer.toString(i + 1);
            String dv = vD.get(i);
            prop.setProperty(d, dv);
        }
        prop.setProperty("DataCount", Integer.toString(vD.size()));
        prop.store(out_d, null);
        out_d.close();
    }

    void loadUserFiles() throws IOException {
        FileStorage fs = FileStorage.getInstance(context);
        if (fs == null) {
            return;
        }

        String retStr = "";
        // Reads user1910.dat through user1912.dat as EUC-KR text, ending every line with a
        // newline, and joins each non-empty file as "name=content".
        for (int i = 0; i < 3; i++) {
            String fn = String.format("user191%d.dat", i);
            InputStream is = fs.getInputStreamFromSD("user/" + fn);
            if (is == null)
                continue;

            String userStr = "";

            BufferedReader in = new BufferedReader(new InputStreamReader(is, "euc-kr"));
            String data = null;
            while ((data = in.readLine()) != null) {
                userStr += (data + "\n");
            }

            is.close();
            if(userStr.equals(""))
                continue;

            // Only the i == 0 entry goes in without a backtick. If file 0 is missing the result
            // starts with a backtick, and the empty first piece this gives after split matches no
            // file name in saveUserFiles.
            if(i == 0) {
                retStr += (String.format("%s=%s", fn, userStr));
            }
            else
            {
                retStr += ("`" + String.format("%s=%s", fn, userStr));
            }

        }
        userFileData = retStr;
    }

    void saveUserFiles() throws IOException {
        FileStorage fs = FileStorage.getInstance(context);
        if (fs == null) {
            return;
        }

        // Reverses loadUserFiles: each backtick-separated piece names its target file through its
        // "name=" prefix.
        String[] uploadFiles = userFileData.split("`");

        for(int k=0; k<uploadFiles.length; k++)
        {
            for (int i = 0; i < 3; i++) {
                String fn = String.format("user191%d.dat", i);
                String origin = uploadFiles[k];

                // 해당 파일의 데이터가 아니면 건너뜀
                String targetData = origin.replace(String.format("%s=", fn),"");
                if(origin.equals(targetData))
                {
                    continue;
                }

                // Opened with append set to false, so the file content is replaced with the
                // received text.
                OutputStream os = fs.getOutputStreamFromSD("user/" + fn, false);
                if(os == null) {
                    continue;
                }
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "euc-kr"));
                writer.write(targetData);
                writer.close();
            }
        }
    }

    /**
     * Escapes newlines as a backslash plus n and '=' as a backslash plus '=', so each entry stays
     * on one line. HashMap order applies, so line order is unspecified, e.g. {TSB: "1"} gives
     * "TSB=1" plus a newline.
     */
    private String serializeConfig(HashMap<String, String> hash) {
        if (hash == null) {
            return "";
        }

        StringBuffer configBuilder = new StringBuffer();

        Set<String> set = hash.keySet();
        Iterator<String> iterator = set.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = hash.get(key);
            value = value.replace("\n", "\\n").replace("=", "\\=");

            configBuilder.append(key);
            configBuilder.append('=');
            configBuilder.append(value);
            configBuilder.append('\n');
        }
        return configBuilder.toString();
    }

    private void parseConfig(HashMap<String, String> hash, String sData) {
        try {
            // Each non-empty line is split at its first '='; escaped '=' signs in the value
            // therefore stay in the value, e.g. "TI=A,B" gives key TI and value "A,B".
            String[] aryConfig = sData.split("\n");

            for (int i = 0; i < aryConfig.length; i++) {
                String config = aryConfig[i];
                if (config.length() > 0) {

                    int divider = -1;
                    for (int j = 0; j < config.length(); j++) {
                        if (config.charAt(j) == '=') {
                            divider = j;
                            break;
                        }
                    }

                    if (divider >= 0) {
                        String key = config.substring(0, divider);
                        String value = config.substring(divider + 1);
                        // Undoes the escaping that serializeConfig applied.
                        value = value.replace("\\n", "\n").replace("\\=", "=");

                        if (value == null) {
                            continue;
                        }
                        // Empty values are dropped, so a key sent with an empty value leaves the
                        // local setting unchanged.
                        if (value.isEmpty()) {
                            continue;
                        }

                        //QM 값은 N 으로 시작할 때만 반영
                        if (key.equalsIgnoreCase("QM") && value.charAt(0) != 'N')
                            continue;

                        hash.put(key, value);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void applyShowButton(String sShowButton) {
        if (sShowButton == null)
            return;
        if (sShowButton.equals(""))
            return;
        // Any non-empty value other than "1" turns the button off; empty input changes nothing.
        if (sShowButton.equals("1")) {
            AppConfigStore.setBoolean("alrim.ticker.showbutton", true);
        } else {
            AppConfigStore.setBoolean("alrim.ticker.showbutton", false);
        }
    }

    private void applyFlipTime(String sFlipTime) {
        if (sFlipTime == null)
            return;

        if (sFlipTime.equals("")) {
            return;
        }

        try {
            // Parsing and reformatting stores a plain integer, e.g. "05" is stored as "5"; text
            // that is not a number is ignored.
            AppConfigStore.setString("alrim.ticker.fliptime", String.format("%d", Integer.parseInt(sFlipTime)));
        } catch (NumberFormatException e) {

        }
    }

    private void applyShowNews(String sShowNews) {
        if (sShowNews == null)
            return;
        if (sShowNews.equals(""))
            return;

        // Same rule as applyShowButton: "1" means shown, any other non-empty value means hidden.
        if (sShowNews.equals("1")) {
            AppConfigStore.setBoolean("alrim.ticker.shownews", true);
        } else {
            AppConfigStore.setBoolean("alrim.ticker.shownews", false);
        }
    }

    public void onChangedMainConfig() {

        boolean isUseCloud = AppConfigStore.isETCCloudUse();

        // The dialog appears only on a switch from off to on. Choosing yes posts
        // MESSAGE_SEND_REQCLOUD with arg1 1.
        if (m_isUseCloud == false && isUseCloud == true) {
            //클라우드 사용여부 변경시 서버 설정정보 처리
            MessageDialog md = new MessageDialog(context);
            md.setTitle("클라우드 서비스");
            md.setMessage("클라우드 서비스를 사용하도록 설정하였습니다.\n\n현재 서버에 저장되어 있는 설정정보를 가져오시겠습니까?");
            md.setPositiveButton("예", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_SEND_REQCLOUD, 1, 0);
                }
            });
            md.setNegativeButton("아니요", null);
            md.show();
        }

        // Updated whatever the user answers, so the question comes back only after cloud use is
        // turned off and on again.
        m_isUseCloud = isUseCloud;
    }

    public void onChangedTickerConfig() {

        updateTickerConfig();        //클라우드 해시맵 갱신
        // A ticker change stamps the common version; the quick-menu, order and field changes stamp
        // the media version.
        refreshCloudData(true);

        // The only onChanged method here that checks activity and its handler before sending.
        if(activity != null && activity.getMsgHandler() != null)
        {
            HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_SEND_SAVECLOUD, 0, 0);
        }
    }

    public void onChangedQuickMenu() {

        updateQuickMenuConfig();
        refreshCloudData(false);

        HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_SEND_SAVECLOUD, 0, 0);
    }

    public void onChangedQuickOrderConfig()
    {
        updateQuickOrderConfig();
        // The favorites order is uploaded as part of the quick-menu data, so it shares the media
        // version.
        refreshCloudData(false);

        HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_SEND_SAVECLOUD, 0, 0);
    }

    public void onChangedAccountOrder() {
    }

    public void onChangedChartConfig() {
        //분석도구 설정

        updateChartConfig();
        // Chart data goes out without refreshCloudData, so neither version changes for chart
        // edits.
        chartCloudData = serializeConfig(chartConfig);

        updateChartData();

        // handleMessage is called directly, so the save runs at once on the calling thread instead
        // of being queued like the other save requests; arg1 is 1.
        Message m = activity.getMsgHandler().obtainMessage(HandlerMessages.MESSAGE_SEND_SAVECLOUD, 1, 0);
        activity.getMsgHandler().handleMessage(m);
    }

    public void onChangedIntrFieldConfig() {
        doNothing();
        refreshCloudData(false);
        HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_SEND_SAVECLOUD, 0, 0);
    }

    public void onChangedUserComplexConfig() {

        try {
            loadUserFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // arg1 2 marks a user-file save. No version is stamped, and only userFileData is rebuilt.
        HandlerMessages.sendMessage(activity.getMsgHandler(), HandlerMessages.MESSAGE_SEND_SAVECLOUD, 2, 0);
    }

    //클라우드로 부터 받은 설정정보 처리
    public boolean processRecvCloudData() {

        // Each received block is applied only if non-empty: ticker and quick settings first, then
        // user files, then chart control data, and the current versions are saved last.
        if (tickerCloudData.equals("") == false)
        {
            applyTickerConfig();
        }
        if (quickCloudData.equals("") == false)
        {
            applyQuickConfig();
        }
        if (chartCloudData.equals("") == false) {

        }
        if (userFileData.equals("") == false)
        {
            try {
                saveUserFiles();        //업데이트된 설정파일로 모두 덮어버림
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (chartData.equals("") == false) {
            //분석도구 기존 로컬 데이타 업데이트
            CtlChartEx.setCloudData(chartData);
        }

        //클라우드 버전을 로컬 저장
        saveCloudVersion();
        return true;
    }

    private void doNothing() {
        //아무 의미 없는 함수
    }

    /////////////////// Local Storage Method

    /**
     * 로컬에 저장해놓았던 클라우드 버전값 로드
     */
    public void loadCloudVersion() {
        commonCloudVersion = AppConfigStore.getString("common.cloud.version.common", "");
        mediaCloudVersion = AppConfigStore.getString("common.cloud.version.media", "");
    }

    /**
     * 클라우드 버전을 로컬에 저장함
     */
    public void saveCloudVersion() {
        AppConfigStore.setString("common.cloud.version.common", commonCloudVersion);
        AppConfigStore.setString("common.cloud.version.media", mediaCloudVersion);
    }

    /////////////////// Public Method

    public void initManager(BaseActivity activity) {
        // Must run before any onChanged method, since they send through this activity's handler.
        // It fills the maps from local state, while the ticker and quick strings are built only
        // later by refreshCloudData.
        this.activity = activity;

        m_isUseCloud = AppConfigStore.isETCCloudUse();

        loadCloudVersion();        //현재 각 클라우드별 버전 가져온다.
        updateChartConfig();
        updateTickerConfig();
        updateChartData();
        updateQuickMenuConfig();
        updateQuickOrderConfig();

        doNothing();
    }

    public String getCloudVersion(boolean isCommon) {
        if (isCommon){
            return commonCloudVersion;
        }
        else{
            return mediaCloudVersion;
        }
    }

    /**
     * true selects ticker data, false selects quick-menu data; setCloudData uses the same flag.
     */
    public String getCloudData(boolean isTicker) {
        String catStr = "";
        if (isTicker) {
            catStr = tickerCloudData;
        } else {
            catStr = quickCloudData;
        }

        return catStr;
    }

    public void setCloudData(String data, boolean isTicker) {
        if (isTicker) {
            tickerCloudData = data;
        } else {
            quickCloudData = data;
        }
    }

    /**
     * Only index 0, the user-file text, is defined; any other index returns an empty string.
     */
    public String getCloudData2(int idx) {
        String ret = "";
        switch (idx) {
            case 0:
                ret = userFileData;
                break;
        }
        return ret;
    }

    public void setCloudData2(String data_user, String data_highChart) {
        switch (0) {
            case 0:
                // Stores the backtick-joined user-file text that saveUserFiles splits.
                userFileData = data_user;
                break;
        }
    }

    public String getCloudData3(int idx) {
        String ret = "";
        // Index 0 is the serialized account-order map and index 1 is the chart control's data; any
        // other index gives an empty string.
        switch (idx) {
            case 0:
                ret = chartCloudData;
                break;
            case 1:
                ret = chartData;
                break;
        }
        return ret;
    }

    public void setCloudData3(String chart, String data) {
        chartCloudData = chart;
        chartData = data;
    }

    public void setNewsConfigString(String str) {
        // Needs newsItemIds set through setTickerItemId. An empty string changes nothing.
        if (str.equals("")) {
            return;
        }

        // "all" checks every news id; otherwise only the listed ids are checked, e.g. ids {a, b,
        // c} with "a,c" leaves b unchecked, and "none" unchecks all of them.
        boolean all = str.equals("all");
        String[] strarray = str.split(",");
        for (int i = 0; i < newsItemIds.length; i++) {
            String id = newsItemIds[i];
            boolean checked = all;

            if (all == false) {
                for (int j = 0; j < strarray.length; j++) {
                    if (id.equals(strarray[j])) {
                        checked = true;
                        break;
                    }
                }
            }

            AppConfigStore.setBoolean("alrim.ticker.news." + id, checked);
        }
    }

    public String getNewsConfigString() {
        if (newsItemIds == null) {
            return "";
        }

        // count tallies unchecked ids, so "all" comes back when none is unchecked, including when
        // the id array is empty; with every id unchecked the result is "none".
        int count = 0;
        String value = "";
        for (int i = 0; i < newsItemIds.length; i++) {
            String id = newsItemIds[i];
            if (AppConfigStore.getBoolean("alrim.ticker.news." + id, false)) {
                if (value.length() > 0) {
                    value += ",";
                }
                value += id;
            } else {
                count++;
            }
        }
        if (count == 0) {
            return "all";
        }

        if (value.length() <= 0) {
            value = "none";
        }

        return value;
    }

    /**
     * Unlike the news form there is no "all" case: only listed ids are checked, and an empty
     * string changes nothing.
     */
    public void setTickerConfigString(String str) {
        if (str.equals("")) {
            return;
        }

        String[] strarray = str.split(",");
        for (int i = 0; i < tickerItemIds.length; i++) {
            String id = tickerItemIds[i];

            boolean checked = false;
            for (int j = 0; j < strarray.length; j++) {
                if (id.equals(strarray[j])) {
                    checked = true;
                    break;
                }
            }

            AppConfigStore.setBoolean("alrim.ticker.jisu." + id, checked);
        }
    }

    /**
     * Static, so the arrays survive releaseInstance and are shared by later instances.
     */
    private static String[] tickerItemIds;
    private static String[] newsItemIds;

    public static void setTickerItemId(String[] itemIds, String[] newsItemIds) {
        tickerItemIds = itemIds;
        CloudConfigManager.newsItemIds = newsItemIds;
    }

    public static void releaseInstance() {
        // Clears the maps and nulls the cached strings, then drops the singleton so the next
        // getInstance builds a new one with the context it is given.
        if (instance != null) {

            if (instance.tickerConfig != null) {
                instance.tickerConfig.clear();
                instance.tickerConfig = null;
            }
            if (instance.quickConfig != null) {
                instance.quickConfig.clear();
                instance.quickConfig = null;
            }
            if (instance.chartConfig != null) {
                instance.chartConfig.clear();
                instance.chartConfig = null;
            }

            instance.commonCloudVersion = null;
            instance.mediaCloudVersion = null;

            instance.tickerCloudData = null;
            instance.quickCloudData = null;
            instance.chartCloudData = null;

            instance.chartData = null;
        }
        instance = null;
    }
}

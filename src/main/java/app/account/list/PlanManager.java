/*
 * Keeps an in-memory registry of account plan records keyed by their act_noz11 value, plus a
 * second registry of history records under the same key. Both are insertion-ordered maps, so the
 * index lookups getPlan(int), getPlanIndex and getPlanInHistory follow storage order, and
 * re-adding a key moves it to the end. Incoming key/value maps are merged into an existing record,
 * or become a new one, through addPlanInfo and addPlanStateInfo, which both go through getPlan and
 * addPlan. One shared instance is reached through getInstance, and initManager clears and replaces
 * it. checkTerminatePensionASIS reads a config flag and, on a pension build, shows a notice whose
 * dismissal opens an external page and ends the app.
 */
package app.account.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.account.PlanInfo;

import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.Logger;
import com.cyvera.corelib.view.dialog.MessageDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlanManager {
    /**
     * Shared instance, created on first use by getInstance and replaced by initManager.
     */
    private static PlanManager instance = null;

    /**
     * Keyed by act_noz11. Because addPlan removes a key before putting it, re-adding an existing
     * key moves it to the end: with keys A,B,C, re-adding A gives B,C,A, and A's index changes
     * from 0 to 2.
     */
    private LinkedHashMap<String, PlanInfo> plans = new LinkedHashMap<>();
    // 이력관리용
    private LinkedHashMap<String, PlanInfo> historyPlans = new LinkedHashMap<>();

    public PlanManager() {
    }

    /**
     * Opens the external page with an ACTION_VIEW intent, dismisses the given dialog, then
     * terminates the app. Each use of the main activity is checked for null separately, so with no
     * main activity only the dismiss happens. It is called from the notice's dismiss listener, and
     * with a null dialog when showing the notice throws.
     */
    private void openLinkAndTerminate(DialogInterface dialog) {
        if (CoreUtils.getMainActivity() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://links.example/xZ5d"));
            CoreUtils.getMainActivity().startActivity(intent);
        }
        if (dialog != null) dialog.dismiss();
        if (CoreUtils.getMainActivity() != null)
            CoreUtils.getMainActivity().terminateApp();
    }

    /**
     * Returns the same instance on every call until initManager installs a new one.
     */
    public static PlanManager getInstance() {
        if (instance == null)
            instance = new PlanManager();
        return instance;
    }

    /**
     * Clears the old instance's maps before dropping it, so code that still holds the old
     * reference sees empty registries rather than stale plans.
     */
    public static void initManager(Context context) {
        if (PlanManager.instance != null) {
            PlanManager.instance.resetManager();
            PlanManager.instance = null;
        }
        PlanManager.instance = new PlanManager();
    }

    public static PlanInfo newPlan() {
        return new PlanInfo();
    }

    /**
     * A null record is ignored. The remove-then-put order is what moves an existing key to the
     * end, because a plain put on a LinkedHashMap keeps the key's old position.
     */
    public void addPlan(PlanInfo p) {
        if (p == null) return;

        if (plans != null && plans.containsKey(p.act_noz11)) {
            plans.remove(p.act_noz11);
        }

        if (plans == null)
            plans = new LinkedHashMap<>();
        plans.put(p.act_noz11, p);
    }

    /**
     * Same replace-and-move-to-end rule as addPlan, applied to the history map.
     */
    public void addPlanHistory(PlanInfo p) {
        boolean isContain = false;

        if (historyPlans != null && historyPlans.containsKey(p.act_noz11)) {
            isContain = true;
            historyPlans.remove(p.act_noz11);
        }

        historyPlans.put(p.act_noz11, p);
    }

    /**
     * Returns quietly when the map is null or empty, lacks act_noz11, or has an empty act_noz11.
     * An existing record is changed in place through the reference getPlan returns, so its
     * position in plans stays the same. A new record is stored only after every field is set. Keys
     * that match no case are ignored.
     */
    public void addPlanInfo(HashMap<String, Object> tData) {
        try {
            String key = "";
            if (tData == null || tData.keySet() == null || tData.keySet().isEmpty()) return;

            if (!tData.containsKey("act_noz11")) return;
            // toString on a null value throws, and the catch below swallows it, so nothing is
            // stored.
            key = tData.get("act_noz11").toString();

            if (TextUtils.isEmpty(key)) return;

            PlanInfo info = getPlan(key);
            boolean bNew = false;
            if (info == null) {
                info = newPlan();
                bNew = true;
            }

            // tKey comes from keySet, so each containsKey test holds and the incoming value is
            // always taken. A null value throws partway through the loop, which leaves the fields
            // already written on an existing record changed.
            for (String tKey : tData.keySet()) {
                switch (tKey) {
                    case "act_noz11":
                        info.act_noz11 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.act_noz11;
                        break;
                    case "pln_sts_dit_cd_nmz20":
                        info.pln_sts_dit_cd_nmz20 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.pln_sts_dit_cd_nmz20;
                        break;
                    case "biz_reg_noz10":
                        info.biz_reg_noz10 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.biz_reg_noz10;
                        break;
                    case "epr_nmz60":
                        info.epr_nmz60 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.epr_nmz60;
                        break;
                    case "usr_act_noz11":
                        info.usr_act_noz11 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.usr_act_noz11;
                        break;
                    case "pln_noz14":
                        info.pln_noz14 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.pln_noz14;
                        break;
                    case "cus_fnmz40":
                        info.cus_fnmz40 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.cus_fnmz40;
                        break;
                    case "pln_nmz50":
                        info.pln_nmz50 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.pln_nmz50;
                        break;
                    case "rgm_dit_cd_nmz20":
                        info.rgm_dit_cd_nmz20 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.rgm_dit_cd_nmz20;
                        break;
                    case "rtp_usr_dit_cdz1":
                        info.rtp_usr_dit_cdz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.rtp_usr_dit_cdz1;
                        break;
                    case "cus_noz9":
                        info.cus_noz9 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.cus_noz9;
                        break;
                    case "jin_dtz8":
                        info.jin_dtz8 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.jin_dtz8;
                        break;
                    case "pns_oum_ynz1":
                        info.pns_oum_ynz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.pns_oum_ynz1;
                        break;
                    case "mir_ynz1":
                        info.mir_ynz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.mir_ynz1;
                        break;
                    case "act_pdt_plt_ifoz2":
                        info.act_pdt_plt_ifoz2 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.act_pdt_plt_ifoz2;
                        break;
                    case "agm_dtz8":
                        info.agm_dtz8 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.agm_dtz8;
                        break;
                    case "lmt_amtz18":
                        info.lmt_amtz18 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.lmt_amtz18;
                        break;
                    case "rgm_dit_cdz1":
                        info.rgm_dit_cdz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.rgm_dit_cdz1;
                        break;
                    case "syn_act_noz11":
                        info.syn_act_noz11 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.syn_act_noz11;
                        break;
                    case "rtp_sbr_sts_dit_cdz2":
                        info.rtp_sbr_sts_dit_cdz2 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.rtp_sbr_sts_dit_cdz2;
                        break;
                    case "rtp_sbr_sts_dit_cd_nmz20":
                        info.rtp_sbr_sts_dit_cd_nmz20 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.rtp_sbr_sts_dit_cd_nmz20;
                        break;
                    case "act_atv_tp_cdz1":
                        info.act_atv_tp_cdz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.act_atv_tp_cdz1;
                        break;
                    case "pln_sts_dit_cdz2":
                        info.pln_sts_dit_cdz2 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.pln_sts_dit_cdz2;
                        break;
                    case "cus_agez3":
                        info.cus_agez3 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.cus_agez3;
                        break;
                    case "FILLERz637":
                        info.FILLERz637 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.FILLERz637;
                        break;
                    case "pln_ctn_ynz1":
                        info.pln_ctn_ynz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.pln_ctn_ynz1;
                        break;
                    case "hts_ctc_ynz1":
                        info.hts_ctc_ynz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.hts_ctc_ynz1;
                        break;
                    case "smrt_ctc_ynz1":
                        info.smrt_ctc_ynz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.smrt_ctc_ynz1;
                        break;
                }
            }

            // Existing records were already updated in place. Only a new one must be registered,
            // and addPlan appends it at the end of the order.
            if (bNew)
                addPlan(info);
        } catch (Exception ex) {
            // Failures are printed and swallowed, and the caller gets no signal.
            ex.printStackTrace();
        }
    }

    /**
     * A narrower merge for status updates, run under this instance's monitor. Status and flag
     * fields are always overwritten. syn_act_noz11 and rgm_dit_cdz1 are taken only when the record
     * is new: if a stored record has rgm_dit_cdz1 "1" and tData carries "2", it stays "1".
     */
    public synchronized void addPlanStateInfo(HashMap<String, Object> tData) {
        try {
            String key = "";
            if (tData == null || tData.keySet() == null || tData.keySet().isEmpty()) return;

            if (!tData.containsKey("act_noz11")) return;
            key = tData.get("act_noz11").toString();
            if (TextUtils.isEmpty(key)) return;

            PlanInfo info = getPlan(key);
            boolean bNew = false;
            if (info == null) {
                info = newPlan();
                bNew = true;
            }

            for (String tKey : tData.keySet()) {
                switch (tKey) {
                    case "syn_act_noz11":
                        // Parsed as (bNew && containsKey) ? value : current, so an existing record
                        // keeps its value.
                        info.syn_act_noz11 = bNew && tData.containsKey(tKey) ? tData.get(tKey).toString() : info.syn_act_noz11;
                        break;
                    case "pln_ctn_ynz1":
                        info.pln_ctn_ynz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.pln_ctn_ynz1;
                        break;
                    case "hts_ctc_ynz1":
                        info.hts_ctc_ynz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.hts_ctc_ynz1;
                        break;
                    case "smrt_ctc_ynz1":
                        info.smrt_ctc_ynz1 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.smrt_ctc_ynz1;
                        break;
                    case "pln_sts_dit_cd_nmz20":
                        info.pln_sts_dit_cd_nmz20 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.pln_sts_dit_cd_nmz20;
                        break;
                    case "pln_sts_dit_cdz2":
                        info.pln_sts_dit_cdz2 = tData.containsKey(tKey) ? tData.get(tKey).toString() : info.pln_sts_dit_cdz2;
                        break;
                    case "rgm_dit_cdz1":
                        info.rgm_dit_cdz1 = bNew && tData.containsKey(tKey) ? tData.get(tKey).toString() : info.rgm_dit_cdz1;
                        break;
                }
            }

            if (bNew)
                addPlan(info);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when config TERMINATE_SP is exactly "1", whatever the build type. The
     * notice is shown only on a pension build with a main activity present.
     */
    public boolean checkTerminatePensionASIS() {
        String wClearYN = AppConfigStore.getMainConfig("TERMINATE_SP", "");
        boolean wTerm = false;

        if (!TextUtils.isEmpty(wClearYN) && "1".equals(wClearYN))
            wTerm = true;

        if (SystemInfo.isPension()) {
            if (wTerm) {
                if (CoreUtils.getMainActivity() != null) {
                    MessageDialog dialog = new MessageDialog(CoreUtils.getMainActivity());
                    dialog.setTitle("알림");
                    dialog.setMessage(SystemInfo.getAppName() + " 앱 서비스가 종료되었습니다\nABC MTS를 통해 더욱 다양한 연금 상품들을 만나보실 수 있습니다.");
                    // The button only dismisses. The real work sits in the dismiss listener, so
                    // closing the notice any other way also opens the page and ends the app.
                    dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            openLinkAndTerminate(dialogInterface);
                        }
                    });
                    try {
                        // If showing fails, the catch below logs a warning and runs
                        // openLinkAndTerminate directly, so the app still ends without the notice.
                        dialog.show();
                    }catch(Exception e){
                        Logger.w("플랜관리자", "=== 연금 종료 팝업 못띄움\n" + e.getLocalizedMessage());
                        if (wTerm) {
                            openLinkAndTerminate(null);
                        }
                    }
                }
            }
        }

        return wTerm;
    }

    /**
     * Clears only the current plans. History records stay; resetManager clears both.
     */
    public void clearAccountList() {
        if (plans != null)
            plans.clear();
    }

    /**
     * Returns 0 rather than failing when the map is null.
     */
    public int getHistoryCount() {
        if (historyPlans != null)
            return historyPlans.size();
        else
            return 0;
    }

    /**
     * Returns null for an empty or unknown key. addPlanInfo and addPlanStateInfo rely on this to
     * decide that a record is new.
     */
    public PlanInfo getPlan(String p) {
        PlanInfo info = null;

        if (TextUtils.isEmpty(p) || plans == null)
            info = null;
        else{
            if(plans != null && plans.containsKey(p))
                info = plans.get(p);
        }

        return info;
    }

    public int getPlanCount() {
        if (plans != null)
            return plans.size();
        else
            return 0;
    }

    /**
     * Copies the history keys into an array on every call to turn a position into a key, so each
     * lookup costs time proportional to the size. Index 0 is the entry stored or re-added longest
     * ago. Indexes out of range give null.
     */
    public PlanInfo getPlanInHistory(int index) {
        PlanInfo info = null;
        try {
            String[] arrStrings = null;
            if (historyPlans == null || historyPlans.size() == 0)
                return null;
            else {
                arrStrings = new String[historyPlans.keySet().size()];
                arrStrings = historyPlans.keySet().toArray(arrStrings);

                if (index >= 0 && index < arrStrings.length)
                    return historyPlans.get(arrStrings[index]);
                else
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return info;
    }

    /**
     * Returns the key's position in storage order, or -1 for an empty or unknown key. With keys
     * A,B,C, getPlanIndex("C") is 2, and getPlan(2) returns C's record as long as the map is not
     * changed in between.
     */
    public int getPlanIndex(String p) {
        int wIdx = -1;

        if (TextUtils.isEmpty(p) || plans == null) {
            wIdx = -1;
        } else if (plans != null && plans.containsKey(p)) {
            int idx = 0;
            String[] arrStrings = null;
            arrStrings = new String[plans.keySet().size()];

            arrStrings = plans.keySet().toArray(arrStrings);

            for (idx = 0; idx < arrStrings.length; idx++) {
                if (p.equals(arrStrings[idx]))
                    return idx;
            }
        } else {
            wIdx = -1;
        }

        return wIdx;
    }

    /**
     * Returns the map field itself, so changes a caller makes to it change this manager's plans.
     */
    public LinkedHashMap<String, PlanInfo> getPlanList() {
        return plans;
    }

    /**
     * Returns an empty string instead of null when the plan is missing, so callers can display the
     * result directly.
     */
    public String getPlanName(String p) {
        PlanInfo info = null;

        if (TextUtils.isEmpty(p) || plans == null)
            info = null;
        else
            info = getPlan(p);

        if (info != null)
            return info.pln_nmz50;
        else
            return "";
    }

    /**
     * Joins the keys in storage order with no separator: keys "A1" and "B2" give "A1B2". With no
     * plans the result is an empty string.
     */
    public String getPlanStrList() {
        String rtn = "";
        StringBuilder strBuilder = new StringBuilder();

        try {
            if (plans != null) {
                for (Map.Entry<String, PlanInfo> entry : plans.entrySet()) {
                    strBuilder.append(entry.getKey());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        rtn = strBuilder.toString();

        return rtn;
    }

    /**
     * Checks the key only; the record stored under it may still be null.
     */
    public boolean isPlanExist(String p) {
        if (TextUtils.isEmpty(p) || plans == null)
            return false;
        else if (plans != null && plans.containsKey(p))
            return true;
        else
            return false;
    }

    /**
     * Unknown keys are a no-op. Removing a key shifts the index of every later entry down by one.
     */
    public void removePlan(String p) {
        if (TextUtils.isEmpty(p) || plans == null)
            return;
        else if (plans != null && plans.containsKey(p))
            plans.remove(p);
    }

    /**
     * Empties both maps but keeps this instance, so references held elsewhere stay valid.
     */
    public void resetManager() {
        try {
            if (plans != null)
                plans.clear();

            if (historyPlans != null)
                historyPlans.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs the count, then each key with a running index that matches the position getPlan(int)
     * uses.
     */
    public void writeLog() {
        int logIdx = 0;
        Log.d("플랜관리자", "플랜수 : " + (plans == null ? 0 : plans.size()));
        if (plans != null) {
            for (Iterator iter = plans.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry mEntry = (Map.Entry) iter.next();
                Log.d("플랜관리자", "플랜[" + logIdx + "] " + ((String) mEntry.getKey()));
                logIdx++;
            }
        }
    }

    /**
     * Same position-to-key lookup as getPlanInHistory, applied to the current plans. Out-of-range
     * or negative indexes, and an empty map, give null.
     */
    public PlanInfo getPlan(int idx) {
        PlanInfo info = null;
        try {
            String[] arrStrings = null;
            if (plans == null || plans.size() == 0) {
                return null;
            } else {
                arrStrings = new String[plans.keySet().size()];
                arrStrings = plans.keySet().toArray(arrStrings);

                if (idx >= 0 && idx < arrStrings.length)
                    return plans.get(arrStrings[idx]);
                else
                    return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return info;
    }
}

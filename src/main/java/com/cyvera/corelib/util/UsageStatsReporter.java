/*
 * Counts how often each form and each screen is opened and sends the counts through NetSession as
 * one fixed-layout request. A lazily created shared instance holds two maps, one keyed by form id
 * and one by screen number. addFormFileStats and addScreenStats bump or create entries, and once
 * either map holds LIMIT_CNT keys they call sendStats. sendStats packs a header, up to MAX_LOG_CNT
 * form and screen entries and the user's menu list into a PacketBuffer. It empties both maps only
 * when the send result is not negative.
 */
package com.cyvera.corelib.util;

import android.util.Log;

import app.account.MenuFlagInfo;
import app.account.ScreenOpenInfo;
import app.account.UserSession;
import app.account.list.MenuManager;
import app.net.util.PacketBuffer;
import app.request.TrRequest;
import com.cyvera.corelib.net.session.NetSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UsageStatsReporter {
    private static UsageStatsReporter instance = null;
    /**
     * Fixed number of slots in each section of the request; short sections are space-padded up to
     * this count.
     */
    static public final int MAX_LOG_CNT = 30 ;
    /**
     * Distinct-key count in either map that triggers sendStats.
     */
    static public final int LIMIT_CNT = 30 ;    //30

    /**
     * Keyed by form id; each add for an existing key raises that entry's count by one.
     */
    protected HashMap<String, StatsEntry> formStats = new HashMap<String, StatsEntry>();
    /**
     * Keyed by screen number, with the same counting rule as formStats.
     */
    protected HashMap<String, StatsEntry> screenStats = new HashMap<String, StatsEntry>();

    /**
     * Inner, non-static class, so entries can only be created from an instance of the reporter.
     */
    public class StatsEntry {
        public String m_strKey = "";
        public int    m_nCount = 0;
        public String m_strName = "";

        public void countPlus() {
            m_nCount ++;
        }
    }

    public static void displayLog()
    {
        if (instance == null) instance = new UsageStatsReporter();

        StatsEntry objTemp = null;

        Iterator<Map.Entry<String, StatsEntry>> i = instance.formStats.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry<String, StatsEntry> mapEnt = i.next();
            objTemp = mapEnt.getValue();
        }

        i = instance.screenStats.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry<String, StatsEntry> mapEnt = i.next();
            objTemp = mapEnt.getValue();
        }
    }

    /*
     * 목적        : UsageStatsReporter의 instance 리턴
     * 리턴값      : UsageStatsReporter instance
     */
    public static UsageStatsReporter getInstance() {
        // Not synchronized; the first call creates the instance.
        if (instance == null) instance = new UsageStatsReporter();

        return instance;
    }

    /*
     * 목적        : formid별 접속로그 추가
     */
    public void addFormFileStats(String m_strKey, String m_strName) {
        if (instance == null) instance = new UsageStatsReporter();

        // A null key throws NullPointerException here. An empty key is not counted, but the size
        // check below still runs.
        if(m_strKey.length() > 0) {
            //로그 정보 추가
            if(formStats.containsKey(m_strKey)) {
                StatsEntry objTemper = formStats.get(m_strKey);
                objTemper.countPlus();
            }
            else {
                StatsEntry objTemper = new StatsEntry();
                objTemper.m_strKey   = m_strKey;
                objTemper.m_strName  = m_strName;
                objTemper.m_nCount   = 1;
                formStats.put(objTemper.m_strKey, objTemper);
            }
        }

        //limit count 이상되면, 전송하기
        if(screenStats.size() >= LIMIT_CNT || formStats.size() >= LIMIT_CNT) {
            sendStats();
        }
    }

    /*
     * 목적        : 화면별 접속로그 추가
     */
    public void addScreenStats(ScreenOpenInfo info) {
        if (instance == null) instance = new UsageStatsReporter();

        // Same counting as addFormFileStats, keyed on info.m_strScreenNo with info.m_strScreenName
        // as the name.
        if(info.m_strScreenNo.length() > 0) {
            //로그 정보 추가
            if(screenStats.containsKey(info.m_strScreenNo)) {
                StatsEntry objTemper = screenStats.get(info.m_strScreenNo);
                objTemper.countPlus();
            }
            else {
                StatsEntry objTemper = new StatsEntry();
                objTemper.m_strKey   = info.m_strScreenNo;
                objTemper.m_strName  = info.m_strScreenName;
                objTemper.m_nCount   = 1;
                screenStats.put(objTemper.m_strKey, objTemper);
            }
        }

        //limit count 이상되면, 전송하기
        if(screenStats.size() >= LIMIT_CNT || formStats.size() >= LIMIT_CNT) {
            sendStats();
        }
    }

    /*
     * 목적        : 전송함수
     * 비고        : TR 전송
     */
    public void sendStats() {
        // Each early return keeps both maps, so counts keep accumulating and every later add at or
        // past the limit calls sendStats again.
        if(SystemInfo.isBetaVersion()) return;
        if(formStats.size() <= 0 && screenStats.size() <= 0) return;
        if(UserSession.getUserID().length() <= 0) return;

        //TR 생성
        PacketBuffer packet = new PacketBuffer(4385);
        // Widths passed for the header fields and the two space fillers add up to 8+2+8+24+10+4+8
        // = 64.
        packet.setStringNE(UserSession.getUserID(),     8);             //사용자키
        packet.setStringNE(SystemInfo.getConnMediaCode(), 2);           //접속매체코드
        packet.setStringNE(SystemInfo.getAppVersion2(), 8);             //보안APP버전
        packet.setStringNE(SystemInfo.ms_strDeviceModel, 24);           //디바이스번호
        packet.setStringNE(SystemInfo.ms_strOsVersion,   10);           //O/S 버전
        packet.setBytes((byte) 32, 4);                                  //필러2 4
        packet.setBytes((byte) 32, 8);                                  //필러3 8

        int nCount = 0;

        //formStats
        Iterator<Map.Entry<String, StatsEntry>> i = formStats.entrySet().iterator();
        // HashMap iteration order is unspecified, so when a map holds more than MAX_LOG_CNT
        // entries, which ones get a slot is not fixed.
        while(i.hasNext()) {
            Map.Entry<String, StatsEntry> mapEnt = i.next();
            StatsEntry objTemp = mapEnt.getValue();
            packet.setStringNE(objTemp.m_strKey,  8);  //메뉴ID
            packet.setStringNE(objTemp.m_strName, 40);  //메뉴명
            packet.setStringNE(Integer.toString(objTemp.m_nCount),     4);  //접속회수

            nCount ++;
            if(nCount == MAX_LOG_CNT)
                break;
        }

        // Pads the unused form slots with spaces at the same 8, 40 and 4 widths, so the screen
        // section follows all 30 slots. Example: 12 form entries leave 18 blank slots.
        if(nCount < MAX_LOG_CNT) {
            int nLen = MAX_LOG_CNT - nCount;
            for(int k = 0; k < nLen; k ++) {
                packet.setBytes((byte) 32, 8);
                packet.setBytes((byte) 32, 40);
                packet.setBytes((byte) 32, 4);
            }
        }

        nCount = 0;

        //screenStats
        i = screenStats.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, StatsEntry> mapEnt = i.next();
            StatsEntry objTemp = mapEnt.getValue();
            // Screen number slots are 4 wide, against 8 for form ids.
            packet.setStringNE(objTemp.m_strKey, 4);  //화면번호
            packet.setStringNE(objTemp.m_strName, 40);  //화면명
            packet.setStringNE(Integer.toString(objTemp.m_nCount), 4);  //접속회수

            nCount ++;
            if(nCount == MAX_LOG_CNT)
                break;
        }

        if (nCount < MAX_LOG_CNT) {
            int nLen = MAX_LOG_CNT - nCount;
            for (int k = 0; k < nLen; k++) {
                packet.setBytes((byte) 32, 4);
                packet.setBytes((byte) 32, 40);
                packet.setBytes((byte) 32, 4);
            }
        }

        // The menu section lists up to MAX_LOG_CNT of the user's menus, each as a 4-wide screen
        // number and a 40-wide name, with no count.
        ArrayList<MenuFlagInfo> myMenu = MenuManager.getInstance().getUserMenus();
        int nSendCount = 0;
        if(myMenu != null)
            nSendCount = myMenu.size();

        if(nSendCount > MAX_LOG_CNT) nSendCount = MAX_LOG_CNT;

        for(int m = 0; m < nSendCount; m ++) {
            if(myMenu.get(m) != null && myMenu.get(m).m_infoMenu != null) {
                packet.setStringNE(myMenu.get(m).m_infoMenu.m_strScreenNo, 4);
                packet.setStringNE(myMenu.get(m).m_infoMenu.m_strScreenName, 40);
            }
        }

        if (nSendCount < MAX_LOG_CNT) {
            int nLen = MAX_LOG_CNT - nSendCount;

            for (int k = 0; k < nLen; k++) {
                packet.setBytes((byte) 32, 4);
                packet.setBytes((byte) 32, 40);
            }
        }

        //TR 전송
        byte[] bTR = packet.getBuffer();

        TrRequest trReq = new TrRequest();
        trReq.setTrCode("E5020");
        // The request is marked for encryption before it is handed to NetSession.
        trReq.setEncrypt(true);
        trReq.setReqData(bTR);

        int result = -1;

        result = NetSession.requestData(trReq);

        // On failure only a debug log is written, and both maps keep their counts for the next
        // attempt.
        if(result < 0) {
            Log.d("통신", "통계 데이터 전송 실패");
        }
        else {
            // Clearing drops every entry, including any beyond the first MAX_LOG_CNT that were not
            // written into the packet.
            screenStats.clear();
            formStats.clear();
        }
    }
}

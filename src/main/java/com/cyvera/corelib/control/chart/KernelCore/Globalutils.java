/*
 * Static helpers for a chart that stores dates and times as packed decimal numbers in doubles:
 * yyyymmdd, yyyymm, yyyy, HHmmss, or a full yyyymmddHHmmss value. Most getters use 100000000 as
 * the split point: anything above it is a full date-time, and the date part is its quotient by
 * 1000000. getDateFormat turns source text into these numbers per period type, and the
 * GetXPacketStringOfFormat overloads turn them back into axis labels. The two share the sentinel
 * times 999900 and 888800 for the two Korean session labels. The class also holds value-axis
 * number formatting, rectangle math, and a check of a bar's time against the host and business
 * dates from LinkData; nothing here keeps state.
 */
package com.cyvera.corelib.control.chart.KernelCore;

import app.account.list.LinkData;

/**
 * 날짜/시간 값 변환 및 문자열 포맷 등 공통 로직에 대한 유틸 클래스에 해당한다.
 */
public class Globalutils  {
    public Globalutils() {

    }

    /**
     * Drops the six time digits of a full date-time and truncates, so a 14-digit value yields its
     * yyyymmdd part. The 0.000001 nudge guards against a quotient landing just below a whole
     * number.
     */
    public static int GetYearMonthDay(double date) {
        return (int)(((date > 100000000.0) ? date / 1000000.0 : date) + 0.000001);
    }

    /**
     * 년
     */
    public static int GetCompYear(double date) {
        // Returns the four-digit year: the yyyymmdd part divided by 10000 and truncated.
        return (int)((((date > 100000000.0) ? date / 1000000.0 : date) + 0.0001) / 10000.0);
    }

    /**
     * 월
     */
    public static int GetCompMonth(double date) {
        // Returns yyyymm rather than the month alone, since only the day digits are divided away.
        return (int)((((date > 100000000.0) ? date / 1000000.0 : date) + 0.0001) / 100.0);
    }

    /**
     * 일
     */
    public static int GetCompDate(double date) {
        // Rounds instead of truncating. A full date-time whose time digits are 120000 or more
        // therefore gets a fraction of 0.5 or more and comes out one higher than its yyyymmdd
        // part.
        return (int)(((date > 100000000.0) ? date / 1000000.0 : date) + 0.5);
    }

    /**
     * 시
     */
    public static int GetCompHour(double datetime) { // HHmmSS

        // Values that are not full date-times have no time part, so they give 0.
        if (datetime <= 100000000.0)
            return 0;

        long yyyymmdd = (long)(datetime / 1000000.0);

        // Subtracting the date part leaves HHmmss, and dividing by 10000 keeps the hour. For a
        // value ending in 093015 this gives 9.
        return (int)((datetime - (yyyymmdd * 1000000.0) + 0.0001) / 10000.0);
    }

    /**
     * 분
     */
    public static int GetCompMinute(double datetime) // HHmmSS
    {
        if (datetime <= 100000000.0)
            return 0;

        long yyyymmdd = (long)(datetime / 1000000.0);
        // Dividing HHmmss by 100 keeps HHmm, so a value ending in 093015 gives 930, not just the
        // minute.
        return (int)((datetime - (yyyymmdd * 1000000.0) + 0.0001) / 100.0);
    }

    /**
     * 초
     */
    public static int GetCompSecond(double datetime) 
    {
        if (datetime <= 100000000.0)
            return 0;

        long yyyymmdd = (long)(datetime / 1000000.0);
        // Returns the whole HHmmss remainder, for example 93015.
        return (int)(datetime - (yyyymmdd * 1000000.0) + 0.0001);
    }

    /**
     * 년
     */
    public static int GetYear(double date) {
        // Picks the scale by magnitude. Above 100000000 it is a full date-time; from 1000000 to
        // 100000000 it is yyyymmdd, divided by 10000; from 10000 to 1000000 it is yyyymm, divided
        // by 100; otherwise the value is already a year.
        return (int)(((date > 100000000.0) ? (((date / 1000000.0) + 0.0001) / 10000.0) : ((date>1000000.0 && date<=100000000.0) ?  ((date+0.0001)/10000.0) :   ((date>10000.0 && date<=1000000.0) ? ((date)/100.0) : date)))
                    );
        
    }

    public static int GetYear2(double date) {
        // Integer division by 10000 gives the year, and % 100 keeps its last two digits.
        return ((int)(((date > 100000000.0) ? date / 1000000.0 : date) +0.0001) / 10000)%100;
    }
    
    /**
     * 월
     */
    public static int GetMonth(double date) {
        // % 10000 removes the year from yyyymmdd, and / 100 removes the day, leaving the month.
        return ((int)(((date > 100000000.0) ? date / 1000000.0 : date) + 0.0001))%10000/100;
    }

    /**
     * 일
     */
    public static int GetDate(double date) {
        // The 0.05 nudge cannot carry into the next day, because a time fraction is at most
        // 0.235959. % 100 keeps the day.
        return ((int)(((date > 100000000.0) ? date / 1000000.0 : date) + 0.05))%100;
    }

    /**
     * 년월일의 하위 6자리
     */
    public static int GetDay(double date) {
        // Keeps the low six digits, yymmdd, of the date part.
        return ((int)(((date > 100000000.0) ? date / 1000000.0 : date) + 0.000001))%1000000;
    }

    /**
     * 시
     */
    public static int GetHour(double datetime) 
    {
        // There is no range guard. A bare HHmmss gives a date part of 0, so the same arithmetic
        // returns the hour both for full date-times and for plain times.
        int yyyymmdd = (int)(datetime / 1000000.0);
        return (int)(datetime - (yyyymmdd * 1000000.0) + 0.0001) % 1000000 / 10000;
    }

    /**
     * 분
     */
    public static int GetMinute(double datetime) {
        // Works on full date-times and plain HHmmss alike. % 10000 keeps mmss and / 100 keeps the
        // minute.
        long yyyymmdd = (long)(datetime / 1000000.0);
        return (int)(((long)((datetime - (yyyymmdd * 1000000.0) + 0.0001))%10000L)/100);
    }

    /**
     * 초
     */
    public static int GetSecond(double datetime)
    {
        // % 100 on the HHmmss remainder keeps the seconds, for example 15 from 093015.
        long yyyymmdd = (long)(datetime / 1000000.0);
        return (int)(((long)(datetime - (yyyymmdd * 1000000.0) + 0.0001)) % 100L);
    }

    /**
     * 시간
     */
    public static int GetTime(double datetime) {

            // Unlike GetHour, a plain time gives 0 here, and the remainder is truncated with no
            // epsilon.
            if (datetime <= 100000000.0)
                return 0;

            int yyyymmdd = (int)(datetime / 1000000.0);

            return (int)(datetime - (yyyymmdd * 1000000.0) );
    }

    /**
     * 30분 단위 시각 (HHmm)
     */
    public static int GetHalfHour(double datetime)
    {
        // The minute only picks the 0 or 30 suffix; the hour is recomputed below.
        int minute = GetMinute(datetime);
        int result = 0;

        if (minute >= 30)
        {
            result = 30;
        }

        // Builds HHmm with the minutes floored to the half hour. For 143512 the hour 14 becomes
        // 1400, and minute 35 adds 30, giving 1430.
        return ((int)((datetime-((int)(datetime/1000000.0))*1000000.0 + 0.0001) % 1000000)) / 10000 * 100 + result;
    }

    /**
     * 30분 단위 일시 (ddHHmm)
     */
    public static int GetCompHalfHour(double datetime)
    {

        // Plain times give 0 because the day digits are needed.
        if (datetime <= 100000000.0)
            return 0;

        int minute = GetMinute(datetime);
        int result = 0;

        if (minute >= 30)
        {
            result = 30;
        }

        // Packs ddHHmm. Day 7, hour 14 and minute 45 give 70000 + 1400 + 30 = 71430.
        return GetDate(datetime) * 10000 + GetHour(datetime) * 100 + result;
    }

    /**
     * 요일( 1:일요일)
     */
    public static int GetWeekDay1(double conditionDate) {
        // Expects yyyymmdd. The value is truncated to int, and shorter text returns -1.
        String newDate = String.valueOf((int)conditionDate);
        if (newDate.length() < 8)
            return -1;

        int year	=	Integer.valueOf( newDate.substring(0, 4) );
        int month	=	Integer.valueOf( newDate.substring(4, 6) );
        int day		=   Integer.valueOf( newDate.substring(6, 8) );

        // January and February count as months 13 and 14 of the previous year, so the leap-day
        // correction falls at the end of the counted year.
        if (month < 3) {
            year--;
            month += 12;
        }

        // The day-of-week sum modulo 7 is 0 for Sunday, so adding 1 gives the 1..7 range of the
        // doc comment. isRealDataInsert relies on this, where 2 means Monday.
        return ((year / 4) + year - (year / 100) + (year / 400) + ((month * 13 + 8) / 5) + day) % 7 + 1;
    }

    /**
     * Turns a count of seconds into HHmmss. For 3725: 1 hour leaves 125, 2 minutes leave 5, giving
     * 10205. Hours are not capped, so 90000 seconds becomes 250000.
     */
    public static int GetSecToTime(int nTime)
    {
        int time = 0;
        int hour = 0;
        int min = 0;
        int sec = 0;
        if (nTime >= (60 * 60))
        {
            hour = nTime / (60 * 60);
            time = nTime - (hour * 60 * 60);
        }
        else
            time = nTime;

        if (time >= 60)
        {
            min = time / 60;
            time -= min * 60;
        }
        sec = time;

        return (hour * 10000) +(min * 100) + sec;
    }
    
    /**
     * Inverse of GetSecToTime: 10205 splits into 1 hour, 2 minutes and 5 seconds, giving 3600 +
     * 120 + 5 = 3725.
     */
    public static int GetTimeToSec(int nTime)
    {
        int time = 0;
        int hour = 0;
        int min = 0;
        int sec = 0;
        if (nTime >= 10000)
        {
            hour = nTime / 10000;
            time = nTime - (hour * 10000);
        }
        else
            time = nTime;
        
        if (time >= 100)
        {
            min = time / 100;
            time -= min * 100;
        }
        sec = time;

        return (hour * (60 * 60)) + (min * 60) + sec;
    }

    /**
     * Builds a printf pattern from dcprice. Values above 1 are read as a count of decimals, so 2.0
     * gives "%.2f". Other values other than 0 and 1 are read as a tick size. 1 and 0 both give
     * "%.0f".
     */
    public static void MakeFloatFormatData(char[] format, double dcprice)
    {
        String strVal = "";

        if (dcprice > 1.0)
            strVal = "%." + Integer.toString((int)dcprice) + "f";
        else if ((dcprice != 1.0) && (dcprice != 0.0))    //float
        {
            int mv = 0;
            String val = new String();
            double dval = 0.0;
            // The reciprocal is rounded to two decimals before counting digits. For 0.01, 100
            // becomes 10 and then 1, so mv = 2 and the pattern is "%.2f". For 0.5, 2 becomes 0.2,
            // giving "%.1f".
            dval = (1 / dcprice);
            dval = Double.parseDouble(String.format("%.2f", dval));
            do
            {
                mv++;
                dval /= 10.0;
            } while ((int)dval > 1);

            strVal = "%." + Integer.toString(mv) + "f";
        }
        else
            {
                strVal = "%.0f";
        }

        char[] src = strVal.toCharArray();
        // Copies only as many chars as fit, and leaves any later chars of format unchanged.
        System.arraycopy(src, 0, format, 0, Math.min(src.length, format.length));
    }
         
    /**
     * Same pattern rules as the overload above, returned as a new array.
     */
    public static char[] MakeFloatFormatData(double dcprice)  
    {
        String strVal = "";
        
        if (dcprice > 1.0)
            strVal = "%." + Integer.toString((int)dcprice) + "f";
        else if ((dcprice != 1.0) && (dcprice != 0.0))    //float
        {
            int mv = 0;
            String val = new String();
            double dval = 0.0;
            dval = (1 / dcprice);
            dval = Double.parseDouble(String.format("%.2f", dval));
            do
            {
                mv++;                
                dval /= 10.0;
            } while ((int)dval > 1);
            
            strVal = "%." + Integer.toString(mv) + "f";            
        }
        else
            {
                strVal = "%.0f";
        }

        return strVal.toCharArray();
    }

    /**
     * Either rectangle null gives an all-zero rectangle. Disjoint inputs are not normalized, so
     * right < left or bottom < top can come back.
     */
    public static GlobalRect IntersectRect(GlobalRect r1, GlobalRect r2)  {
        GlobalRect r = new GlobalRect(0, 0, 0, 0);

        if (r1 == null || r2 == null) {
            return r;
        }

        r.left = Math.max(r1.left, r2.left);
        r.top = Math.max(r1.top, r2.top);
        r.right = Math.min(r1.right, r2.right);
        r.bottom = Math.min(r1.bottom, r2.bottom);

        return r;
    }

    /**
     * Returns the bounding box of both rectangles. If either is null, the result is an all-zero
     * rectangle rather than the other rectangle.
     */
    public static GlobalRect UnionRect(GlobalRect r1, GlobalRect r2) {
        GlobalRect r = new GlobalRect(0, 0, 0, 0);

        if (r1 == null || r2 == null) {
            return r;
        }

        r.left = Math.min(r1.left, r2.left);
        r.top = Math.min(r1.top, r2.top);
        r.right = Math.max(r1.right, r2.right);
        r.bottom = Math.max(r1.bottom, r2.bottom);

        return r;
    }
    
    /**
     * Returns false when the bar time falls in the current period, and true otherwise.
     */
    public static boolean isRealDataInsert(GlobalEnums.ENPacketPeriodType  nPeriodType, double datetime)  {
        switch (nPeriodType)
        {
        case GE_PACKET_PERIOD_TICK:
        case GE_PACKET_PERIOD_MINUTE:
            // Tick and minute times are mmddHHmmss, the form getDateFormat builds. Their leading
            // mmdd is compared with the host time formatted as %m%d.
            if((int)(datetime / 1000000.0) ==  Integer.parseInt( LinkData.getHostTime().format("%m%d")))  {
                return false;
            }
            break;
        case GE_PACKET_PERIOD_DAILY:
            if( datetime == Double.parseDouble(LinkData.getBizDate())) {
                return false;
            }
            break;
        case GE_PACKET_PERIOD_WEEKLY:
            {
                // Weekly bars return true only when the business date is a Monday and the bar is
                // earlier than that date.
                boolean bOk =  ( Globalutils.GetWeekDay1(Integer.parseInt(LinkData.getBizDate())) == 2);
                return (!(datetime >= Double.parseDouble(LinkData.getBizDate())) && bOk );
            }
        case GE_PACKET_PERIOD_MONTHLY:
            // Monthly bars are yyyymm and yearly bars are yyyy, compared with the host time in the
            // matching format.
            if((datetime == Double.parseDouble(LinkData.getHostTime().format("%Y%m"))))  {
                return false;
            }
            break;
        case GE_PACKET_PERIOD_YEARLY:
            if((datetime == Double.parseDouble(LinkData.getHostTime().format("%Y"))))  {
                return false;
            }
            break;
        default:
            break;
        }  

        return true;	
    }

    public static double getDateFormat(boolean nParse, GlobalEnums.ENMarketCategoryType mcType, GlobalEnums.ENPacketPeriodType pType ,String sOrg) {

        // Only one branch runs, so text holding both '/' and ':' keeps its colons. The two Korean
        // labels become the sentinel times 999900 and 888800, which
        // GetXPacketStringOfFormat(double, ENPacketPeriodType) maps back to the same labels.
        if(sOrg.contains("/")) {
            sOrg = sOrg.replace("/","");
        }
        else if(sOrg.contains(":")) {
            sOrg = sOrg.replace(":","");
        }
        else if(sOrg.equals("장마감")) {
                sOrg = "999900";
        }
        else if(sOrg.equals("시간외")) {
            sOrg = "888800";
        }
        
        // With nParse set, the cleaned text is parsed as it stands and pType is ignored.
        if(nParse == true) {
            return Double.parseDouble(sOrg);
        }

        switch (pType) {
            case GE_PACKET_PERIOD_TICK:
                // A six-char HHmmss gets the host date as mmdd in front, giving mmddHHmmss. Longer
                // text loses its first two chars.
                if(sOrg.length() == 6)
                    return Double.parseDouble(LinkData.getHostTime().format("%m%d") + sOrg);
                else
                    return Double.parseDouble(sOrg.substring(2));
            case GE_PACKET_PERIOD_MINUTE:
                // A four-char HHmm becomes mmddHHmm00.
                if(sOrg.length() == 4)
                    return Double.parseDouble(LinkData.getHostTime().format("%m%d") + sOrg + "00");
                else
                    return Double.parseDouble(sOrg.substring(2));
            case GE_PACKET_PERIOD_DAILY:
            case GE_PACKET_PERIOD_WEEKLY: {
                // A two-digit year of 80 or more is taken as 19yy and anything lower as 20yy. So
                // "991231" becomes 19991231 and "051231" becomes 20051231.
                if(sOrg.length() == 12) {// 앞 6자리(yymmdd)만 사용
                    sOrg = sOrg.substring(0, 6);
                }
                if(sOrg.length() == 6) {// yymmdd
                    if(Integer.parseInt(sOrg.substring(0,2)) >= 80)
                        sOrg = "19" + sOrg;
                    else
                        sOrg = "20" + sOrg;
                }
                    
                return Double.parseDouble(sOrg);
            }
            case GE_PACKET_PERIOD_MONTHLY: {
                // The monthly case has no break and falls into YEARLY, where the adjusted yyyymm
                // text is parsed.
                if(sOrg.length() == 6 && sOrg.substring(4).equals("00")) {// yymm00
                    sOrg = sOrg.substring(0, 4) ;
                }
                if(sOrg.length() == 4) {// yymm
                    if(Integer.parseInt(sOrg.substring(0,2)) >= 80)
                        sOrg = "19" + sOrg;
                    else
                        sOrg = "20" + sOrg;
                }
            }
            case GE_PACKET_PERIOD_YEARLY: {
                return Double.parseDouble(sOrg);
            }
            default:
                break;
        }

        // Only period types not handled above get here.
        return 0;
    }

    
    public static String GetXPacketStringOfFormat(double dcDate, GlobalEnums.ENXLayerSectType xSectType, boolean bCurrYM, boolean bCurrYMD)
    {
        String s = "N/A";

        // Double.MAX_VALUE marks a missing value and gives "N/A"; 0 gives "0".
        if (dcDate == Double.MAX_VALUE) {
            return s;
        }

        if (dcDate == 0) {
            return Long.toString((long) dcDate);
        }
        
        // Below 1000000 the value is HHmmss, and an eight-digit value is yyyymmdd. Everything
        // else, including seven digits, is split as yyyymmddHHmmss.
        boolean bTime = (dcDate<1000000) ? true : false;
        boolean bYMD = (dcDate>10000000 && dcDate<100000000) ? true : false;

        // Values above 10^14 lose three trailing digits before splitting, so a 17-digit value
        // splits like 14 digits.
        if (dcDate > 100000000000000.0) {
            dcDate = (double)((long)(dcDate/1000.0));
        }

        // Fields the chosen layout does not fill stay -1. A section type that asks for them prints
        // -1.
        long nYear = -1, nMonth = -1, nDay = -1, nHour = -1, nMinute = -1, nSecond = -1;

        if(bTime) {
            // For 93015: hour 9, minute 930 - 900 = 30, second 93015 - 93000 = 15, formatted as
            // "09:30:15".
            nHour   = (long)(dcDate/10000.0);
            nMinute = (long)(dcDate/100.0) - (long)((double)nHour*100.0);
            nSecond = (long)dcDate - (long)((double)nHour*10000.0 + (double)nMinute*100.0);
        }
        else if(bYMD) {
            nYear   = (long)(dcDate/10000.0);
            nMonth  = (long)(dcDate/100.0) - (long)((double)nYear*100.0);
            nDay    = (long)dcDate - (long)((double)nYear*10000.0 + (double)nMonth*100.0);
        }
        else {
            nYear   = (long)(dcDate/10000000000.0);
            nMonth  = (long)(dcDate/100000000.0) - (long)((double)nYear*100.0);
            nDay    = (long)(dcDate/1000000.0) - (long)((double)nYear*10000.0 + (double)nMonth*100.0);
            nHour   = (long)(dcDate/10000.0) - (long)((double)nYear*1000000.0 + (double)nMonth*10000.0 + (double)nDay*100.0);
            nMinute = (long)(dcDate/100.0) - (long)((double)nYear*100000000.0 + (double)nMonth*1000000.0 + (double)nDay*10000.0 + (double)nHour*100.0);
            nSecond = (long)dcDate - (long)((double)nYear*10000000000.0 + (double)nMonth*100000000.0 + (double)nDay*1000000.0 + (double)nHour*10000.0 + (double)nMinute*100.0);
        }

        switch (xSectType)
        {
        case GE_XLAYER_SECT_DAY_HOURMIN:
            s = String.format("%02d-%02d:%02d", nDay, nHour, nMinute);
            break;
        case GE_XLAYER_SECT_DAYHOUR:
            s = String.format("%02d-%02d", nDay, nHour);
            break;
        case GE_XLAYER_SECT_DAY:
            s = String.format("%02d", nDay);
            break;
        case GE_XLAYER_SECT_HOUR:
            s = String.format("%02d", nHour);
            break;
        case GE_XLAYER_SECT_HOURMIN:
            s = String.format("%02d:%02d", nHour, nMinute);
            break;
        case GE_XLAYER_SECT_HOURMINSEC:
            s = String.format("%02d:%02d:%02d", nHour, nMinute, nSecond);
            break;
        case GE_XLAYER_SECT_ALL:
            // For full date-times, bCurrYMD is checked first and stops at the hour. bCurrYM stops
            // at the minute, and with neither set the seconds are shown.
            if(bTime)
                s = String.format("%02d:%02d:%02d", nHour, nMinute, nSecond);
            else if(bYMD)
                s = String.format("%04d/%02d/%02d", nYear, nMonth, nDay);
            else if (bCurrYMD)
                s = String.format("%04d/%02d/%02d-%02d", nYear, nMonth, nDay, nHour);
            else if (bCurrYM)
                s = String.format("%04d/%02d/%02d-%02d:%02d", nYear, nMonth, nDay, nHour, nMinute);
            else
                s = String.format("%04d/%02d/%02d-%02d:%02d:%02d", nYear, nMonth, nDay, nHour, nMinute, nSecond);
            break;
        case GE_XLAYER_SECT_YEARMONTH:
            s = String.format("%04d/%02d", nYear, nMonth);
            break;
        case GE_XLAYER_SECT_YEAR_MONTHDAY:
            s = String.format("%04d/%02d/%02d", nYear, nMonth, nDay);
            break;
        case GE_XLAYER_SECT_YEAR:
            s = String.format("%04d", nYear);
            break;
        case GE_XLAYER_SECT_MONTH:
            s = String.format("%02d", nMonth);
            break;
        // MONTH_DAY prints only the day; MONTHDAY prints month and day.
        case GE_XLAYER_SECT_MONTH_DAY:
            s = String.format("%02d", nDay);
            break;
        case GE_XLAYER_SECT_MONTHDAY:
            s = String.format("%02d/%02d", nMonth, nDay);
            break;
        }

        // A section type with no case keeps "N/A".
        return s;
    }

    public static String GetXPacketStringOfFormat(double dcDate, GlobalEnums.ENPacketPeriodType pType)
    {
        String fdate = "N/A";

        switch (pType)
        {
            case GE_PACKET_PERIOD_TICK:
            case GE_PACKET_PERIOD_MINUTE:
            {
                // Drops the digits above the time, so mmddHHmmss yields HHmmss before the sentinel
                // check.
                double tDate = (double)((int)(dcDate / 1000000));
                double dtime = dcDate - tDate * 1000000;
                if (dtime == 999900.0)
                {
                    fdate = "장마감";
                }
                else if (dtime == 888800.0)
                    fdate = "시간외";
                else
                    fdate = GetXPacketStringOfFormat(dtime, GlobalEnums.ENXLayerSectType.GE_XLAYER_SECT_HOURMINSEC, false, false);
            }
            break;
            case GE_PACKET_PERIOD_DAILY:
            case GE_PACKET_PERIOD_WEEKLY:
                // Daily and weekly values are yyyymmdd, so the ALL section prints yyyy/mm/dd.
                fdate = GetXPacketStringOfFormat(dcDate, GlobalEnums.ENXLayerSectType.GE_XLAYER_SECT_ALL, false, false);
                break;
            case GE_PACKET_PERIOD_MONTHLY:
            {
                // Monthly values are yyyymm: the quotient by 100 is the year and the remainder is
                // the month.
                long nyyyy = (long)(dcDate / 100.0);
                long mm = (long)(dcDate - (nyyyy * 100.0));

                fdate = String.format("%04d/%02d", nyyyy, mm);
            }
            break;
            case GE_PACKET_PERIOD_YEARLY:
                fdate = String.format("%04d", (int)dcDate);
                break;
        }

        return fdate;
    }

    public static String GetYPacketStringOfFormat(double lvalue, int ndec, boolean bThousands)
    {
        String fprice = "N/A";

        // Values within 1e-8 of zero become 0. Magnitudes above 10^18, which includes
        // Double.MAX_VALUE, and infinities give "N/A".
        lvalue = (Math.abs(lvalue) < 0.00000001) ? 0.0 : lvalue;
        if (Math.abs(lvalue) > 1000000000000000000.0) // 10^18
            return fprice;
        if (lvalue == Double.MAX_VALUE) // 1.79769e+308
            return fprice;
        if(lvalue == Double.NEGATIVE_INFINITY || lvalue == Double.POSITIVE_INFINITY)
        {
            return fprice;
        }

        // Only 0 to 3 decimals are handled; any other ndec leaves "N/A". With 0 decimals the value
        // is truncated, not rounded.
        if (ndec == 0)
            fprice = Long.toString((long)lvalue);
        else if (ndec == 1)
            fprice =String.format("%.1f", lvalue);
        else if (ndec == 2)
            fprice = String.format("%.2f", lvalue);
        else if (ndec == 3)
            fprice = String.format("%.3f", lvalue);

        // Grouping applies only when the magnitude is at least 1000. For 12345.678 with ndec 2,
        // "12345.68" becomes "12,345.68".
        if (bThousands && (lvalue >= 1000 || lvalue <= -1000))
            return InsertComma(fprice,3);
        else
            return fprice;
    }

    /**
     * Copies size chars from s, starting at soffset, into d at dstoffset. It does no bounds checks
     * of its own.
     */
    private static void charcpy(char d[], int dstoffset, String s, int soffset, int size)  {
        int i =0;
        for(i=0; i<size; i++)   {
            d[i+dstoffset] = s.charAt(i+soffset);
        }
    }

    /**
     * Groups the integer digits in threes. The first '.' and everything after it are set aside and
     * appended unchanged. The output buffer holds 128 chars.
     */
    public static String InsertComma(String bstrValue, int nCnt) 
    {
		bstrValue.replaceAll(",", "");
		bstrValue.trim();

		char []Temp = new char[128];

		int nDot;
		String strDotText = new String();
		if ( (nDot=bstrValue.indexOf(".")) >= 0) {
			strDotText = bstrValue.substring(nDot);
			bstrValue = bstrValue.substring(0, nDot);
		}

		final int MINUS_LEN = 1;

		int nPlus=0, i=0, j=0,
		nLen = bstrValue.length(), nMod;

		// Empty text throws here on charAt(0). A leading sign is copied on its own and left out of
		// the digit count.
		if(bstrValue.charAt(i) == '-' || bstrValue.charAt(i) == '+')
		{
			Temp[j++]=bstrValue.charAt(i++);  nPlus+=MINUS_LEN;
		}

		// 3자리씩 묶고 남는 앞자리 수 (부호 제외)
		nMod = (nLen-nPlus-1)%3 + 1;

		charcpy(Temp, j, bstrValue, i, nMod);
		j+=nMod;
		i+=nMod;

		for(int k=0; k<(nLen-nPlus-1)/3; )
		{
			Temp[j++]=',';
			charcpy(Temp, j, bstrValue, i, 3);
			j+=3;
			i+=3;

			k++;
		}
		// The NUL lies past j and is not part of the returned String.
		Temp[j]=0;

		return new String(Temp, 0 , j) + strDotText;

	}

    /**
     * Returns "" for the same out-of-range inputs that give "N/A" elsewhere, and appends a percent
     * sign.
     */
    public static String getDecimalPoint(double dcValue,int nNumPointHere) {
        String sTmp = "";
        dcValue = (Math.abs(dcValue) < 0.00000001) ? 0.0 : dcValue;

        if (Math.abs(dcValue) > 1000000000000000000.0) // 10^18
            return "";
        if (dcValue == Double.MAX_VALUE) // 1.79769e+308
            return "";

        if(dcValue == Double.NEGATIVE_INFINITY || dcValue == Double.POSITIVE_INFINITY)
            return "";

        // Whole values are zero-padded to nNumPointHere + 1 digits, so the point always has a
        // digit before it. With 2 places, 5 gives "005", which becomes "0.05%", and 1234 gives
        // "12.34%".
        sTmp = (dcValue == Math.rint(dcValue)) ? String.format("%0" + (nNumPointHere + 1) + "d", (long)dcValue) : Double.toString(dcValue);
        // The '.' is inserted nNumPointHere characters from the end of the value's text.
        int nIdx= sTmp.length()-nNumPointHere;
        String sTmp2 = sTmp.substring(0,nIdx) + ".";
        sTmp2 = sTmp2 + sTmp.substring(nIdx);
        sTmp2 = sTmp2 + "%";
        return sTmp2;
    }

    public static String getDecimalPointPos(double dcValue,int nNumPointHere) {
        String sTmp = "";
        dcValue = (Math.abs(dcValue) < 0.00000001) ? 0.0 : dcValue;

        if (Math.abs(dcValue) > 1000000000000000000.0) // 10^18
            return "N/A";
        if (dcValue == Double.MAX_VALUE) // 1.79769e+308
            return "N/A";

        if(dcValue == Double.NEGATIVE_INFINITY || dcValue == Double.POSITIVE_INFINITY)
        {
            return "N/A";
        }

        // Keeps exactly nNumPointHere decimals by truncating or zero-padding, never rounding. With
        // 2 places, 3.14159 gives "3.14"; with 3 places, 2.5 gives "2.500"; with 0 places, 3.7
        // gives "3.".
        sTmp = Double.toString(dcValue);
        int nPos= sTmp.indexOf(".");
        if(nPos >= 0) {
            int posLen = nPos + nNumPointHere + 1;


            if (posLen <= sTmp.length())
                sTmp = sTmp.substring(0, posLen);
            else {
                int kk = posLen- sTmp.length();
                for(int i =0;i<kk;i++)   {
                    sTmp = sTmp +"0";
                }
            }
        }
        return  sTmp;
    }
}

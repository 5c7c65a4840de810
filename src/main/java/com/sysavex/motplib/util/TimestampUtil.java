/*
 * Returns the current GMT time as a 14-digit yyyyMMddkkmmss string; Android's "kk" runs 1–24, so
 * the midnight hour prints as 24.
 */
package com.sysavex.motplib.util;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.TimeZone;

public class TimestampUtil
{
  public static String getTimestamp()
  {
    TimeZone tz = TimeZone.getTimeZone("GMT");
    Calendar calendar = Calendar.getInstance(tz);
    return DateFormat.format("yyyyMMddkkmmss", calendar).toString();
  }
}

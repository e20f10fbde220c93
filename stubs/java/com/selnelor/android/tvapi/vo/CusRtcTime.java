/* Stand-in for the vendor TV platform API's RTC time value (year counted from 1970, month 1-12). */
package com.selnelor.android.tvapi.vo;

public class CusRtcTime {
    private int mYear, mMonth, mDate, mHour, mMinute, mSec, mWeek;

    public int getRtcYear() { return mYear; }
    public void setRtcYear(int year) { mYear = year; }
    public int getRtcMonth() { return mMonth; }
    public void setRtcMonth(int month) { mMonth = month; }
    public int getRtcDate() { return mDate; }
    public void setRtcDate(int date) { mDate = date; }
    public int getRtcHour() { return mHour; }
    public void setRtcHour(int hour) { mHour = hour; }
    public int getRtcMinute() { return mMinute; }
    public void setRtcMinute(int minute) { mMinute = minute; }
    public int getRtcSec() { return mSec; }
    public void setRtcSec(int sec) { mSec = sec; }
    public int getRtcWeek() { return mWeek; }
    public void setRtcWeek(int week) { mWeek = week; }
}

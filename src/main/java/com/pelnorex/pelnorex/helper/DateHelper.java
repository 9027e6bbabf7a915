/*
 * Date formatting and relative-time text for the UI, shared through getInstance. It produces today
 * and yesterday labels, and short ages made of a count plus a seconds, minutes, hours or days
 * string. It also formats dates through patterns or DateFormatEnum, gives year differences, and
 * runs a day-based expiry test. Joda-Time supplies the whole-unit differences from now, and
 * commons-lang DateUtils.isSameDay decides whether two dates fall on the same calendar day.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.util.Log;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.DateFormatEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class DateHelper implements Comparator<Object> {

    private static DateHelper dateHelper;

    public static DateHelper getInstance() {
        if (dateHelper == null)
            dateHelper = new DateHelper();
        return dateHelper;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Date d1 = getDate(o1);
        Date d2 = getDate(o2);
        return -d1.compareTo(d2);
    }

    private Date getDate(Object o) {
        Date d = new Date();
        o.getClass().getName();
        return d;
    }

    /**
     * Does the same conversion as DateComparator.getFormatedDate: MM/dd/yyyy in, yyyy/MM/dd out,
     * and "" when parsing fails.
     */
    public String getFormatedDate(String date) {
        Date inputDate = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            inputDate = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        SimpleDateFormat outputFormatter = new SimpleDateFormat("yyyy/MM/dd");
        return outputFormatter.format(inputDate);
    }

    /**
     * @param date date to format
     * @param format pattern such as "yyyy/MM/dd"
     * @return the formatted date, or "" if formatting fails
     */
    public String reformatDate(Date date, String format) {
        // The first format call, inside the try, catches failures such as a null date, and the
        // second call produces the returned value. An invalid pattern throws in this constructor,
        // before the try, so that error reaches the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            System.out.println(sdf.format(date));
        } catch (Exception ex) {
            Log.d("runtime", "Date Helper reformatDate error");
            return "";
        }

        return sdf.format(date);
    }

    /**
     * A null date gives "". The same calendar day gives the today string, and one or more whole
     * days back gives dd/MM/yyyy. Because hour counts total hours, a one-day gap already has hour
     * above 0. Example: a time 20 hours ago on the previous calendar day is 0 whole days back, so
     * it gives the yesterday string.
     */
    public String getDateDescription(Context context, Date lastDate) {

        if (lastDate == null)
            return "";

        DateTime dt1 = new DateTime();
        DateTime dt2 = new DateTime(lastDate);

        int second = Seconds.secondsBetween(dt2, dt1).getSeconds();
        int hour = Hours.hoursBetween(dt2, dt1).getHours();
        int minute = Minutes.minutesBetween(dt2, dt1).getMinutes();
        int days = Days.daysBetween(dt2, dt1).getDays();

        boolean isToday = DateUtils.isSameDay(lastDate, Calendar.getInstance().getTime());
        if (isToday) {
            return context.getResources().getString(R.string.today);
        } else if (days > 1 || (days == 1 && hour > 0)) {
            return reformatDate(lastDate, "dd/MM/yyyy");
        } else {
            return context.getResources().getString(R.string.yesterday);
        }
    }

    /**
     * A null lastDate gives null, a zero or negative interval gives true, and the same calendar
     * day gives false. More than interval whole days since lastDate gives true, and every other
     * case, including an exception, ends in false. Example: with interval 3, a lastDate 4 days
     * back is expired, while 3 days back is not.
     */
    public Boolean isOAuthRecordExpired(Date lastDate, int interval) {

        try {
            if (lastDate == null)
                return null;

            if (interval <= 0)
                return true;

            boolean isToday = DateUtils.isSameDay(lastDate, Calendar.getInstance().getTime());
            if (isToday) {
                return false;
            } else {
                DateTime dt1 = new DateTime();
                DateTime dt2 = new DateTime(lastDate);
                int days = Days.daysBetween(dt2, dt1).getDays();
                int hour = Hours.hoursBetween(dt2, dt1).getHours();

                Log.d("runtime", "1check oauth record is expired? : current time:" + Calendar.getInstance().getTime() + " last remind time:" + lastDate);
                Log.d("runtime", "2check oauth record is expired? : interval = " + interval + " result = days: " + days + "hours: " + hour);

                if (days > interval) {
                    Log.d("runtime", "3check oauth record is expired? : expired");
                    return true;
                }

                if (days == interval && hour > 0) {
                    Log.d("runtime", "3check oauth record is expired? : expired");
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        Log.d("runtime", "3check follow remark alert is expired? :not expired");
        return false;
    }

    /**
     * Returns the day of the month as two digits; if formatting fails, for example on a null date,
     * it returns "".
     */
    public String getCalendarDisplayDate(Date date) {
        String day = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            day = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * The Calendar is set to the timestamp only to get a Date, which is passed on to
     * getDateString.
     */
    public String getLastUploadStringDateByTimestamp(long timestamp, Context context) {
        Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
        calendar.setTimeInMillis(timestamp);
        return getDateString(calendar.getTime(), context);
    }

    /**
     * Uses the largest fitting unit. More than 3 whole days shows SHORT_DATE, or DATE_SHORT_YEAR
     * past 365 days. Otherwise it shows seconds if under 60, then minutes if under 60, then hours
     * if under 24, and else days, each followed by its resource string. Example: 90 minutes ago
     * gives 1 with the hour string, and 2 days 5 hours ago gives 2 with the day string.
     */
    public String getDateString(Date date, Context context) {
        String returnString = null;
        DateTime dt1 = new DateTime();
        DateTime dt2 = new DateTime(date);

        Seconds seconds = Seconds.secondsBetween(dt2, dt1);
        Hours hours = Hours.hoursBetween(dt2, dt1);
        Minutes minutes = Minutes.minutesBetween(dt2, dt1);
        Days days = Days.daysBetween(dt2, dt1);

        if (days.getDays() > 3) {
            // more than three days display date
            returnString = DateFormatEnum.SHORT_DATE.getFormat().format(date);
            if (days.getDays() > 365) {
                returnString = DateFormatEnum.DATE_SHORT_YEAR.getFormat().format(date);
            }
        } else {
            if (seconds.getSeconds() < 60) {
                returnString = seconds.getSeconds() +
                        context.getResources().getString(R.string.date_helper_fuzzy_date_second);
            } else if (minutes.getMinutes() < 60) {
                returnString = minutes.getMinutes() +
                        context.getResources().getString(R.string.date_helper_fuzzy_date_minute);
            } else if (hours.getHours() < 24) {
                returnString = hours.getHours() +
                        context.getResources().getString(R.string.date_helper_fuzzy_date_hour);
            } else {
                returnString = days.getDays() +
                        context.getResources().getString(R.string.date_helper_fuzzy_date_day);
            }
        }
        return returnString;
    }

    /**
     * Gives the difference in calendar year numbers only, yearA minus yearB, ignoring month and
     * day, or null if either date is null. Example: dateA on the first day of a year and dateB on
     * the last day of the year before give 1.
     */
    public Integer getYearInterval(Date dateA, Date dateB){
        if(dateA != null && dateB != null) {
            Calendar calendarA = Calendar.getInstance();
            calendarA.setTimeInMillis(dateA.getTime());
            int yearA = calendarA.get(Calendar.YEAR);

            Calendar calendarB = Calendar.getInstance();
            calendarB.setTimeInMillis(dateB.getTime());
            int yearB = calendarB.get(Calendar.YEAR);
            return yearA - yearB;
        }else{
            return null;
        }
    }


    /**
     * A null timestamp or format gives null; otherwise the enum's formatter is applied to the
     * millisecond timestamp.
     */
    public String getDateFormatStringByTimestamp(Long timestamp, DateFormatEnum dateFormatEnum){
        if(timestamp != null && dateFormatEnum != null) {
            Date date = new Date(timestamp);
            return dateFormatEnum.getFormat().format(date);
        }
        return null;
    }
}

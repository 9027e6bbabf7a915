/*
 * Date helpers shared through a lazily created singleton. It converts MM/dd/yyyy strings to
 * yyyy/MM/dd, parses yyyy/MM/dd, and builds a date pair counting back from today. It also gives
 * today's date as a string and maps a date's distance from now onto a time-range filter value.
 * Joda-Time does the day and month arithmetic, and SimpleDateFormat does the string conversion in
 * the default time zone. As a Comparator, compare negates Date.compareTo of the values returned by
 * getDate.
 */
package com.pelnorex.pelnorex.helper;

import android.util.Log;

import com.pelnorex.pelnorex.enums.SearchFilterTimeRangeEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateComparator implements Comparator<Object> {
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

    private static DateComparator dateComparator;

    public static DateComparator getDateComparator() {
        if (dateComparator == null)
            dateComparator = new DateComparator();
        return dateComparator;
    }

    /**
     * Converts MM/dd/yyyy to yyyy/MM/dd. The parse is lenient, so month 13 rolls into the next
     * year. Unparseable input gives "".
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
     * Parses yyyy/MM/dd. On a parse failure it returns the current time instead, so a caller
     * cannot tell a bad string apart from now.
     */
    public Date toDate(String date) {
        Date dataToFormat = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            dataToFormat = sdf.parse(date);
            System.out.println(dataToFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dataToFormat;
    }

    /**
     * Returns {today, today minus dateRange days}, both as yyyy/MM/dd, with the later date first.
     * Example: dateRange 7 gives today and the date seven days earlier; a negative value gives a
     * future date in the second slot.
     */
    public String[] calulateRangeOfDate(int dateRange) {
        Date timeNow = new Date(Calendar.getInstance().getTime().getTime());
        DateTime dtOrg = new DateTime(timeNow);
        DateTime dtPlusOne = dtOrg.plusDays(-dateRange);
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("yyyy/MM/dd");
        String toDate = dtfOut.print(dtOrg);
        String fromDate = dtfOut.print(dtPlusOne);

        return new String[]{toDate, fromDate};
    }

    /**
     * Formats the current time in the default time zone; if formatting throws, null is returned.
     */
    public String getCurrentDate() {
        try {
            Date timeNow = new Date(Calendar.getInstance().getTime().getTime());
            SimpleDateFormat outputFormatter = new SimpleDateFormat("yyyy/MM/dd");
            return outputFormatter.format(timeNow);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The result depends on whole months and whole days between date and now. Exactly 0 months and
     * 7 days gives 7DAY, exactly 1 month gives 30DAY, and exactly 6 months gives 6MONTH. Anything
     * else, or an exception, gives FILTER_STATE_NULL. Example: a date 45 days ago is one whole
     * month back, so 30DAY; a date 8 days ago matches nothing.
     */
    public SearchFilterTimeRangeEnum calulateDateDiff(Date date) {
        try {
            java.sql.Date oldDate = new java.sql.Date(Calendar.getInstance().getTime().getTime());
            DateTime dt1 = new DateTime(oldDate);
            DateTime dt2 = new DateTime(date);
            double monthDiff = Months.monthsBetween(dt2, dt1).getMonths();
            double dayDiff = Days.daysBetween(dt2, dt1).getDays();
            if (monthDiff == 0 && dayDiff == 7)
                return SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_7DAY;
            if (monthDiff == 1)
                return SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_30DAY;
            if (monthDiff == 6)
                return SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_6MONTH;

            return SearchFilterTimeRangeEnum.FILTER_STATE_NULL;
        } catch (Exception ex) {
            Log.d("DateComparator", "DateComparator calulateDateDiff date crush");
            return SearchFilterTimeRangeEnum.FILTER_STATE_NULL;
        }
    }
}

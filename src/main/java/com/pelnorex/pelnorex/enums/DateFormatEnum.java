/*
 * Names each date pattern string in use. getFormat builds a SimpleDateFormat from it, and
 * getFormatString returns the raw pattern.
 */
package com.pelnorex.pelnorex.enums;

import java.text.SimpleDateFormat;

public enum DateFormatEnum {
    DATE_TIME_("dd-MM-yyyy HH:mm:ss"),
    DATE_TIME("dd/MM/yyyy HH:mm:ss"),
    DATE_YEAR("yyyy"),
    DATE_T_TIME("yyyy-MM-dd'T'HH:mm:ss"),
    DATE("dd/MM/yyyy"),
    DATE_2("dd-MM-yyyy"),
    DATE_SHORT_YEAR("dd/MM/yy"),
    SHORT_DATE("dd/MM"),
    DATE_T_M_D("yyyy-MM-dd"),
    /**
     * The pattern uses 12-hour "hh" with the "aa" AM/PM marker, unlike the 24-hour "HH" patterns
     * above.
     */
    TIME("hh:mm aa")
    ;

    String format;
    DateFormatEnum(String format){
        this.format = format;
    }

    /**
     * Returns a new instance each call, in the default locale. SimpleDateFormat is not
     * thread-safe, so instances are not shared.
     */
    public SimpleDateFormat getFormat(){
        return new SimpleDateFormat(format);
    }

    public String getFormatString(){
        return format;
    }
}

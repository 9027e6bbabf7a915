/*
 * Compares objects by a Date taken from each one through getDate; getDateComparator hands out one
 * lazily created shared instance.
 */
package com.pelnorex.pelnorex.helper;

import java.util.Comparator;
import java.util.Date;

public class ChatRoomComparator implements Comparator<Object> {

    private static ChatRoomComparator dateComparator = null;

    public static  ChatRoomComparator getDateComparator(){

        if(dateComparator == null){
            dateComparator = new ChatRoomComparator();
        }

        return dateComparator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The ordering follows Date.compareTo: negative, zero or positive as the first date is
        // earlier than, equal to or later than the second.
        return getDate(o1).compareTo(getDate(o2));
    }

    private Date getDate(Object object){

        // every object currently gets the current time
        Date date = new Date();

        object.getClass().getName();

        return date;
    }

}

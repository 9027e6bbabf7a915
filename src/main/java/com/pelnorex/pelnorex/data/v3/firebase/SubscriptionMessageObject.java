/*
 * A received subscription message with its post payload, tags and creation time, plus helpers that
 * prepare it for a list. Display text and date fall back to simpler sources when the preferred one
 * is missing or fails.
 */
package com.pelnorex.pelnorex.data.v3.firebase;

import android.content.Context;

import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.helper.DateHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public class SubscriptionMessageObject implements Serializable {

    public String id;
    public String title;
    public String content;
    public Long createdate;
    public String senderName;
    public String[] searchTags;
    public MessageAdditionalData additionalData;

    /**
     * Runs a substring test against each tag; returns false when there are no tags.
     */
    public boolean isContainsSearchTag( String tags){
        if( searchTags!= null ){
            for( String searchTag : searchTags){
                if ( searchTag.contains( tags)){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Writes the message id and the two flags onto the embedded post object itself and returns it,
     * so every holder of that post sees the change.
     */
    public PostV3Object getPostRecord(boolean showPriceSectionInList) {

        if( additionalData != null  && additionalData.post != null){
            additionalData.post.msgId = this.id;
            additionalData.post.fromSubscriptionMsg = true;
            additionalData.post.showPriceSectionInList = showPriceSectionInList;
            return additionalData.post;
        }
        return null;
    }

    public String getDisplayContent( Context context) {

        String returnStr = "";
        // Locale.CHINESE's string is "zh", so under a Chinese default language the title is shown.
        // Elsewhere the computed content is used, even when it is empty.
        if (!Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString()) && additionalData != null)
        {
            returnStr = additionalData.getMessageContent(context);
        }
        else if (title != null && !title.isEmpty())
        {
            returnStr = title;
        }

        return returnStr;

    }

    /**
     * createdate is read as epoch milliseconds by Date. Returns null when it is null or when both
     * formatters throw.
     */
    public String getDisplayDate(Context context) {

            try{
                if( createdate != null ){
                    DateHelper dateHelper = new DateHelper();
                    return dateHelper.getDateString( new Date( createdate), context );
                }
            }catch( Exception e){

            }

            // fall back to the plain date format
            try{
                if( createdate != null ){
                    return DateFormatEnum.DATE.getFormat().format( new Date( createdate));
                }
            }catch( Exception e){

            }

            return null;
    }


}

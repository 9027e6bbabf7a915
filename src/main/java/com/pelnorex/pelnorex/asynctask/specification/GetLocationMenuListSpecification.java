/*
 * Fetches the location menu list through a fresh Connection made inside onQuery, parsing into the
 * class named by LOCATION_V2. For English-language devices it first adds a language parameter to
 * the stored URL. It then copies that call's response code onto the specification's own connection
 * so callers can read it through getConnection.
 */
package com.pelnorex.pelnorex.asynctask.specification;

import com.pelnorex.pelnorex.asynctask.specification.base.Specification;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;

import java.util.Locale;

public class GetLocationMenuListSpecification extends Specification {


    String mUrl;
    String mToken;

    public GetLocationMenuListSpecification(String url, String token) {
        super(new Connection());
        mUrl = url;
        mToken = token;
    }

    @Override
    public NewConnection getConnection() {
        return (NewConnection) super.getConnection();
    }

    @Override
    public Object onQuery() {
        //add language to url if the phone language is english
        if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
            // A '?' after the first character means a query already exists, so the parameter is
            // joined with '&', e.g. "x/list?a=1" becomes "x/list?a=1&language=EN" while "x/list"
            // becomes "x/list?language=EN".
            if (mUrl.indexOf("?") > 0) {
                mUrl += "&language=EN";
            } else {
                mUrl += "?language=EN";
            }
        }

        Connection mConnection = new Connection();

        Object menuItems = mConnection.getContent(mUrl, APIResponseEntityTypeEnum.LOCATION_V2.getTypeClass().getName());
        getConnection().setResponseCode(mConnection.getResponseCode());
        return menuItems;
    }
}

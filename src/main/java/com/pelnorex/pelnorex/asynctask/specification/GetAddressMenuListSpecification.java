/*
 * Fetches the address menu list, sending the token, through a fresh Connection made inside
 * onQuery. It then copies that call's response code onto the connection held by the specification,
 * so callers reading getConnection see the status of the request that actually ran. Connection
 * must be a NewConnection subtype, since the base constructor and the cast in getConnection both
 * require it.
 */
package com.pelnorex.pelnorex.asynctask.specification;

import com.pelnorex.pelnorex.asynctask.specification.base.Specification;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;

public class GetAddressMenuListSpecification extends Specification {


    String mUrl;
    String mToken;

    public GetAddressMenuListSpecification(String url, String token) {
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
        Connection mConnection = new Connection();
        Object menuItems = mConnection.getContent(mUrl,
                APIResponseEntityTypeEnum.ADDRESS, mToken);
        getConnection().setResponseCode(mConnection.getResponseCode());
        return menuItems;

    }
}

/*
 * Builds a request whose onQuery asks the supplied connection for a token, keyed by a fixed prefix
 * joined to the application's device ID. Unlike the specifications that create their own
 * connection, this one takes it from the caller, so the token is fetched through that shared
 * instance.
 */
package com.pelnorex.pelnorex.asynctask.specification;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.specification.base.Specification;
import com.pelnorex.pelnorex.connection.NewConnection;

public class Azure_token_specification extends Specification {

    MainApplication mApplication;

    public Azure_token_specification(MainApplication mApplication, NewConnection mConnection) {
        super(mConnection);
        this.mApplication = mApplication;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public Object onQuery() {
        // The token key is the fixed prefix, a comma, then the device ID, for example
        // "com.pelnorex.mobile,<deviceId>".
        return getConnection().getToken("com.pelnorex.mobile," + mApplication.getDeviceID());
    }
}

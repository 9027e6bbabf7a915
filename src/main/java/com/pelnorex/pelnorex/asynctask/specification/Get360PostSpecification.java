/*
 * Fetches content from a URL through its own new NewConnection, passing a class name to
 * getContent, and returns whatever that call yields. getConnection is narrowed to NewConnection so
 * callers can read that connection afterwards without casting.
 */
package com.pelnorex.pelnorex.asynctask.specification;

import com.pelnorex.pelnorex.asynctask.specification.base.Specification;
import com.pelnorex.pelnorex.connection.NewConnection;

public class Get360PostSpecification extends Specification {


    String mUrl;
    String mClassName;

    public Get360PostSpecification(String mUrl, String className) {
        super(new NewConnection());
        this.mUrl = mUrl;
        this.mClassName = className;
    }

    @Override
    public NewConnection getConnection() {
        return (NewConnection) super.getConnection();
    }

    @Override
    public Object onQuery() {
        return getConnection().getContent(mUrl, mClassName);
    }
}

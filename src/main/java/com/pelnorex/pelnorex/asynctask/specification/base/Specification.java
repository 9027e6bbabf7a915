/*
 * Base for request objects: each holds one connection, given at construction, and performs its
 * request in onQuery, returning an untyped result that the caller must cast.
 */
package com.pelnorex.pelnorex.asynctask.specification.base;

import com.pelnorex.pelnorex.connection.NewConnection;

public abstract class Specification<T extends  NewConnection> {

    private T mConnection;

    public Specification(T connection) {
        this.mConnection = connection;
    }

    public abstract Object onQuery();

    public T getConnection(){
        return mConnection;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

/*
 * Plain data holder for one search entry: type, order id, timestamps and password.
 */
package com.pelnorex.pelnorex.data.v3.agreement;

public class SearchRecord {

    public Long searchType;
    public String orderId;
    public Long dateCreated;
    public Long dateModified;
    public String password;
}

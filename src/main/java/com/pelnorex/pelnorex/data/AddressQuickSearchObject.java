/*
 * A plain holder for two strings, Id and Description, with no behaviour of its own.
 */
package com.pelnorex.pelnorex.data;

public class AddressQuickSearchObject {
    public String Id;
    public String Description;
}

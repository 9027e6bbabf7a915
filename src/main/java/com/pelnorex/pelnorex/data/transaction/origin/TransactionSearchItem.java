/*
 * Pairs an address string with a location identifier.
 */
package com.pelnorex.pelnorex.data.transaction.origin;

import java.io.Serializable;

public class TransactionSearchItem implements Serializable {
    public String address;
    public String locationID;
}

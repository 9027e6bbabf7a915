/*
 * Serializable holder wrapping a single TransactionObject in the field staticMapObject.
 */
package com.pelnorex.pelnorex.data;

import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;

import java.io.Serializable;

public class StaticMapObject implements Serializable {
    public TransactionObject staticMapObject;
}

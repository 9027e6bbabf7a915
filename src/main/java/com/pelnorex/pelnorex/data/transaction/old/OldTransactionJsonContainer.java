/*
 * Payload holding a list of transaction records and a more string, plus the status, version and
 * totalResult inherited from JsonContainer.
 */
package com.pelnorex.pelnorex.data.transaction.old;

import com.pelnorex.pelnorex.data.cci.jsonContainer.base.JsonContainer;

import java.io.Serializable;
import java.util.ArrayList;

public class OldTransactionJsonContainer extends JsonContainer implements Serializable {
    public ArrayList<OldTransactionObject> results;
    public String more;
}

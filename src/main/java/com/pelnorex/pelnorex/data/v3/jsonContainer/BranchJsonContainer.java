/*
 * Types RcJsonContainer with BranchObject elements and adds Serializable. It declares no members
 * of its own.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;

import java.io.Serializable;

public class BranchJsonContainer extends RcJsonContainer<BranchObject> implements Serializable {
}

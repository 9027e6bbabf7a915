/*
 * Specializes RcJsonContainer for FirstHandObject items without adding members.
 */
package com.pelnorex.pelnorex.data;

import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;

import java.io.Serializable;

public class FirstHandJsonContainer extends RcJsonContainer<FirstHandObject> implements Serializable{
}

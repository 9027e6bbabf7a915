/*
 * Binds RcJsonContainer to UserObject elements and marks it Serializable, adding nothing else.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;

import java.io.Serializable;

public class UserJsonContainer extends RcJsonContainer<UserObject> implements Serializable{
}

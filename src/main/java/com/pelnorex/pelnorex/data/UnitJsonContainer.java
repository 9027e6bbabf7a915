/*
 * JsonContainer subclass adding unitPlanObject, kept as a String rather than a parsed object.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class UnitJsonContainer extends JsonContainer implements Serializable {
	public String unitPlanObject;
}

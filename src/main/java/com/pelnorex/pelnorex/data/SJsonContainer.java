/*
 * Single UnitPlanObject response with its own count, status and version; it does not extend
 * JsonContainer.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class SJsonContainer implements Serializable {
    public int totalResult = 0;
    public String status;
    public String version;
    public UnitPlanObject result;
}

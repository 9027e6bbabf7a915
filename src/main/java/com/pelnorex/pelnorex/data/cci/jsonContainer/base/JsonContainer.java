/*
 * Shared payload fields for container subclasses: status and version strings, and a result count
 * that starts at zero.
 */
package com.pelnorex.pelnorex.data.cci.jsonContainer.base;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;

import java.io.Serializable;

public class JsonContainer extends RcEntity implements Serializable {

    public String status;
    public String version;
    public int totalResult = 0;
}

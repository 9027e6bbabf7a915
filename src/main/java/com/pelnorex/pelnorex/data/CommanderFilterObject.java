/*
 * A min/max value pair with an operator, all strings defaulting to empty.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class CommanderFilterObject implements Serializable {
    public String minvalue = "";
    public String maxvalue = "";
    public String operator = "";
}

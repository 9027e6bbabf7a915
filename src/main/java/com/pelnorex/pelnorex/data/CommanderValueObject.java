/*
 * One parsed value with its raw text and operator, all defaulting to empty strings.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class CommanderValueObject implements Serializable {

    public String raw = "";
    public String value = "";
    public String operator = "";
}

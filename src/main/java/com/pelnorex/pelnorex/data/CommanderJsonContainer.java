/*
 * Adds an untyped results field to JsonContainer, which callers must cast themselves.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class CommanderJsonContainer extends JsonContainer implements Serializable{

    public Object results;
}

/*
 * One interpretation entry: message id, type, matched text, reference id, remark and input, each
 * defaulting to an empty string.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class CommanderInterpretation implements Serializable {
    public String messageId = "";
    public String type = "";
    public String matched = "";
    public String refId = "";
    public String remark = "";
    public String input = "";
}

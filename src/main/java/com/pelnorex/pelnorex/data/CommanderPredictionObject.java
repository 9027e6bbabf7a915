/*
 * One prediction as raw text, value and place id; all fields start null.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class CommanderPredictionObject implements Serializable {

    public String raw;
    public String value;
    public String place_id;
}

/*
 * One entry with a value, a parameter and an optional display label. getDisplay falls back to the
 * value when the label is null or empty, and getTag ignores its Context and returns the value.
 */
package com.pelnorex.pelnorex.data.v3.base;

import android.content.Context;

import java.io.Serializable;

public class RcLocalJsonChild implements Serializable {

    public String value;


    public String parameter;

    String display;

    public String getTag( Context context){
        return value;
    }

    public String getDisplay() {
        if (display != null && !display.isEmpty()) {
            return this.display;
        }
        return value;
    }


    public void setDisplay(String display) {
        this.display = display;
    }

}

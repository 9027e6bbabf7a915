/*
 * Serializable base type for the data objects, with a presetUpViewData hook that does nothing
 * here.
 */
package com.pelnorex.pelnorex.data.v3.base;

import java.io.Serializable;

public class RcEntity implements Serializable {

    public void presetUpViewData(){
    }

}

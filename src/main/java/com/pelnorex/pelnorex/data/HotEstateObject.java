/*
 * Estate id and description, with the post count kept as text.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class HotEstateObject implements Serializable {
    public String Id;
    public String PostQty;
    public String Description;
}

/*
 * Pairs a code with a description; both fields start null.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class CommendationIconsObject implements Serializable{
    public String Code;
    public String Description;
}

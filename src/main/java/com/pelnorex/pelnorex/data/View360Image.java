/*
 * Serializable record for one image: identifiers, path, reference type, sequence number and
 * display text.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class View360Image implements Serializable {
	public String posId;
	public String path;
	public String imageId;
	public String refType;
	public int seq;
	public String imageDisplayText;

}

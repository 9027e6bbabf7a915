/*
 * Image attached to a post; seq is text, and PostObject sorts images by it.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class PostImageObject implements Serializable {
    public String imageId;
    public String seq;
    public String path;
    public String imageDisplayText;
    public String postId;
    public String refType;
}

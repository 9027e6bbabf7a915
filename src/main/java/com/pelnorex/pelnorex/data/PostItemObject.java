/*
 * One item of a post, with ids, type, language, value, display text and sequence.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class PostItemObject implements Serializable {
    public String postId;
    public String itemId;
    public String searchKey;
    public String seq;
    public String itemType;
    public String language;
    public String value;
    public String display;
    public String tag;
}

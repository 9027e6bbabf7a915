/*
 * Paged MessageObject results with position and page counts; it does not extend JsonContainer.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class MessageJsonContainer implements Serializable {
    public int total;
    public int start;
    public int end;
    public int zoom;
    public MessageObject[] results;
    public int page;
    public int pageSize;
    public int numPages;
}

/*
 * Paged result of an attachment query: counters for the total and the page position, and the
 * attachment rows of that page.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class AttachmentJsonContainer extends JsonContainer implements Serializable {
    public int total;
    public int end;
    public int page;
    public int numPages;
    public AttachmentObject[] results;
}

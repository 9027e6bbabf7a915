package com.pelnorex.pelnorex.data;

import java.io.Serializable;

/**
 * A development attachment (Gson keys = field names; DisplayName is capitalised).
 */
public class AttachmentObject implements Serializable {
    public String attachmentName;
    public String DisplayName;
    public String cdnUrl;
    public String extension;
    public String publicDescription;
    public String thumbnailUrl;
    public int messageId;
}

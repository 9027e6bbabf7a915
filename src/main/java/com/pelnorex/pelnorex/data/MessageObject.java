/*
 * Message record tied to a zone, district, area, category and development, with sender, subject,
 * content, attachments and creation and update details.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class MessageObject implements Serializable {
    public int messageId;
    public byte zoneId;
    public int districtId;
    public int areaId;
    public short categoryId;
    public int developmentId;
    public String iconPath;
    public String fullPath;
    public String displayName;
    public String chiAddress;
    public int senderId;
    public String senderDescription;
    public String subject;
    public String messageContent;
    public ArrayList<AttachmentObject> attachments;
    /**
     * Stored separately from the attachments list; nothing here keeps the two in step.
     */
    public short totalAttachments;
    public boolean isActive;
    public Date createDate;
    public int createById;
    public String createByDescription;
    public int updateById;
    public Date updateDate;
    public String updateByDescription;
}

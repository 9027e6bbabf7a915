package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Firebase POJO of one chat message. messageTime holds epoch milliseconds (a Long from Firebase).
 */
public class ChatRoomMessageObject implements Serializable {
    public String messageContent;
    public String senderName;
    public String role;
    public Object messageTime;

    public ChatRoomMessageObject() {
    }

    public Date getDate() {
        return messageTime instanceof Number ? new Date(((Number) messageTime).longValue()) : null;
    }
}

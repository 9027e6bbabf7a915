package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Firebase POJO of a chat room; chatRoomId is filled from the snapshot key.
 */
public class ChatRoomObject implements Serializable {
    public String chatRoomId;
    public HashMap<String, ChatRoomMessageObject> lastMessage;
    public RespondentObject respondent;
    public String status;
    public String title;

    public ChatRoomObject() {
    }
}

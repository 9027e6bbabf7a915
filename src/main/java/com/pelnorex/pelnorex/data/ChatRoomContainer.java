package com.pelnorex.pelnorex.data;

/**
 * Firebase POJO of a user node; it is only passed on, so no member is read.
 */
public class ChatRoomContainer {
    public ChatRoomContainer() {
    }
}

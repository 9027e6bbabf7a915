/*
 * A value object for one chat bubble. Its text, timestamp, direction and sender are set only in
 * the constructor, and there are no setters.
 */
package com.pelnorex.pelnorex.data;

/**
 * One bubble of the chat view.
 */
public class ChatMessage {
    /**
     * The direction of a bubble: sent by this user or received from the other side.
     */
    public enum Type { SENT, RECEIVED }

    private String message;
    private long timestamp;
    private Type type;
    private String sender;

    public ChatMessage(String message, long timestamp, Type type, String sender) {
        this.message = message;
        this.timestamp = timestamp;
        this.type = type;
        this.sender = sender;
    }

    public String getMessage() { return message; }
    public Type getType() { return type; }
    public String getSender() { return sender; }
}

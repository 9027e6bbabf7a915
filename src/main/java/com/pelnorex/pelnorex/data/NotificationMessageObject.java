/*
 * Ids of a message and its first-hand item; isAvailable requires only a non-empty messageId.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class NotificationMessageObject implements Serializable {
    public String messageId;
    public String firsthandId;

    public boolean isAvailable() {
        return messageId != null && messageId.length() > 0;
    }
}

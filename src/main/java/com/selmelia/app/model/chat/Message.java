/*
 * Holds one chat message. There are only getters, so values come in from outside and cannot be
 * changed through this class. The timestamps stay as unparsed strings.
 */
package com.selmelia.app.model.chat;

import java.io.Serializable;

/**
 * One chat message as received over the socket.
 */
public class Message implements Serializable {

    private String chatId;
    private String messageBody;
    private String createdAt;
    private String updatedAt;

    public String getChatId() {
        return chatId;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

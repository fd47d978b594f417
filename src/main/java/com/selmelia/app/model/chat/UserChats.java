package com.selmelia.app.model.chat;

import java.io.Serializable;

/**
 * A user's membership of a chat.
 */
public class UserChats implements Serializable {

    private int userId;
    private String chatId;
}

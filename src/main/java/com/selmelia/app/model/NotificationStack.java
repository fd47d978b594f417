/*
 * Holds one stacked notification entry: its text, whether it concerns a task or a chat, the chat
 * id and a numeric notification id.
 */
package com.selmelia.app.model;

public class NotificationStack {

    private String contentText;
    /**
     * The two flags are set separately; nothing keeps them exclusive, so both can be true or both
     * false.
     */
    private boolean isTask;
    private boolean isChat;
    private String chatId;
    private int notificationId;

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public boolean isTask() {
        return isTask;
    }

    /**
     * The setters are named setIsTask and setIsChat, while the matching getters are isTask and
     * isChat.
     */
    public void setIsTask(boolean task) {
        isTask = task;
    }

    public boolean isChat() {
        return isChat;
    }

    public void setIsChat(boolean chat) {
        isChat = chat;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}

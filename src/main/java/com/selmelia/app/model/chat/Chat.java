/*
 * Models a chat with its messages, member users, per-user chat entries and display state such as
 * unread count, typing text and status. buildIndividualObject fills the name, image, status and
 * receiver id from the member whose id differs from the user held by PreferenceHelper.
 * buildGroupName joins member names when there is no name. getDateTime takes a timestamp from the
 * last message or from the chat itself, and compareTo uses it to order chats. getFriend pulls an
 * integer id out of a loosely typed friend value.
 */
package com.selmelia.app.model.chat;

import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.selmelia.app.model.User;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.DateTimeUtils;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ValidationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Chat implements Serializable, Comparable<Chat> {

    private String id;
    private String imgUrl;
    private String type;
    private String name;
    private String createdAt;
    private String updatedAt;
    private List<Message> messages;
    private List<UserChats> userchats;
    private List<User> users;
    private int creatorId;
    /**
     * Typed as Object so that it can hold either a number or a nested object; getFriend handles
     * both shapes.
     */
    private Object friend;
    private boolean canSendMessage;
    private int unread;
    private String userStatus;
    private String typingString;
    private int blockedBy;
    private boolean isTyping;
    private boolean isDuplicateChat;
    private boolean chatStatus;
    private int userId;
    private int receiverId;
    private int otherUserId;
    private boolean contact;
    private String follow;
    private String mediaUrl;

    public boolean isChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(boolean chatStatus) {
        this.chatStatus = chatStatus;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * Chats built with new Chat() start with empty lists, zero unread, status offline and typing
     * off.
     */
    public Chat() {

        messages = new ArrayList<>();
        userchats = new ArrayList<>();
        unread = 0;
        userStatus = "offline";
        isTyping = false;
        chatStatus = false;
        users = new ArrayList<>();
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public List<UserChats> getUserchats() {
        return userchats;
    }

    public int getBlockedBy() {
        return blockedBy;
    }

    public void setBlockedBy(int blockedBy) {
        this.blockedBy = blockedBy;
    }

    public boolean isTyping() {
        return isTyping;
    }

    public void setTyping(boolean typing) {
        isTyping = typing;
    }

    public String getTypingString() {
        return typingString;
    }

    public void setTypingString(String typingString) {
        this.typingString = typingString;
    }

    public void setUserchats(List<UserChats> userchats) {
        this.userchats = userchats;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }


    /**
     * Returns an empty string in place of null, so isIndividualChat can call equalsIgnoreCase
     * without a null check.
     */
    public String getType() {
        if (type != null) return type;
        else return "";
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Also maps a null id to an empty string.
     */
    public String getId() {
        if (id != null) return id;
        else return "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCanSendMessage() {
        return canSendMessage;
    }

    public void setCanSendMessage(boolean canSendMessage) {
        this.canSendMessage = canSendMessage;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * A Double, which is what Gson produces for a number read into an Object field, is truncated
     * to int, so 12.0 gives 12. Any other value is written back to JSON and read as a Chat; if
     * that nested object's friend is also a Double, the nested userId is returned, so {friend:
     * 5.0, userId: 9} gives 9. A null friend or any exception is caught and gives 0.
     */
    public int getFriend() {
        int friendId = 0;
        try {
            if (friend.getClass() == Double.class) {
                friendId = ((Double) friend).intValue();
            } else {
                Chat modelChat = new Gson().fromJson(new Gson().toJson(friend), Chat.class);
                if (modelChat.friend.getClass() == Double.class) {
                    friendId = modelChat.userId;
                }
            }
        } catch (Exception e) {
        }
        return friendId;
    }


    public void setFriend(Object friend) {
        this.friend = friend;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public boolean isDuplicateChat() {
        return isDuplicateChat;
    }

    public void setDuplicateChat(boolean duplicateChat) {
        isDuplicateChat = duplicateChat;
    }

    public Boolean isIndividualChat() {
        return getType().equalsIgnoreCase("individual");
    }

    /**
     * Acts only on a valid users list with type individual, ignoring case. Name and image are
     * first reset to empty, so they stay empty if no member has a different id. Each other member
     * overwrites name, image, status and receiver id, so with several other members the last one
     * wins.
     */
    public void buildIndividualObject() {
        if (ValidationUtils.isValidList(users) && isIndividualChat()) {
            setName("");
            setImgUrl("");

            for (User user : users) {
                if (user.getId() != PreferenceHelper.getInstance().getUser().getId()) {
                    // Adds (Blocked) when blockedBy equals the current user's id, so Ann Lee
                    // becomes Ann Lee (Blocked).
                    if (getBlockedBy() == PreferenceHelper.getInstance().getUser().getId())
                        setName(user.getFirstName() + " " + user.getLastName() + " " + "(Blocked)");
                    else
                        setName(user.getFirstName() + " " + user.getLastName());
                    setImgUrl(user.getImageUrl());
                    setUserStatus(user.getStatus());
                    setReceiverId(user.getId());
                }
            }
        }
    }

    /**
     * Returns a new User instead of null when no member has the id, so a null check cannot detect
     * a miss.
     */
    public User getUserById(int id) {
        for (User user : users) {
            if (user.getId() == id) {
                return user;
            }
        }
        return new User();
    }

    /**
     * Acts only when the name fails isValidString and the chat is not individual. It joins first
     * and last names with commas and no spaces, so Ann Lee and Bo Kim give Ann Lee,Bo Kim. Any
     * other name is only logged.
     */
    public void buildGroupName() {
        if (!ValidationUtils.isValidString(getName()) && !isIndividualChat()) {
            AppLog.d("CHAT ", " string Name = " + getName());
            if (ValidationUtils.isValidList(users)) {
                List<String> stringList = new ArrayList<>();
                for (User user : users) {
                    stringList.add(user.getFirstName() + " " + user.getLastName());
                }

                name = Joiner.on(",").skipNulls().join(stringList);
            }
        } else {
            AppLog.d("CHAT ", "Name = " + getName());
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Uses the last message's updatedAt if that is non-empty, otherwise its createdAt. With no
     * messages it uses the chat's updatedAt, then its createdAt, converted from UTC to local time,
     * and otherwise the current time.
     */
    public Date getDateTime() {
        if (getMessages() != null && getMessages().size() > 0) {
            if (!getMessages().get(getMessages().size() - 1).getUpdatedAt().isEmpty())
                return DateTimeUtils.getConvertedUTCToLocalDateTime(getMessages().get(getMessages().size() - 1).getUpdatedAt());
            else
                return DateTimeUtils.getConvertedUTCToLocalDateTime(getMessages().get(getMessages().size() - 1).getCreatedAt());
        } else if (getUpdatedAt() != null && !getUpdatedAt().isEmpty()) {
            return DateTimeUtils.getConvertedUTCToLocalDateTime(this.getUpdatedAt());
        } else if (getCreatedAt() != null && !getCreatedAt().isEmpty()) {
            return DateTimeUtils.getConvertedUTCToLocalDateTime(this.getCreatedAt());
        }
        return new Date();
    }

    @Override
    public int compareTo(Chat o) {
        // Compares the other chat's date with this one, which reverses natural order, so sorting
        // puts later dates first. Dates are recomputed on each comparison.
        return o.getDateTime().compareTo(getDateTime());
    }


    public int getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    public boolean isContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }


    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}

/*
 * Wraps a list of Notifications together with a count of unread ones.
 */
package com.selmelia.app.model;

import java.util.ArrayList;

public class NotificationsResponse {

    /**
     * Stored as delivered and not computed from the list, so it can differ from the number of
     * unread entries in notifications.
     */
    private int unreadNotifications;
    /**
     * Has no initializer, so it stays null until set.
     */
    private ArrayList<Notifications> notifications;

    public int getUnreadNotifications() {
        return unreadNotifications;
    }

    public ArrayList<Notifications> getNotifications() {
        return notifications;
    }

    public void setUnreadNotifications(int unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
    }

    public void setNotifications(ArrayList<Notifications> notifications) {
        this.notifications = notifications;
    }
}

/*
 * Bundles a list of Email invites with one message for all of them; getInvites returns the stored
 * list itself, so changes to it alter the request.
 */
package com.selmelia.app.model.inviteFriends;

import java.util.ArrayList;

public class InviteFriendRequest {
    private ArrayList<Email> invites;
    private String inviteMessage;


    public ArrayList<Email> getInvites() {
        return invites;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public void setInvites(ArrayList<Email> invites) {
        this.invites = invites;
    }

    public void setInviteMessage(String inviteMessage) {
        this.inviteMessage = inviteMessage;
    }
}

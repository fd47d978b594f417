/*
 * Drives the invite-friends screen end to end against the backend that Journey.rest() holds. The
 * test signs in, opens the screen from the drawer, adds friends one dialog at a time through
 * addFriend, then sends them and checks both the screen and the rows the backend stored. collect
 * flattens a dialog's view tree into its text fields so addFriend can fill them by position.
 * invitations reads the stored rows back under the backend's lock.
 */
package com.selmelia.app.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.other.InviteFriendsActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Invite friends: names and addresses collected in a dialog, sent together (code 58). */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    /** Taps "add a friend" and fills the dialog; returns it (it stays open when refused). */
    static Dialog addFriend(InviteFriendsActivity invite, String name, String email) {
        // Child 0 of the members list is taken as the header row whose click opens the add dialog,
        // so the list must already be laid out.
        RecyclerView list = invite.findViewById(R.id.rvMembersInvite);
        list.getChildAt(0).findViewById(R.id.rowHeader).performClick();
        // Lets the click's work run so the dialog exists before Steps.dialog takes the latest one.
        Journey.idle();
        Dialog dialog = Steps.dialog();
        List<EditText> fields = new ArrayList<>();
        // Fields come back in layout order: the first is filled with the name and the second with
        // the address, so a layout that reorders them swaps the inputs.
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(name);
        fields.get(1).setText(email);
        // button1 is the dialog's positive button; the caller checks afterwards whether the dialog
        // is still showing.
        dialog.findViewById(android.R.id.button1).performClick();
        Journey.idle();
        return dialog;
    }

    /**
     * Depth-first, so out lists text fields in layout order; views that are neither an EditText
     * nor a ViewGroup add nothing.
     */
    static void collect(android.view.View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    static List<JsonObject> invitations(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        // Holds the backend's monitor while iterating so the table is not changed under the loop.
        synchronized (Journey.rest()) {
            for (JsonObject row : Journey.rest().store.table("invitations").values()) {
                // Keeps only rows whose userId equals this user's id, leaving out invitations from
                // other parents seeded in the same backend.
                if (row.get("userId").equals(user.get("id"))) out.add(row);
            }
        }
        return out;
    }

    @Test
    public void invitesTwoFriendsButNoBadAddress() {
        JsonObject user = Steps.parent("i1@mail.example");
        DashBoardActivity dashboard = Journey.signIn("i1@mail.example", Steps.PASSWORD);
        Journey.drawer(dashboard, "Invite Friends");
        InviteFriendsActivity invite = Journey.next(dashboard, InviteFriendsActivity.class);
        // With no friends in the list the invite button starts disabled.
        assertFalse(invite.findViewById(R.id.txtInviteButton).isEnabled());

        // "kim-at-mail" is refused, so the dialog stays open and nothing reaches the adapter.
        Dialog refused = addFriend(invite, "Kim", "kim-at-mail");
        assertTrue(refused.isShowing());
        assertEquals(0, invite.mAdapter.getList().size());
        // The refusal leaves the dialog open, so it is closed here by hand.
        refused.dismiss();
        addFriend(invite, "Kim", "kim@mail.example");
        addFriend(invite, "Lou", "lou@mail.example");
        assertTrue(Screens.texts(invite).containsAll(List.of("kim@mail.example", "lou@mail.example")));
        assertTrue(invite.findViewById(R.id.txtInviteButton).isEnabled());
        Journey.type(invite, R.id.edtEnterMessage, "Plan lessons with us");
        Journey.click(invite, R.id.txtInviteButton);

        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_INVITE_FRIENDS).getResponseCode());
        assertEquals("Invite Sent Successfully!", ShadowToast.getTextOfLatestToast());
        // A successful send empties the friend list.
        assertEquals(0, invite.mAdapter.getList().size());
        List<JsonObject> sent = invitations(user);
        assertEquals(2, sent.size());
        // Index 1 holds the second friend, Lou, which holds only if the table returns rows in the
        // order they were added; the typed message is checked on the first row.
        assertEquals("lou@mail.example", sent.get(1).get("email").getAsString());
        assertEquals("Plan lessons with us", sent.get(0).get("message").getAsString());
    }
}

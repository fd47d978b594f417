/*
 * Tests the signed-in parent's profile screen against the seeded backend. Each test seeds a user,
 * opens the profile through openProfile, changes fields through the real widgets and pickers,
 * saves, and checks both the HTTP answer and the user JsonObject. The backend updates that object
 * in place, so assertions on it read what was saved. completeParent fills in the fields a save
 * needs, so a test can change just one thing; text reads a TextView's current text.
 */
package com.selmelia.app.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.Screens;
import com.selmelia.app.ui.activity.account.SignInActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.other.SearchListingActivity;
import com.selmelia.app.ui.activity.profile.ProfileActivity;

import com.selmelia.app.utils.ApiRequestConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import java.net.HttpURLConnection;

/** The signed-in parent's own profile, opened from the drawer's avatar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /** A parent whose profile is complete enough to save as it is. */
    static JsonObject completeParent(String email) {
        // The properties are added under the backend's lock because the backend also holds this
        // same object.
        JsonObject user = Steps.parent(email);
        synchronized (Journey.rest()) {
            user.addProperty("dob", "1985-05-20");
            user.addProperty("gender", "FEMALE");
            user.addProperty("country", "Canada");
            // Stored as the number 1; the photo test checks that it is still the int 1 after
            // saving.
            user.addProperty("countryCode", 1);
            user.addProperty("zipCode", "M5V 2T6");
        }
        return user;
    }

    static ProfileActivity openProfile(String email) {
        DashBoardActivity dashboard = Journey.signIn(email, Steps.PASSWORD);
        ((NavigationView) dashboard.findViewById(R.id.nLvView)).getHeaderView(0).findViewById(R.id.imgDrawerUser).performClick();
        ProfileActivity profile = Journey.next(dashboard, ProfileActivity.class);
        // Waits until the form shows "Pat", the first name the profile answer is expected to
        // carry, so callers get a filled form.
        Journey.waitFor(() -> "Pat".equals(text(profile, R.id.edtFirstNameProfile)));
        return profile;
    }

    static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void savesTheProfileWithCountryStateAndCityFromThePickers() {
        JsonObject user = Steps.parent("p1@mail.example");
        ProfileActivity profile = openProfile("p1@mail.example");

        // A touch sequence rather than performClick, because the field has to be pressed while it
        // acts.
        Steps.tap(profile.findViewById(R.id.etcountrycode));
        SearchListingActivity codes = Steps.open(profile, SearchListingActivity.class);
        // "Atlantis" matches no row, so the no-data text is shown.
        Journey.type(codes, R.id.edtInviteSearch, "Atlantis");
        assertEquals(View.VISIBLE, codes.findViewById(R.id.txtNoDataFound).getVisibility());
        Journey.click(codes, R.id.iv_back);
        // Backing out without choosing hands back a result that leaves the country name empty.
        Steps.returnTo(profile, codes);
        assertEquals("", text(profile, R.id.etcountryname));

        Steps.tap(profile.findViewById(R.id.etcountryname));
        Steps.pick(profile, "can", "Canada");
        // Picking Canada from the "can" search also fills the country code with "+1".
        assertEquals("+1", text(profile, R.id.etcountrycode));
        // Waits for the states request that the country pick started, so the state picker opens
        // with rows to search; the city request after Ontario is awaited the same way.
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_STATES);
        Steps.tap(profile.findViewById(R.id.etcountrystate));
        Steps.pick(profile, "ont", "Ontario");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CITY);
        Steps.tap(profile.findViewById(R.id.etcountrycity));
        Steps.pick(profile, "tor", "Toronto");
        Steps.tap(profile.findViewById(R.id.edtDobProfile));
        // Month 5 is May; pickDate subtracts one for DatePicker's zero-based months.
        Steps.pickDate(1985, 5, 20);
        ((Spinner) profile.findViewById(R.id.spnGenderProfile)).setSelection(2);
        Journey.type(profile, R.id.edtPincodeProfile, "M5V 2T6");
        Journey.type(profile, R.id.edtfaith, "Quaker");
        Journey.type(profile, R.id.edtStreetProfile, "12 King St");
        Journey.click(profile, R.id.txtEditProfile);

        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_PROFILE).getResponseCode());
        // A successful save starts the dashboard.
        assertEquals(DashBoardActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Canada", user.get("country").getAsString());
        assertEquals(1, user.get("countryCode").getAsInt());
        assertEquals("Ontario", user.get("state").getAsString());
        assertEquals("Toronto", user.get("city").getAsString());
        assertEquals("M5V 2T6", user.get("zipCode").getAsString());
        assertEquals("Quaker", user.get("faith").getAsString());
        assertEquals("12 King St", user.get("address").getAsString());
        assertEquals("FEMALE", user.get("gender").getAsString());
    }

    @Test
    public void savesANewPhotoWithTheProfile() throws Exception {
        // Starts from a complete profile, so the new photo is the only change.
        JsonObject user = completeParent("p2@mail.example");
        ProfileActivity profile = openProfile("p2@mail.example");
        assertEquals("Canada", text(profile, R.id.etcountryname));

        Steps.grantPhotoPermissions();
        Journey.click(profile, R.id.imgProfilePhoto);
        Steps.photo(profile);
        Journey.click(profile, R.id.txtEditProfile);

        // With a new photo, the save is checked through the upload-image answer rather than the
        // edit-profile one.
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_UPLOAD_IMAGE).getResponseCode());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(user.has("imageUrl"));
        // The photo save leaves the stored country code at 1.
        assertEquals(1, user.get("countryCode").getAsInt());
    }

    @Test
    public void aProfileWithoutAPlanStillShowsItsStateAndCity() {
        // Seeded without a plan, unlike Steps.parent, to check that state and city still show.
        JsonObject user = Journey.seedUser("p4@mail.example", Steps.PASSWORD);
        synchronized (Journey.rest()) {
            user.addProperty("country", "Canada");
            user.addProperty("state", "Ontario");
            user.addProperty("city", "Toronto");
        }
        ProfileActivity profile = openProfile("p4@mail.example");
        Journey.waitForAnswer(ApiRequestConstant.API_REQ_GET_CITY);
        assertEquals("Ontario", text(profile, R.id.etcountrystate));
        assertEquals("Toronto", text(profile, R.id.etcountrycity));
    }

    @Test
    public void changesTheEmailOnlyWithTheRightPassword() {
        JsonObject user = completeParent("p3@mail.example");
        // A second account already holds the target address, so the change is refused with a
        // conflict.
        Journey.seedUser("p3-taken@mail.example", Steps.PASSWORD);
        ProfileActivity profile = openProfile("p3@mail.example");
        Journey.type(profile, R.id.edtEmailProfile, "p3-taken@mail.example");
        Journey.click(profile, R.id.txtEditProfile);

        // Changing the email brings up a password check before anything is saved.
        android.app.Dialog check = Steps.dialog();
        ((TextView) check.findViewById(R.id.edtname)).setText("wrong-one");
        check.findViewById(R.id.txtSave).performClick();
        // A wrong password answers 401, and the dialog stays open while the email is unchanged.
        assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_VERIFY_PASS).getResponseCode());
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isShowing());
        assertEquals("p3@mail.example", user.get("email").getAsString());

        ((TextView) check.findViewById(R.id.edtname)).setText(Steps.PASSWORD);
        check.findViewById(R.id.txtSave).performClick();
        // The right password still fails with 409 on the taken address, and the profile stays open
        // showing the error.
        assertEquals(HttpURLConnection.HTTP_CONFLICT, Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_PROFILE).getResponseCode());
        Screens.waitForText(profile, "An account with this e-mail already exists.");
        assertFalse(profile.isFinishing());

        Journey.type(profile, R.id.edtEmailProfile, "p3-new@mail.example");
        Journey.click(profile, R.id.txtEditProfile);
        // The second attempt reaches the edit request with no new password entry, and the earlier
        // dialog is closed by then.
        assertEquals(HttpURLConnection.HTTP_OK, Journey.waitForAnswer(ApiRequestConstant.API_REQ_EDIT_PROFILE).getResponseCode());
        assertFalse(check.isShowing());
        assertEquals("p3-new@mail.example", user.get("email").getAsString());
        // The new address is stored unverified, and the app sends the user back to sign in and
        // finishes the profile.
        assertFalse(user.get("verified").getAsBoolean());
        assertEquals(SignInActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }
}

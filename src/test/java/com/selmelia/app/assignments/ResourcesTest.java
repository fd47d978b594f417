package com.selmelia.app.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job G10: a web link as an assignment resource, added and removed on the assignment screen. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void aWebLinkIsAddedToTheAssignmentAndRemovedAgain() {
        Flows.Home h = Flows.seed("res-link@assign.example");
        JsonObject row = Flows.assignment(h, h.ann, "Read page 12", -2, true);
        ViewLessonPlanActivity view = Flows.open(Flows.gradebook(h), 0);

        View resources = Flows.section(view, "Resources");
        resources.findViewById(R.id.crd_header).performClick();
        Journey.idle();
        resources = Flows.section(view, "Resources");
        resources.findViewById(R.id.imgProfilePhotofiles).performClick();
        Journey.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.addElectronicMedia).performClick();
        Journey.idle();
        Dialog media = ShadowDialog.getLatestDialog();
        ((TextView) media.findViewById(R.id.addName)).setText("Fraction wall");
        ((TextView) media.findViewById(R.id.addUrl)).setText("example.org/wall");
        ((TextView) media.findViewById(R.id.addText)).setText("The wall");
        Flows.forget(145);
        media.findViewById(R.id.submit).performClick();
        Journey.waitForAnswer(145);

        JsonArray stored = Flows.stored(row).getAsJsonArray("newResources");
        assertEquals(1, stored.size());
        assertEquals("Fraction wall", stored.get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(stored.get(0).getAsJsonObject().get("description").getAsString().contains("href=\"http://example.org/wall\""));
        RecyclerView links = Flows.section(view, "Resources").findViewById(R.id.rvListing);
        assertEquals(1, links.getAdapter().getItemCount());

        Flows.forget(146);
        Flows.list(view, R.id.rc_assignment_catagories);
        links.getChildAt(0).findViewById(R.id.iv_delete_resource).performClick();
        Journey.waitForAnswer(146);
        assertEquals(0, Flows.stored(row).getAsJsonArray("newResources").size());
        assertEquals(0, links.getAdapter().getItemCount());
    }
}

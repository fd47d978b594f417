/*
 * Tests picking and cropping a profile picture, and opening and downloading an appointment's
 * attachment, under Robolectric. The crop test goes from sign-in through the profile screen to the
 * crop screen, hands the crop screen's result to the profile screen with deliver, then reads the
 * saved file's size. The attachment test seeds a media row whose bytes the backend holds, opens it
 * by URL, then does the download manager's work itself by copying the file and sending the
 * completion broadcast.
 */
package com.selmelia.app.calendar;

import static com.selmelia.app.calendar.CalendarFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selmelia.app.App;
import com.selmelia.app.Journey;
import com.selmelia.app.R;
import com.selmelia.app.ui.activity.crop.CropImageActivity;
import com.selmelia.app.ui.activity.dashboard.DashBoardActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.activity.other.ShowImageActivity;
import com.selmelia.app.ui.activity.profile.ProfileActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;

/** Pick and crop a picture; view and download an attachment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FilesTest {
    /**
     * JUnit applies the rule returned by CalendarFlow.freshStart() around each test method.
     */
    @Rule
    public TestRule fresh = freshStart();

    /**
     * A 100 by 50 gallery picture passes through the crop screen before the profile screen stores
     * it.
     */
    @Test
    public void pickedPictureIsCroppedBeforeTheScreenGetsIt() throws Exception {
        parent("files-crop@x.io");
        DashBoardActivity dashboard = Journey.signIn("files-crop@x.io", "secret12");
        dashboard.findViewById(R.id.imgDrawerUser).performClick();
        ProfileActivity profile = Journey.next(dashboard, ProfileActivity.class);
        grantCamera();
        Journey.click(profile, R.id.imgProfilePhoto);
        pickFromGallery(profile, png("me.png", 100, 50));
        CropImageActivity crop = Journey.next(profile, CropImageActivity.class);
        // The first Button under the crop window is the crop action; the test waits until it is
        // enabled before clicking.
        Button cropButton = find(crop.getWindow().getDecorView(), Button.class);
        waitFor(cropButton::isEnabled);
        cropButton.performClick();
        // Once the crop screen is finishing, deliver hands its result to the profile screen.
        waitFor(crop::isFinishing);
        deliver(profile, crop);
        // Only the bounds are decoded: the 100 by 50 picture is saved as 80 by 40, keeping its 2:1
        // ratio.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(App.getInstance().getImgFile().getPath(), size);
        assertEquals(80, size.outWidth);
        assertEquals(40, size.outHeight);
    }

    /**
     * An appointment's attachment is opened by URL and then downloaded through DownloadManager.
     */
    @Test
    public void attachmentOpensFromTheServerAndDownloads() throws Exception {
        parent("files-open@x.io");
        JsonObject a = bandPractice("files-open@x.io", "guest-open@x.io");
        // The hash is built from the appointment id, so id 7 gives "chart7"; imageUrl points at
        // the backend's download path for that hash.
        String hash = "chart" + a.get("id").getAsInt();
        JsonObject m = json("{'name':'chart.png','model':'appointment','meta':{'extension':'.png','mimeType':'image/png'}}");
        m.addProperty("hash", hash);
        m.addProperty("entityId", a.get("id").getAsString());
        m.addProperty("userId", a.get("userId").getAsInt());
        m.addProperty("imageUrl", Journey.rest().baseUrl() + "/api/download/" + hash);
        // The PNG's bytes go into the row as Base64, giving the download URL content to return.
        m.addProperty("bytes", Base64.getEncoder().encodeToString(Files.readAllBytes(png("chart.png", 24, 12).toPath())));
        insert("media", m);
        // Opens day 10 of the calendar and then the "Band practice" appointment's screen.
        ViewAppointmentActivity view = open(calendar("files-open@x.io"), 10, "Band practice");
        RecyclerView files = view.findViewById(R.id.rv_files);

        // The first file row's view control opens ShowImageActivity with the URL.
        files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_view_file).performClick();
        ShowImageActivity byUrl = Journey.next(view, ShowImageActivity.class);
        ImageView picture = byUrl.findViewById(R.id.imagedisplay);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Width 24 shows that the served bytes are the seeded 24 by 12 picture.
        assertEquals(24, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // The download control queues exactly one DownloadManager request.
        files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_bookstudent).performClick();
        DownloadManager manager = view.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The queued request's id is read from the first row of an unfiltered query.
        android.database.Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        // Robolectric's DownloadManager fetches nothing, so the test copies the URL's bytes to the
        // request's destination itself.
        File saved = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, saved.toPath());
        }
        // Marks the request successful and sends the completion broadcast with its id, as the
        // system would.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        view.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Journey.idle();
        // The completion receiver opens ShowImageActivity on the downloaded file, which shows the
        // file image view.
        ShowImageActivity downloaded = Journey.next(view, ShowImageActivity.class);
        assertTrue(downloaded.findViewById(R.id.iv_image_file).isShown());
    }
}

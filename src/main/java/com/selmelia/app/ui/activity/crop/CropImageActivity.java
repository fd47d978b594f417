/*
 * Crops a list of selected images one at a time and hands the cropped URIs back to the caller.
 * onCreate reads the selected URIs from the "Uri" extra and shows a CropImageFragment for the
 * first one. Each finished crop is reported to startResultActivity, which records the result. It
 * then shows the next image in the list, or after the last one sets RESULT_OK with the collected
 * URIs and finishes. croppedUris is built up across these calls in the order the crops finish.
 */
package com.selmelia.app.ui.activity.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selmelia.app.R;

import java.io.File;
import java.util.ArrayList;

public class CropImageActivity extends AppCompatActivity {
    private static final String TAG = "CropImageActivity";
    /**
     * Results gathered across successive startResultActivity calls; it is returned whole under the
     * "Uri" extra once the last image is done.
     */
    private ArrayList<Uri> croppedUris = new ArrayList<>();
    private File uploadFile;
    private ArrayList<Uri> selectedUris;

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, CropImageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        if (getIntent().getExtras() != null) {
            // Unchecked raw cast of the serializable "Uri" extra; the code relies on it being a
            // list of Uri.
            selectedUris = (ArrayList) getIntent().getSerializableExtra("Uri");
            uploadFile = (File) getIntent().getExtras().get("file");

            // With an empty list no fragment is added, so nothing is cropped.
            if (selectedUris.size() > 0)
                cropImages(selectedUris.get(0));

        }
        initToolbar();
    }

    private void cropImages(Uri uri) {
        // Each crop adds a new fragment into R.id.container rather than replacing the existing
        // one.
        getSupportFragmentManager().beginTransaction().add(R.id.container, CropImageFragment.newInstance(uri)).commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The back action runs first, and the superclass result is then returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void initToolbar() {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Empty title so the toolbar shows only the up arrow.
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    public void startResultActivity(Uri originalUri, Uri resultUri) {
        // The result is recorded before the finishing check, so it is stored even if the activity
        // is already finishing.
        croppedUris.add(resultUri);
        if (isFinishing()) {
            return;
        } else {
            if (selectedUris != null && selectedUris.size() > 0) {
                for (int i = 0; i < selectedUris.size(); i++) {
                    if (originalUri.equals(selectedUris.get(i))) {
                        // With three selected URIs, finishing index 1 gives nextItem 2, so the
                        // third image is cropped next; finishing index 2 gives 3, which is not
                        // below 3, so the result is returned.
                        int nextItem = i + 1;
                        if (nextItem < selectedUris.size())
                            cropImages(selectedUris.get(nextItem));
                        else {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("KEY_ISIMAGE", true);
                            returnIntent.putExtra("KEY_REQUEST", 108);
                            returnIntent.putExtra("Uri", croppedUris);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    }
                }
            }
        }
    }
}

/*
 * Previews one media item chosen by three boolean extras, checked in a fixed order. An image URL
 * goes to a plain image view through ImageUtils. A video URL loads straight into the WebView, and
 * a document URL loads into the WebView inside the Google Docs viewer. If no flag is set, a local
 * File extra is shown in a zoomable subsampling view, or a not-found panel is shown instead. On
 * the WebView paths a progress panel stays up until Callback hides it when the page finishes or
 * fails.
 */
package com.selmelia.app.ui.activity.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.custom.RoundedImageView;
import com.selmelia.app.utils.ImageUtils;

import java.io.File;

//To preview an image file, an image url, a video url or a document url.
public class ShowImageActivity extends AppCompatActivity {

    /**
     * Intent extra keys: a File object for the local path, and a URL string for the other three
     * paths.
     */
    public static final String image_file_path = "msg_file_path";
    public static final String mediaurl = "mediaurl";
    public CustomTextView mTxtTitle, mTxtTime;
    private SubsamplingScaleImageView iv_image_show;
    private File file_image;
    private AppCompatImageView imagedisplay;
    private WebView mWebView;
    private LinearLayout mRvProgressbar;
    private ActionBar mActionBar;
    private Toolbar mToolbar;
    private LinearLayout ll_image_notfound;
    private RoundedImageView mImgUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_chat);
        mToolbar = findViewById(R.id.toolbarCollaborate);
        setSupportActionBar(mToolbar);

        // finish() only schedules the close, so onCreate returns right after it.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        mActionBar = getSupportActionBar();
        iv_image_show = (SubsamplingScaleImageView) findViewById(R.id.iv_image_file);
        imagedisplay = (AppCompatImageView) findViewById(R.id.imagedisplay);
        mWebView = (WebView) findViewById(R.id.webView);
        mRvProgressbar = (LinearLayout) findViewById(R.id.rlProgressBar);
        // The client is set before any load call, so the first page's finish and error events
        // reach Callback.
        mWebView.setWebViewClient(new Callback());
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mTxtTitle = (CustomTextView) findViewById(R.id.txtChatUserName);
        mTxtTime = (CustomTextView) findViewById(R.id.txtChatTime);
        mImgUser = (RoundedImageView) findViewById(R.id.imgChatUser);
        ll_image_notfound = (LinearLayout) findViewById(R.id.previewFile);
        mTxtTitle.setText("");
        mActionBar.setTitle("");

        // The flags are tested in this order, so the first true one wins. With both
        // mediaurlboolean and mediafileurlboolean set, the image path runs.
        Boolean mediaboolean = getIntent().getBooleanExtra("mediaurlboolean", false);
        Boolean mediavideoboolean = getIntent().getBooleanExtra("mediavideourlboolean", false);
        Boolean mediafileboolean = getIntent().getBooleanExtra("mediafileurlboolean", false);
        if (mediaboolean) {
            ll_image_notfound.setVisibility(View.GONE);
            iv_image_show.setVisibility(View.GONE);
            imagedisplay.setVisibility(View.VISIBLE);
            String path = getIntent().getStringExtra(mediaurl);
            ImageUtils.displayFileForThumbnail(this, path, imagedisplay);
        } else if (mediavideoboolean) {
            ll_image_notfound.setVisibility(View.GONE);
            iv_image_show.setVisibility(View.GONE);
            imagedisplay.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            showProgress();
            mWebView.loadUrl(getIntent().getStringExtra(mediaurl));
        } else if (mediafileboolean) {
            ll_image_notfound.setVisibility(View.GONE);
            iv_image_show.setVisibility(View.GONE);
            imagedisplay.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            showProgress();
            // Uri.encode escapes the whole target URL so its own query stays inside the viewer's
            // url parameter. For example "a.pdf?x=1&y=2" becomes "a.pdf%3Fx%3D1%26y%3D2".
            mWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(getIntent().getStringExtra(mediaurl)));
        } else {
            // The File is read from the extras as it stands; this branch needs the image_file_path
            // extra to be present.
            file_image = (File) getIntent().getExtras().get(image_file_path);
            // Only the bounds are read here; outWidth stays negative for a missing or
            // undecodable file, which shows the not-found view. The view loads the file in tiles.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file_image.getAbsolutePath(), options);
            if (options.outWidth <= 0) {
                ll_image_notfound.setVisibility(View.VISIBLE);
                iv_image_show.setVisibility(View.GONE);
            } else {
                ll_image_notfound.setVisibility(View.GONE);
                iv_image_show.setVisibility(View.VISIBLE);
                iv_image_show.setImage(ImageSource.uri(file_image.getAbsolutePath()));
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, and only the toolbar's home arrow has an action,
        // which acts as back.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    private void showProgress() {
        try {
            mRvProgressbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void hideProgress() {
        try {
            mRvProgressbar.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }


    /**
     * One Callback serves the activity's single WebView, so reloaded allows at most one automatic
     * reload per screen.
     */
    private class Callback extends WebViewClient {
        private boolean reloaded;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }


        @Override
        public void onReceivedError(
                WebView view, int errorCode, String description, String failingUrl) {
            // The system's error description is shown as is, and the progress panel is hidden so
            // the blank view is not left looking busy.
            hideProgress();
            Toast.makeText(getApplicationContext(),
                    description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //Reload once when the page came back blank
            String title = view.getTitle();
            // A first finish with a null or empty title triggers one reload, and a second blank
            // finish just hides the progress panel. hideProgress runs on the first pass as well,
            // so the panel is already hidden while the reload loads.
            if ((title == null || title.isEmpty()) && !reloaded) {
                reloaded = true;
                view.reload();
            }

            hideProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps link navigation inside this WebView instead of handing it to
            // another app.
            return false;

        }
    }

}

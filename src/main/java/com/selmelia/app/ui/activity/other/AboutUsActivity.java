/*
 * Shows a web page inside an in-app WebView, choosing the page and the action-bar title from the
 * launching intent, and can pass downloads from the page to the system download manager. onCreate
 * inflates the layout, and initView configures the WebView: intent type "9" gets extra storage
 * settings, and other types get all cookies replaced by one carrying the user's access token.
 * onResume then picks the URL once per instance, either from an explicit "intent_data" URL or from
 * an "intent_type" code, and passes it to setDataInView. setDataInView shows the loader, starts
 * the load and installs a client that hides the loader and retries an untitled page once.
 */
package com.selmelia.app.ui.activity.other;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selmelia.app.R;
import com.selmelia.app.ui.activity.chores.ChoresLandingActivity;
import com.selmelia.app.ui.base.BaseActivity;
import com.selmelia.app.ui.base.BaseViewDrawer;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Config;
import com.selmelia.app.utils.Constant;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;

public class AboutUsActivity extends BaseActivity implements BaseViewDrawer {

    public static final String FORUM_URL = "https://forum.studyportal.example";
    public static final String PAYMENT_PLAN__URL = "https://studyportal.example/pricing-plans";
    public static final String GUIDELINES_URL = "https://studyportal.example/community-rules?isMobile=true";
    private static final String ABOUT_URL = "https://studyportal.example?isMobile=true";
    private static final String TERMS_URL = "https://studyportal.example/terms-of-use?isMobile=true";
    private static final String PRIVACY_URL = "https://studyportal.example/privacy-policy?isMobile=true";
    /**
     * These two are built from Config.getBaseUrl() when the class is initialised, so they follow
     * the configured server rather than a fixed host.
     */
    private static final String FORGOT_PASS = Config.getBaseUrl() + "/forgot-password?isMobile=true";
    private static final String VERIFY_EMAIL = Config.getBaseUrl() + "/reverify?isMobile=true";
    private WebView mWebView;
    /**
     * Loading overlay shown while a page loads. It is found at the end of initView, which runs in
     * onCreate before onResume first calls showProgress.
     */
    private LinearLayout mRlPbLoader;
    /**
     * Decides what the home button does in onOptionsItemSelected: true opens or closes the drawer,
     * false goes back. It stays true when the screen is opened with an explicit URL, because only
     * the intent_type cases change it.
     */
    private boolean hasDrawer = true;
    /**
     * Set on the first onResume, so coming back to the screen neither reloads the start page nor
     * resets the title.
     */
    private boolean mStartUrlLoaded;
    /**
     * Allows one reload for an untitled finish. It is cleared again when a page finishes with a
     * title.
     */
    private boolean mRetriedUntitled;

    /**
     * Opens this screen on the re-verify page through the "Verify Email" case in onResume. That
     * case has no drawer, so home acts as back.
     */
    public static Intent getVerifyIntent(Context mContext) {
        Intent mIntent = new Intent(mContext, AboutUsActivity.class);
        mIntent.putExtra("intent_type", "Verify Email");
        return mIntent;
    }

    /**
     * Targets ChoresLandingActivity, not this class, with intent type "14". The "14" case in
     * onResume only runs when that same code reaches this activity.
     */
    public static Intent getForumIntent(Context mContext) {
        Intent mIntent = new Intent(mContext, ChoresLandingActivity.class);
        mIntent.putExtra("intent_type", "14");
        return mIntent;
    }

    /**
     * Explicit-URL route. onResume checks "intent_data" before "intent_type", so the given url and
     * title win even when a type is also present; a null url drops back to the type check.
     */
    public static Intent getUrlIntent(Context mContext, String url, String title) {
        Intent mIntent = new Intent(mContext, AboutUsActivity.class);
        mIntent.putExtra("intent_data", url);
        mIntent.putExtra("screen_name", title);
        return mIntent;
    }

    /**
     * Type "15" loads the lessonUrl extra as given, with the resources title and no drawer.
     */
    public static Intent getResourceUrlIntent(Context mContext, String url) {
        Intent mIntent = new Intent(mContext, AboutUsActivity.class);
        mIntent.putExtra("intent_type", "15");
        mIntent.putExtra("lessonUrl", url);
        return mIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and handed to the base container. initView must
        // run after this so the WebView and loader can be found in it.
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_about_us, null, true);
        addLayoutToContainer(mView);
        initView(mView);
    }

    @Override
    public void showProgress() {
        // Also disables the WebView through enableDisableView while the loader covers it.
        mRlPbLoader.setVisibility(View.VISIBLE);
        enableDisableView(false);
    }

    @Override
    public void hideProgress() {
        // Undoes showProgress. It is called from onPageFinished of the client installed in
        // setDataInView.
        mRlPbLoader.setVisibility(View.GONE);
        enableDisableView(true);
    }

    @Override
    public void onRetryClickEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, for example after returning from another app, keep the page already
        // shown.
        if (mStartUrlLoaded) {
            return;
        }
        mStartUrlLoaded = true;
        // An explicit URL takes priority over any intent type. Example: getUrlIntent(ctx, url,
        // "Help") sets the title to "Help" and loads url, and hasDrawer keeps its default of true.
        if (getIntent() != null && getIntent().getStringExtra("intent_data") != null) {
            setActionBarTitle(getIntent().getStringExtra("screen_name"));
            setDataInView(getIntent().getStringExtra("intent_data"));
        } else if (getIntent() != null && getIntent().getStringExtra("intent_type") != null) {
            // An unknown code matches no case and leaves the WebView empty. The pairs "4"/"6"
            // (privacy) and "5"/"7" (terms) load the same page and differ only in whether the
            // drawer is shown and an item is selected in it.
            switch (getIntent().getStringExtra("intent_type")) {
                case "14":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.nav_forum));
                    setDataInView(FORUM_URL);
                    setCurrentDrawerItem(Constant.Navigation_Select_Forum);
                    setHasDrawer(true);
                    hasDrawer = true;
                    break;
                case "Forgot Password":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.forgot_pass));
                    setDataInView(FORGOT_PASS);
                    setHasDrawer(false);
                    hasDrawer = false;
                    break;
                case "Verify Email":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.verify_email));
                    setDataInView(VERIFY_EMAIL);
                    setHasDrawer(false);
                    hasDrawer = false;
                    break;
                case "9":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.nav_payment));
                    setDataInView(PAYMENT_PLAN__URL);
                    setHasDrawer(false);
                    hasDrawer = false;
                    break;
                case "3":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.about_us));
                    setDataInView(ABOUT_URL);
                    setCurrentDrawerItem(10);
                    setHasDrawer(true);
                    hasDrawer = true;
                    break;
                case "4":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.privacy_policy));
                    setDataInView(PRIVACY_URL);
                    setCurrentDrawerItem(Constant.Navigation_Select_Privacy);
                    setHasDrawer(true);
                    hasDrawer = true;
                    break;
                case "6":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.privacy_policy));
                    setDataInView(PRIVACY_URL);
                    setHasDrawer(false);
                    hasDrawer = false;
                    break;
                case "13":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.guidelines));
                    setDataInView(GUIDELINES_URL);
                    setHasDrawer(false);
                    hasDrawer = false;
                    break;
                case "5":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.terms_amp_conditions));
                    setDataInView(TERMS_URL);
                    setCurrentDrawerItem(Constant.Navigation_Select_Terms);
                    setHasDrawer(true);
                    hasDrawer = true;
                    break;
                case "7":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.terms_amp_conditions));
                    setDataInView(TERMS_URL);
                    setHasDrawer(false);
                    hasDrawer = false;
                    break;
                case "15":
                    setActionBarTitle(ResourceUtils.getString(this, R.string.resources));
                    setDataInView(getIntent().getStringExtra("lessonUrl"));
                    setHasDrawer(false);
                    hasDrawer = false;
                    break;
            }
        }
    }

    /**
     * Wipes every stored WebView cookie, then stores only an access_token cookie for the site's
     * domain, so pages load as the signed-in user. The token is read from PreferenceHelper at call
     * time; in this class the call happens from initView.
     */
    void loadCookies() {
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        // Runs before setCookie, so no cookie from an earlier session or user stays next to the
        // new token.
        mCookieManager.removeAllCookie();
        mCookieManager.setCookie(".studyportal.example", "access_token=" + PreferenceHelper.getInstance().getUserToken() + "; Domain=.studyportal.example");
    }

    /**
     * Removes all cookies with the API for the running Android version. On 5.1 and later it clears
     * and flushes to storage directly; earlier versions go through CookieSyncManager, whose sync
     * writes the change out.
     */
    @SuppressWarnings("deprecation")
    public void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            android.webkit.CookieSyncManager cookieSyncManager = android.webkit.CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    @Override
    public <T> void setDataInView(T data) {
        // The WebView stays disabled until onPageFinished hides the loader again.
        showProgress();

        // The cast requires data to be a String; any other type throws ClassCastException.
        mWebView.loadUrl((String) data);
        AppLog.d("Url", (String) data);

        // Replaces the plain client set in initView, so every later page load in this WebView,
        // including followed links and the retry below, runs through this handler.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
                // Retry pages that finished loading without a title
                String title = view.getTitle();
                // Example: the first finish with a blank title sets the flag and reloads. If the
                // reload is also blank, nothing more happens, so there is no reload loop. A later
                // titled page clears the flag and allows one retry again.
                if (title == null || title.isEmpty()) {
                    if (!mRetriedUntitled) {
                        mRetriedUntitled = true;
                        view.reload();
                    }
                } else {
                    mRetriedUntitled = false;
                }
            }
        });
    }
    /**
     * Receives page alert messages. Returning false lets the WebView handle each alert in its
     * default way.
     */
    private class MyJavaScriptChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (message.equals("Payment Fail")) {

            }
            if (message.equals("Payment Success")) {

            }
            return false;
        }
    }

    @Override
    public void initView(View mView) {
        // Runs from onCreate, before onResume starts any load, so the settings below apply to the
        // first page.
        mWebView = (WebView) mView.findViewById(R.id.wbAboutUs);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new MyJavaScriptChromeClient());
        mWebView.clearHistory();
        // These settings apply to every intent type. Case "9" below adds caching, file, database
        // and geolocation settings on top.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        // Type "9" (payment plans) gets the extra settings and keeps its existing cookies. Every
        // other type gets the token cookie from loadCookies. Intents that carry only intent_data
        // skip this block, so no cookie is set for them.
        if (getIntent() != null && getIntent().getStringExtra("intent_type") != null) {
                switch (getIntent().getStringExtra("intent_type")) {
                    case "9":
                        mWebView.getSettings().setAppCacheEnabled(true);
                        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                        mWebView.setWebViewClient(new WebViewClient());

                        mWebView.getSettings().setGeolocationEnabled(true);
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        // The app cache is kept in the app's own cache directory.
                        mWebView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
                        mWebView.setWebViewClient(new WebViewClient());

                        mWebView.getSettings().setAllowFileAccess(true);
                        mWebView.getSettings().setDomStorageEnabled(true);
                        mWebView.getSettings().setAppCacheEnabled(true);
                        mWebView.getSettings().setDatabaseEnabled(true);
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        break;
                    default:
                        loadCookies();
                        break;
                }
        }

        // Shows the file in the document viewer and offers to download it
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {

            // Any response the WebView treats as a download is first shown in an online document
            // viewer, by loading the viewer URL with the file address appended. The dialog then
            // asks whether to save a copy.
            String googleViewUrl = "http://docs.google.com/gview?embedded=true&url=" + url;
            mWebView.loadUrl(googleViewUrl);

            AlertDialogUtils.showDialogWithYesNoButton(AboutUsActivity.this, "Do you want to download this file?", getResources().getString(R.string.yes), getResources().getString(R.string.no),
                    new AlertDialogUtils.PositiveNegativeCallback() {
                        @Override
                        public void onPositiveClick() {
                            // Copies the WebView's cookies and user agent into the request, so the
                            // server sees the same session as the page that offered the file.
                            String cookie = android.webkit.CookieManager.getInstance().getCookie(url);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            request.setMimeType(mimetype);
                            request.addRequestHeader("cookie", cookie);
                            request.addRequestHeader("User-Agent", userAgent);
                            request.setDescription("Downloading file...");
                            // The name is guessed from the URL, the Content-Disposition header and
                            // the MIME type. The same guess names the saved file in the public
                            // Downloads folder.
                            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                            request.allowScanningByMediaScanner();
                            // The notification shows progress and stays visible after the download
                            // completes.
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                            final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            downloadManager.enqueue(request);
                            Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
        });

        // Found last, after the listeners are set. showProgress and hideProgress use this field,
        // so they must not run before initView finishes.
        mRlPbLoader = (LinearLayout) mView.findViewById(R.id.rlProgressBar);

    }

    @Override
    public void enableDisableView(boolean isEnable) {
        // Only toggles the WebView's enabled state; the callers handle the loader's visibility.
        mWebView.setEnabled(isEnable);
    }

    @Override
    public void showAlertMessage(String message) {

    }

    @Override
    public String getActionTitle() {
        // The title is set per intent in onResume through setActionBarTitle instead.
        return "";
    }

    @Override
    public boolean hasDrawer() {
        // Drawer visibility for this screen is set per intent in onResume through setHasDrawer,
        // not through this method.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reads the field set in onResume, not hasDrawer(). On drawer screens home opens or closes
        // the drawer; on the others it acts as back.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (hasDrawer)
                    toggle();
                else
                    onBackPressed();
                return true;
            default:
                return false;
        }
    }
}

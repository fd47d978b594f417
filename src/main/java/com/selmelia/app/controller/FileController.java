/*
 * Fetches a server document identified by a hash and opens it, downloading it first only when it
 * is not already on disk. The constructor builds a local path from the document name, id and MIME
 * type, then either opens the existing file or hands the download to the system DownloadManager. A
 * broadcast receiver catches the completion event and opens the file from that same path. Opening
 * sends image MIME types to an in-app image viewer and every other type to a chooser of external
 * viewers. getPath supplies the name used both as the download destination and as the lookup path.
 */
package com.selmelia.app.controller;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;
import com.selmelia.app.App;
import com.selmelia.app.ui.activity.other.ShowImageActivity;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Config;
import com.selmelia.app.utils.PermissionUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileController implements PermissionUtils.OnPermissionGrantCallback {
    private static final String TAG = FileController.class.getCanonicalName();
    private Activity mContext;
    private int docId;
    private String hash;
    private String docName;
    private String mimetype;
    private DownloadManager downloadManager;
    /**
     * Folder named after the package under the external storage root, used as the download
     * location before Android 10; it is created in the constructor before downloadFileProgress
     * reads it through getDownloadPath.
     */
    private File directory = null;

    public FileController(Activity mContext, String hash, String docName, int docId, String mimetype) {
        this.mContext = mContext;
        this.hash = hash;
        this.docId = docId;
        this.docName = docName;
        this.mimetype = mimetype;
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + App.getInstance().getPackageName());
        if (!directory.exists()) {
            directory.mkdir();
        }
        // Constructing the controller is what starts the work, so every field must be assigned
        // before this call.
        downloadFileProgress();
    }

    public void downloadFile() {
        Toast.makeText(mContext, "Download Started", Toast.LENGTH_SHORT).show();
        // Only the hash decides what is fetched; the document name, id and type decide where it is
        // saved.
        String url = Config.getBaseUrl() + "/api/download/" + hash;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setDescription("Downloading file...");
        // The notification title is the same generated file name, e.g. docName "report.pdf", docId
        // 7 and mimetype "application/pdf" give "report_7.pdf".
        request.setTitle(getPath());
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Both branches target the path that getDownloadPath checks: the public Downloads folder
        // from Android 10, the package folder before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS.toString(), getPath());
        } else {
            request.setDestinationUri(Uri.fromFile(getDownloadPath()));
        }
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        int permissionCheck = mContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before enqueue so a fast completion is not missed; the else branch below
        // unregisters it again when nothing gets enqueued.
        mContext.registerReceiver(mMessageReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        DownloadManager.Query query = new DownloadManager.Query();
        // Status flags are OR-ed so one query returns earlier failed, pending and running
        // downloads in a single cursor.
        query.setFilterByStatus(
                DownloadManager.STATUS_FAILED |
                        DownloadManager.STATUS_PENDING |
                        DownloadManager.STATUS_RUNNING);
        Cursor cur = downloadManager.query(query);
        // Without write permission, nothing is removed or enqueued; a permission request is made
        // instead. From Android 10 the download into the public Downloads folder needs none.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Remove all previous unfinished downloads.
            while (cur.moveToNext()) {
                long id = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID));
                downloadManager.remove(id);
            }
            // The id returned by enqueue is not kept; the receiver reads the id from the broadcast
            // and reopens the path built from the fields.
            downloadManager.enqueue(request);
        } else {
            mContext.unregisterReceiver(mMessageReceiver);
            // Asks the user for write permission, reporting back through this object's two
            // callback methods.
            new PermissionUtils(mContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this);
        }
        // Closed on both branches, after the removal loop has used it.
        cur.close();
    }

    /**
     * Existence is the only check, with no size or completeness comparison; any exception from
     * either branch is printed and dropped, so the constructor does not throw from here.
     */
    private void downloadFileProgress() {
        try {
            File file = getDownloadPath();
            if (file.exists()) {
                openFile(file);
            } else {
                downloadFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the viewer from the mimetype field: a type containing "image" opens ShowImageActivity,
     * any other type opens an ACTION_VIEW chooser.
     */
    private void openFile(File file) {
        String[] typeList = mimetype.split("/");
        String extension = "";
        if (typeList.length > 1) {
            // The part after the slash serves as the extension, e.g. "image/png" gives "png".
            extension = typeList[1];
        }
        if (mimetype == null)
            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimetype != null && mimetype.contains("image")) {
            Intent intent = new Intent(mContext, ShowImageActivity.class);
            // java.io.File is Serializable, so it can be passed directly as an extra.
            intent.putExtra("msg_file_path", file);
            mContext.startActivity(intent);
        } else
            try {
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setDataAndType(FileProvider.getUriForFile(FacebookSdk.getApplicationContext(),
                            FacebookSdk.getApplicationContext().getPackageName() + ".provider",
                            file), mimetype);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), mimetype);
                }
                // Lets the chosen app read the content URI without holding storage permission
                // itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, "Select");
                mContext.startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                AppLog.e("Activity_Not_Found", e.toString());
                AlertDialogUtils.showToast(mContext, "File Couldn't be opened");
            }
    }

    @Override
    public void onPermissionError(String message) {

    }

    @Override
    public void onPermissionGranted() {

    }

    /**
     * Builds a path in the app-specific external files folder, sorted into Documents, Pictures or
     * Videos by the type the extension maps back to. Unlike getPath, it keeps the whole docName,
     * e.g. "report.pdf", id 7 and "application/pdf" give Documents/report.pdf_7.pdf.
     */
    private File getFilePath() throws IOException {
        String downloadFileName = docName;
        String[] typeList = mimetype.split("/");
        String extension = "";
        if (typeList.length > 1) {
            extension = typeList[1];
        }

        downloadFileName = downloadFileName + "_" + docId + "." + extension;

        // This local shadows the field, so the field's type serves only to derive the extension
        // here.
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        String dirType = "Documents";

        if (mimetype.contains("image")) {
            dirType = "Pictures";
        } else if (mimetype.contains("video")) {
            dirType = "Videos";
        }
        // getExternalFilesDir needs no storage permission and is deleted with the app; mkdirs also
        // creates missing parent folders.
        File directory = new File(mContext.getExternalFilesDir(null), dirType);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        return new File(directory, downloadFileName);
    }

    /**
     * Keeps the text before the first dot of docName, then adds "_", docId and the MIME subtype as
     * extension, e.g. "notes.v2.docx", id 3 and "application/pdf" give "notes_3.pdf".
     */
    private String getPath() {
        String extension = "";
        String[] file = docName.split("\\.");
        String[] typeList = null;

        AppLog.d(TAG, docName);
        typeList = mimetype.split("/");
        if (typeList.length > 1) {
            extension = typeList[1];
        }
        // A name made only of dots splits into an empty array, so docName is returned unchanged; a
        // name without a dot is kept whole.
        return file.length > 0 ? file[0] + "_" + docId + "." + extension : docName;
    }

    /**
     * The one local path used for the existence check, the pre-Android-10 download destination and
     * the completion handler: getPath's name under Downloads from Android 10, under the package
     * folder otherwise.
     */
    private File getDownloadPath() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getPath());
        return new File(directory.getAbsolutePath(), getPath());
    }

    /**
     * Streams the first given URL into the path from getFilePath on a background thread, reports a
     * percentage per chunk, then opens the file on the main thread.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        File file;

        @Override
        protected void onPreExecute() {
            Toast.makeText(mContext, "Download Started", Toast.LENGTH_SHORT).show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                URL url1 = new URL(url[0]);
                URLConnection conection = url1.openConnection();
                conection.connect();

                int lenghtOfFile = conection.getContentLength();
                file = getFilePath();
                // download the file
                InputStream input = new BufferedInputStream(url1.openStream());
                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // total is a long, so total * 100 does not overflow for large files; e.g. 512
                    // bytes read of 2048 gives 25.
                    publishProgress((int) (total * 100 / lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // The exception is logged and the task still returns normally, so onPostExecute
                // runs after a failure too.
                AppLog.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // publishProgress fires once per 1 KB read, so a toast is queued for every chunk.
            Toast.makeText(mContext, "File progress " + values[0], Toast.LENGTH_SHORT).show();
            AppLog.d(TAG, "File progress " + values[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, where starting the viewer activity is allowed.
            openFile(file);

        }
    }

    /**
     * Handles the system completion broadcast: it looks up the status of the reported download id
     * and either opens the file or removes the entry and shows the failure reason.
     */
    private BroadcastReceiver mMessageReceiver = new
            BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        long downloadId = intent.getLongExtra(
                                DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor c = downloadManager.query(query);
                        // An empty cursor, e.g. when the download was already removed, skips
                        // straight to closing it.
                        if (c.moveToFirst()) {
                            int columnIndex = c
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (DownloadManager.STATUS_SUCCESSFUL == c
                                    .getInt(columnIndex)) {
                                // Opens the path rebuilt from the fields, not the location
                                // DownloadManager reports, so getPath must give the same name as
                                // when the download was enqueued.
                                openFile(getDownloadPath());
                                Toast.makeText(context, "File has been downloaded successfully.", Toast.LENGTH_SHORT).show();
                                // The receiver is unregistered here, on failure, and when nothing is enqueued.
                                mContext.unregisterReceiver(mMessageReceiver);
                            } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {

                                int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                                mContext.unregisterReceiver(mMessageReceiver);
                                // The failed entry is removed from DownloadManager before the
                                // reason is shown.
                                downloadManager.remove(downloadId);
                                // Reasons not listed here, such as a plain HTTP status code, show
                                // no message.
                                switch (reason) {
                                    case DownloadManager.ERROR_UNKNOWN:
                                        Toast.makeText(context, "Download Failed.", Toast.LENGTH_LONG).show();
                                        break;
                                    case DownloadManager.ERROR_FILE_ERROR:
                                        Toast.makeText(context, "Download Failed.File is corrupt.", Toast.LENGTH_LONG).show();
                                        break;
                                    case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                        Toast.makeText(context, "Download Failed. Http Code Error Found.", Toast.LENGTH_LONG).show();
                                        break;
                                    case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                        Toast.makeText(context, "Download Failed.Http Error Found.", Toast.LENGTH_LONG).show();
                                        break;
                                    case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                        Toast.makeText(context, "ERROR_TOO_MANY_REDIRECTS", Toast.LENGTH_LONG).show();
                                        break;
                                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                        Toast.makeText(context, "Download Failed due to insufficient space in internal storage", Toast.LENGTH_LONG).show();
                                        break;
                                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                        Toast.makeText(context, "ERROR_DEVICE_NOT_FOUND", Toast.LENGTH_LONG).show();
                                        break;
                                    case DownloadManager.ERROR_CANNOT_RESUME:
                                        Toast.makeText(context, "ERROR_CANNOT_RESUME", Toast.LENGTH_LONG).show();
                                        break;
                                }
                            }
                        }
                        c.close();
                    }
                }
            };
}

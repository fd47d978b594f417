// Stand-in for the unserved SimpleCropView library: only the members this app calls.
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    private static final String TAG = "SimpleCropView";

    private Utils() {
    }

    /**
     * File holding the content of uri: the file itself for a file:// uri, otherwise a copy in the
     * cache directory (same name for the same uri, with the extension of its MIME type). Null
     * when the content can't be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = "picked_" + Integer.toHexString(uri.toString().hashCode());
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (extension != null) {
            name += "." + extension;
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "getFileFromUri: " + uri, e);
            return null;
        }
        return file;
    }
}

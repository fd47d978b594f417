package com.selmelia.app.rest;

import android.net.Uri;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import com.selmelia.app.App;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.event.RestServiceResponse;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Turns Retrofit responses into RestServiceResponse results keyed by request code, and builds
 * multipart file parts for uploads.
 */
public class RestService {

    private static final String TAG = RestService.class.getSimpleName();

    /**
     * Holds one result per request code; a newer result for the same code replaces the older one.
     */
    private SparseArray<RestServiceResponse> mResultResponseMap;

    private void updateResults(int requestCode, RestServiceResponse rsr) {
        // While the map is null, results are silently dropped.
        if (mResultResponseMap != null)
            mResultResponseMap.put(requestCode, rsr);
    }

    private boolean getRequestHasAlreadyData(int requestCode) {
        // Reads the map without a null check, so the map must already be set here.
        RestServiceResponse rsr = mResultResponseMap.get(requestCode);
        // True when nothing is stored for the code or the stored status was 200; only a stored
        // non-200 result gives false.
        return (rsr == null || rsr.getResponseCode() == HttpURLConnection.HTTP_OK);
    }

    // For checking list or object type response
    private <T> void checkResponseValidate(Response retroResponse, int requestCode,
                                           boolean isList, String message) {
        try {
            // Retrofit gives a null body for non-2xx responses, so serverResponse may be null
            // outside the 200 branch.
            ServerResponse serverResponse = (ServerResponse) retroResponse.body();
            // Only exactly 200 counts as success; other 2xx codes take the server-error path.
            if (retroResponse.code() == HttpURLConnection.HTTP_OK) {
                if (isList) {
                    // A 200 carrying an empty or invalid list is reported as no data found, with
                    // the server's message.
                    if (ValidationUtils.isValidList((List<T>) serverResponse.getData())) {
                        RestServiceResponse rsr = new RestServiceResponse();
                        rsr.setRequestCode(requestCode);
                        rsr.setResponseCode(retroResponse.code());
                        rsr.setBody(serverResponse);
                        rsr.setReqTime(System.currentTimeMillis());
                        sendDataResult(rsr);
                    } else {
                        sendResultNoDataFound(requestCode, serverResponse.getMessage());
                    }
                } else {
                    if (serverResponse.getData() != null) {
                        RestServiceResponse rsr = new RestServiceResponse();
                        rsr.setRequestCode(requestCode);
                        rsr.setBody(serverResponse);
                        rsr.setResponseCode(retroResponse.code());
                        rsr.setReqTime(System.currentTimeMillis());
                        sendDataResult(rsr);
                    } else {
                        sendResultNoDataFound(requestCode, serverResponse.getMessage());
                    }
                }
            } else {
                // For request code 47 only, the server message is also shown as a toast before the
                // error result is sent.
                if (requestCode == 47 && serverResponse != null) {
                    Toast.makeText(App.getContext(), serverResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
                sendResultServerError(requestCode, retroResponse.code(), message);
            }

        } catch (Exception e) {
            // Any exception here, such as a null body on a 200, ends as the generic
            // something-went-wrong result.
            AppLog.e(TAG, e.getMessage(), e);
            sendResultSomethingWentWrong(requestCode);
        }
    }

    // For checking object type response
    private <T> void checkResponseValidate(Response retroResponse, int requestCode, String message) {
        try {
            ServerResponse serverResponse = (ServerResponse) retroResponse.body();

            // Both branches send a data result, so callers must check the response code, and the
            // body may be null.
            if (retroResponse.code() == HttpURLConnection.HTTP_OK) {
                RestServiceResponse rsr = new RestServiceResponse();
                rsr.setRequestCode(requestCode);
                rsr.setResponseCodeMessage(message);
                rsr.setResponseCode(retroResponse.code());
                rsr.setBody(serverResponse);
                rsr.setReqTime(System.currentTimeMillis());
                sendDataResult(rsr);
            } else {
                RestServiceResponse rsr = new RestServiceResponse();
                rsr.setRequestCode(requestCode);
                rsr.setResponseCode(retroResponse.code());
                rsr.setResponseCodeMessage(message);
                rsr.setBody(serverResponse);
                rsr.setReqTime(System.currentTimeMillis());
                sendDataResult(rsr);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            sendResultSomethingWentWrong(requestCode);
        }
    }

    // For checking object type response, tagged with an int type
    private <T> void checkResponseValidateWithType(Response retroResponse, int requestCode,
                                                   String message, int type) {
        try {
            ServerResponse serverResponse = (ServerResponse) retroResponse.body();
            if (retroResponse.code() == HttpURLConnection.HTTP_OK) {
                RestServiceResponse rsr = new RestServiceResponse();
                rsr.setRequestCode(requestCode);
                rsr.setResponseCodeMessage(message);
                rsr.setResponseCode(retroResponse.code());
                rsr.setBody(serverResponse);
                rsr.setType(type);
                rsr.setReqTime(System.currentTimeMillis());
                sendDataResult(rsr);
            } else {
                RestServiceResponse rsr = new RestServiceResponse();
                rsr.setRequestCode(requestCode);
                rsr.setResponseCode(retroResponse.code());
                rsr.setResponseCodeMessage(message);
                rsr.setBody(serverResponse);
                rsr.setType(type);
                rsr.setReqTime(System.currentTimeMillis());
                sendDataResult(rsr);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            sendResultSomethingWentWrong(requestCode);
        }
    }

    private  MultipartBody.Part prepareFilePart(String partname,File file,Uri uri) {
        RequestBody requestFile = null;
        try {
            // Any failure while resolving the content type falls back to image/png below.
            requestFile = RequestBody.create(
                    MediaType.parse(App.getContext().getContentResolver().getType(uri)),
                    file);
        } catch (Exception e) {
            e.printStackTrace();
            requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        }
        // Keeps only the size of the most recently prepared file.
        length = file.length();
        return MultipartBody.Part.createFormData(partname, file.getName(), requestFile);
    }

    static String getMimeType(File file) {

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = null;
        if (extension != null) {
            // Lowercased so that "a.JPG" and "a.jpg" look up the same entry.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (mimeType == null) {
            // An unknown or missing extension defaults to image/png.
            mimeType = "image/png";
        }
        return mimeType;
    }

    private long length;


    private String getErrorBody(Response response) {
        // Stays empty when there is no error body or reading it fails.
        String errorMessage = "";
        try {
            if (response.errorBody() != null) {
                // string() consumes the error body, so it can be read only once.
                errorMessage = Utils.getApiError(response.errorBody().string()).getMessage();
                AppLog.e(TAG, "Error Code " + response.code() + " Error Message " + errorMessage);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return errorMessage;
    }
}

/*
 * Lists the files attached to a lesson, assignment or book, and lets permitted users add up to 10
 * more. The hosting activity decides what happens to a new file: CreateLessonActivity and
 * EditLessonPlanActivity keep it locally, and the other hosts upload it immediately with per-row
 * progress. Adding runs onClick, then PermissionUtils, then onPermissionGranted, then the host's
 * openImagePicker. The picked file comes back through getBitmapImageFromPhone. New entries go to
 * the front of filesMedia, which is handed to ShowFilesAdapter. Each upload carries a position
 * equal to the list size right after the insert, and callbacks turn it back into an index as size
 * minus position. The picked file and uri are also stored on App for ProgressRequestBody and
 * cleared after a response.
 */
package com.selmelia.app.ui.fragment.lesson_assignment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.ServerResponse;
import com.selmelia.app.model.UploadFile;
import com.selmelia.app.model.ViewAssignment;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.model.params.FilesMeta;
import com.selmelia.app.rest.ProgressRequestBody;
import com.selmelia.app.rest.RestClient;
import com.selmelia.app.ui.activity.book.BookInfoActivity;
import com.selmelia.app.ui.activity.lesson_calendar.CreateLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.EditLessonPlanActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.adapter.ShowFilesAdapter;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.ImagePickerDialog;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PermissionUtils;
import com.selmelia.app.utils.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowFilesFragment extends Fragment implements View.OnClickListener, ImagePickerDialog.ImagePickerListener, PermissionUtils.OnPermissionGrantCallback {

    /**
     * Newest first, because every pick is inserted at index 0; the size-minus-position arithmetic
     * in callApi depends on this order.
     */
    public ArrayList<FilesMedia> filesMedia;
    public ShowFilesAdapter mAdapter;
    /**
     * Empty-state layout, hidden as soon as the list holds any entry.
     */
    LinearLayout li_files_default;
    /**
     * Record id sent as the first multipart field of each upload.
     */
    private int id;
    private Boolean isImport = false;
    private ViewAssignment viewAssignment;
    private static final String TAG = "ShowFilesFragment";
    private RecyclerView recyclerView;

    private LinearLayout llCamera;
    private CustomTextView addfile;
    private PermissionUtils mPermissionManager;
    /**
     * Null until App's component injects it in onCreateView, so callApi must not run before that.
     */
    @Inject
    RestClient mRestClient;

    /**
     * The list starts empty so the getters never return null, even before onCreateView or when the
     * arguments carry no list.
     */
    public ShowFilesFragment() {
        filesMedia = new ArrayList<>();
    }

    public ArrayList<FilesMedia> getFilesMedia() {

        return filesMedia;
    }

    /**
     * Keeps only entries picked on this device, which carry a local file or uri. Entries built
     * from server data carry neither and are skipped, and so is an entry replaced after a
     * successful upload.
     */
    public ArrayList<FilesMedia> getEditLessonFilesMedia() {
        ArrayList<FilesMedia> mList = new ArrayList<>();
        for (int i = 0; i < filesMedia.size(); i++) {
            if (filesMedia.get(i).getmFile() != null || filesMedia.get(i).getmUri() != null ) {
                mList.add(filesMedia.get(i));
            }
        }

        return mList;
    }

    /**
     * id and isImport are stored boxed with putSerializable; onCreateView unboxes id through get
     * and reads isImport with getBoolean.
     */
    public static ShowFilesFragment newInstance(ArrayList<FilesMedia> data, int id,Boolean isImport) {
        ShowFilesFragment fragment = new ShowFilesFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putSerializable("id", id);
        args.putSerializable("isimport",isImport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_files, container, false);
        // A null list leaves the empty list from the constructor in place.
        if ((ArrayList) getArguments().getSerializable("data") != null) {
            filesMedia = (ArrayList) getArguments().getSerializable("data");
        }
        id = (int) getArguments().get("id");
        isImport = getArguments().getBoolean("isimport");
        // Must run before any upload, because callApi uses mRestClient.
        App.getInstance().component().inject(this);


        llCamera = (LinearLayout) view.findViewById(R.id.llCamera);
        li_files_default = (LinearLayout) view.findViewById(R.id.li_files_default);
        addfile = (CustomTextView) view.findViewById(R.id.imgProfilePhotofiles);
        addfile.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvListing);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Shows the empty state once the adapter reports zero items after a row click; with items
        // left it does nothing.
        mAdapter = new ShowFilesAdapter(getActivity(), this, filesMedia,isImport, new OnAdapterClickListner() {
            @Override
            public void OnClickListner(int pos, Object model, View v) {
                if (mAdapter.getItemCount() > 0) {

                } else {
                    li_files_default.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        // Hides the add button at 10 items. The role checks below run afterwards and can show it
        // again.
        if (mAdapter.getItemCount() >= 10) {
            addfile.setVisibility(View.GONE);
        } else {
            addfile.setVisibility(View.VISIBLE);
        }

        if (filesMedia.size() > 0) {
            li_files_default.setVisibility(View.GONE);
        }

        // A STUDENT sees the button only with calendar permission "edit" (any case). A HELPER
        // needs exactly "EDIT". Any other role keeps the result of the 10-item check.
        if (PreferenceHelper.getInstance().getUser().getUserRole().equalsIgnoreCase("STUDENT")) {
            if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null) {
                if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equalsIgnoreCase("edit")) {

                    addfile.setVisibility(View.VISIBLE);
                } else {

                    addfile.setVisibility(View.GONE);
                }
            } else {

                addfile.setVisibility(View.GONE);
            }
        } else {
            if (PreferenceHelper.getInstance().getUserRole().equals("HELPER")) {
                if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar() != null) {
                    if (PreferenceHelper.getInstance().getUser().getRolePermission().getCalendar().equals("EDIT")) {

                        addfile.setVisibility(View.VISIBLE);
                    } else {
                        addfile.setVisibility(View.GONE);
                    }
                } else {
                    addfile.setVisibility(View.GONE);
                }

            }
        }
        return view;
    }

    /**
     * Shows the add button without rechecking the item limit or the role.
     */
    public void setAddfileVisible() {
        addfile.setVisibility(View.VISIBLE);
    }


    /**
     * Uploads one file as multipart form data and tracks its row. Example: the list had 2 entries
     * and the new one was inserted at index 0, so size is 3 and position is 3, giving entryIndex 3
     * - 3 = 0. If another file is added later, the size becomes 4 and the progress index becomes 4
     * - 3 = 1, which still points at the same row.
     */
    public void callApi(int id, Uri files, String type, int position, String filename) {

        final int entryIndex = getFilesMedia().size() - position;
        // Keeps a reference to the row itself, or null if the arithmetic falls outside the list,
        // so the response handlers can find it by identity.
        final FilesMedia uploadEntry = entryIndex >= 0 && entryIndex < getFilesMedia().size() ? getFilesMedia().get(entryIndex) : null;
        // The parts are added in order: id, then type, then media. This puts the file at part
        // index 2, which onResponse reads back.
        RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(id));
        RequestBody types = RequestBody.create(MediaType.parse("multipart/form-data"), type);
        MultipartBody.Part file = MultipartBody.Part.createFormData("media", filename,
                new ProgressRequestBody(App.getInstance().getImgFile(), files, position, new ProgressRequestBody.UploadCallbacks() {
                    @Override
                    public void onProgressUpdate(int pos, int percentage) {

                        // Options are hidden while 1 to 99 percent is sent and shown again at 0 or
                        // 100, so a row cannot be acted on mid-upload.
                        if (percentage >= 1 && percentage < 100) {
                            mAdapter.getFilesMedia().get((mAdapter.getItemCount() - pos)).setOptionShow(false);
                        } else {
                            mAdapter.getFilesMedia().get((mAdapter.getItemCount() - pos)).setOptionShow(true);
                        }
                            mAdapter.getFilesMedia().get((mAdapter.getItemCount() - pos)).setProgress(percentage);
                            mAdapter.notifyItemChanged(mAdapter.getItemCount() - pos);
                       if (filesMedia.size() > 0) {
                            li_files_default.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError() {
                        AppLog.e(TAG, "Error");
                    }

                    @Override
                    public void onFinish() {
                        AppLog.e(TAG, "Finish");
                    }
                }));

        mRestClient.uploadFile(userId, types, file)
                .enqueue(new Callback<ServerResponse<List<UploadFile>>>() {
                    @Override
                    public void onResponse(Call<ServerResponse<List<UploadFile>>> call, Response<ServerResponse<List<UploadFile>>> response) {
                        try {
                            int pos = 0;
                            // Recovers the upload's position from the third part of the sent
                            // request; it stays 0 if that part is not a ProgressRequestBody.
                            if ((call.request().body() instanceof MultipartBody)) {
                                MultipartBody requestBody = (MultipartBody) call.request().body();
                                if ((requestBody.part(2).body() instanceof ProgressRequestBody)) {
                                    pos = ((ProgressRequestBody)requestBody.part(2).body()).getPosition();
                                }
                            }

                            // Looks up the entry captured when the upload started, so removals
                            // made meanwhile do not shift it.
                            int finalFilesPos = uploadEntry != null ? getFilesMedia().indexOf(uploadEntry) : getFilesMedia().size() -  pos;
                            // Only the first UploadFile in the response is used. The row is
                            // replaced by an entry built from server data, which has no local file
                            // or uri.
                            if (response.body() != null && response.body().getData() != null) {
                                UploadFile upload = response.body().getData().get(0);
                                FilesMedia filesMedial = new FilesMedia();
                                filesMedial.setId(upload.getId());
                                filesMedial.setName(upload.getName());
                                filesMedial.setModel(upload.getModel());
                                filesMedial.setMeta(upload.getMeta());
                                filesMedial.setHash(upload.getHash());
                                filesMedial.setMediaUrl(upload.getImageUrl());

                                getFilesMedia().set(finalFilesPos, filesMedial);

                            } else {
                                // With no data in the response, the entry stays unresolved and its
                                // options are shown again so it can be removed.
                                FilesMedia filesMedia = getFilesMedia().get(finalFilesPos);
                                filesMedia.setProgress(0);
                                filesMedia.setOptionShow(true);
                                Toast.makeText(getActivity(), "File upload failed.", Toast.LENGTH_SHORT).show();
                            }
                            // Redraws only the affected row rather than the whole list.
                            mAdapter.notifyItemChanged(finalFilesPos);

                            if (filesMedia.size() > 0) {
                                li_files_default.setVisibility(View.GONE);
                            }
                            // Clears the file and uri shared through App so the next pick supplies
                            // its own.
                            App.getInstance().setImgFile(null);
                            App.getInstance().setUri(null);
                        } catch (Exception ex) {
                            AppLog.e(TAG, ex.getMessage(), ex);
                        }
                    }

                    // Runs on network or conversion failure. The row is reset only if it is still
                    // in the list; indexOf returns -1 when it has been removed.
                    @Override
                    public void onFailure(Call<ServerResponse<List<UploadFile>>> call, Throwable t) {
                        try {
                            AppLog.e(TAG, "API_REQ_DELETE_ASSIGN_LESSON " + t.getMessage());
                            int failedPos = getFilesMedia().indexOf(uploadEntry);
                            if (failedPos != -1) {
                                uploadEntry.setOptionShow(true);
                                uploadEntry.setProgress(0);
                                mAdapter.notifyItemChanged(failedPos);
                            }
                            Toast.makeText(getActivity(), "File upload failed.", Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            AppLog.e(TAG, ex.getMessage(), ex);

                        }
                    }
                });
    }

    /**
     * Only the add button is registered to this listener. Each click starts a new request for
     * storage and camera permissions, and the result comes back in onPermissionGranted or
     * onPermissionError.
     */
    @Override
    public void onClick(View view) {
        mPermissionManager = new PermissionUtils(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, this);
    }

    /**
     * Re-checks the 10-item limit, then asks the host to open its picker. Only four activity types
     * are recognized; any other host gets no picker.
     */
    @Override
    public void onPermissionGranted() {
        if (mAdapter.getItemCount() < 10) {
            if (getActivity() instanceof ViewLessonPlanActivity) {
                ((ViewLessonPlanActivity) getActivity()).openImagePicker();
            } else if(getActivity() instanceof CreateLessonActivity){
                ((CreateLessonActivity) getActivity()).openImagePicker();
            }else if(getActivity() instanceof EditLessonPlanActivity){
                ((EditLessonPlanActivity) getActivity()).openImagePicker();
            }else if(getActivity() instanceof BookInfoActivity){
                ((BookInfoActivity) getActivity()).openImagePicker();
            }
        } else {
            Toast.makeText(getActivity(), "You can upload maximum 10 files.", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onPermissionError(String message) {

    }

    /**
     * In CreateLessonActivity and EditLessonPlanActivity the entry keeps its file and uri and is
     * not uploaded, so getEditLessonFilesMedia can collect it later. In every other host the entry
     * is uploaded at once with type "studentassignment", "mybooks" or "lesson".
     */
    @Override
    public void getBitmapImageFromPhone(File filePath, Uri sourceUri) {
        try {

            if (getActivity() instanceof CreateLessonActivity) {
                // The count is checked before the add, so the button hides only when 10 entries
                // were already there.
                if (mAdapter.getItemCount() >= 10) {
                    addfile.setVisibility(View.GONE);
                }
                FilesMedia filesMedial = new FilesMedia();
                filesMedial.setName(getFilenameWithExtension(filePath,sourceUri));
                filesMedial.setmFile(filePath);
                filesMedial.setmUri(sourceUri);

                FilesMeta filesMeta = new FilesMeta();
                // File.length() returns a long and is narrowed to int for the meta size.
                filesMeta.setSize((int) filePath.length());
                filesMedial.setMeta(filesMeta);

                filesMedia.add(0, filesMedial);
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getItemCount() > 0) {
                    li_files_default.setVisibility(View.GONE);
                }
            } else if (getActivity() instanceof EditLessonPlanActivity) {

                if (mAdapter.getItemCount() >= 10) {
                    addfile.setVisibility(View.GONE);
                }
                FilesMedia filesMedial = new FilesMedia();

                filesMedial.setName(getFilenameWithExtension(filePath,sourceUri));
                filesMedial.setmFile(filePath);
                filesMedial.setmUri(sourceUri);
                FilesMeta filesMeta = new FilesMeta();
                filesMeta.setSize((int) filePath.length());
                filesMedial.setMeta(filesMeta);

                filesMedia.add(0, filesMedial);

                mAdapter.notifyDataSetChanged();
                if (mAdapter.getItemCount() > 0) {
                    li_files_default.setVisibility(View.GONE);
                }
            } else if(getActivity() instanceof ViewLessonPlanActivity){

                // ProgressRequestBody reads the file from App, so it must be set before callApi.
                App.getInstance().setImgFile(filePath);
                App.getInstance().setUri(sourceUri);

                FilesMedia filesMedial = new FilesMedia();
                filesMedial.setName(getFilenameWithExtension(filePath,sourceUri));
                filesMedial.setmUri(sourceUri);
                FilesMeta filesMeta = new FilesMeta();
                filesMeta.setSize((int) filePath.length());
                filesMedial.setMeta(filesMeta);

                filesMedial.setOptionShow(false);
                // size + 1 before the insert equals the size after it, the same value callApi
                // receives as position.
                filesMedial.setPosition(filesMedia.size()+1);
                filesMedia.add(0, filesMedial);
                mAdapter.notifyDataSetChanged();

                if (mAdapter.getItemCount() >=  10) {
                    addfile.setVisibility(View.GONE);
                }

                if (mAdapter.getItemCount() > 0) {
                    li_files_default.setVisibility(View.GONE);
                }
               // Options stay hidden from insertion until progress reaches 100 or the request
               // ends.
               callApi(id, sourceUri, "studentassignment",filesMedia.size(),filesMedial.getName());

            }else if(getActivity() instanceof BookInfoActivity){

                App.getInstance().setImgFile(filePath);
                App.getInstance().setUri(sourceUri);

                FilesMedia filesMedial = new FilesMedia();
                filesMedial.setName(getFilenameWithExtension(filePath,sourceUri));
                filesMedial.setmUri(sourceUri);
                FilesMeta filesMeta = new FilesMeta();
                filesMeta.setSize((int) filePath.length());
                filesMedial.setMeta(filesMeta);

                filesMedial.setOptionShow(false);
                filesMedial.setPosition(filesMedia.size()+1);
                filesMedia.add(0, filesMedial);
                mAdapter.notifyDataSetChanged();

                if (mAdapter.getItemCount() >=  10) {
                    addfile.setVisibility(View.GONE);
                }

                if (mAdapter.getItemCount() > 0) {
                    li_files_default.setVisibility(View.GONE);
                }
                callApi(id, sourceUri, "mybooks",filesMedia.size(),filesMedial.getName());

            } else {

                App.getInstance().setImgFile(filePath);
                App.getInstance().setUri(sourceUri);


                FilesMedia filesMedial = new FilesMedia();

                filesMedial.setName(getFilenameWithExtension(filePath,sourceUri));
                filesMedial.setmUri(sourceUri);

                FilesMeta filesMeta = new FilesMeta();
                filesMeta.setSize((int) filePath.length());
                filesMedial.setMeta(filesMeta);

                filesMedial.setOptionShow(false);
                filesMedial.setPosition(filesMedia.size()+1);
                filesMedia.add(0, filesMedial);
                mAdapter.notifyDataSetChanged();

                if (mAdapter.getItemCount() >=  10) {
                    addfile.setVisibility(View.GONE);
                }

                if (mAdapter.getItemCount() > 0) {
                    li_files_default.setVisibility(View.GONE);
                }
                callApi(id, sourceUri, "lesson",filesMedia.size(),filesMedial.getName());
            }

        } catch (Exception ex) {
            AppLog.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void getCroppedImagesFromPhone(ArrayList<File> croppedImage, List<Uri> mUri) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("data", 0);
        }
    };

    /**
     * The receiver is registered only while the fragment is resumed, and onPause removes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("progress_percentage"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * For a content uri, uses the provider's display name. If there is none, or the uri has
     * another scheme, uses the text after the last '/' of the uri path. With no uri at all, uses
     * the file's own name. Example: a file uri with path "/storage/x/photo.jpg" gives "photo.jpg".
     */
    public String getFilenameWithExtension(File f,Uri content) {
        String result = null;
        if (content != null) {
            if (Objects.requireNonNull(content.getScheme()).equals("content")) {
                Cursor cursor = getActivity().getContentResolver().query(content, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    if(cursor != null){
                    cursor.close();
                    }
                }
            }
            // Fall back to the last path segment of the uri
            if (result == null) {
                result = content.getPath();
                // When the path has no '/', cut is -1 and the whole path is kept.
                int cut = result != null ? result.lastIndexOf('/') : 0;
                if (cut != -1 && result != null) {
                    result = result.substring(cut + 1);
                }
            }
            return result;
        } else {
            return f.getName();
        }

    }
}

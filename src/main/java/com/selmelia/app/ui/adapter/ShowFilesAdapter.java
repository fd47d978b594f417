/*
 * Lists file attachments with name, formatted size, thumbnail, upload progress and an options menu
 * to delete or download. Several constructors keep an Activity plus an optional host (a chores
 * screen, a lesson plan screen or a fragment), along with an import flag and a click listener. The
 * Activity's runtime type decides whether the options button shows and how deletion works. Tapping
 * a row opens ShowImageActivity with a flag chosen from the file's extension or MIME type. A
 * static count holds the list size from the most recently built instance and is shared by all
 * instances.
 */
package com.selmelia.app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.controller.FileController;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.ui.activity.chores.Chores_Detail;
import com.selmelia.app.ui.activity.lesson_calendar.CreateLessonActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.ui.activity.other.ShowImageActivity;
import com.selmelia.app.ui.fragment.lesson_assignment.ShowFilesFragment;
import com.selmelia.app.ui.view.DeleteFile;
import com.selmelia.app.utils.AlertDialogUtils;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.OnAdapterClickListner;
import com.selmelia.app.utils.PreferenceHelper;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.Utils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowFilesAdapter extends RecyclerView.Adapter<ShowFilesAdapter.ViewHolder> {

    /**
     * Static, so every adapter instance reads and overwrites one value. It is set only in the
     * constructors when a list is given, and deleteFile leaves it unchanged.
     */
    private static int count;
    private static String TAG = "ShowFilesAdapter";
    /**
     * Its runtime type (DeleteFile, CreateLessonActivity or Chores_Detail) is checked with
     * instanceof to choose the options visibility and the deletion path.
     */
    private Activity mContext;
    private Chores_Detail chores_detail;
    private List<FilesMedia> filesMedia;
    /**
     * When true, the second entry of the popup menu is hidden.
     */
    private boolean isFromImport = false;
    OnAdapterClickListner onAdapterClickListner;
    private ViewLessonPlanActivity viewLessonPlanActivity;
    private ShowFilesFragment showFilesFragment;

    /**
     * With a null list, filesMedia and count keep their earlier values, and getItemCount then
     * reports 0.
     */
    public ShowFilesAdapter(Activity context, Chores_Detail chores_detail, List<FilesMedia> filesResponse, Boolean isFromImport,
                            OnAdapterClickListner onAdapterClickListner) {
        this.mContext = context;
        this.chores_detail = chores_detail;
        this.isFromImport = isFromImport;
        this.onAdapterClickListner = onAdapterClickListner;
        if (filesResponse != null) {
            this.filesMedia = filesResponse;
            count = filesResponse.size();
        }
    }

    public ShowFilesAdapter(Activity context, ViewLessonPlanActivity chores_detail, ArrayList<FilesMedia> filesResponse,
                            Boolean fromImport, OnAdapterClickListner onAdapterClickListner) {
        this.mContext = context;
        this.viewLessonPlanActivity = chores_detail;
        this.isFromImport = fromImport;
        this.onAdapterClickListner = onAdapterClickListner;
        if (filesResponse != null) {
            this.filesMedia = filesResponse;
            this.count = filesResponse.size();
        }
    }

    public ShowFilesAdapter(Activity context, ShowFilesFragment chores_detail, ArrayList<FilesMedia> filesResponse,
                            Boolean fromImport, OnAdapterClickListner onAdapterClickListner) {
        this.mContext = context;
        this.showFilesFragment = chores_detail;
        this.isFromImport = fromImport;
        this.onAdapterClickListner = onAdapterClickListner;
        if (filesResponse != null) {
            this.filesMedia = filesResponse;
            this.count = filesResponse.size();
        }
    }

    /**
     * No host object is stored here, so the behavior depends only on the Activity's type.
     */
    public ShowFilesAdapter(Activity context, ArrayList<FilesMedia> filesResponse, Boolean fromImport, OnAdapterClickListner onAdapterClickListner) {
        this.mContext = context;
        this.showFilesFragment = showFilesFragment;
        this.isFromImport = fromImport;
        this.onAdapterClickListner = onAdapterClickListner;
        if (filesResponse != null) {
            this.filesMedia = filesResponse;
            this.count = filesResponse.size();
        }
    }

    public List<FilesMedia> getFilesMedia() {
        return filesMedia;
    }

    /**
     * Reads the shared static value, so it reflects the last constructed adapter, not a particular
     * instance.
     */
    public static int getCount() {
        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.row_layout_files, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        // A null filesMedia makes size() throw; the exception is caught and the list shows as
        // empty.
        try {
            return filesMedia.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layout;
        public AppCompatImageView image, options;
        public TextView size;
        public TextView filename;
        public ConstraintLayout rel;
        public ProgressBar progressBar;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            image = v.findViewById(R.id.fileicon);
            size = v.findViewById(R.id.size);
            rel = v.findViewById(R.id.rel);
            filename = v.findViewById(R.id.filename);
            options = v.findViewById(R.id.imgMoreAddGrade);
            progressBar = v.findViewById(R.id.progressBar1);
            // Progress values are treated as percentages on a 0 to 100 scale.
            progressBar.setMax(100);
        }

        public void onBind(final int position) {

            final FilesMedia attachment = filesMedia.get(position);
            filename.setText(attachment.getName());

            // Missing meta counts as size 0, so the formatter still gets a number.
            double sizeInKb = attachment.getMeta() == null ? 0 : attachment.getMeta().getSize();
            String formatSize = Utils.getFileSizeFormat(sizeInKb);
            size.setText(formatSize);

            // -1 means no upload in progress, 100 means the upload is done
            if (attachment.getProgress() == -1 || attachment.getProgress() == 100) {
                progressBar.setVisibility(View.GONE);
                options.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                options.setVisibility(View.INVISIBLE);
            }
            progressBar.setProgress(attachment.getProgress());

            // The tag is refreshed on every bind, so the click handler reads the attachment the
            // row shows when it is clicked.
            options.setTag(attachment);
            // On DeleteFile or CreateLessonActivity hosts, each file's own option flag decides.
            // Chores_Detail always shows the button, and any other host hides it.
            if ((mContext instanceof DeleteFile) || (mContext instanceof CreateLessonActivity)) {
                if (!attachment.getOptionShow()) {
                    options.setVisibility(View.INVISIBLE);
                } else {
                    options.setVisibility(View.VISIBLE);
                }
            } else if (mContext instanceof Chores_Detail)
                options.setVisibility(View.VISIBLE);
            else
                options.setVisibility(View.INVISIBLE);
            options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final FilesMedia attachment = (FilesMedia) v.getTag();
                    // Built on the application context and anchored to the options icon.
                    PopupMenu popup = new PopupMenu(mContext.getApplicationContext(), options);

                    // The user role must be non-null. The "HELPER" role gets its own menu
                    // resource.
                    if (PreferenceHelper.getInstance().getUserRole().equals("HELPER")) {
                        popup.getMenuInflater().inflate(R.menu.menu_show_files_helper, popup.getMenu());

                    } else {
                        popup.getMenuInflater().inflate(R.menu.menu_show_files, popup.getMenu());

                    }

                    // Takes the second item of whichever menu was inflated, so each menu must
                    // define at least two items.
                    MenuItem menuItem = popup.getMenu().getItem(1);

                    if (isFromImport) {
                        menuItem.setVisible(!isFromImport);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Delete asks for confirmation first. Download hands the hash, name,
                            // id and MIME type to FileController, which needs non-null meta.
                            switch (item.getItemId()) {
                                case R.id.delete:
                                    AlertDialogUtils.showDialogWithYesNoButton(mContext, ResourceUtils.getString(mContext, R.string.delete_dialog_msg), ResourceUtils.getString(mContext, R.string.yes), ResourceUtils.getString(mContext, R.string.no_), new AlertDialogUtils.PositiveNegativeCallback() {
                                        @Override
                                        public void onPositiveClick() {
                                            // Uses the position captured at bind time, not the
                                            // adapter's current position.
                                            deleteFile(attachment.getHash(), position);

                                        }

                                        @Override
                                        public void onNegativeClick() {

                                        }
                                    });

                                    break;

                                case R.id.download:
                                    new FileController(mContext, attachment.getHash(), attachment.getName(), attachment.getId(), attachment.getMeta().getMimeType());
                                    break;
                            }

                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                    popup.show();

                }
            });

            rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent imageViewIntent = new Intent(mContext, ShowImageActivity.class);
                    imageViewIntent.putExtra("mediaurl", attachment.getMediaUrl());
                    // A valid URL with a .jpg, .jpeg or .png extension, or an image MIME type,
                    // sets the image flag. A valid URL with .mp3, .mp4 or a video MIME type sets
                    // the video flag, so .mp3 also goes through the video path. Everything else,
                    // including a missing URL, sets the file flag. When the URL is valid, meta
                    // must be non-null here.
                    if (ValidationUtils.isValidString(attachment.getMediaUrl()) && (attachment.getMeta()
                            .getExtension().equals(".jpg") || attachment.getMeta().getExtension().equals(".jpeg") ||
                            attachment.getMeta().getExtension().equals(".png") || attachment.getMeta()
                            .getMimeType().toLowerCase().contains("image"))) {
                        imageViewIntent.putExtra("mediaurlboolean", true);
                    } else if (ValidationUtils.isValidString(attachment.getMediaUrl()) && (attachment.getMeta()
                            .getExtension().equals(".mp3") || attachment.getMeta().getExtension().equals(".mp4")
                            || attachment.getMeta().getMimeType().toLowerCase().contains("video"))) {
                        imageViewIntent.putExtra("mediavideourlboolean", true);

                    } else {
                        imageViewIntent.putExtra("mediafileurlboolean", true);
                    }
                    mContext.startActivity(imageViewIntent);
                }
            });


            // Only the three image extensions load a thumbnail from the URL; the MIME type is not
            // checked here. Otherwise a local file's path is used if present, and a generic file
            // icon if not.
            if (ValidationUtils.isValidString(attachment.getMediaUrl()) && (attachment.getMeta().getExtension().equals(".jpg") || attachment.getMeta().getExtension().equals(".jpeg") || attachment.getMeta().getExtension().equals(".png"))) {
                ImageUtils.displayFileForThumbnail(mContext, attachment.getMediaUrl(), image);
            } else {
                if (attachment.getmFile() != null) {
                    ImageUtils.displayFileForThumbnail(mContext, attachment.getmFile().getPath(), image);

                } else
                    image.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.ic_file_black));

            }

        }
    }

    /**
     * A DeleteFile host is told the hash before the item is removed. A CreateLessonActivity host
     * only removes the item. Other hosts remove nothing, but the fragment and the listener below
     * are still called. Any exception is swallowed.
     */
    private void deleteFile(String fileHashName, int position) {
        try {
            if (mContext instanceof DeleteFile) {
                ((DeleteFile) mContext).fileDeleteListener(fileHashName);
                filesMedia.remove(position);
                notifyDataSetChanged();
            } else if (mContext instanceof CreateLessonActivity) {
                filesMedia.remove(position);
                notifyDataSetChanged();
            }
            // Lets the fragment show its add-file control again after a removal.
            if (showFilesFragment != null)
                showFilesFragment.setAddfileVisible();
            // Tells the listener which position was removed, with an empty string and a null third
            // argument.
            onAdapterClickListner.OnClickListner(position, "",null);
        } catch (Exception e) {
        }
    }
}

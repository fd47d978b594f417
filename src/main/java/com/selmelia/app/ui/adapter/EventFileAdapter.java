/*
 * Lists event attachments and handles taps in one of two modes, chosen by the class of the hosting
 * Activity. In CreateAppointmentActivity, rows use the media layout with a delete icon, and
 * tapping the icon removes the file, first calling the view model's imgDeleteApiCall when the file
 * has a hash. In ViewAppointmentActivity, tapping the icon passes the file to FileController
 * instead. Tapping the row body opens ShowImageActivity with a flag marking the URL as image,
 * video or other file. Each FilesMedia's progress decides whether its bar shows and whether icon
 * taps are acted on.
 */
package com.selmelia.app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.R;
import com.selmelia.app.controller.FileController;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.params.FilesMedia;
import com.selmelia.app.ui.activity.lesson_calendar.CreateAppointmentActivity;
import com.selmelia.app.ui.activity.lesson_calendar.ViewAppointmentActivity;
import com.selmelia.app.ui.activity.other.ShowImageActivity;
import com.selmelia.app.ui.viewmodel.CreateAppointmentViewModel;
import com.selmelia.app.utils.ValidationUtils;

import java.util.ArrayList;

public class EventFileAdapter extends RecyclerView.Adapter {
  private ArrayList<FilesMedia> filesMedia;
  private Activity context;
  private CreateAppointmentViewModel model;

  public EventFileAdapter(Activity activity, ArrayList<FilesMedia> filesMedia, CreateAppointmentViewModel model) {
    context = activity;
    this.filesMedia = filesMedia;
    this.model = model;
  }

  /**
   * Replaces the backing list reference and redraws every row.
   */
  public void setFilesMedia(ArrayList<FilesMedia> filesMedia) {
    this.filesMedia = filesMedia;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    // The layout depends only on whether the host is CreateAppointmentActivity; any other activity
    // gets row_layout_files.
    if (context instanceof CreateAppointmentActivity)
      view = LayoutInflater.from(context).inflate(R.layout.row_event_media_layout, parent, false);
    else
      view = LayoutInflater.from(context).inflate(R.layout.row_layout_files, parent, false);

    return new FileViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    ((FileViewHolder) viewHolder).onBind(getFileItem(position), position);
  }

  @Override
  public int getItemCount() {
    return filesMedia.size();
  }

  private FilesMedia getFileItem(int position) {
    return filesMedia.get(position);
  }

  /**
   * One listener is shared by all icon views; each view's tag holds the adapter position set in
   * onBind. Taps are ignored while progress is 0 to 99, and a negative value or exactly 100 lets
   * the tap through.
   */
  View.OnClickListener onClickFile = view -> {
    FilesMedia filesMedia = getFileItem((Integer) view.getTag());
    if (filesMedia.getProgress() < 0 || filesMedia.getProgress() == 100) {
      // Any host other than ViewAppointmentActivity takes the removal path.
      if (context instanceof ViewAppointmentActivity)
        new FileController(context, filesMedia.getHash(), filesMedia.getName(), filesMedia.getId(), filesMedia.getMeta().getMimeType());
      else {
        if (filesMedia.getHash() != null)
          model.imgDeleteApiCall(filesMedia.getHash());
        // The qualified name is needed because the local filesMedia shadows the field. The field
        // is the list passed in, so the removal also changes the caller's list, and remove(Object)
        // drops the first element equal to the tapped item.
        EventFileAdapter.this.filesMedia.remove(filesMedia);
        notifyDataSetChanged();
      }
    }
  };

  public class FileViewHolder extends RecyclerView.ViewHolder {
    public AppCompatImageView imageView;
    public ProgressBar progressBarFile;
    public CustomTextView tv_filename;
    public RelativeLayout rl_view_file;

    FileViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.iv_bookstudent);
      progressBarFile = itemView.findViewById(R.id.progressBar1);
      tv_filename = itemView.findViewById(R.id.filename);
      rl_view_file = itemView.findViewById(R.id.rl_view_file);
    }

    public void onBind(final FilesMedia filesMedia, int index) {
      if (context instanceof CreateAppointmentActivity)
        this.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete_todo));

      this.tv_filename.setText(filesMedia.getName());
      // The tag stores this row's position so onClickFile can look the item up again.
      this.imageView.setTag(index);
      imageView.setOnClickListener(onClickFile);
      progressBarFile.setVisibility(View.VISIBLE);

      rl_view_file.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, ShowImageActivity.class);
          intent.putExtra("mediaurl", filesMedia.getMediaUrl());
          // Checks run in order: an image extension or image MIME type, then .mp3/.mp4 or a video
          // MIME type, else the generic file flag. A media URL failing isValidString always falls
          // to the file flag, and extension comparisons are case-sensitive and include the dot.
          if (ValidationUtils.isValidString(filesMedia.getMediaUrl())
                  && (filesMedia.getMeta().getExtension().equals(".jpg")
                  || filesMedia.getMeta().getExtension().equals(".jpeg")
                  || filesMedia.getMeta().getExtension().equals(".png")
                  || filesMedia.getMeta().getMimeType().toLowerCase().contains("image"))) {

            intent.putExtra("mediaurlboolean", true);
          } else if (ValidationUtils.isValidString(filesMedia.getMediaUrl())
                  && (filesMedia.getMeta().getExtension().equals(".mp3")
                  || filesMedia.getMeta().getExtension().equals(".mp4") ||
                  filesMedia.getMeta().getMimeType().toLowerCase().contains("video"))) {

            intent.putExtra("mediavideourlboolean", true);
          } else
            intent.putExtra("mediafileurlboolean", true);
          context.startActivity(intent);
        }
      });
      // Progress 40 keeps the bar visible at 40, while -1 or 100 hides it. The bar was set visible
      // above, so a recycled row that was hidden earlier shows its bar again.
      if (filesMedia.getProgress() >= 0 && filesMedia.getProgress() != 100)
        progressBarFile.setProgress(filesMedia.getProgress());
      else progressBarFile.setVisibility(View.GONE);
    }
  }

}

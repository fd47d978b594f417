package com.selmelia.app.ui.activity.crop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selmelia.app.R;

/**
 * Spinner dialog shown while a crop is being saved. It cannot be cancelled by the user; the
 * owner dismisses it when the work is done.
 */
public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = "ProgressDialogFragment";

    public ProgressDialogFragment() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.ui_crop_progress));
        return dialog;
    }
}

/*
 * Dialog that asks whether to add a book or electronic media and reports the choice to a
 * DialogYesNoSelection callback as the string "Book" or "Media", dismissing itself first. Cancel
 * only dismisses, the two add buttons do nothing without a callback, and touches outside do not
 * close it.
 */
package com.selmelia.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.Button;

import com.selmelia.app.R;

public class AddResourceDialog extends Dialog implements View.OnClickListener {

    private Button addBook;
    private Button addElectronicMedia;
    private Button cancelButton;
    private DialogYesNoSelection optionSelection;
    private AddResourceDialog myDialog;

    public AddResourceDialog(Context context, DialogYesNoSelection optionSelection) {
        super(context);
        setContentView(R.layout.dialog_add_resouce_layout);
        if (myDialog != null && myDialog.isShowing()) {
            return;
        }
        addBook = findViewById(R.id.addBook);
        cancelButton = findViewById(R.id.cancelButton);
        addElectronicMedia = findViewById(R.id.addElectronicMedia);
        addBook.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addElectronicMedia.setOnClickListener(this);
        this.optionSelection = optionSelection;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == addBook) {
            if (optionSelection != null) {
                // Dismissing before the callback lets the receiver open the next dialog cleanly.
                dismiss();
                // The choice is passed as a literal string, so a receiver has to compare against
                // exactly "Book" or "Media".
                optionSelection.onYesSelected("Book");
            }
        } else if (v == addElectronicMedia) {
            if (optionSelection != null) {
                dismiss();
                optionSelection.onYesSelected("Media");
            }
        }
    }

    private static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public interface DialogYesNoSelection {
        /**
         * type is "Book" or "Media", depending on which button was tapped.
         */
        void onYesSelected(String type);
    }
}

/*
 * Dialog for entering or editing an electronic-media resource as a name plus a link. Given an
 * existing NewResources, it splits the stored HTML description into link text and URL for the
 * fields. On submit it checks the fields in order, builds an anchor tag from the URL and the text,
 * dismisses itself and hands a new NewResources to the DialogYesNoSelection callback. Close only
 * dismisses, and submit does nothing without a callback.
 */
package com.selmelia.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.Html;
import android.text.style.URLSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.NewResources;
import com.selmelia.app.ui.activity.lesson_calendar.ViewLessonPlanActivity;
import com.selmelia.app.utils.ResourceUtils;
import com.selmelia.app.utils.ValidationUtils;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddElectronicMediaDialog extends Dialog implements View.OnClickListener {

    private AppCompatImageView closeIv;
    private CustomEditText addName;
    private CustomEditText addUrl;
    private CustomEditText addText;
    private CustomTextView submit;
    private AddElectronicMediaDialog myDialog;
    private NewResources resources;
    private DialogYesNoSelection optionSelection;
    /**
     * Kept so that the host activity can be checked when the keyboard is hidden on submit.
     */
    Context context;

    public AddElectronicMediaDialog(Context context, NewResources resources, DialogYesNoSelection optionSelection) {
        super(context);
        setContentView(R.layout.dialog_add_media_layout);
        if (myDialog != null && myDialog.isShowing()) {
            return;
        }
        this.context = context;
        addName = findViewById(R.id.addName);
        addUrl = findViewById(R.id.addUrl);
        addText = findViewById(R.id.addText);
        submit = findViewById(R.id.submit);
        closeIv = findViewById(R.id.closeIv);
        closeIv.setOnClickListener(this);
        submit.setOnClickListener(this);

        // With null resources the fields start empty and the dialog acts as a plain "add".
        if (resources != null) {
            this.resources = resources;
            addName.setText(resources.getName());
            // Entities are unescaped and then tags are stripped, leaving only the link text. For
            // example, "&lt;a href=\"x\"&gt;Docs&lt;/a&gt;" becomes "Docs".
            String description = resources.getDescription()
                    .replace("&lt;", "<")
                    .replace("&gt;", ">");
            description = description.replaceAll("<[^>]*>", "");
            // The unescaped HTML is set first so the field holds URLSpans to read. If there are several,
            // the last URL wins.
            addText.setText(Html.fromHtml(resources.getDescription()
                    .replace("&lt;", "<")
                    .replace("&gt;", ">")));
            URLSpan[] urls = addText.getUrls();
            for (URLSpan url : urls) {
                addUrl.setText(url.getURL());
            }
            // The spanned text is replaced with the tag-stripped description, so the user edits
            // plain link text while the URL sits in its own field.
            addText.setText(description);
        }
        this.optionSelection = optionSelection;
        // Tapping outside does not close the dialog. Only the close icon or a successful submit
        // does.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        if (view == closeIv) {
            dismiss();
        } else if (view == submit) {
            if (optionSelection != null) {
                validateDataAndSubmit();
            }
        }
    }

    private void validateDataAndSubmit() {
        // The checks run in field order and stop at the first failure, so only one field shows an
        // error at a time. requireNonNull throws if a field's Editable is null.
        if (!ValidationUtils.isValidString(Objects.requireNonNull(addName.getText()).toString().trim())) {
            addName.setError(ResourceUtils.getString(scanForActivity(getContext()), R.string.is_required));
        } else if (addName.getText().toString().trim().length() < 2) {
            addName.setError("Name must contain atleast 2 character");
        } else if (!ValidationUtils.isValidString(Objects.requireNonNull(addUrl.getText()).toString().trim())) {
            addUrl.setError(ResourceUtils.getString(scanForActivity(getContext()), R.string.is_required));

        } else if (!ValidationUtils.isValidString(Objects.requireNonNull(addText.getText()).toString().trim())) {
            addText.setError(ResourceUtils.getString(scanForActivity(getContext()), R.string.is_required));

        } else {

            // The keyboard is hidden only when the host is ViewLessonPlanActivity. Other hosts
            // keep it open.
            if (context instanceof ViewLessonPlanActivity) {
                App.hideKeyboard(((ViewLessonPlanActivity) context));
            }

            String href = "";
            String url = addUrl.getText().toString().trim();
            boolean isContainsUrl = containsURL(url);
            if (isContainsUrl || url.contains("https://") || url.contains("http://")) {
                href = url;
            } else {
                href = "http://" + url;
            }

            String anchor = "<a href=\"" + href + "\" target=_self>" + addText.getText().toString().trim() + "</a>";

            NewResources newResources = new NewResources();
            // The name is stored trimmed, as validation measured it.
            newResources.setName(addName.getText().toString().trim());
            newResources.setDescription(anchor);

            // The dialog closes before the callback runs, so the callback may open another dialog
            // without this one on top.
            dismiss();
            optionSelection.onYesSelected(newResources);
        }
    }

    private boolean containsURL(String str) {
        String pattern = "\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern p = Pattern.compile(pattern,
                Pattern.CASE_INSENSITIVE);
        // search for the regex in the string
        Matcher m = p.matcher(str);
        boolean status = m.find();
        if (status) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks the ContextWrapper chain down to the first Activity, for example from a themed wrapper
     * to its activity, and returns null if no Activity is found.
     */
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

    /**
     * Receives the resource built on submit, with its name and anchor-tag description filled in.
     */
    public interface DialogYesNoSelection {
        void onYesSelected(NewResources resources);
    }
}

/*
 * Static helpers that build and show dialogs, snackbars and toasts, and report user choices
 * through small callback interfaces. The confirmation dialogs share buildYesNo and
 * showWithPositiveColor, which recolours the positive button once the dialog is on screen. The
 * input dialogs attach their own positive-button listener in an OnShowListener, so invalid input
 * keeps the dialog open. wrap stacks the input fields in a padded vertical layout, and dp converts
 * sizes to pixels. resolveColor sorts out colours that arrive either as resource ids or as colour
 * values.
 */
package com.selmelia.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.selmelia.app.R;

/**
 * Dialogs, snackbars and toasts used across the screens. Dialogs need an activity context.
 */
public class AlertDialogUtils {

    /**
     * Carries the button events of the confirmation and terms dialogs; showDialogWithOkButton only
     * ever calls onPositiveClick.
     */
    public interface PositiveNegativeCallback {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Like PositiveNegativeCallback, and told when the dialog goes away for any reason (after
     * either button, Back or a tap outside).
     */
    public interface PositiveNegativeCallback_special {
        void onPositiveClick();

        void onNegativeClick();

        void onDialogDismiss();
    }

    /**
     * Receives the text entered in an input dialog.
     */
    public interface PositiveNegativeCallBackData {
        void onPositiveCallBackData(String data);
    }

    /**
     * Numbering range of a lesson plan prefix ("Lesson", "Page", ...): getRanges gets the typed
     * bounds, setPrefixOnCancel runs when the range dialog is cancelled, and setPrefix asks the
     * screen to take the prefix and open the range dialog.
     */
    public interface RangeCallback {
        void getRanges(String start, String end);

        void setPrefix(String prefix);

        void setPrefixOnCancel(String prefix);
    }

    public interface SendInviteCallBack {
        /**
         * Gets the trimmed name and a trimmed address that matched Patterns.EMAIL_ADDRESS.
         */
        void getDetails(String name, String emailAddress);
    }

    public interface SnackBarCallback {
        void onButtonClick();
    }

    // ---------------------------------------------------------------- confirmation dialogs

    public static void showDialogWithYesNoButton(Context context, String message, String positiveText, String negativeText,
                                                 final PositiveNegativeCallback callback) {
        // Either button dismisses the dialog after its callback runs. Back or a tap outside
        // dismisses it without calling either method.
        buildYesNo(context, message, positiveText, negativeText, callback).show();
    }

    /**
     * Same as showDialogWithYesNoButton with the positive button drawn in the given colour (a
     * colour resource id or a colour value).
     */
    public static void showDialogWithYesNoButtonWithColor(Context context, String message, String positiveText, String negativeText,
                                                          final PositiveNegativeCallback callback, int color) {
        // Created without being shown so the colour listener can be attached first;
        // showWithPositiveColor then shows it.
        AlertDialog dialog = buildYesNo(context, message, positiveText, negativeText, callback);
        showWithPositiveColor(context, dialog, color);
    }

    public static void showDialogWithYesNoButtonWithColorSpecial(Context context, String message, String positiveText, String negativeText,
                                                                 final PositiveNegativeCallback_special callback, int color) {
        // Built here rather than through buildYesNo because the dismiss listener has to go on this
        // dialog before it is shown.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPositiveClick();
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNegativeClick();
                        }
                    }
                })
                .create();
        // When a button closed the dialog, this runs after that button's onClick, so
        // onDialogDismiss sees what the button callback did.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDialogDismiss();
                }
            }
        });
        showWithPositiveColor(context, dialog, color);
    }

    /**
     * A message with a single OK button; the callback (may be null) gets onPositiveClick.
     */
    public static void showDialogWithOkButton(Context context, String message, final PositiveNegativeCallback callback) {
        // Not cancelable, so Back and outside taps do nothing and OK is the only way to close it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPositiveClick();
                        }
                    }
                })
                .show();
    }

    /**
     * The updated terms with their links; the user must accept (positive) or decline (negative),
     * the dialog cannot be dismissed otherwise.
     */
    public static void showTermsUpdatedDialog(Context context, SpannableString terms, String acceptText, String declineText,
                                              final PositiveNegativeCallback callback) {
        TextView message = new TextView(context);
        // 20 dp in pixels, for example 60 px at density 3.0, applied to the top and sides but not
        // the bottom.
        int padding = dp(context, 20);
        message.setPadding(padding, padding, padding, 0);
        message.setText(terms);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setTextColor(Color.BLACK);
        // Without this movement method, the ClickableSpans in the terms would show but not react
        // to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        new AlertDialog.Builder(context)
                .setView(message)
                .setCancelable(false)
                .setPositiveButton(acceptText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPositiveClick();
                        }
                    }
                })
                .setNegativeButton(declineText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNegativeClick();
                        }
                    }
                })
                .show();
    }

    // ---------------------------------------------------------------- input dialogs

    /**
     * A dialog with one text field (hint as given) and a green positive and a red cancel button.
     * With isEmail the text must be an e-mail address. The dialog stays open until the input is
     * valid; the trimmed text goes to the callback.
     */
    public static void showDialogRedGreenBtn(final Context context, String title, String hint, String positiveText, final boolean isEmail,
                                             final PositiveNegativeCallBackData callback) {
        final EditText input = new EditText(context);
        input.setHint(hint);
        input.setSingleLine(true);
        // The e-mail variation only changes the keyboard; the real check is the pattern match on
        // the positive click.
        input.setInputType(isEmail ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : InputType.TYPE_CLASS_TEXT);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wrap(context, input))
                .setPositiveButton(positiveText, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The buttons exist only once the dialog is shown, which is why the colours and
                // the listener are applied in onShow.
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setTextColor(resolveColor(context, R.color.green));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(resolveColor(context, R.color.red));
                // Replacing the button's click listener removes its automatic dismiss, so each
                // return below leaves the dialog open with the error showing.
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = input.getText().toString().trim();
                        if (text.isEmpty()) {
                            // The message repeats the hint; for example, the hint "Class name"
                            // gives "Please enter Class name".
                            input.setError("Please enter " + input.getHint());
                            return;
                        }
                        if (isEmail && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                            input.setError("Please enter a valid email");
                            return;
                        }
                        // The callback runs only after the dialog is dismissed, and only with
                        // non-empty text that, when isEmail is set, matched the e-mail pattern.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onPositiveCallBackData(text);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Asks for a friend's name and e-mail address; both are required and the address must be
     * valid before the callback gets them.
     */
    public static void showInviteFriendsDialog(final Context context, final SendInviteCallBack callback) {
        // wrap stacks the two fields, name above e-mail.
        final EditText nameInput = new EditText(context);
        nameInput.setHint("Name");
        nameInput.setSingleLine(true);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        final EditText emailInput = new EditText(context);
        emailInput.setHint(context.getString(R.string.email));
        emailInput.setSingleLine(true);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.invite_friends))
                .setView(wrap(context, nameInput, emailInput))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Only the positive button is replaced. Cancel keeps its default dismiss and calls
                // nothing.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = nameInput.getText().toString().trim();
                        String email = emailInput.getText().toString().trim();
                        // The name is checked first, so when both fields are wrong only the name
                        // field is flagged.
                        if (name.isEmpty()) {
                            Utils.setErrorWithFocus(nameInput, "Please enter name");
                            return;
                        }
                        // An empty address fails this match too, so no separate empty check is
                        // needed.
                        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            Utils.setErrorWithFocus(emailInput, "Please enter a valid email");
                            return;
                        }
                        dialog.dismiss();
                        if (callback != null) {
                            callback.getDetails(name, email);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Asks for the first and last number of a prefix range, e.g. Lesson 1 to 36. Both must be
     * whole numbers with the first not above the last; they reach getRanges as typed. Cancel (or
     * Back) calls setPrefixOnCancel with the prefix.
     */
    public static void showRangeDialog(final Activity activity, final String prefix, final RangeCallback callback) {
        final EditText fromInput = new EditText(activity);
        fromInput.setHint(prefix + " from");
        fromInput.setSingleLine(true);
        // Number input allows digits only. An empty field or a value too big for int still reaches
        // parseInt, which returns null for both.
        fromInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        final EditText toInput = new EditText(activity);
        toInput.setHint(prefix + " to");
        toInput.setSingleLine(true);
        toInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(prefix)
                .setView(wrap(activity, fromInput, toInput))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Outside taps are blocked, but Back still cancels the dialog and so reaches
        // setPrefixOnCancel.
        dialog.setCanceledOnTouchOutside(false);
        // Precondition: callback must not be null, since this dialog calls it without a check.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.setPrefixOnCancel(prefix);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Routed through cancel rather than the default dismiss, so the Cancel button,
                // like Back, fires the OnCancelListener above.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fields are parsed, then checked in order: from, then to, then from
                        // not above to. For example, from 5 and to 3 flags the "to" field with
                        // "Must not be less than 5", while from 3 and to 3 passes.
                        Integer from = parseInt(fromInput.getText().toString().trim());
                        Integer to = parseInt(toInput.getText().toString().trim());
                        if (from == null) {
                            Utils.setErrorWithFocus(fromInput, "Please enter a number");
                            return;
                        }
                        if (to == null) {
                            Utils.setErrorWithFocus(toInput, "Please enter a number");
                            return;
                        }
                        if (from > to) {
                            Utils.setErrorWithFocus(toInput, "Must not be less than " + from);
                            return;
                        }
                        Utils.hideKeyboard(activity, toInput);
                        dialog.dismiss();
                        // The bounds are rebuilt from the parsed ints, so a typed "007" arrives as
                        // "7".
                        callback.getRanges(String.valueOf(from), String.valueOf(to));
                    }
                });
            }
        });
        dialog.show();
    }

    // ---------------------------------------------------------------- view dialogs

    /**
     * Shows the view as the whole content of a dialog without title or frame and returns the
     * dialog, so the caller can look up views and dismiss it.
     */
    public static Dialog showCustomViewDialog(Context context, View view) {
        // A view can have only one parent, so it is detached first. This lets the same view be
        // shown in a new dialog after an earlier one, where setContentView would otherwise throw
        // IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // The layout brings its own (rounded) background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 90% of the screen width, for example 972 px on a screen 1080 px wide; the height
            // follows the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Shows an attached picture full width; a tap closes it.
     */
    public static void showAttachmentDialog(Context context, String imageUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The picture box is 70% of the screen height, for example 1344 px on a 1920 px screen.
        // FIT_CENTER scales the image inside it and keeps its proportions.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7f);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(imageView);
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent so only the picture shows, without the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A tap on the picture is an extra way to close the dialog; Back still closes it too.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageUtils.displayFileForThumbnail(context, imageUrl, imageView);
        dialog.show();
    }

    // ---------------------------------------------------------------- snackbars and toasts

    /**
     * A long snackbar on the given view; when the view is missing it goes on the activity's
     * content.
     */
    public static void showSnakbar(View view, String message, Activity activity) {
        View anchor = view;
        // Falls back to the activity's content view. With neither a view nor an activity, or with
        // a null message, nothing is shown.
        if (anchor == null && activity != null) {
            anchor = activity.findViewById(android.R.id.content);
        }
        if (anchor == null || message == null) {
            return;
        }
        Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * A snackbar with one action button; it stays until the action is used or another snackbar
     * replaces it.
     */
    public static void showSnackbarWithClickEvent(View view, String message, String buttonText, final SnackBarCallback callback) {
        if (view == null || message == null) {
            return;
        }
        // With a null callback, the action button still shows and tapping it only closes the
        // snackbar.
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onButtonClick();
                        }
                    }
                })
                .show();
    }

    public static void showToast(Context context, String message) {
        // A null context or message is ignored rather than passed to Toast.
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- helpers

    private static AlertDialog buildYesNo(Context context, String message, String positiveText, String negativeText,
                                          final PositiveNegativeCallback callback) {
        // Returned without being shown so callers can add listeners first.
        // showDialogWithYesNoButton shows it directly, and the colour variant shows it through
        // showWithPositiveColor.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onPositiveClick();
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onNegativeClick();
                        }
                    }
                })
                .create();
    }

    private static void showWithPositiveColor(final Context context, final AlertDialog dialog, final int color) {
        // The listener must be set before show, because the positive button is only reachable once
        // the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positive != null) {
                    positive.setTextColor(resolveColor(context, color));
                }
            }
        });
        dialog.show();
    }

    /**
     * Callers pass either a colour resource id (R.color.x) or a colour value (from getColor);
     * an id is looked up, anything else is used as the colour itself.
     */
    private static int resolveColor(Context context, int colorOrRes) {
        try {
            // getColor throws NotFoundException for a value that isn't a colour resource id.
            // R.color.red resolves to its colour, while a value such as 0xFFFF0000 (opaque red,
            // not an id) falls through to the catch and is returned as it is.
            return ContextCompat.getColor(context, colorOrRes);
        } catch (Resources.NotFoundException e) {
            return colorOrRes;
        }
    }

    private static Integer parseInt(String text) {
        try {
            // Empty text, non-digits or a number beyond int's range, such as "3000000000", all
            // give null, which the range dialog reports as "Please enter a number".
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static View wrap(Context context, View... views) {
        // Fields are stacked vertically, each full width, with 20 dp of side padding, 8 dp at the
        // top and none at the bottom.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 20);
        layout.setPadding(padding, dp(context, 8), padding, 0);
        for (View view : views) {
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels at the screen's density and truncates the result; for example, 20
        // dp at density 2.625 is 52.5 px, stored as 52.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}

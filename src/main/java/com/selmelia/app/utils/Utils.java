/*
 * Static helpers for the app's screens: hiding the soft keyboard, toggling password visibility,
 * building coloured and tappable text spans, mapping between stored strings and their index in
 * resource arrays, reading file names and MIME types, and formatting sizes, numbers, dates and
 * time zones. Most methods keep no state and work only on the Context, views or values passed in.
 * The student helpers read the student map held by App, and onLogoutClearData removes stored
 * preference keys before handing off to App's logout. Lesson-plan entries flow from
 * getDisplayLessonPlanWeekList into getWeekDetails, and JSON conversion recurses back and forth
 * between toMap and toList.
 */
package com.selmelia.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.R;
import com.selmelia.app.custom.CustomClickableSpan;
import com.selmelia.app.custom.CustomEditText;
import com.selmelia.app.custom.CustomTextView;
import com.selmelia.app.model.ApiError;
import com.selmelia.app.model.DisplayLessonPlan;
import com.selmelia.app.model.LessonPlan;
import com.selmelia.app.model.LessonPlanWeek;
import com.selmelia.app.model.Student;
import com.selmelia.app.model.User;
import com.selmelia.app.model.mybooks.Book;
import com.selmelia.app.ui.activity.other.AboutUsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils<T> {

    /**
     * Tag passed to every AppLog call in this class.
     */
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Needs the activity to have a focused view, because the window token comes from
     * getCurrentFocus(); setKeyboardDown is the variant that checks for no focus first.
     */
    public static void hideKeyboardFrom(final Activity activity) {
        final InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager
                .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        0);
    }

    /**
     * Does nothing when no view has focus, so it can be called at any point in the activity's
     * life.
     */
    public static void setKeyboardDown(Activity activity) {
        View view;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Takes the view explicitly, so the keyboard can be hidden from a fragment even when the
     * activity reports no current focus.
     */
    public static void setKeyboardDownForFragment(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null field is ignored; otherwise the error bubble is set before focus is requested, so the
     * message shows on the field that takes focus.
     */
    public static void setErrorWithFocus(EditText editText, String message) {
        if (editText != null) {
            editText.setError(message);
            editText.requestFocus();
        }
    }

    /**
     * The EditText's tag must already hold an Integer of 0 or 1, because it is unboxed with a
     * cast; 0 means the text is hidden now and will be shown, and any other value hides it again
     * and stores 0.
     */
    public static void hideShowPassword(EditText editText, Context context) {
        int flag = (int) editText.getTag();
        if (flag == 0) {
            //FOR OPEN VISIBILITY
            editText.setTag(1);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            // Changing the input type can move the cursor, so the selection is put back at the end
            // of the current text.
            editText.setSelection(editText.getText().length());
            editText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    AppCompatResources.getDrawable(context,
                            R.drawable.ic_password_view),
                    null
            );
        } else {
            //FOR CLOSE VISIBILITY
            editText.setTag(0);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setSelection(editText.getText().length());
            editText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    AppCompatResources.getDrawable(context,
                            R.drawable.ic_password_hide),
                    null
            );
        }
        // setInputType can replace the field's typeface, so the font is applied again after the
        // change in both branches.
        editText.setTypeface(Typeface.createFromAsset(context
                .getAssets(), "fonts/poppins_light.ttf"));
    }


    /**
     * Colours every non-overlapping occurrence of part, searching on from the end of each match;
     * for text "banana" and part "an" spans cover 1–3 and 3–5. A null or empty part returns the
     * text with no spans.
     */
    public static Spannable colorized(String text, final String part, final int color) {
        Spannable lp = new SpannableString(text);
        try {
            int start = 0;
            if (text != null && part != null && !part.isEmpty()) {
                while ((start = text.indexOf(part, start)) >= 0) {
                    lp.setSpan(new ForegroundColorSpan(color), start, start
                            + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Skipping past the whole match keeps the loop moving forward and stops
                    // overlapping spans; an empty part would never advance, which is why it is
                    // excluded above.
                    start += part.length();
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return lp;
    }

    /**
     * Parses an error body with Gson; blank input or any parse failure gives a new ApiError whose
     * message is an empty string instead of throwing.
     */
    public static ApiError getApiError(String str) {
        try {
            if (ValidationUtils.isValidString(str)) {
                return new Gson().fromJson(str, ApiError.class);
            } else {
                ApiError error = new ApiError();
                error.setMessage("");
                return error;
            }
        } catch (Exception e) {
            ApiError error = new ApiError();
            error.setMessage("");
            return error;
        }
    }

    /**
     * Returns the index of the first case-insensitive match in the gender_value array, or 0 when
     * the value is blank or not found, so "not found" and "first entry" give the same result.
     */
    public static int getGenderPosition(String genderValue, Context context) {
        AppLog.d(TAG, "GENDER = " + genderValue);
        int pos = 0;
        if (ValidationUtils.isValidString(genderValue)) {
            String[] genderArray = context.getResources().getStringArray(R.array.gender_value);
            for (int i = 0; i < genderArray.length; i++) {
                if (genderArray[i].equalsIgnoreCase(genderValue)) {
                    pos = i;
                    break;
                }
            }
        } else {
            AppLog.d(TAG, "GENDER IS NULL");
        }
        return pos;
    }

    /**
     * Same lookup as getGenderPosition, against the role array; an unmatched or blank value also
     * gives 0.
     */
    public static int getRolePosition(String roleValue, Context context) {
        AppLog.d(TAG, "GENDER = " + roleValue);
        int pos = 0;
        if (ValidationUtils.isValidString(roleValue)) {
            String[] roleArray = context.getResources().getStringArray(R.array.role);
            for (int i = 0; i < roleArray.length; i++) {
                if (roleArray[i].equalsIgnoreCase(roleValue)) {
                    pos = i;
                    break;
                }
            }
        } else {
            AppLog.d(TAG, "GENDER IS NULL");
        }
        return pos;
    }

    /**
     * Filters all role-STUDENT entries from the App student map down to those whose id is in the
     * given list; a null list yields an empty result, and the order follows the map's iteration
     * order.
     */
    public static List<Student> getAssignedStudent(List<Integer> studentId) {
        List<Student> studentList = new ArrayList<>();
        List<Integer> integerList = new ArrayList<>();
        for (Student s : getAllStudentsList()) {
            integerList.clear();
            // The id is boxed into the one-element list so that contains compares it by Integer
            // equality against the caller's ids.
            integerList.add(s.getId());
            if (studentId != null) {
                if (studentId.contains(integerList.get(0))) {
                    studentList.add(s);
                }
            }
        }
        return studentList;
    }

    /**
     * The student map is keyed by the id as a string, so the long is converted before lookup; a
     * missing id returns an empty Student rather than null.
     */
    public static Student getAssignedStudent(long studentId) {
        Student student = App.getInstance().getStudentMap().get(String.valueOf(studentId));
        if (student != null) {
            return student;
        }
        return new Student();
    }

    /**
     * Keeps only entries whose role equals "STUDENT" ignoring case, so every caller of the
     * list-based getAssignedStudent sees students only.
     */
    public static ArrayList<Student> getAllStudentsList() {
        ArrayList<Student> studentsList = new ArrayList<>();
        for (Student student : App.getInstance().getStudentMap().values()) {
            if (student.getRole().equalsIgnoreCase("STUDENT")) {
                studentsList.add(student);
            }
        }
        return studentsList;
    }

    /**
     * Index of the first case-insensitive match in the grade array, with 0 for blank or unmatched
     * input.
     */
    public static int getGradePosition(String gardeValue, Context context) {
        AppLog.d(TAG, "Grade = " + gardeValue);
        int pos = 0;
        if (ValidationUtils.isValidString(gardeValue)) {
            String[] gradeArray = context.getResources().getStringArray(R.array.grade);
            for (int i = 0; i < gradeArray.length; i++) {
                if (gradeArray[i].equalsIgnoreCase(gardeValue)) {
                    pos = i;
                    break;
                }
            }
        } else {
            AppLog.d(TAG, "Grade IS NULL");
        }
        return pos;
    }

    /**
     * Both sides are lowercased and compared ignoring case, so any casing of the stored value
     * finds its row; blank or unmatched values give 0.
     */
    public static int getAssignmentPosition(String assignmentValue, Context context) {
        int pos = 0;
        if (ValidationUtils.isValidString(assignmentValue)) {
            String[] gradeArray = context.getResources().getStringArray(R.array.assignment);
            for (int i = 0; i < gradeArray.length; i++) {
                if (gradeArray[i].toLowerCase().equalsIgnoreCase(assignmentValue.toLowerCase())) {
                    pos = i;
                    break;
                }
            }
        } else {
            AppLog.d(TAG, "GENDER IS NULL");
        }
        return pos;
    }

    /**
     * Inverse of getAssignmentPosition, returning the entry lowercased; a position outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    public static String getAssignmentValueByPosition(int position, Context context) {
        return context.getResources().getStringArray(R.array.assignment)[position].toLowerCase();
    }

    /**
     * Returns the display name the content provider reports for the URI, not a filesystem path;
     * when the query gives no cursor or no rows the result is "no-path-found".
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // Get the filename of the file represented by the content:// URI
        String[] cursorColumns =
                {OpenableColumns.DISPLAY_NAME};
        Cursor fileCursor =
                context.getContentResolver().query(uri, cursorColumns, null, null, null);
        String result = "no-path-found";
        if (fileCursor != null) {
            if (fileCursor.moveToFirst()) {
                result = fileCursor.getString(fileCursor.getColumnIndex(cursorColumns[0]));
            }
            // The cursor is closed whether or not a row was found, once it is known to be
            // non-null.
            fileCursor.close();
        }

        return result;
    }

    public static String getMimeType(Uri uri, Context context) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        if (mimeType == null) {
            mimeType = "*/*";
        }
        return mimeType;
    }


    public static Bitmap decodeResource(final Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * A BitmapDrawable hands back its bitmap directly; anything else is drawn into a new ARGB_8888
     * bitmap of its intrinsic size.
     */
    public static Bitmap toBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1,
            // so each side is raised to at least one pixel.
            if (width <= 0) width = 1;
            int height = drawable.getIntrinsicHeight();
            if (height <= 0) height = 1;

            final Bitmap bitmap = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas or the drawable would draw at its old bounds, possibly
            // outside the bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Encodes as PNG, which is lossless so the quality value has no effect, and NO_WRAP keeps the
     * Base64 text on one line with no newline characters.
     */
    public static String toBase64(final Bitmap bitmap) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Position 0, and any position from 4 up, gives an empty string; positions 1 to 3 read the
     * gender_value array, which must hold at least four entries for position 3.
     */
    public static String getGenderValueFromPosition(Context context, int position) {
        String[] gradeArray;
        String gardeValue = "";
        if (position != 0) {
            gradeArray = context.getResources().getStringArray(R.array.gender_value);
            if (position >= 1 && position < 4) {
                gardeValue = gradeArray[position];
            }
        }
        return gardeValue;
    }

    /**
     * Same range rule as getGenderValueFromPosition, reading the role array.
     */
    public static String getRoleValueFromPosition(Context context, int position) {
        String[] roleArray;
        String roleValue = "";
        if (position != 0) {
            roleArray = context.getResources().getStringArray(R.array.role);
            if (position >= 1 && position < 4) {
                roleValue = roleArray[position];
            }
        }
        return roleValue;
    }

    /**
     * REORDER_TO_FRONT brings an existing instance of the activity to the top of the task instead
     * of starting a second copy.
     */
    public static <T> void openActivity(final Context context,
                                        final Class<T> proposedActivity) {
        final Intent intent = new Intent(context,
                proposedActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as openActivity, with the reorder flag and no extras.
     */
    public static <T> void openActivityWithBundle(Context context, final Class<T> proposedActivity) {
        Intent intent = new Intent(context,
                proposedActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Duration must be "H:M" text, since both parts are parsed as integers; "23:59" is treated as
     * all day and drops the hours and minutes. Each count gets an "s" suffix only when above 1, so
     * 0 and 1 stay singular.
     */
    public static SpannableString generateDurationText(Context context, LessonPlan plan) {
        String estTime = "";
        String timeData[] = plan.getDuration().split(":");
        int hrs = Integer.parseInt(timeData[0]);
        int mins = Integer.parseInt(timeData[1]);
        if (hrs == 23 && mins == 59) {
            estTime = context.getString(R.string.lesson_plan_week_allday,
                    ValidationUtils.getValidString(String.valueOf(plan.getWeeks())), plan.getWeeks() > 1 ? "s" : "",
                    ValidationUtils.getValidString(String.valueOf(plan.getDays())), plan.getDays() > 1 ? "s" : "");
        } else {
            estTime = context.getResources().getString(R.string.lesson_plan_week_hrs_str,
                    ValidationUtils.getValidString(String.valueOf(plan.getWeeks())), plan.getWeeks() > 1 ? "s" : "",
                    ValidationUtils.getValidString(String.valueOf(plan.getDays())), plan.getDays() > 1 ? "s" : "", hrs, hrs > 1 ? "s" : "", mins, mins > 1 ? "s" : "");
        }
        // The estimate is inserted into the duration_txt resource before the colour spans are
        // applied, so the offsets below count from the start of that resource text.
        String finalEstTime = context.getResources().getString(R.string.duration_txt, estTime);
        SpannableString spannableString = new SpannableString(finalEstTime);
        // The first ten characters get the secondary colour and the rest black; the formatted text
        // must be at least ten characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.secondary_color)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.black)), 10, finalEstTime.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Replaces each tab's label with a TextView in the light font, using the adapter's page title
     * for the same index; the tab count and page count must line up, and any failure is logged and
     * stops the remaining tabs.
     */
    public static void changeTextStyleTab(Context context, TabLayout tabLayout, FragmentStatePagerAdapter adapter) {
        try {
            Typeface Font_Light = Typeface.createFromAsset(context
                    .getAssets(), "fonts/poppins_light.ttf");
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TextView tv = new TextView(context);
                tv.setTextColor(tabLayout.getTabTextColors());
                tv.setGravity(Gravity.CENTER);
                tv.setText(adapter.getPageTitle(i));
                tv.setTypeface(Font_Light);
                tv.setAllCaps(false);
                tv.setTextSize(16);
                tabLayout.getTabAt(i).setCustomView(tv);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Wraps the whole message in one dark-green span and returns it in a builder so callers can
     * append more text.
     */
    public static SpannableStringBuilder getTypingString(Context context, String typeMessage) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString str = new SpannableString(typeMessage);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.dark_green)), 0, typeMessage.length(), 0);
        ssb.append(str);
        return ssb;
    }

    /**
     * Makes the first occurrence of the link text inside the description tappable and blue; the
     * link text must appear in the description, since indexOf returning -1 makes setSpan throw.
     */
    public static void setBookLevelLink(Context context, CustomTextView tvComContainerTop) {
        String level = context.getResources().getString(R.string.ATOSdescription);
        SpannableString levelSpannable = new SpannableString(level);

        String links = context.getResources().getString(R.string.link);
        CustomClickableSpan.OnSpannableClick linkClick = new CustomClickableSpan.OnSpannableClick() {
            @Override
            public void onClick() {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(context.getResources().getString(R.string.level_link)));
                context.startActivity(i);
            }
        };

        CustomClickableSpan privacyClick = new CustomClickableSpan(level, linkClick);
        levelSpannable.setSpan(privacyClick, level.indexOf(links), level.indexOf(links) + links.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelSpannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.bright_blue)), level.indexOf(links), level.indexOf(links) + links.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on the TextView to its ClickableSpans; without it
        // the link text would not respond.
        tvComContainerTop.setMovementMethod(LinkMovementMethod.getInstance());
        tvComContainerTop.setText(levelSpannable);
    }

    public static void setEmptyTemplateTextView(Context context, CustomTextView textView, String msg) {
        textView.setTextColor(ResourceUtils.getColor(context, R.color.secondary_color));
        textView.setText(msg);
    }

    /**
     * Adds three tappable, green, bold ranges to the terms text, each opening AboutUsActivity with
     * its own intent_type extra; each label is matched only at its first occurrence and must be
     * present in the text.
     */
    public static void setTermAndConditionText(Context context, CustomTextView tvLevelDetail) {
        String level = ResourceUtils.getString(context, R.string.term_and_condition);
        SpannableString levelSpannable = new SpannableString(level);
        String privacy = context.getResources().getString(R.string.privacy_policy);
        String terms = context.getResources().getString(R.string.terms);
        String guidelines = context.getResources().getString(R.string.guidelines);

        CustomClickableSpan.OnSpannableClick privacyClick = new CustomClickableSpan.OnSpannableClick() {
            @Override
            public void onClick() {
                Intent intent = new Intent(context, AboutUsActivity.class);
                intent.putExtra("intent_type",
                        "6");
                context.startActivity(intent);
            }
        };

        CustomClickableSpan.OnSpannableClick termsClick = new CustomClickableSpan.OnSpannableClick() {
            @Override
            public void onClick() {
                Intent intent = new Intent(context, AboutUsActivity.class);
                intent.putExtra("intent_type",
                        "7");
                context.startActivity(intent);
            }
        };

        CustomClickableSpan.OnSpannableClick guidelineClick = new CustomClickableSpan.OnSpannableClick() {
            @Override
            public void onClick() {
                Intent intent = new Intent(context, AboutUsActivity.class);
                intent.putExtra("intent_type",
                        "13");
                context.startActivity(intent);
            }
        };

        CustomClickableSpan privacySpan = new CustomClickableSpan(level, privacyClick);
        levelSpannable.setSpan(privacySpan, level.indexOf(privacy), level.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomClickableSpan termsSpan = new CustomClickableSpan(level, termsClick);
        levelSpannable.setSpan(termsSpan, level.indexOf(terms), level.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomClickableSpan guidelineSpan = new CustomClickableSpan(level, guidelineClick);
        levelSpannable.setSpan(guidelineSpan, level.indexOf(guidelines), level.indexOf(guidelines) + guidelines.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        levelSpannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.green)), level.indexOf(privacy), level.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Style spans use flag 0, while the colour and click spans use exclusive-exclusive; both
        // cover the same range.
        levelSpannable.setSpan(new StyleSpan(Typeface.BOLD), level.indexOf(privacy), level.indexOf(privacy) + privacy.length(), 0);
        levelSpannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.green)), level.indexOf(terms), level.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelSpannable.setSpan(new StyleSpan(Typeface.BOLD), level.indexOf(terms), level.indexOf(terms) + terms.length(), 0);
        levelSpannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.green)), level.indexOf(guidelines), level.indexOf(guidelines) + guidelines.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelSpannable.setSpan(new StyleSpan(Typeface.BOLD), level.indexOf(guidelines), level.indexOf(guidelines) + guidelines.length(), 0);

        tvLevelDetail.setMovementMethod(LinkMovementMethod.getInstance());
        tvLevelDetail.setText(levelSpannable);
    }

    /**
     * Offsets are found in highlightedText but applied to levelSpannable, so the spannable's text
     * must match highlightedText at those positions; the same spannable is changed and returned.
     */
    public static SpannableString getLinkString(Context context, SpannableString levelSpannable, String highlightedText, String tappedText, String link) {
        CustomClickableSpan.OnSpannableClick privacyClick = new CustomClickableSpan.OnSpannableClick() {
            @Override
            public void onClick() {
                // The tapped label is passed along with the URL, and AboutUsActivity builds the
                // intent from both.
                context.startActivity(AboutUsActivity.getUrlIntent(context, link, tappedText));
            }
        };

        CustomClickableSpan termsClick = new CustomClickableSpan(highlightedText, privacyClick);
        levelSpannable.setSpan(termsClick, highlightedText.indexOf(tappedText), highlightedText.indexOf(tappedText) + tappedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelSpannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.green)), highlightedText.indexOf(tappedText), highlightedText.indexOf(tappedText) + tappedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        levelSpannable.setSpan(new StyleSpan(Typeface.BOLD), highlightedText.indexOf(tappedText), highlightedText.indexOf(tappedText) + tappedText.length(), 0);
        return levelSpannable;
    }


    /**
     * Builds totalWeek empty week rows, then places each lesson entry into row week − 1 through
     * getWeekDetails; an invalid input list returns an empty list instead of totalWeek rows.
     */
    public static List<DisplayLessonPlan> getDisplayLessonPlanWeekList(List<LessonPlanWeek> lessonPlanWeekList, int totalWeek, boolean showCategory) {
        List<DisplayLessonPlan> displayLessonPlanWeeks = new ArrayList<>();
        try {
            if (ValidationUtils.isValidList(lessonPlanWeekList)) {
                for (int i = 0; i < (totalWeek); i++) {
                    displayLessonPlanWeeks.add(new DisplayLessonPlan());
                }
                if (ValidationUtils.isValidList(lessonPlanWeekList)) {
                    for (int i = 0; i < lessonPlanWeekList.size(); i++) {
                        LessonPlanWeek lessonPlanWeek = lessonPlanWeekList.get(i);
                        DisplayLessonPlan displayLessonPlanWeek = null;
                        // Week numbers start at 1, so a week of 0 or above totalWeek throws here;
                        // the outer catch logs it, skips the rest of the entries and returns the
                        // rows filled so far.
                        displayLessonPlanWeek = displayLessonPlanWeeks.get((lessonPlanWeek.getWeek() - 1));
                        // Only days 1 to 7 are placed, and each case passes the same day it
                        // matched; entries with any other day are dropped without a log.
                        switch (lessonPlanWeek.getDay()) {
                            case 1:
                                displayLessonPlanWeeks.set(lessonPlanWeek.getWeek() - 1, getWeekDetails(displayLessonPlanWeek, lessonPlanWeek, 1, showCategory, lessonPlanWeek.getWeek()));
                                break;
                            case 2:
                                displayLessonPlanWeeks.set(lessonPlanWeek.getWeek() - 1, getWeekDetails(displayLessonPlanWeek, lessonPlanWeek, 2, showCategory, lessonPlanWeek.getWeek()));
                                break;
                            case 3:
                                displayLessonPlanWeeks.set(lessonPlanWeek.getWeek() - 1, getWeekDetails(displayLessonPlanWeek, lessonPlanWeek, 3, showCategory, lessonPlanWeek.getWeek()));
                                break;
                            case 4:
                                displayLessonPlanWeeks.set(lessonPlanWeek.getWeek() - 1, getWeekDetails(displayLessonPlanWeek, lessonPlanWeek, 4, showCategory, lessonPlanWeek.getWeek()));
                                break;
                            case 5:
                                displayLessonPlanWeeks.set(lessonPlanWeek.getWeek() - 1, getWeekDetails(displayLessonPlanWeek, lessonPlanWeek, 5, showCategory, lessonPlanWeek.getWeek()));
                                break;
                            case 6:
                                displayLessonPlanWeeks.set(lessonPlanWeek.getWeek() - 1, getWeekDetails(displayLessonPlanWeek, lessonPlanWeek, 6, showCategory, lessonPlanWeek.getWeek()));
                                break;
                            case 7:
                                displayLessonPlanWeeks.set(lessonPlanWeek.getWeek() - 1, getWeekDetails(displayLessonPlanWeek, lessonPlanWeek, 7, showCategory, lessonPlanWeek.getWeek()));
                                break;
                        }
                    }
                } else {
                    AppLog.d(TAG, "LIST IS  BLANK");
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        AppLog.d(TAG, "CONVERTED LIST = \n" + new Gson().toJson(displayLessonPlanWeeks));
        return displayLessonPlanWeeks;
    }

    /**
     * Appends a new entry to the row's child list holding category and title when showCategory is
     * true, or the note title as title otherwise, plus the given day and week; the same row object
     * is returned.
     */
    public static DisplayLessonPlan getWeekDetails(DisplayLessonPlan displayLessonPlanWeek, LessonPlanWeek lessonPlanWeek, int day, boolean showCategory, int week) {
        LessonPlanWeek lessonPlanWeek1;
        try {
            List<LessonPlanWeek> lessonPlanWeekList = displayLessonPlanWeek.getChildList();
            lessonPlanWeek1 = new LessonPlanWeek();
            if (showCategory) {
                lessonPlanWeek1.setCategory(lessonPlanWeek.getCategory());
                lessonPlanWeek1.setTitle(lessonPlanWeek.getTitle());
            } else {
                lessonPlanWeek1.setTitle(lessonPlanWeek.getNoteTitle());
            }
            lessonPlanWeek1.setDay(day);
            lessonPlanWeek1.setWeek(week);
            // If the row's child list is null the add throws; the catch logs it and the row comes
            // back unchanged.
            lessonPlanWeekList.add(lessonPlanWeek1);
            displayLessonPlanWeek.setChildList(lessonPlanWeekList);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return displayLessonPlanWeek;
    }


    /**
     * Divides by 1024 up to eight times and returns the largest unit whose value is above 1; 1536
     * gives "1.5 KB", while exactly 1024 gives "1024.0 bytes" because 1 is not above 1.
     */
    public static String getFileSizeFormat(double size) {
        double sizes = size / 1024;
        // Fixed separators so the grouping can be stripped before parsing in any locale
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setMaximumFractionDigits(2);
        // The KB value is rounded to two decimals through the formatter and then parsed back;
        // 5,000,000 bytes become 4882.8125, formatted "4,882.81", stripped to 4882.81, giving an
        // MB value of about 4.77.
        float sizeKB = Float.parseFloat(decimalFormat.format(sizes).replace(",", ""));
        float sizeMB = sizeKB / 1024;
        float sizeGB = sizeMB / 1024;
        float sizeTB = sizeGB / 1024;
        float sizePB = sizeTB / 1024;
        float sizeEB = sizePB / 1024;
        float sizeZB = sizeEB / 1024;
        float sizeYB = sizeZB / 1024;
        if (sizeYB > 1) {
            return sizeYB + " YB";
        }
        if (sizeZB > 1) {
            return sizeZB + " ZB";
        }
        if (sizeEB > 1) {
            return sizeEB + " EB";
        }
        if (sizePB > 1) {
            return sizePB + " PB";
        }
        if (sizeTB > 1) {
            return sizeTB + " TB";
        }
        if (sizeGB > 1) {
            return sizeGB + " GB";
        }
        if (sizeMB > 1) {
            return sizeMB + " MB";
        }
        if (sizeKB > 1) {
            return sizeKB + " KB";
        }
        return size + " bytes";
    }

    /**
     * True when a running process has this app's package name; a null process list gives false.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(App.getInstance().getPackageName())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * The market: scheme opens the store app; when no activity can handle it the web store page is
     * opened for the same package name.
     */
    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Returns the installed app's versionName, or an empty string if the package lookup fails.
     */
    public static String getDeviceVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return "";
        }
    }


    /**
     * Alpha is fixed at 255 so the colour is always opaque, with each RGB channel drawn from 0 to
     * 255.
     */
    public static int getRandomColorInteger() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Parses the text as a number and groups thousands with two fixed decimals, so "1234567.5"
     * gives "1,234,567.50" in an English locale; separators follow the default locale, and
     * non-numeric text throws NumberFormatException to the caller.
     */
    public static String getCommaSepratedString(String string) {
        if (ValidationUtils.isValidString(string)) {
            Double doub = Double.valueOf(string);
            DecimalFormat formatter = new DecimalFormat("###,###,###,###.##");
            formatter.setMinimumFractionDigits(2);
            return formatter.format(doub);
        }
        return "";
    }

    /**
     * Prefers the username; an empty username, or any exception while reading it, falls back to
     * "first last", where a missing name prints as "null".
     */
    public static String getUserName(User user) {
        String name = "";
        try {
            name = user.getUsername();
            if (name.isEmpty()) {
                name = String.format("%s %s", user.getFirstName(), user.getLastName());
            }
        } catch (Exception e) {
            name = String.format("%s %s", user.getFirstName(), user.getLastName());
        }
        return name;
    }

    /**
     * Returns start date, start time, end date and end time, with the start at the current hour
     * and the end one hour later; seconds are left as they are.
     */
    public static String[] getAutoPopulateStartTimeEndTime() {
        String[] date = new String[4]; //<Start Date, Start Time, End Date, End Time>

        Calendar c = Calendar.getInstance();
        //SET MINUTES TO ZERO
        c.set(Calendar.MINUTE, 0);
        SimpleDateFormat dateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
        SimpleDateFormat hourFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);
        date[0] = dateFormat.format(c.getTime());
        date[1] = hourFormat.format(c.getTime());
        // Adding the hour can cross midnight, so the end date is formatted separately; at 23:40
        // the start is 11 PM and the end is midnight on the next day.
        c.add(Calendar.HOUR, 1);
        date[2] = dateFormat.format(c.getTime());
        date[3] = hourFormat.format(c.getTime());
        return date;
    }

    /**
     * Left-pads each one-character part with "0" and returns month-day-year order, so day "5" and
     * month "12" start the result with "12-05-"; longer parts are used as given.
     */
    public static String getDateInStringFormat(String day, String month, String year) {
        String[] date = new String[3];
        date[0] = day;
        date[1] = month;
        date[2] = year;
        if (date[0].length() == 1) {
            date[0] = "0" + date[0];
        }
        if (date[1].length() == 1) {
            date[1] = "0" + date[1];
        }
        if (date[2].length() == 1) {
            date[2] = "0" + date[2];
        }
        return date[1] + "-" + date[0] + "-" + date[2];
    }

    /**
     * Student with id 0 and a first name used as the label of a default list entry.
     */
    public static Student getDefaultItemStudent() {
        Student student = new Student();
        student.setId(0);
        student.setFirstName("Select Student");
        return student;
    }

    /**
     * Walks the string one UTF-16 unit at a time and returns true on the first character that
     * falls in any of the listed ranges or single values; an empty string returns false.
     */
    public static boolean containsIllegalCharacters(String displayName) {
        int startIndex = 0;
        final int length = displayName.length();
        for (; startIndex < length; ) {
            final char c = displayName.charAt(startIndex);
            if ('\uD800' <= c && c <= '\uDBFF') {
                //high surrogate
                int uc = (c - 0xd800) * 0x400 + (displayName.charAt(startIndex + 1) - 0xdc00) + 0x10000;
                if (0x1d000 <= uc && uc <= 0x1f77f) {
                    //emoji symbol found
                    return true;
                }
            } else if (Character.isHighSurrogate(c)) {
                //high surrogate
                char nextChar = displayName.charAt(startIndex + 1);
                if (nextChar == 0x20e3) {
                    return true;
                }
            } else {
                //normal character
                if (0x2100 <= c && c <= 0x27ff) {
                    //emoji symbol found
                    return true;
                } else if (0x2b05 <= c && c <= 0x2b07) {
                    return true;
                } else if (0x2934 <= c && c <= 0x2935) {
                    return true;
                } else if (0x3297 <= c && c <= 0x3299) {
                    return true;
                } else if (c == 0xa9 || c == 0xae || c == 0x303d || c == 0x3030
                        || c == 0x2b55 || c == 0x2b1c
                        || c == 0x2b1b
                        || c == 0x2b50) {
                    return true;
                }
            }
            // The index moves by one even after a pair, so the low surrogate is checked next as a
            // normal character; low surrogates lie outside every range in that branch.
            startIndex++;
        }
        return false;
    }

    /**
     * Offset of the default time zone from UTC at this moment, in minutes, including daylight
     * saving; UTC+5:30 gives "330" and zones west of UTC give negative values.
     */
    public static String getTimeZoneInMinute() {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar calendar = new GregorianCalendar(timeZone);
        int offsetInMillis = timeZone.getOffset(calendar.getTimeInMillis());
        String offset = "" + (offsetInMillis / 60000);
        AppLog.d(TAG, "TIME ZONE DATA" + offset);
        return offset;
    }

    /**
     * Removes the stored token, user and pending-notification keys first, then calls App's logout
     * so it runs with those values already gone.
     */
    public static void onLogoutClearData() {
        PreferenceHelper.getInstance().delete("pref_token");
        PreferenceHelper.getInstance().delete("pref_user");
        PreferenceHelper.getInstance().delete("pending_notification");
        App.getInstance().onLogout();
    }

    /**
     * Rounds half up at the given number of decimal places; the BigDecimal holds the exact binary
     * value, so round(2.675, 2) gives 2.67 because 2.675 is stored slightly below that. Negative
     * places throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Rounds to the nearest multiple of roundOfValue; 17 with 5 gives 3.4, rounded to 3, so 15,
     * and 12.5 with 5 gives 15 because halves round up. A roundOfValue of 0 returns 0.
     */
    public static int roundOfInteger(double sum, int roundOfValue) {
        return (int) (Math.round(sum / roundOfValue) * roundOfValue);
    }

    /**
     * True when the field's text is empty or only whitespace.
     */
    public static boolean isEmpty(CustomEditText editText) {
        if (editText.getText().equals(null)) {
            return true;
        } else {
            if (editText.getText().toString().trim().equalsIgnoreCase("")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Turns the image from 0 to 90 degrees about its centre over 300 ms; fill-after keeps it at 90
     * when the animation ends.
     */
    public static void animateRotateIcon(AppCompatImageView img) {
        RotateAnimation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        img.setAnimation(rotate);
    }

    /**
     * Reverse of animateRotateIcon, from 90 back to 0 degrees, ending at rest.
     */
    public static void animateCounterRotateIcon(AppCompatImageView img) {
        RotateAnimation rotate = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        img.setAnimation(rotate);
    }

    /**
     * Goes depth-first into subfolders, then for each entry deletes MediaStore image rows whose
     * DATA column equals that path and asks the media scanner to rescan the folder. It does not
     * call File.delete, and any exception ends the walk with no log.
     */
    public static void deleteSubFolders(String dir, final AppCompatActivity activity) {
        File file = new File(dir);
        File[] contents;
        try {
            contents = file.listFiles();
            if (contents == null) return;
            for (File f : contents) {
                if (f.isDirectory()) {
                    deleteSubFolders(f.toString(), activity);
                }
                Uri thisUri = Uri.parse(f.toString());
                String selectionPhoto = MediaStore.Images.Media.DATA + "=?";
                String[] selectionArgsPhoto = new String[]{f.toString()};
                // The path is passed as a selection argument instead of being joined into the
                // query, so characters in file names cannot alter the selection.
                int deletedRows = activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selectionPhoto, selectionArgsPhoto);
                MediaScannerConnection.scanFile(activity,
                        new String[]{dir}, null, null);
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Same walk as deleteSubFolders, accepting any Activity instead of an AppCompatActivity.
     */
    public static void deleteSubFolders1(String dir, final Activity activity) {
        File file = new File(dir);
        File[] contents;
        try {
            contents = file.listFiles();
            if (contents == null) return;
            for (File f : contents) {
                if (f.isDirectory()) {
                    deleteSubFolders1(f.toString(), activity);
                }
                Uri thisUri = Uri.parse(f.toString());
                String selectionPhoto = MediaStore.Images.Media.DATA + "=?";
                String[] selectionArgsPhoto = new String[]{f.toString()};
                int deletedRows = activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selectionPhoto, selectionArgsPhoto);
                MediaScannerConnection.scanFile(activity,
                        new String[]{dir}, null, null);
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Removes later books whose id matches an earlier one ignoring case, keeping the first; books
     * with a null id are always kept. The list passed in is changed and returned; for ids a, A, b,
     * a only a and b remain.
     */
    public static List<Book> removeDuplicates(List<Book> list) {

        for (int i = 0; i < list.size(); i++) {
            // Record current index in master loop
            int currentIndex = i;

            // Search all items after the current item.
            for (int i2 = currentIndex + 1; i2 < list.size(); i2++) {
                if (list.get(currentIndex).getBookId() != null && list.get(i2).getBookId() != null && list.get(currentIndex).getBookId().equalsIgnoreCase(list.get(i2).getBookId())) {

                    // Duplicate found, so remove the item from the list.
                    list.remove(i2);
                    // Removing shifts the next book into slot i2, so the index steps back to check
                    // it before the loop moves on.
                    i2--;
                }
            }
        }
        return list;
    }

    /**
     * Converts a JSONObject into a HashMap, turning nested arrays into Lists and nested objects
     * into maps through toList and toMap; JSON null values stay as JSONObject.NULL.
     */
    public static HashMap<String, Object> toMap(JSONObject object) {

        HashMap<String, Object> map = new HashMap<String, Object>();

        try {
            Iterator keysItr = object.keys();
            while (keysItr.hasNext()) {
                String key = (String) keysItr.next();
                Object value = object.get(key);

                if (value instanceof JSONArray) {
                    value = Utils.toList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = Utils.toMap((JSONObject) value);
                }
                map.put(key, value);
            }
        } catch (Exception e) {

        }
        return map;
    }

    /**
     * Converts each element in order, recursing into nested arrays and objects; unlike toMap it
     * lets JSONException reach the caller.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = Utils.toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = Utils.toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Replaces each match of the caller's pattern with the text between its first two characters
     * and its last one, cut at the first colon, so a match "@[Name:12]" becomes "Name". Matches
     * must be at least three characters long or substring throws.
     */
    public static SpannableStringBuilder makeSpannable(String text, String patternVal, boolean isMentionText, Context context) {
        Matcher matcher;
        StringBuffer sb = new StringBuffer();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            Pattern pattern = Pattern.compile(patternVal);
            matcher = pattern.matcher(text);

            while (matcher.find()) {
                // appendReplacement writes the text since the previous match plus the replacement,
                // so clearing the buffer each time means only the new piece is appended to the
                // builder.
                sb.setLength(0);
                String temp = matcher.group();
                String converttext = temp.substring(2, temp.length() - 1).split(":")[0];
                // quoteReplacement stops "$" or "\" in the shown text from being read as group
                // references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(converttext));
                builder.append(sb.toString());
                if (isMentionText) {
                    // Start of the replacement just appended, found by stepping back its length
                    // from the builder's end.
                    int length = builder.length() - converttext.length();

                    builder.setSpan(new ClickableSpan() {

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Link styling would underline the mention, so the underline is turned
                            // off while the click span stays.
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {

                        }
                    }, length,
                            builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), length,
                            builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#106581")), length,
                            builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            sb.setLength(0);
            // Text after the last match is appended last; on an exception the builder is returned
            // as far as it got, which can leave out that tail.
            matcher.appendTail(sb);
            builder.append(sb.toString());
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return builder;
    }

    /**
     * Throwing from the private constructor also blocks creation through reflection.
     */
    private Utils() throws InstantiationException {
        throw new InstantiationException("This class is not for instantiation");
    }

    /**
     * Wall-clock time in milliseconds since the epoch, so it changes if the device clock is
     * changed.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

}

package com.selmelia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Input and value checks. The checks that take a field show their own error on it (setError and
 * focus) when they fail; callers then only decide what to do next. Dates are compared in the
 * display format MM-dd-yyyy that the date pickers produce.
 */
public class ValidationUtils {
    private static final String TAG = "ValidationUtils";
    private static final int PASSWORD_MIN_LENGTH = 6;

    public static boolean checkInternetConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The field's text without leading and trailing spaces; "" for a null field.
     */
    public static String getString(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    /**
     * The text itself when it holds something other than spaces, otherwise "".
     */
    public static String getValidString(String text) {
        return isValidString(text) ? text : "";
    }

    public static boolean isValidString(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * True when the text is not null; an empty string counts as valid.
     */
    public static boolean isValidStringWithZeroLength(String text) {
        return text != null;
    }

    /**
     * Required field: fails with "Please enter <fieldName>" when empty or only spaces.
     */
    public static boolean isValidString(EditText editText, String fieldName) {
        if (isValidString(getString(editText))) {
            return true;
        }
        Utils.setErrorWithFocus(editText, "Please enter " + fieldName);
        return false;
    }

    /**
     * Required field inside a TextInputLayout; the error is shown on the layout.
     */
    public static boolean isValidString(TextInputLayout inputLayout, EditText editText, String fieldName, Activity activity) {
        if (isValidString(getString(editText))) {
            removeInputLayoutError(inputLayout);
            return true;
        }
        if (inputLayout != null) {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError("Please enter " + fieldName);
        }
        if (editText != null) {
            editText.requestFocus();
        }
        return false;
    }

    /**
     * Like isValidString, but the text is not trimmed and the field does not take the focus, so
     * it suits inputs inside list rows.
     */
    public static boolean isValidStringToDo(EditText editText, String fieldName) {
        if (editText != null && editText.getText() != null && editText.getText().length() > 0) {
            return true;
        }
        if (editText != null) {
            editText.setError("Please enter " + fieldName);
        }
        return false;
    }

    /**
     * At least minLength characters after trimming, e.g. a first name of 2 letters or more.
     */
    public static boolean isValidStringLength(EditText editText, String fieldName, int minLength) {
        if (getString(editText).length() >= minLength) {
            return true;
        }
        Utils.setErrorWithFocus(editText, fieldName + " must be at least " + minLength + " characters");
        return false;
    }

    public static void removeInputLayoutError(TextInputLayout inputLayout) {
        if (inputLayout != null) {
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
        }
    }

    public static boolean isValidEmail(EditText editText) {
        String email = getString(editText);
        if (email.isEmpty()) {
            Utils.setErrorWithFocus(editText, "Please enter email");
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Utils.setErrorWithFocus(editText, "Please enter a valid email");
            return false;
        }
        return true;
    }

    /**
     * Password rules: required and at least 6 characters.
     */
    public static boolean isValidPassword(EditText editText, String fieldName) {
        // Not trimmed: spaces count as characters of the password.
        String password = editText == null || editText.getText() == null ? "" : editText.getText().toString();
        if (password.isEmpty()) {
            Utils.setErrorWithFocus(editText, "Please enter " + fieldName);
            return false;
        }
        if (password.length() < PASSWORD_MIN_LENGTH) {
            Utils.setErrorWithFocus(editText, fieldName + " must be at least " + PASSWORD_MIN_LENGTH + " characters");
            return false;
        }
        return true;
    }

    /**
     * Phone number of at least minLength digits. With allowEmpty an empty field passes. No error
     * is set on the field; callers show their own message.
     */
    public static boolean isValidPhone(EditText editText, int minLength, boolean allowEmpty) {
        String phone = getString(editText);
        if (phone.isEmpty()) {
            return allowEmpty;
        }
        int digits = 0;
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (Character.isDigit(c)) {
                digits++;
            } else if (c != '+' && c != '-' && c != ' ' && c != '(' && c != ')') {
                return false;
            }
        }
        return digits >= minLength;
    }

    /**
     * The field holds a whole number of at least minValue, e.g. 180 academic days. With showError
     * a failure is also shown on the field.
     */
    public static boolean isValidMinIntValue(EditText editText, int minValue, boolean showError) {
        boolean valid;
        try {
            valid = Integer.parseInt(getString(editText)) >= minValue;
        } catch (NumberFormatException e) {
            valid = false;
        }
        if (!valid && showError) {
            Utils.setErrorWithFocus(editText, "Please enter at least " + minValue);
        }
        return valid;
    }

    /**
     * The value fits in an int (used on numbers typed as text, parsed as long first).
     */
    public static boolean isValidInt(long value) {
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
    }

    public static boolean isIntGreaterZero(Integer value) {
        return value != null && value > 0;
    }

    public static boolean isValidObject(Object object) {
        return object != null;
    }

    /**
     * Not null and not empty.
     */
    public static boolean isValidList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Not null and holding at least one item.
     */
    public static boolean isValidListSize(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * True when date lies after specificDate (both MM-dd-yyyy); false when either is missing or
     * unreadable.
     */
    public static boolean isDateAfterSpecificDate(String date, String specificDate) {
        Date first = parseDisplayDate(date);
        Date second = parseDisplayDate(specificDate);
        return first != null && second != null && first.after(second);
    }

    /**
     * True when date lies before specificDate, i.e. specificDate is the later one. Note the
     * argument order: the specific date comes first.
     */
    public static boolean isDateBeforeSpecificDate(String specificDate, String date) {
        Date later = parseDisplayDate(specificDate);
        Date earlier = parseDisplayDate(date);
        return later != null && earlier != null && earlier.before(later);
    }

    /**
     * True when today is after the given date or is that date, i.e. the date is not in the
     * future (used for dates of birth).
     */
    public static boolean isDateAfterTodayDate(String date) {
        Date picked = parseDisplayDate(date);
        if (picked == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return !picked.after(today.getTime());
    }

    private static Date parseDisplayDate(String date) {
        if (!isValidString(date)) {
            return null;
        }
        SimpleDateFormat format = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
        format.setLenient(false);
        try {
            return format.parse(date.trim());
        } catch (ParseException e) {
            AppLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }
}

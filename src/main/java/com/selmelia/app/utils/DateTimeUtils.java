/*
 * Converts date-time text and Date values between the app's stored form and the patterns shown on
 * screen, and answers calendar questions such as same day, all-day, hour and minute difference and
 * relative age. The stored form is a UTC instant written as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. Each
 * conversion asks getSimpleDateFormat for a fresh formatter keyed by Enums.DATE_TIME_FORMAT,
 * parses with one formatter and formats with a second after setting its zone to UTC or the device
 * default. Which zone each side uses decides whether the wall-clock time shifts. The class holds
 * no state beyond its pattern constants and the suffixes table, so calls need no particular order.
 * Most string results fall back to "" on blank or unparseable input after logging, while most Date
 * parsers fall back to the current time.
 */
package com.selmelia.app.utils;

import android.content.Context;

import com.selmelia.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {
    // Date time format
    private static final String LOCAL_DATE_FORMAT = "MM-dd-yyyy HH:mm";
    private static final String MM_DD_YYYY = "MM-dd-yyyy";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * The 'Z' is quoted, so it is literal text rather than an offset field; the formatter's own
     * time zone alone decides which instant a string maps to. Parsing such a string in the device
     * zone therefore reads its clock time as local time.
     */
    public static final String DB_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String YYYY_MM = "yyyy-MM";
    private static final String MMM_YYYY = "MMM-yyyy";
    private static final String MM_DD_YYYY2 = "MM/dd/yyyy";
    public static final String DD_MM_YYYY = "dd-MM-yyyy";
    private static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    /**
     * hh is the 1 to 12 clock and needs the a marker, giving for example "03:45 PM, 05/10/2024".
     */
    private static final String CALENDAR_FORMAT = "hh:mm a, MM/dd/yyyy";
    public static final String HH_MM = "HH:mm";
    private static final String HH_MM_A = "hh:mm a";
    private static final String YYYY_MM_DD_HH_MM_A = "yyyy-MM-dd hh:mm a";
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Same pattern as LOCAL_DATE_FORMAT, so the two enum cases produce identical text.
     */
    private static final String MM_DD_YYYY_HH_MM = "MM-dd-yyyy HH:mm";
    private static final String MM_DD_YYYY_HH_MM_A = "MM-dd-yyyy hh:mm a";
    private static final String MMM_DD_YYYY = "MMM dd, yyyy";
    private static final String MMM_DD_YYYY_HH_MM_A = "MMM dd, yyyy hh:mm a";
    private static final String MMM_DD_YYYY_HH_MM = "MMM dd, yyyy HH:mm";
    /**
     * MMM gives a short month name in the device locale, so text written under one locale may not
     * parse under another.
     */
    private static final String LOCAL_DATE_FORMAT_WITH_TIME = "MMM-dd-yyyy HH:mm";
    private static final String MMM_YYYY2 = "MMM yyyy";
    private static final String TAG = "DateTimeUtils";
    public static final String DD = "dd";
    public static final String MMM = "MMM";
    public static final String MM = "MM";
    public static final String YYYY = "yyyy";
    /**
     * E yields a short weekday name such as "Fri", and EEEE the full name such as "Friday", both
     * in the device locale.
     */
    private static final String WEEK_DAY_NAME = "E";
    private static final String WEEK_DAY_NAME_FULL = "EEEE";
    public static final String DD_MMM = "dd MMM";

    /**
     * Builds a new formatter on every call, so a caller can change its time zone without affecting
     * any other caller. A shared SimpleDateFormat would also be unsafe across threads. Every case
     * uses the device locale and, except DB_FORMAT, the device default time zone.
     */
    public static SimpleDateFormat getSimpleDateFormat(Enums.DATE_TIME_FORMAT dateFormat) {

        SimpleDateFormat sDateFormat;

        switch (dateFormat) {
            case DD:
                sDateFormat = new SimpleDateFormat(DD, Locale.getDefault());
                break;
            case MMM:
                sDateFormat = new SimpleDateFormat(MMM, Locale.getDefault());
                break;
            case MM:
                sDateFormat = new SimpleDateFormat(MM, Locale.getDefault());
                break;
            case YYYY:
                sDateFormat = new SimpleDateFormat(YYYY, Locale.getDefault());
                break;
            case YYYY_MM_DD:
                sDateFormat = new SimpleDateFormat(YYYY_MM_DD, Locale.getDefault());
                break;
            case HH_MM:
                sDateFormat = new SimpleDateFormat(HH_MM, Locale.getDefault());
                break;
            case HH_MM_A:
                sDateFormat = new SimpleDateFormat(HH_MM_A, Locale.getDefault());
                break;
            case CALENDAR_FORMAT:
                sDateFormat = new SimpleDateFormat(CALENDAR_FORMAT, Locale.getDefault());
                break;
            case YYYY_MM_DD_HH_MM:
                sDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM, Locale.getDefault());
                break;
            case DD_MM_YYYY:
                sDateFormat = new SimpleDateFormat(DD_MM_YYYY, Locale.getDefault());
                break;
            case YYYY_MM:
                sDateFormat = new SimpleDateFormat(YYYY_MM, Locale.getDefault());
                break;
            case MMM_YYYY:
                sDateFormat = new SimpleDateFormat(MMM_YYYY, Locale.getDefault());
                break;
            case MM_DD_YYYY:
                sDateFormat = new SimpleDateFormat(MM_DD_YYYY, Locale.getDefault());
                break;
            case DB_FORMAT:
                sDateFormat = new SimpleDateFormat(DB_DATE_FORMAT, Locale.getDefault());
                // Only this case pins UTC, which makes DB_FORMAT strings map to true UTC instants.
                // Callers that want another zone override it after fetching the formatter.
                sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                break;
            case LOCAL_DATE_FORMAT:
                sDateFormat = new SimpleDateFormat(LOCAL_DATE_FORMAT, Locale.getDefault());
                break;
            case LOCAL_DATE_FORMAT_WITH_TIME:
                sDateFormat = new SimpleDateFormat(LOCAL_DATE_FORMAT_WITH_TIME, Locale.getDefault());
                break;
            case MM_DD_YYYY_HH_MM:
                sDateFormat = new SimpleDateFormat(MM_DD_YYYY_HH_MM, Locale.getDefault());
                break;
            case MM_DD_YYYY_HH_MM_A:
                sDateFormat = new SimpleDateFormat(MM_DD_YYYY_HH_MM_A, Locale.getDefault());
                break;
            case YYYY_MM_DD_HH_MM_A:
                sDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_A, Locale.getDefault());
                break;
            case MMM_DD_YYYY:
                sDateFormat = new SimpleDateFormat(MMM_DD_YYYY, Locale.getDefault());
                break;
            case YYYY_MM_DD_HH_MM_SS:
                sDateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, Locale.getDefault());
                break;
            case MMM_DD_YYYY_HH_MM_A:
                sDateFormat = new SimpleDateFormat(MMM_DD_YYYY_HH_MM_A, Locale.getDefault());
                break;
            case MMM_DD_YYYY_HH_MM:
                sDateFormat = new SimpleDateFormat(MMM_DD_YYYY_HH_MM, Locale.getDefault());
                break;
            case MM_DD_YYYY2:
                sDateFormat = new SimpleDateFormat(MM_DD_YYYY2, Locale.getDefault());
                break;
            case WEEK_DAY_NAME:
                sDateFormat = new SimpleDateFormat(WEEK_DAY_NAME, Locale.getDefault());
                break;
            case WEEK_DAY_NAME_FULL:
                sDateFormat = new SimpleDateFormat(WEEK_DAY_NAME_FULL, Locale.getDefault());
                break;


            default:
                // Enum values without a case get the stored pattern but in the device zone, not
                // UTC, so they parse and format differently from DB_FORMAT.
                sDateFormat = new SimpleDateFormat(DB_DATE_FORMAT, Locale.getDefault());
                break;
        }
        return sDateFormat;
    }

    /**
     * Reformats a picked "MM-dd-yyyy" date as "MMM-yyyy", for example "05-10-2024" to "May-2024"
     * in an English locale. Both formatters use the device zone, so the day cannot shift. Blank
     * input or a parse failure gives "".
     */
    public static String getDisplayYearFormatFromPickDate(String pickedDate) {
        String result = "";
        try {
            if (ValidationUtils.isValidString(pickedDate)) {
                SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                Date date = simpleDateFormat.parse(pickedDate);
                simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_YYYY);
                result = simpleDateFormat.format(date);
            }

        } catch (ParseException e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

        return result;

    }

    /**
     * Parses a stored UTC timestamp and writes it as "MM-dd-yyyy" in the device zone. For example,
     * "2024-05-11T02:00:00.000Z" on a UTC-4 device gives "05-10-2024".
     */
    public static String getMmmYyyy(String localPickedDate) {
        String result = "";
        try {
            if (ValidationUtils.isValidString(localPickedDate)) {
                SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date date = simpleDateFormat.parse(localPickedDate);
                simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                result = simpleDateFormat.format(date);
            }
        } catch (ParseException e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Turns "MMM-yyyy" text into "yyyy-MM", for example "May-2024" to "2024-05". The month name
     * must match the device locale or the parse fails and "" is returned.
     */
    public static String getDbYearFromate(String mmmYyyy) {
        String result = "";
        try {
            if (ValidationUtils.isValidString(mmmYyyy)) {
                SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_YYYY);
                Date date = simpleDateFormat.parse(mmmYyyy);
                simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM);
                result = simpleDateFormat.format(date);
            }
        } catch (ParseException e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Reads a "MM-dd-yyyy" date as midnight UTC and writes it in the stored form, so "05-10-2024"
     * becomes "2024-05-10T00:00:00.000Z" whatever the device zone.
     */
    public static String getLocalToUTCDate(String localPickedDate) {
        String convertedDate = "";
        try {
            if (ValidationUtils.isValidString(localPickedDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                // The zone must be set before parse; left at the device default, midnight local
                // time would be stored, and on a UTC+2 device that is 22:00 on the previous UTC
                // day.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date myDate = sdf.parse(localPickedDate);
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                convertedDate = sdf.format(myDate);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return convertedDate;
    }

    /**
     * Like getLocalToUTCDate but with a caller-supplied input pattern, read as UTC and written in
     * the stored form.
     */
    public static String getLocalToUTCDateWithSpecificFormat(String localPickedDate, String dateFormat) {
        String convertedDate = "";
        try {
            if (ValidationUtils.isValidString(localPickedDate)) {
                // Built with the device locale, not through getSimpleDateFormat. An invalid
                // pattern throws IllegalArgumentException, which the broad catch below logs before
                // "" is returned.
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date myDate = sdf.parse(localPickedDate);
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                convertedDate = sdf.format(myDate);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return convertedDate;
    }

    /**
     * Parses a stored timestamp, moves it numOfDays calendar days forward when isPlus or back
     * otherwise, and writes it back in the stored form in UTC.
     */
    public static String getLocalToUTCDateWithLocalTImeZone(String localPickedDate, int numOfDays, boolean isPlus) {
        String convertedDate = "";
        try {
            if (ValidationUtils.isValidString(localPickedDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                // With a zero shift the text is parsed in the device zone, so its clock time is
                // taken as local and converted. On a UTC-4 device "2024-05-10T10:00:00.000Z" comes
                // back as "2024-05-10T14:00:00.000Z". With a non-zero shift the text is read as
                // UTC.
                if (numOfDays == 0) {
                    sdf.setTimeZone(TimeZone.getDefault());
                }
                Date myDate = sdf.parse(localPickedDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(myDate);
                // Calendar.getInstance uses the device zone, so adding DATE keeps the local clock
                // time across a daylight-saving change instead of adding a fixed 24 hours per day.
                if (isPlus) {
                    calendar.add(Calendar.DATE, numOfDays);
                } else {
                    calendar.add(Calendar.DATE, -numOfDays);
                }
                myDate = calendar.getTime();

                // A fresh DB_FORMAT formatter is needed because the first one may have been
                // switched to the device zone.
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                convertedDate = sdf.format(myDate);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return convertedDate;
    }


    /**
     * Converts a stored UTC timestamp to "MM-dd-yyyy HH:mm" in the device zone. For example,
     * "2024-05-10T22:30:00.000Z" on a UTC-4 device gives "05-10-2024 18:30". displayChatDataFormat
     * parses this output back.
     */
    public static String getUTCToLocalDate(String localPickedDate) {
        String convertedDate = "";
        try {
            if (ValidationUtils.isValidString(localPickedDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date myDate = sdf.parse(localPickedDate);
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.LOCAL_DATE_FORMAT);
                // Only the output side is local; the input side keeps DB_FORMAT's UTC, which is
                // what makes the clock time shift.
                sdf.setTimeZone(TimeZone.getDefault());
                convertedDate = sdf.format(myDate);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return convertedDate;
    }

    /**
     * Parses "yyyy-MM-dd hh:mm a" text as local time and returns the instant. Blank input or a
     * parse failure returns the current time, so callers never get null from this method.
     */
    public static Date getConvertedLocalToUTCDate(String startDate) {
        try {
            Date date;
            if (ValidationUtils.isValidString(startDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_A);
                sdf.setTimeZone(TimeZone.getDefault());
                date = sdf.parse(startDate);
            } else {
                date = new Date();
            }
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text as UTC. Blank input or a parse failure returns the current
     * time.
     */
    public static Date getConvertedUTCToLocalDateEndOfRecc(String startDate) {
        try {
            Date date;
            if (ValidationUtils.isValidString(startDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = sdf.parse(startDate);
            } else {
                date = new Date();
            }
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Parses stored-form text in the device zone rather than UTC, so the clock time is read as
     * local and the literal 'Z' has no effect.
     */
    public static Date getConvertedLocaltoUTCDate(String startDate) {
        try {
            Date date;
            if (ValidationUtils.isValidString(startDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                sdf.setTimeZone(TimeZone.getDefault());
                date = sdf.parse(startDate);
            } else {
                date = new Date();
            }
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Converts a stored UTC timestamp to "MMM dd, yyyy" in the device zone, for example "May 10,
     * 2024". Only ParseException is caught, and it yields "".
     */
    public static String getConvertedLocaltoUTCDateMMMDDYYYYformat(String startDate) {
        try {
            String mmmddyyyy;
            if (ValidationUtils.isValidString(startDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date mydate = sdf.parse(startDate);
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY);
                sdf.setTimeZone(TimeZone.getDefault());
                mmmddyyyy = sdf.format(mydate);
            } else {
                mmmddyyyy = "";
            }
            return mmmddyyyy;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Converts a stored UTC timestamp to "MMM-yyyy" in the device zone. Late on the last day of a
     * month in UTC this can already name the next month locally, or the previous one, depending on
     * the device's offset.
     */
    public static String getConvertedLocaltoUTCDateMMMYYYY(String startDate) {
        try {
            String mmmyyyy;
            if (ValidationUtils.isValidString(startDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date mydate = sdf.parse(startDate);
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_YYYY);
                sdf.setTimeZone(TimeZone.getDefault());
                mmmyyyy = sdf.format(mydate);
            } else {
                mmmyyyy = "";
            }
            return mmmyyyy;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Reads "yyyy-MM-dd HH:mm:ss" text as UTC and shows its local date as "MMM dd, yyyy". Blank or
     * bad input shows today's date, because the helper falls back to the current time.
     */
    public static String getEndOfRecurrenceFromUtc(String startDate) {
        Date startdateUTC = getConvertedUTCToLocalDateEndOfRecc(startDate);
        SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(startdateUTC);
    }

    /**
     * Returns the local day of month with an English ordinal suffix, for example "05th", "21st" or
     * "22nd". The input is read as local "yyyy-MM-dd hh:mm a" text, and today is used when it is
     * blank or unparseable.
     */
    public static String getDayFromUtc(String startDate) {
        Date startdateUTC = getConvertedLocalToUTCDate(startDate);
        SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DD);
        sdf.setTimeZone(TimeZone.getDefault());
        String startOfDate = sdf.format(startdateUTC);
        // dd always gives 01 to 31, so the parsed index falls within suffixes' 32 entries; the
        // leading zero is kept in the returned text.
        return (startOfDate + suffixes[Integer.parseInt(startOfDate)]);
    }


    /**
     * Gives the full local weekday name of a "yyyy-MM-dd hh:mm a" value, or of today when the text
     * is blank or unparseable.
     */
    public static String getWeekDayFromUTC(String startDate) {
        Date startdateUTC = getConvertedLocalToUTCDate(startDate);
        SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.WEEK_DAY_NAME_FULL);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(startdateUTC);
    }

    /**
     * Parses local "MMM-dd-yyyy HH:mm" text such as "May-10-2024 18:30". A blank value or a parse
     * failure returns the current time.
     */
    public static Date getConvertedLocaltoUTCDateDMYHMformat(String startDate) {
        try {
            Date date;
            if (ValidationUtils.isValidString(startDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.LOCAL_DATE_FORMAT_WITH_TIME);
                sdf.setTimeZone(TimeZone.getDefault());
                date = sdf.parse(startDate);
            } else {
                date = new Date();
            }
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Parses local "MMM dd, yyyy HH:mm" text such as "May 10, 2024 18:30". A blank value or a
     * parse failure returns the current time.
     */
    public static Date getConvertedLocaltoUTCRepetitionDate(String repDate) {
        try {
            Date date;
            if (ValidationUtils.isValidString(repDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY_HH_MM);
                sdf.setTimeZone(TimeZone.getDefault());
                date = sdf.parse(repDate);
            } else {
                date = new Date();
            }
            return date;
        } catch (ParseException e) {

            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Parses stored-form text as a UTC instant. A blank value or a parse failure returns the
     * current time rather than null.
     */
    public static Date getConvertedUTCToLocalDate(String startDate) {
        try {
            Date date;
            if (ValidationUtils.isValidString(startDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = sdf.parse(startDate);
            } else {
                date = new Date();
            }
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Converts a stored UTC timestamp to any caller pattern in the device zone and locale. A
     * malformed pattern or unparseable input is logged and gives "".
     */
    public static String getUTCToLocalDate(String utcDate, String dateFormat) {
        String result = "";

        try {
            if (ValidationUtils.isValidString(utcDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date pickedDate = sdf.parse(utcDate);
                // A new formatter starts in the device zone, so the setTimeZone below only makes
                // that explicit.
                sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
                sdf.setTimeZone(TimeZone.getDefault());
                result = sdf.format(pickedDate);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Writes the UTC calendar date of an instant. For example, 23:30 on May 10 on a UTC-4 device
     * is 03:30Z on May 11, giving "2024-05-11".
     */
    public static String getUTCDate(Date date) {
        String utcDate = "";
        try {

            SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDate = sdf.format(date);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return utcDate;
    }

    /**
     * Writes an instant as "yyyy-MM-dd HH:mm:ss" in UTC; any exception from formatting is logged
     * and "" returned.
     */
    public static String getUTCDateWithTime(Date date) {
        String utcDate = "";
        try {

            SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY_MM_DD_HH_MM_SS);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDate = sdf.format(date);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return utcDate;
    }

    /**
     * Writes an instant's UTC time of day as 24-hour "HH:mm".
     */
    public static String getUTCTime(Date date) {
        String utcDate = "";
        try {
            SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDate = sdf.format(date);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return utcDate;
    }

    /**
     * Writes an instant's local time of day as 24-hour "HH:mm".
     */
    public static String getLocalTime(Date date) {
        String utcDate = "";
        try {
            SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM);
            sdf.setTimeZone(TimeZone.getDefault());
            utcDate = sdf.format(date);
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return utcDate;
    }

    /**
     * Writes an instant's local calendar date as "MM-dd-yyyy".
     */
    public static String getUTCToLocalDate(Date date) {
        String utcDate = "";
        try {

            SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
            sdf.setTimeZone(TimeZone.getDefault());
            utcDate = sdf.format(date);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return utcDate;
    }

    /**
     * Writes an instant in the stored form, the inverse of getConvertedUTCToLocalDate.
     */
    public static String getLocalDateToUTC(Date date) {
        String utcDate = "";
        try {

            SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDate = sdf.format(date);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return utcDate;
    }

    /**
     * Returns the local day of month, as two digits, of a stored UTC timestamp, or "" on blank or
     * unparseable input.
     */
    public static String getDayFromData(String pickedDate) {
        String day = "";
        try {
            if (ValidationUtils.isValidString(pickedDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date mydate = sdf.parse(pickedDate);
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DD);
                sdf.setTimeZone(TimeZone.getDefault());
                day = sdf.format(mydate);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return day;
    }

    /**
     * Returns the local month number, as two digits, of a stored UTC timestamp.
     */
    public static String getMonthFromData(String pickedDate) {
        String month = "";
        try {
            if (ValidationUtils.isValidString(pickedDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date mydate = sdf.parse(pickedDate);
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM);
                sdf.setTimeZone(TimeZone.getDefault());
                month = sdf.format(mydate);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return month;
    }

    /**
     * Returns the local four-digit year of a stored UTC timestamp, or "" on blank or unparseable
     * input.
     */
    public static String getYearFromData(String pickedDate) {
        String year = "";
        try {
            if (ValidationUtils.isValidString(pickedDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date mydate = sdf.parse(pickedDate);
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.YYYY);
                sdf.setTimeZone(TimeZone.getDefault());
                if (mydate != null) {
                    year = sdf.format(mydate);
                } else {
                    year = null;
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return year;
    }

    /**
     * Reparses text from one enum pattern into another. The input is read in that pattern's zone,
     * which is UTC for DB_FORMAT and any enum value without a case, and the device zone otherwise.
     * The output is written in the device zone. For example, "05-10-2024" from MM_DD_YYYY to
     * YYYY_MM_DD gives "2024-05-10".
     */
    public static String changeDateFormate(String date, Enums.DATE_TIME_FORMAT inputDateFormat, Enums.DATE_TIME_FORMAT outputDateFormat) {
        String result = "";
        try {
            if (ValidationUtils.isValidString(date)) {
                SimpleDateFormat sdf = getSimpleDateFormat(inputDateFormat);
                Date mydate = sdf.parse(date);
                sdf = getSimpleDateFormat(outputDateFormat);
                // Setting the local zone here is what turns a UTC input into local wall-clock
                // text.
                sdf.setTimeZone(TimeZone.getDefault());
                result = sdf.format(mydate);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Same as changeDateFormate but writes the output in UTC. A local-midnight input on a UTC+2
     * device, "05-10-2024", therefore becomes "2024-05-09" in YYYY_MM_DD.
     */
    public static String changeDateFormateWithout(String date, Enums.DATE_TIME_FORMAT inputDateFormat, Enums.DATE_TIME_FORMAT outputDateFormat) {
        String result = "";
        try {
            if (ValidationUtils.isValidString(date)) {
                SimpleDateFormat sdf = getSimpleDateFormat(inputDateFormat);
                Date mydate = sdf.parse(date);
                sdf = getSimpleDateFormat(outputDateFormat);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                result = sdf.format(mydate);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Reads the input in the device zone even for DB_FORMAT and writes the output with the output
     * pattern's default zone. Apart from DB_FORMAT, both sides are local, so only the text layout
     * changes.
     */
    public static String changeInternalDateFormate(String date, Enums.DATE_TIME_FORMAT inputDateFormat, Enums.DATE_TIME_FORMAT outputDateFormat) {
        String result = "";
        try {
            if (ValidationUtils.isValidString(date)) {
                SimpleDateFormat sdf = getSimpleDateFormat(inputDateFormat);
                sdf.setTimeZone(TimeZone.getDefault());
                Date mydate = sdf.parse(date);
                sdf = getSimpleDateFormat(outputDateFormat);
                result = sdf.format(mydate);
                sdf.setTimeZone(TimeZone.getDefault());
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Shows the local time of a stored UTC timestamp on the 12-hour clock, for example "06:30 PM".
     */
    public static String getDisplayTimeInAMPM(String pickedDate){
        String ampm = "";
        try {
            if (ValidationUtils.isValidString(pickedDate)) {
                //Parse:
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date application = sdf.parse(pickedDate);

                //Format:
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);
                sdf.setTimeZone(TimeZone.getDefault());
                ampm = sdf.format(application);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return ampm;
    }

    /**
     * Shows a stored UTC timestamp as local "hh:mm a, MM/dd/yyyy", for example "06:30 PM,
     * 05/10/2024".
     */
    public static String getDisplayFullDateTime(String dateAndtime){
        String fullDate = "";
        try {
            if (ValidationUtils.isValidString(dateAndtime)) {
                //Parse:
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date application = sdf.parse(dateAndtime);

                //Format:
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.CALENDAR_FORMAT);
                sdf.setTimeZone(TimeZone.getDefault());
                fullDate = sdf.format(application);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return fullDate;
    }

    /**
     * Gives the short local weekday name of a "MM-dd-yyyy" date, for example "Fri". The date never
     * shifts, since both formatters use the device zone.
     */
    public static String getWeekDayName(String mmddyyyy) {
        String weekDay = "";

        try {
            if (ValidationUtils.isValidString(mmddyyyy)) {
                //Parse:
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MM_DD_YYYY);
                sdf.setTimeZone(TimeZone.getDefault());
                Date application = sdf.parse(mmddyyyy);

                //Format:
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.WEEK_DAY_NAME);
                sdf.setTimeZone(TimeZone.getDefault());
                weekDay = sdf.format(application);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return weekDay;
    }

    /**
     * Expands a short weekday name such as "Fri" into the full name "Friday", both in the device
     * locale.
     */
    public static String getWeekDayNameFull(String day) {
        String weekDay = "";

        try {
            if (ValidationUtils.isValidString(day)) {
                //Parse:
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.WEEK_DAY_NAME);
                // Only the weekday field is read from the text, and formatting with EEEE depends
                // only on that weekday, not on the rest of the parsed date.
                Date application = sdf.parse(day);

                //Format:
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.WEEK_DAY_NAME_FULL);
                sdf.setTimeZone(TimeZone.getDefault());
                weekDay = sdf.format(application);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return weekDay;
    }

    /**
     * Shows a stored UTC timestamp as local "MMM dd, yyyy hh:mm a", for example "May 10, 2024
     * 06:30 PM".
     */
    public static String getDisplayCalenderDateTimeMMMDDYYYYHHMMA(String pickedDate) {
        String application = "";
        try {
            if (ValidationUtils.isValidString(pickedDate)) {
                //Parse:
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date mydate = sdf.parse(pickedDate);

                //Format:
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.MMM_DD_YYYY_HH_MM_A);
                sdf.setTimeZone(TimeZone.getDefault());
                application = sdf.format(mydate);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return application;
    }

    /**
     * Ordinal endings indexed by day of month. Only getDayFromUtc reads this table, with the
     * values 1 to 31.
     */
    static String[] suffixes =
                    //    0     1     2     3     4     5     6     7     8     9
            {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
                    //    10    11    12    13    14    15    16    17    18    19
                    "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
                    //    20    21    22    23    24    25    26    27    28    29
                    "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
                    //    30    31
                    "th", "st"};

    /**
     * Returns {hours, minutes} from start to end of two stored UTC timestamps. If either is blank
     * or unparseable, or end is not after start, the result is {0, 0}.
     */
    public static int[] getHourMinDiff(String startDateTime, String endDateTime) {

        int[] diff = new int[]{0, 0};
        try {
            if (ValidationUtils.isValidString(startDateTime) && ValidationUtils.isValidString(endDateTime)) {
                SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date startDate = simpleDateFormat.parse(startDateTime);
                Date endDate = simpleDateFormat.parse(endDateTime);
                // Integer division drops leftover milliseconds, so a gap of 999 ms or less counts
                // as zero and yields {0, 0}.
                long secDiff = ((endDate.getTime() - startDate.getTime()) / 1000);
                if (secDiff > 0) {
                    diff[0] = (int) (secDiff / 3600);
                    // Leftover seconds round minutes up. For example, 12001 s gives 3 hours, then
                    // 1201 s / 60 = 20.02 rounds up to 21 minutes, so the result is {3, 21}.
                    diff[1] = (int) Math.ceil((secDiff - diff[0] * 3600) / 60.00);
                }
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return diff;
    }

    /**
     * Treats an event as all-day when it starts at local 00:00 and ends at the hour and minute
     * held in the allDayHour and allDayMin integer resources. Context is needed only to read those
     * resources.
     */
    public static boolean isAllDayEvent(Context context, String startDateTime, String endDateTime) {

        try {
            if (ValidationUtils.isValidString(startDateTime) && ValidationUtils.isValidString(endDateTime)) {
                SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date startDate = simpleDateFormat.parse(startDateTime);
                Date endDate = simpleDateFormat.parse(endDateTime);

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(startDate);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endDate);

                // Calendar.getInstance uses the device zone, so the check is on local clock time.
                // On a UTC-4 device "2024-05-10T04:00:00.000Z" counts as a 00:00 start.
                if ((startCalendar.get(Calendar.HOUR_OF_DAY) == 0 && startCalendar.get(Calendar.MINUTE) == 0) &&
                        (endCalendar.get(Calendar.HOUR_OF_DAY) == context.getResources().getInteger(R.integer.allDayHour) && endCalendar.get(Calendar.MINUTE) == context.getResources().getInteger(R.integer.allDayMin))) {
                    return true;
                }
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Returns true when two stored UTC timestamps fall on the same local calendar date. Blank or
     * unparseable input gives false.
     */
    public static boolean isSameDayEvent(String startDateTime, String endDateTime) {

        try {
            if (ValidationUtils.isValidString(startDateTime) && ValidationUtils.isValidString(endDateTime)) {
                SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                Date startDate = simpleDateFormat.parse(startDateTime);
                Date endDate = simpleDateFormat.parse(endDateTime);

                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(startDate);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endDate);

                // Date, month and year are compared separately because the two instants may differ
                // by many hours and still share a local date.
                if (startCalendar.get(Calendar.DATE) == endCalendar.get(Calendar.DATE) &&
                        startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH) &&
                        startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
                    return true;
                }
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Parses text in the given pattern as UTC and shows it on the 12-hour clock in the device
     * zone.
     */
    public static String getDisplayTimeInAMPM(String utcDateTime, Enums.DATE_TIME_FORMAT dateTimeFormat) {
        String ampm = "";
        try {
            if (ValidationUtils.isValidString(utcDateTime)) {
                //Parse:
                SimpleDateFormat sdf = getSimpleDateFormat(dateTimeFormat);
                // This forces UTC even for patterns whose formatter would otherwise start in the
                // device zone.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date myDate = sdf.parse(utcDateTime);

                //Format:
                sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM_A);
                ampm = sdf.format(myDate);
            }

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }

        return ampm;

    }

    /**
     * Shows the local 24-hour "HH:mm" time of a stored UTC timestamp.
     */
    public static String getDisplayTime24Hrs(String pickedDate){
        String time = "";
        try {
            if (ValidationUtils.isValidString(pickedDate)) {
                Date date = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT).parse(pickedDate);
                SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM);
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
                time = simpleDateFormat.format(date);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return time;
    }

    /**
     * Parses text in the given pattern with that pattern's default zone, then shows its time of
     * day in UTC as "HH:mm".
     */
    public static String getDisplayTime24Hrs(String utcDateTime, Enums.DATE_TIME_FORMAT dateTimeFormat){
        String time = "";
        try {
            if (ValidationUtils.isValidString(utcDateTime)) {
                // Only DB_FORMAT input is read as UTC here; other patterns are read as local time,
                // so on a UTC-4 device "10:00" comes back as "14:00".
                Date date = getSimpleDateFormat(dateTimeFormat).parse(utcDateTime);
                SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.HH_MM);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                time = simpleDateFormat.format(date);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return time;
    }

    /**
     * Packs local day of year and year into one number, for example Feb 1, 2024 gives 32 * 10000 +
     * 2024 = 322024. Day of year sits in the high digits, so the values identify a day but do not
     * sort across years.
     */
    public static long getDayOfYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_YEAR) * 10000 +
                c.get(Calendar.YEAR);
    }

    /**
     * Chat timestamp label: the local time of day for today, "Yesterday" for the previous local
     * day, or "MM/dd/yyyy" otherwise. Null or empty input gives "".
     */
    public static String displayChatDataFormat(String utcDate) {

        if (utcDate == null) {
            return "";
        }
        if (utcDate.isEmpty()) {
            return "";
        }

        // The result is local "MM-dd-yyyy HH:mm" text, or "" on failure, which makes the parse
        // below throw and the method return "".
        utcDate = getUTCToLocalDate(utcDate);
        /* DB WILL RETURN IN UTC SHOW IN LOCAL TIME ZONE */
        String result = "";
        SimpleDateFormat sdf = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.LOCAL_DATE_FORMAT);
        Date myDate;
        try {
            // Parsing the local text in the device zone restores the original instant with seconds
            // and milliseconds dropped.
            myDate = sdf.parse(utcDate);
        } catch (ParseException e) {
            AppLog.e(TAG, e.getMessage(), e);
            return "";
        }

        Calendar calSelected = Calendar.getInstance();
        calSelected.setTime(myDate);

        Calendar calToday = Calendar.getInstance();
        Calendar calYesterday = Calendar.getInstance();
        // add, unlike roll, moves the year back as well on January 1, so "Yesterday" still matches
        // December 31.
        calYesterday.add(Calendar.DAY_OF_YEAR, -1);

        if ((calToday.get(Calendar.DAY_OF_YEAR) == calSelected.get(Calendar.DAY_OF_YEAR)) &&
                (calToday.get(Calendar.YEAR) == calSelected.get(Calendar.YEAR))) {
            // Any other future date does not match today or yesterday and falls through to the
            // "MM/dd/yyyy" branch.
            result = new SimpleDateFormat("hh:mm a").format(myDate);
        } else if ((calYesterday.get(Calendar.DAY_OF_YEAR) == calSelected.get(Calendar.DAY_OF_YEAR)) &&
                (calYesterday.get(Calendar.YEAR) == calSelected.get(Calendar.YEAR))) {
            result = "Yesterday";
        } else {
            result = new SimpleDateFormat("MM/dd/yyyy").format(myDate);
        }


        return result;
    }

    /**
     * Relative age of a DB (UTC) timestamp, taken from the absolute difference to now, so future
     * times read the same as past ones. Under 60 minutes it shows minutes, under 24 hours hours,
     * and under 30 days days; 90 minutes shows "1 hour ago". From 30 to 364 days it counts
     * whole months (at least one), and over 365 days calendar years. Exactly 365 days falls through to the
     * full date format. An unparseable string returns "".
     */
    public static String displayChatDataFormatFullText(String utcDate) {

        // This formatter reads the input as UTC; sdf1 uses the same pattern in the device zone.
        SimpleDateFormat simpleDateFormat = DateTimeUtils.getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
        SimpleDateFormat sdf1 = new SimpleDateFormat(DateTimeUtils.DB_DATE_FORMAT);
        sdf1.setTimeZone(TimeZone.getDefault());
        Date date = null;
        String startdateLocal;

        try {
            // An unparseable string ends the method here with "". Null input is not caught by this
            // handler.
            date = simpleDateFormat.parse(utcDate);
            Date startdateUTC = simpleDateFormat.parse(utcDate);
            startdateLocal = simpleDateFormat.format(date);
            sdf1.parse(startdateLocal);
        } catch (ParseException e) {
            AppLog.e(TAG, e.getMessage(), e);
            return "";
        }

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date());
        cal1.setTime(date);
        // Absolute difference in milliseconds; minutes and hours below are truncated. For example,
        // 119 minutes gives 1 hour.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 0) {
            diff = diff * (-1);
        }
        long minutes = diff
                / (60 * 1000);
        long hours = diff
                / (60 * 60 * 1000);


        // Whole 24-hour spans, computed the same way as minutes and hours, so 47 hours counts as 1
        // day.
        int days = (int) (Math.abs(date.getTime() - new Date().getTime()) / (1000 * 60 * 60 * 24));

        if (days == 1) {
            AppLog.d(TAG, startdateLocal);
        }

        if (minutes < 60) {
            if (minutes <= 1)
                return minutes + " minute ago";
            else
                return minutes + " minutes ago";
        } else if (hours < 24) {

            if (hours <= 1)
                return hours + " hour ago";
            else
                return hours + " hours ago";
        } else if (days < 30) {
            if (days <= 1)
                return days + " day ago";
            else
                return days + " days ago";
        } else if (days >= 30 && days < 365) {

            // Whole calendar months between the given date and now
            Calendar from = cal1.before(cal2) ? cal1 : cal2;
            Calendar to = cal1.before(cal2) ? cal2 : cal1;
            // Counts month boundaries, then takes one off when the day of month has not been
            // reached. For example, Jan 31 to Mar 30 gives 2 - 1 = 1 month.
            int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                    + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
            int startDay = from.get(Calendar.DAY_OF_MONTH);
            int endDay = to.get(Calendar.DAY_OF_MONTH);
            if (endDay < startDay) {
                months--;
            }
            months = Math.max(months, 1);
            if (months <= 1) {
                return months + " month ago";
            } else {
                return months + " months ago";
            }
        } else if (days > 365) {
            // Difference of calendar years only. For example, Dec 2023 to Jan 2025 (about 397
            // days) gives "2 years ago".
            int year = cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);
            if (year == 1)
                return year + " year ago";
            else
                return year + " years ago";
        } else {
            // Reached only when days equals 365. The pattern uses the device locale and zone.
            return new SimpleDateFormat("dd MMM yyyy, h:mm a").format(date);
        }

    }

    /**
     * Parses stored-form text as UTC. A blank value or a parse failure returns the current time,
     * so the result is never null.
     */
    public static Date convertStringToDate(String dateStr) {
        SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
        Date date = null;
        try {
            if (ValidationUtils.isValidString(dateStr))
                date = simpleDateFormat.parse(dateStr);
            else
                date = new Date();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return new Date();
        }
        return date;
    }

    /**
     * Returns the parsed UTC instant of stored-form text unchanged. A blank value or any exception
     * returns the current time.
     */
    public static Date checkDaylight(String date, boolean isStart) {
        SimpleDateFormat simpleDateFormat = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
        Date date1 = null;
        try {
            if (ValidationUtils.isValidString(date)) {
                date1 = simpleDateFormat.parse(date);
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
                calendar.setTime(date1);
                int hours = calendar.get(Calendar.YEAR);
                hours = calendar.get(Calendar.MONTH);
                int days = calendar.get(Calendar.DAY_OF_MONTH);
                Date date2 = new Date(date1.getTime() + TimeUnit.HOURS.toMillis(1));
                boolean dst = isInDst(date1);
            } else
                date1 = new Date();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return new Date();
        }
        return date1;
    }

    /**
     * Reports whether the device zone is in daylight-saving time at the given instant, judged by a
     * non-zero DST_OFFSET.
     */
    public static boolean isInDst(Date myDate) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(myDate);

        int isDst = cal.get(Calendar.DST_OFFSET);
        boolean result;
        if (isDst != 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Parses text in any enum pattern as UTC. A blank value or a failure returns the current time.
     * Successful input is logged at debug level.
     */
    public static Date convertUTCStringToDate(String dateStr, Enums.DATE_TIME_FORMAT dateFormat) {
        SimpleDateFormat simpleDateFormat = getSimpleDateFormat(dateFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            if (ValidationUtils.isValidString(dateStr)) {
                date = simpleDateFormat.parse(dateStr);
                AppLog.d(TAG, dateStr);
            } else
                date = new Date();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return new Date();
        }
        return date;
    }


    /**
     * Local midnight at the start of the date's day, using the device zone.
     */
    public static Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Sets the local time to 23:59:59 with milliseconds cleared, so times in the day's last
     * second, such as 23:59:59.500, lie after the result.
     */
    public static Date setEndDayTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Parses text in any enum pattern as local time, overriding even DB_FORMAT's UTC. A blank
     * value or a failure returns the current time.
     */
    public static Date convertUTCStringToLocalDate(String dateStr, Enums.DATE_TIME_FORMAT dateFormat) {
        SimpleDateFormat simpleDateFormat = getSimpleDateFormat(dateFormat);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            if (ValidationUtils.isValidString(dateStr)) {
                date = simpleDateFormat.parse(dateStr);
                AppLog.d(TAG, dateStr);
            } else
                date = new Date();
        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
            return new Date();
        }
        return date;
    }

    /**
     * Parses stored-form text as UTC with the factory's default zone. A blank value or a parse
     * failure returns the current time.
     */
    public static Date getConvertedUTCToLocalDateTime(String startDate) {
        try {
            Date date;
            if (ValidationUtils.isValidString(startDate)) {
                SimpleDateFormat sdf = getSimpleDateFormat(Enums.DATE_TIME_FORMAT.DB_FORMAT);
                date = sdf.parse(startDate);
            } else {
                date = new Date();
            }
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Formats an instant in any enum pattern in UTC; any exception is logged and "" returned.
     */
    public static String getUTCToLocalDate(Date date, Enums.DATE_TIME_FORMAT dateTimeFormat) {
        String utcDate = "";
        try {

            SimpleDateFormat sdf = getSimpleDateFormat(dateTimeFormat);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDate = sdf.format(date);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return utcDate;
    }

    /**
     * Formats an instant in any enum pattern in the device zone; any exception is logged and ""
     * returned.
     */
    public static String getLocalDate(Date date, Enums.DATE_TIME_FORMAT dateTimeFormat) {
        String localDate = "";
        try {

            SimpleDateFormat sdf = getSimpleDateFormat(dateTimeFormat);
            sdf.setTimeZone(TimeZone.getDefault());
            localDate = sdf.format(date);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        return localDate;
    }

    /**
     * True when the instant falls on the current local calendar date, regardless of time of day.
     */
    public static boolean isToday(Date dateToCompare) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dateToCompare);

        if (calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) {
            return true;
        }
        return false;
    }

    public static boolean isDateInBetweenIncludingEndPoints(Date min, Date max, Date date) {
        return min.after(date);
    }

    public static boolean isBetween(Date date, Date minDate, Date maxDate) {

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(maxDate);

        Calendar minDateCalendar = Calendar.getInstance();
        minDateCalendar.setTime(date);

        Calendar maxDateCalendar = Calendar.getInstance();
        maxDateCalendar.setTime(minDate);

        // Whole local days as yyyyMMdd-like numbers, so a range over a month or year end compares
        // right (Mar 31 to Apr 1 contains Mar 31).
        int start = minDateCalendar.get(Calendar.YEAR) * 10000 + minDateCalendar.get(Calendar.MONTH) * 100 + minDateCalendar.get(Calendar.DAY_OF_MONTH);
        int day = dateCalendar.get(Calendar.YEAR) * 10000 + dateCalendar.get(Calendar.MONTH) * 100 + dateCalendar.get(Calendar.DAY_OF_MONTH);
        int end = maxDateCalendar.get(Calendar.YEAR) * 10000 + maxDateCalendar.get(Calendar.MONTH) * 100 + maxDateCalendar.get(Calendar.DAY_OF_MONTH);
        // MONTH is zero-based, so May 10, 2024 becomes 2024 * 10000 + 4 * 100 + 10 = 20240410.
        // Since month * 100 is at most 1100 and the day stays under 100, comparing keys compares
        // local days and ignores time of day.
        return start <= day && day <= end;
    }
}

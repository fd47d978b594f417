/*
 * Static helpers for editing events. They supply fixed option lists for repeat and reminder
 * choices, show a bottom-sheet picker over a list of strings, and build a readable recurrence
 * summary. getRecurrenceString combines RecurrenceType's shortHand and title with WeekDays titles
 * and dates formatted by DateTimeUtils, then appends the end condition. Both nested enums map
 * stored string names to labels through valueOf.
 */
package com.selmelia.app.controller;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.OptionsPickerView;
import com.selmelia.app.R;
import com.selmelia.app.model.Recurrence;
import com.selmelia.app.model.RemindersArray;
import com.selmelia.app.model.params.RepeatArray;
import com.selmelia.app.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class EventController {

    /**
     * List position is the picker index, as the trailing comments show. The count is one less than
     * the interval: Bi-weekly 1 is every 2 weeks, Quaterly 2 every 3 months, Half-Yearly 5 every 6
     * months.
     */
    public static ArrayList<RepeatArray> getRepeatArray() {
        ArrayList<RepeatArray> repeatArray = new ArrayList<>();
        repeatArray.add(new RepeatArray("Never", 0, "never"));//0
        repeatArray.add(new RepeatArray("Daily", 0, "day"));//1
        repeatArray.add(new RepeatArray("Weekly", 0, "week"));//2
        repeatArray.add(new RepeatArray("Bi-weekly", 1, "week"));//3
        repeatArray.add(new RepeatArray("Monthly", 0, "month"));//4
        repeatArray.add(new RepeatArray("Quaterly", 2, "month"));//5
        repeatArray.add(new RepeatArray("Half-Yearly", 5, "month"));//6
        repeatArray.add(new RepeatArray("Yearly", 0, "year"));//7
        return repeatArray;
    }

    /**
     * Each entry is a label, an amount and a unit; No Reminder uses amount 0 and an empty unit.
     */
    public static ArrayList<RemindersArray> getRemindersArray() {
        ArrayList<RemindersArray> remindersArray = new ArrayList<>();
        remindersArray.add(new RemindersArray("No Reminder", 0, ""));
        remindersArray.add(new RemindersArray("1 min", 1, "minute"));
        remindersArray.add(new RemindersArray("15 mins", 15, "minute"));
        remindersArray.add(new RemindersArray("30 mins", 30, "minute"));
        remindersArray.add(new RemindersArray("1 hr", 1, "hour"));
        remindersArray.add(new RemindersArray("6 hrs", 6, "hour"));
        remindersArray.add(new RemindersArray("12 hrs", 12, "hour"));
        remindersArray.add(new RemindersArray("1 day", 1, "day"));
        remindersArray.add(new RemindersArray("2 days", 2, "day"));
        remindersArray.add(new RemindersArray("1 week", 1, "week"));
        remindersArray.add(new RemindersArray("2 weeks", 2, "week"));
        return remindersArray;
    }

    /**
     * Single-column, non-cyclic picker over dataSource with the first item preselected; the
     * overload below differs only in preselecting index.
     */
    public static void showBottomSheet(Context context, ArrayList<String> dataSource, OptionsPickerView.OnOptionsSelectListener requestCodeListener) {
        OptionsPickerView buyCodePickerView = new OptionsPickerView.Builder(context, requestCodeListener)
                .setSubmitText("Done")
                .setCancelColor(ContextCompat.getColor(context, R.color.red))
                .setContentTextSize(18)
                .setCyclic(false, false, false)
                .build();
        buyCodePickerView.setPicker(dataSource);
        buyCodePickerView.setSelectOptions(0);
        buyCodePickerView.show();
    }

    public static void showBottomSheet(Context context, int index, ArrayList<String> dataSource, OptionsPickerView.OnOptionsSelectListener requestCodeListener) {
        OptionsPickerView buyCodePickerView = new OptionsPickerView.Builder(context, requestCodeListener)
                .setSubmitText("Done")
                .setCancelColor(ContextCompat.getColor(context, R.color.red))
                .setContentTextSize(18)
                .setCyclic(false, false, false)
                .build();
        buyCodePickerView.setPicker(dataSource);
        buyCodePickerView.setSelectOptions(index);
        buyCodePickerView.show();
    }

    /**
     * recurrence.getType() must be a RecurrenceType constant name, or valueOf throws
     * IllegalArgumentException. Named intervals take the shortHand path. Otherwise a count above 0
     * gives "Every N units", and a count of 0 gives the plainer wording.
     */
    public static String getRecurrenceString(String dateUTC, Recurrence recurrence) {
        String titleStr = "";
        RecurrenceType recurrenceType = RecurrenceType.valueOf(recurrence.getType());
        String shortHand = recurrenceType.shortHand(recurrence.getSeparationCount());
        if (shortHand != null) {
            titleStr += shortHand;
            // Among the shorthands, only Bi-weekly can gain day names; Quaterly and Half-Yearly
            // get none.
            if (recurrenceType == RecurrenceType.week && recurrence.getWeekDay().size() > 0) {
                titleStr += " on " + getWeekDayString(recurrence.getWeekDay());
            }
        } else {
            int separationCount = recurrence.getSeparationCount();
            if (separationCount > 0) {
                // Example: type week with count 2 gives "Every 3 weeks". The "s" is always added
                // here, since this branch only runs when the count is at least 1.
                titleStr += "Every " + (separationCount + 1) + " " + recurrence.getType() + (separationCount >= 1 ? "s" : "");
                if (recurrenceType == RecurrenceType.month) {
                    titleStr += " on " + DateTimeUtils.getDayFromUtc(dateUTC);
                } else if (recurrenceType == RecurrenceType.week) {
                    if (recurrence.getWeekDay().size() > 0) {
                        titleStr += " on " + getWeekDayString(recurrence.getWeekDay());
                    } else {
                        // With no days selected, the weekday of dateUTC stands in.
                        titleStr += " on " + DateTimeUtils.getWeekDayFromUTC(dateUTC);
                    }
                }

            } else {
                // With count 0, month gives "Every <day>" and week gives "Weekly on ..." or "Every
                // <weekday>". Day, year and never give their titles "Daily", "Yearly" and "Never".
                if (recurrenceType == RecurrenceType.month) {
                    titleStr += "Every " + DateTimeUtils.getDayFromUtc(dateUTC);
                } else if (recurrenceType == RecurrenceType.week) {
                    if (recurrence.getWeekDay().size() > 0) {
                        titleStr += recurrenceType.getTitle() + " on " + getWeekDayString(recurrence.getWeekDay());
                    } else {
                        titleStr += "Every " + DateTimeUtils.getWeekDayFromUTC(dateUTC);
                    }
                } else {
                    titleStr += recurrenceType.getTitle();
                }
            }
        }
        // getEndsWith must be non-null. Examples: 1 occurrence gives ", 1 time" and 3 give ", 3
        // times"; any other endsWith value adds no end text.
        if (recurrence.getEndsWith().equals("maxOccurrences")) {
            titleStr += ", " + recurrence.getMaxOccurrences() + " time" + ((recurrence.getMaxOccurrences() <= 1) ? "" : "s");
        } else if (recurrence.getEndsWith().equals("endOfRecurrence")) {
            titleStr += ", until " + DateTimeUtils.getEndOfRecurrenceFromUtc(recurrence.getEndOfRecurrence());
        }
        return titleStr;
    }

    /**
     * Exactly seven entries return "all days" without their values being checked. Otherwise each
     * entry must be a WeekDays name. Example: [mon, fri] builds "Monday, Friday, "; removing the
     * last comma and trimming gives "Monday, Friday". An empty list makes lastIndexOf return -1
     * and deleteCharAt throw, so callers check size > 0 first.
     */
    static String getWeekDayString(List<String> selectedDaysStr) {
        if (selectedDaysStr.size() == 7) {
            return "all days";
        }
        StringBuilder weedDays = new StringBuilder();
        for (String str : selectedDaysStr) {
            WeekDays weekDays = WeekDays.valueOf(str);
            weedDays.append(weekDays.getTitle());
            weedDays.append(", ");
        }
        weedDays.deleteCharAt(weedDays.lastIndexOf(","));
        return weedDays.toString().trim();
    }

    ///////////////// Recurrence Types /////////////////
    public enum RecurrenceType {
        never(""),
        day("day"),
        week("week"),
        month("month"),
        year("year");

        private String value;

        RecurrenceType(String value) {
            this.value = value;
        }

        /**
         * never, and any case not listed, maps to "Never".
         */
        public String getTitle() {
            switch (this) {
                case day:
                    return "Daily";
                case week:
                    return "Weekly";
                case month:
                    return "Monthly";
                case year:
                    return "Yearly";
                default:
                    return "Never";
            }
        }

        /**
         * The named pairs (week 1, month 2, month 5) are checked first. Any other count gets the
         * generic label carrying that count, and never always gets count 0.
         */
        public RepeatArray getRepeatArray(int seprationCount) {
            switch (this) {
                case week:
                    if (seprationCount == 1) {
                        return new RepeatArray("Bi-weekly", 1, "week");
                    }
            }
            switch (this) {
                case month:
                    if (seprationCount == 2) {
                        return new RepeatArray("Quaterly", 2, "month");
                    }
            }
            switch (this) {
                case month:
                    if (seprationCount == 5) {
                        return new RepeatArray("Half-Yearly", 5, "month");
                    }
            }
            switch (this) {
                case week:
                    // Example: week with count 3 yields ("Weekly", 3, "week"), since count 1 was
                    // already taken above as Bi-weekly.
                    return new RepeatArray("Weekly", seprationCount, "week");
                case month:
                    return new RepeatArray("Monthly", seprationCount, "month");
                case day:
                    return new RepeatArray("Daily", seprationCount, "day");
                case year:
                    return new RepeatArray("Yearly", seprationCount, "year");
                default:
                    return new RepeatArray("Never", 0, "never");
            }
        }

        /**
         * Names only the same three pairs that getRepeatArray treats specially; null tells
         * getRecurrenceString to build the generic wording. Example: month with 2 gives
         * "Quaterly", month with 3 gives null.
         */
        public String shortHand(int seprationCount) {
            if (this == week) {
                if (seprationCount == 1) {
                    return "Bi-weekly";
                }
            }
            if (this == month) {
                if (seprationCount == 2) {
                    return "Quaterly";
                }
            }
            if (this == month) {
                if (seprationCount == 5) {
                    return "Half-Yearly";
                }
            }
            return null;
        }
    }

    ///////////////// WeekDays /////////////////
    public enum WeekDays {
        mon("mon"),
        tue("tue"),
        wed("wed"),
        thu("thu"),
        fri("fri"),
        sat("sat"),
        sun("sun");

        private String value;

        WeekDays(String value) {
            this.value = value;
        }

        public String getTitle() {
            switch (this) {
                case mon:
                    return "Monday";
                case tue:
                    return "Tuesday";
                case wed:
                    return "Wednesday";
                case thu:
                    return "Thursday";
                case fri:
                    return "Friday";
                case sat:
                    return "Saturday";
                case sun:
                    return "Sunday";
                default:
                    return "";
            }
        }
    }
}

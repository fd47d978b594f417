/*
 * Groups the app's shared enum constants. DATE_TIME_FORMAT values are passed to
 * DateTimeUtils.getSimpleDateFormat to pick a date pattern, and ATTENDEE_RSVP_TYPES carries a
 * string for each response state.
 */
package com.selmelia.app.utils;

public class Enums {

    public enum USER_TYPE {
        PARENT, STUDENT
    }

    public enum DATE_TYPE {
        DOB, YEAR_FROM, YEAR_TO, PARENT, STUDENT
    }

    /**
     * Keys looked up by DateTimeUtils.getSimpleDateFormat; DateTimePickerDialog uses DD_MM_YYYY,
     * MM_DD_YYYY and HH_MM_A.
     */
    public enum DATE_TIME_FORMAT {
        DB_FORMAT,
        YYYY_MM,
        MMM_YYYY,
        LOCAL_DATE_FORMAT,
        YYYY,
        MM_DD_YYYY,
        YYYY_MM_DD_HH_MM,
        DD_MM_YYYY,
        YYYY_MM_DD_HH_MM_SS,
        DD_MMM,
        DD,
        HH_MM_A,
        HH_MM,
        YYYY_MM_DD,
        MMM,
        MM,
        YYYY_MM_DD_HH_MM_A,
        LOCAL_DATE_FORMAT_WITH_TIME,
        MM_DD_YYYY_HH_MM,
        MMM_DD_YYYY,
        MMM_DD_YYYY_HH_MM_A,
        MM_DD_YYYY_HH_MM_A,
        CALENDAR_FORMAT,
        MM_DD_YYYY2,
        WEEK_DAY_NAME,
        WEEK_DAY_NAME_FULL,
        MMM_DD_YYYY_HH_MM
    }

    public enum DATETIME {
        START_DATE,
        START_TIME,
        END_DATE,
        END_TIME
    }

    /**
     * Each constant stores a string equal to its own name, returned by getRsvpValue.
     */
    public enum ATTENDEE_RSVP_TYPES {
        ACCEPTED("ACCEPTED"),
        DECLINED("DECLINED"),
        TENTATIVE("TENTATIVE"),
        AWAITING("AWAITING");

        private final String value;

        private ATTENDEE_RSVP_TYPES(String value) {
            this.value = value;
        }

        public String getRsvpValue() {
            return this.value;
        }
    }

    public enum LISTING_ITEMS {
        STUDENT_LISTING, BUDGET_LISTING, COLLABRATING_LISTING, LESSION_PLANNER_LISTING
    }

    public enum ATTENDEE_FORMAT{
        ATTENDEE_STUDENT, ATTENDEE_FRIEND, ATTENDEE_USER
    }

}

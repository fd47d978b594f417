/*
 * Maps a user record to and from JSON through Gson. It covers names, contact details, account
 * flags, calendar display and sync settings, and a nested set of per-area permission strings. Each
 * field carries a SerializedName that gives its JSON key. Many boolean fields have both an isX and
 * a getX getter, and isDeleted and isAffiliate each have two setters; every such pair reads or
 * writes the one underlying field. No method derives or checks a value.
 */
package com.selmelia.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HelperModelClass {


    /**
     * startDay is a double, so a whole JSON number such as 1 is read as 1.0, and callers needing
     * an int index must convert it.
     */
    @Expose
    @SerializedName("startDay")
    private double startDay;
    /**
     * mediaId is the only field in this class without Expose. If the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation, mediaId is skipped in both reading and writing while
     * every other field is kept. With a default Gson, Expose has no effect.
     */
    @SerializedName("mediaId")
    private String mediaId;
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
    public String getMediaId() {
        return mediaId;
    }
    @Expose
    @SerializedName("lastName")
    private String lastName;
    /**
     * updatedAt, createdAt, startTime, endTime, timeDuration and dob are kept as raw strings. No
     * parsing or time-zone handling happens in this class.
     */
    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;
    @Expose
    @SerializedName("createdAt")
    private String createdAt;
    @Expose
    @SerializedName("calendarAssignmentsStatus")
    private String calendarAssignmentsStatus;
    /**
     * A missing key leaves the list null. The getter returns the stored list itself, so changes
     * made by the caller alter this object.
     */
    @Expose
    @SerializedName("widgetView")
    private List<String> widgetView;
    @Expose
    @SerializedName("calendarView")
    private String calendarView;
    /**
     * Primitive booleans default to false, so an absent JSON key and an explicit false look the
     * same to callers. This holds for every boolean field in the class.
     */
    @Expose
    @SerializedName("futureAssignmentSync")
    private boolean futureAssignmentSync;
    @Expose
    @SerializedName("timeDuration")
    private String timeDuration;
    @Expose
    @SerializedName("endTime")
    private String endTime;
    @Expose
    @SerializedName("startTime")
    private String startTime;
    @Expose
    @SerializedName("futureEventSync")
    private boolean futureEventSync;
    @Expose
    @SerializedName("googleSync")
    private boolean googleSync;
    @Expose
    @SerializedName("futureSync")
    private boolean futureSync;
    @Expose
    @SerializedName("weekends")
    private boolean weekends;
    @Expose
    @SerializedName("dayTimeHours")
    private boolean dayTimeHours;
    @Expose
    @SerializedName("userRole")
    private String userRole;
    @Expose
    @SerializedName("signupType")
    private String signupType;
    /**
     * Read from a nested JSON object into the static RolePermission class below. It stays null
     * when the key is absent.
     */
    @Expose
    @SerializedName("rolePermission")
    private RolePermission rolePermission;
    @Expose
    @SerializedName("userCollaboratePermission")
    private String userCollaboratePermission;
    /**
     * isDeleted is written by both setDeleted and setIsDeleted, and isAffiliate by both
     * setAffiliate and setIsAffiliate, so whichever call runs last decides the value.
     */
    @Expose
    @SerializedName("isDeleted")
    private boolean isDeleted;
    @Expose
    @SerializedName("isAffiliate")
    private boolean isAffiliate;

    public int getParentCountryCode() {
        return parentCountryCode;
    }

    public void setParentCountryCode(int parentCountryCode) {
        this.parentCountryCode = parentCountryCode;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * Kept as a string, so leading zeros and formatting characters survive, unlike the numeric
     * code fields.
     */
    @Expose
    @SerializedName("contactNumber")
    private String contactNumber;

    /**
     * Stored as an int, unlike countryCode, which is a double. Gson throws when the JSON value has
     * a fraction, such as 1.5, where a double field would accept it.
     */
    @Expose
    @SerializedName("parentCountryCode")
    private int parentCountryCode;

    /**
     * The id is a double. An id of 42 is read and returned as 42.0, and a cast to int truncates
     * any fraction.
     */
    @Expose
    @SerializedName("id")
    private double id;
    @Expose
    @SerializedName("agreeTerms")
    private boolean agreeTerms;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("verified")
    private boolean verified;
    /**
     * countryCode is a double as well, so a value of 91 comes back as 91.0.
     */
    @Expose
    @SerializedName("countryCode")
    private double countryCode;

    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("dob")
    private String dob;


    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    @Expose
    @SerializedName("mediaUrl")
    private String mediaUrl;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Reads the same field as getFutureAssignmentSync. Neither getter keeps its own copy, so the
     * two always agree.
     */
    public boolean isFutureAssignmentSync() {
        return futureAssignmentSync;
    }

    public boolean isFutureEventSync() {
        return futureEventSync;
    }

    public boolean isGoogleSync() {
        return googleSync;
    }

    public boolean isFutureSync() {
        return futureSync;
    }

    /**
     * Reads the same field as getIsAffiliate.
     */
    public boolean isAffiliate() {
        return isAffiliate;
    }

    public void setAffiliate(boolean affiliate) {
        isAffiliate = affiliate;
    }

    public boolean isWeekends() {
        return weekends;
    }

    public boolean isDayTimeHours() {
        return dayTimeHours;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isAgreeTerms() {
        return agreeTerms;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public String getCalendarAssignmentsStatus() {
        return calendarAssignmentsStatus;
    }

    public void setCalendarAssignmentsStatus(String calendarAssignmentsStatus) {
        this.calendarAssignmentsStatus = calendarAssignmentsStatus;
    }

    public List<String> getWidgetView() {
        return widgetView;
    }

    public void setWidgetView(List<String> widgetView) {
        this.widgetView = widgetView;
    }

    public String getCalendarView() {
        return calendarView;
    }

    public void setCalendarView(String calendarView) {
        this.calendarView = calendarView;
    }

    public RolePermission getRolePermission() {
        return rolePermission;
    }

    public void setRolePermission(RolePermission rolePermission) {
        this.rolePermission = rolePermission;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        this.timeDuration = timeDuration;
    }

    public boolean getFutureAssignmentSync() {
        return futureAssignmentSync;
    }

    public void setFutureAssignmentSync(boolean futureAssignmentSync) {
        this.futureAssignmentSync = futureAssignmentSync;
    }

    public boolean getFutureEventSync() {
        return futureEventSync;
    }

    public void setFutureEventSync(boolean futureEventSync) {
        this.futureEventSync = futureEventSync;
    }

    public boolean getGoogleSync() {
        return googleSync;
    }

    public void setGoogleSync(boolean googleSync) {
        this.googleSync = googleSync;
    }

    public boolean getFutureSync() {
        return futureSync;
    }

    public void setFutureSync(boolean futureSync) {
        this.futureSync = futureSync;
    }

    public boolean getIsAffiliate() {
        return isAffiliate;
    }

    public void setIsAffiliate(boolean affiliate) {
        isAffiliate = affiliate;
    }

    public double getStartDay() {
        return startDay;
    }

    public void setStartDay(double startDay) {
        this.startDay = startDay;
    }

    public boolean getWeekends() {
        return weekends;
    }

    public void setWeekends(boolean weekends) {
        this.weekends = weekends;
    }

    public boolean getDayTimeHours() {
        return dayTimeHours;
    }

    public void setDayTimeHours(boolean dayTimeHours) {
        this.dayTimeHours = dayTimeHours;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean getAgreeTerms() {
        return agreeTerms;
    }

    public void setAgreeTerms(boolean agreeTerms) {
        this.agreeTerms = agreeTerms;
    }

    public String getUserCollaboratePermission() {
        return userCollaboratePermission;
    }

    public void setUserCollaboratePermission(String userCollaboratePermission) {
        this.userCollaboratePermission = userCollaboratePermission;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public double getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(double countryCode) {
        this.countryCode = countryCode;
    }

    public String getSignupType() {
        return signupType;
    }

    public void setSignupType(String signupType) {
        this.signupType = signupType;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    /**
     * Holds one string per app area, each read from the key of the same name inside a nested JSON
     * object. The values are passed through unchanged, and this class gives them no meaning.
     * Because the class is static, it can be created without an enclosing HelperModelClass
     * instance.
     */
    public static class RolePermission {
        @Expose
        @SerializedName("report")
        private String report;
        @Expose
        @SerializedName("budget")
        private String budget;
        @Expose
        @SerializedName("studentInfo")
        private String studentInfo;
        @Expose
        @SerializedName("lesson")
        private String lesson;

        public String getStudentInfo() {
            return studentInfo;
        }

        public void setStudentInfo(String studentInfo) {
            this.studentInfo = studentInfo;
        }

        public String getLesson() {
            return lesson;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public String getBudget() {
            return budget;
        }

        public void setBudget(String budget) {
            this.budget = budget;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }
        /**
         * These fields are declared after the accessors of the first four, but Gson matches fields
         * by key and not by declaration order, so their position does not affect parsing.
         */
        @Expose
        @SerializedName("collaborate")
        private String collaborate;
        @Expose
        @SerializedName("pandapost")
        private String pandapost;
        @Expose
        @SerializedName("calendar")
        private String calendar;
        @Expose
        @SerializedName("dashboard")
        private String dashboard;


        public String getCollaborate() {
            return collaborate;
        }

        public void setCollaborate(String collaborate) {
            this.collaborate = collaborate;
        }

        public String getPandapost() {
            return pandapost;
        }

        public void setPandapost(String pandapost) {
            this.pandapost = pandapost;
        }

        public String getCalendar() {
            return calendar;
        }

        public void setCalendar(String calendar) {
            this.calendar = calendar;
        }

        public String getDashboard() {
            return dashboard;
        }

        public void setDashboard(String dashboard) {
            this.dashboard = dashboard;
        }
    }
}

/*
 * Holds a student's profile, parent contact, academic year, lesson assignment and permission data,
 * with JSON key mapping given by Gson annotations. Most members are plain accessors. Several pairs
 * of accessors share one field, and some String getters pass through
 * ValidationUtils.getValidString while others return the raw field. getColor and getDisabled
 * substitute defaults, and getRolePermission rebuilds a typed RolePermission from an untyped value
 * through a Gson round trip. compareTo puts assigned students first, and getFilterString hands
 * name to the Filterable contract.
 */
package com.selmelia.app.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selmelia.app.classes.Filterable;
import com.selmelia.app.utils.ValidationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance needs the runtime value of every non-transient field to be
 * serializable, including whatever grade, rolePermission and helperUserId hold and the
 * AcademicDetails and AssignLesson objects.
 */
public class Student implements Comparable<Student>, Serializable, Filterable {
    /**
     * Filled from the JSON key mediaUrl; getImageUrl and setImageUrl work on this field.
     */
    @SerializedName("mediaUrl")
    private String imageUrl;
    private String fullName;
    private String name;
    private String email;
    private String firstName;
    private String lastName;
    private String contactNumber;
    private int id;
    private int userId;
    private String imageId;
    private int mediaId;
    /**
     * Reached by both getAcademics/setAcademics and getAcademicDetails/setAcademicDetails, so
     * writes through either pair land here.
     */
    private ArrayList<AcademicDetails> academics;
    /**
     * Reached only through getAcademicsDetails and setAcademicsDetails; under Gson's default
     * naming each list is filled from its own JSON key.
     */
    private ArrayList<AcademicDetails> academicDetails;
    private String sex;
    private String gender;
    private String dob;
    private String parentFirstName;
    private String parentLastName;
    private String parentName;
    private String parentGender;
    private String parentEmail;
    private String parentContactNumber;
    private int addedBy;
    private String academicYear;
    private String academicYearStart;
    private String academicYearEnd;
    private int academicDays;
    private int completedAssignmentDays;
    private String school;
    private String pincode;
    /**
     * Typed Object so it can hold a String or any other JSON value; both setGrade overloads write
     * here, and callers of getGrade must check the runtime type before casting.
     */
    private Object grade;
    private String createdAt;
    private String endDate;
    private String updatedAt;
    /**
     * Boxed so an absent value stays null rather than false; getDisabled folds null into false.
     */
    private Boolean disabled;
    private int countryCode;
    private int parentCountryCode;
    private int assignLessonId;
    /**
     * Shared by getLessonId/setLessonId and getStudentLessonId/setStudentLessonId.
     */
    private int lessonId;
    private String assignmentOriginalDate;
    private String assignmentStartDate;
    private String assignmentTime;
    private String startDate;
    /**
     * Shared by getParentDob/setParentDob and getParent_dob/setParent_dob.
     */
    private String parent_dob;
    private String assignmentDate;
    private List<String> assignmentDays;
    private String password;
    private int studentId;
    private int studentLessonPlanId;
    /**
     * Kept as text and read back as a boolean by getLoginStatus.
     */
    private String loginStatus;
    private String chatPermission;
    /**
     * Typed Object so it can hold a parsed JSON object as well as a RolePermission;
     * getRolePermission converts whichever is present.
     */
    private Object rolePermission;
    private String role;
    private String color;
    /**
     * isSelected, isAssign and isAssigned are three separate flags with their own accessors; only
     * isAssigned affects compareTo.
     */
    private boolean isSelected;
    private boolean isAssign;
    private int studentUserId;
    @Expose
    @SerializedName("passwordToken")
    private String passwordToken;
    /**
     * Typed Object, so Gson stores whatever JSON type arrives; a JSON number read into an Object
     * field becomes a Double, not an int.
     */
    @SerializedName("helperUserId")
    private Object helperUserId;
    private String nickName;
    /**
     * Boxed and can be null; getChecked and getIsChecked both return it, and unboxing a null
     * result into a boolean throws NullPointerException.
     */
    private Boolean isChecked;
    private boolean isAssigned;
    private boolean searchPermission;
    private AssignLesson assignLesson;
    private String relation;
    private boolean addToCalendar;
    private boolean allDayEvent;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Object getHelperUserId() {
        return helperUserId;
    }

    public void setHelperUserId(Object helperUserId) {
        this.helperUserId = helperUserId;
    }

    /**
     * Stores into the same field as setGrade(String); Java picks that overload for a String
     * argument at compile time, and this one for any other static type.
     */
    public void setGrade(Object grade) {
        this.grade = grade;
    }

    public int getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(int studentUserId) {
        this.studentUserId = studentUserId;
    }

    public String getPasswordToken() {
        return passwordToken;
    }

    public void setPasswordToken(String passwordToken) {
        this.passwordToken = passwordToken;
    }

    /**
     * Overload for untyped values; a caller whose static type is RolePermission reaches
     * setRolePermission(RolePermission), and both store the same field.
     */
    public void setRolePermission(Object rolePermission) {
        this.rolePermission = rolePermission;
    }

    public ArrayList<AcademicDetails> getAcademics() {
        return academics;
    }

    public void setAcademics(ArrayList<AcademicDetails> academics) {
        this.academics = academics;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Same field as getIsChecked, with the same null possibility.
     */
    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    /**
     * Returns lessonId, the same value as getLessonId.
     */
    public int getStudentLessonId() {
        return lessonId;
    }

    /**
     * Writes lessonId, so it replaces whatever setLessonId stored.
     */
    public void setStudentLessonId(int studentLessonId) {
        this.lessonId = studentLessonId;
    }

    public int getStudentLessonPlanId() {
        return studentLessonPlanId;
    }

    public void setStudentLessonPlanId(int studentLessonPlanId) {
        this.studentLessonPlanId = studentLessonPlanId;
    }

    public String getStartDate() {
        return startDate;
    }


    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Same field as getEndDate; setendDate likewise writes what setEndDate writes.
     */
    public String getendDate() {
        return endDate;
    }


    public void setendDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAssignmentDate() {
        return assignmentDate;
    }

    public void setAssignmentDate(String assignmentDate) {
        this.assignmentDate = assignmentDate;
    }

    public String getAssignmentOriginalDate() {
        return assignmentOriginalDate;
    }

    public void setAssignmentOriginalDate(String assignmentOriginalDate) {
        this.assignmentOriginalDate = assignmentOriginalDate;
    }

    public String getAssignmentStartDate() {
        return assignmentStartDate;
    }

    public void setAssignmentStartDate(String assignmentStartDate) {
        this.assignmentStartDate = assignmentStartDate;
    }

    public String getAssignmentTime() {
        return assignmentTime;
    }

    public void setAssignmentTime(String assignmentTime) {
        this.assignmentTime = assignmentTime;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns false if disabled was never set.
     */
    public boolean getDisabled() {
        // Checking for null before unboxing avoids a NullPointerException when the JSON had no
        // disabled key.
        return disabled != null && disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public List<String> getAssignmentDays() {
        return assignmentDays;
    }

    public void setAssignmentDays(List<String> assignmentDays) {
        this.assignmentDays = assignmentDays;
    }

    public AssignLesson getAssignLesson() {
        return assignLesson;
    }

    public void setAssignLesson(AssignLesson assignLesson) {
        this.assignLesson = assignLesson;
    }

    /**
     * Returns the academics field, the same list as getAcademics, not the academicDetails field.
     */
    public ArrayList<AcademicDetails> getAcademicDetails() {
        return academics;
    }

    /**
     * Writes academics, so it replaces the list set by setAcademics.
     */
    public void setAcademicDetails(ArrayList<AcademicDetails> academicDetails) {
        this.academics = academicDetails;
    }

    /**
     * The only getter for the academicDetails field.
     */
    public ArrayList<AcademicDetails> getAcademicsDetails() {
        return academicDetails;
    }

    public void setAcademicsDetails(ArrayList<AcademicDetails> academicDetails) {
        this.academicDetails = academicDetails;
    }

    public boolean isAssigned() {
        return isAssigned;
    }

    public void setAssigned(boolean assigned) {
        isAssigned = assigned;
    }

    public boolean isSearchPermission() {
        return searchPermission;
    }

    public void setSearchPermission(boolean searchPermission) {
        this.searchPermission = searchPermission;
    }

    /**
     * Reads isAssign, a different flag from isAssigned used by compareTo.
     */
    public boolean isAssign() {
        return isAssign;
    }

    public void setAddToCalendar(boolean addToCalendar) {
        this.addToCalendar = addToCalendar;
    }

    public boolean isAddToCalendar() {
        return addToCalendar;
    }

    public void setAllDayEvent(boolean allDayEvent) {
        this.allDayEvent = allDayEvent;
    }

    public boolean isAllDayEvent() {
        return allDayEvent;
    }

    public void setAssign(boolean assign) {
        isAssign = assign;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAcademicDays(int academicDays) {
        this.academicDays = academicDays;
    }

    public String getImageId() {
        return imageId;
    }

    public int getUserId() {
        return userId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getCompletedAssignmentDays() {
        return completedAssignmentDays;
    }

    public String getParentName() {
        return parentName;
    }

    public String getName() {
        return name;
    }

    /**
     * Like email, first and last name, school, image URL, dob, sex and the parent name, email and
     * phone getters, this passes the field through ValidationUtils.getValidString; getName,
     * getContactNumber, getGender, getParentGender and the date getters return their fields as
     * stored.
     */
    public String getFullName() {
        return ValidationUtils.getValidString(fullName);
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return ValidationUtils.getValidString(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(int addedBy) {
        this.addedBy = addedBy;
    }

    public int getAcademicDays() {
        return academicDays;
    }

    public String getFirstName() {
        return ValidationUtils.getValidString(firstName);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return ValidationUtils.getValidString(lastName);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Returns the raw Object, which may be a String, another JSON-derived type or null.
     */
    public Object getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSchool() {
        return ValidationUtils.getValidString(school);
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getImageUrl() {
        return ValidationUtils.getValidString(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDob() {
        return ValidationUtils.getValidString(dob);
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getSex() {
        return ValidationUtils.getValidString(sex);
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getParentFirstName() {
        return ValidationUtils.getValidString(parentFirstName);
    }

    public void setParentFirstName(String parentFirstName) {
        this.parentFirstName = parentFirstName;
    }

    public String getParentLastName() {
        return ValidationUtils.getValidString(parentLastName);
    }

    public void setParentLastName(String parentLastName) {
        this.parentLastName = parentLastName;
    }

    public String getParentEmail() {
        return ValidationUtils.getValidString(parentEmail);
    }

    public void setParentEmail(String parentEmail) {
        this.parentEmail = parentEmail;
    }

    public String getParentContactNumber() {
        return ValidationUtils.getValidString(parentContactNumber);
    }

    public void setParentContactNumber(String parentContactNumber) {
        this.parentContactNumber = parentContactNumber;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public String getParentGender() {
        return parentGender;
    }

    public void setParentGender(String parentGender) {
        this.parentGender = parentGender;
    }

    /**
     * Same field as getParent_dob.
     */
    public String getParentDob() {
        return parent_dob;
    }

    public void setParentDob(String parentDob) {
        this.parent_dob = parentDob;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getAcademicYearStart() {
        return academicYearStart;
    }

    public void setAcademicYearStart(String academicYearStart) {
        this.academicYearStart = academicYearStart;
    }

    public void setCompletedAssignmentDays(int completedAssignmentDays) {
        this.completedAssignmentDays = completedAssignmentDays;
    }

    public String getAcademicYearEnd() {
        return academicYearEnd;
    }

    public void setAcademicYearEnd(String academicYearEnd) {
        this.academicYearEnd = academicYearEnd;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAssignLessonId() {
        return assignLessonId;
    }

    public void setAssignLessonId(int assignLessonId) {
        this.assignLessonId = assignLessonId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public int getParentCountryCode() {
        return parentCountryCode;
    }

    public void setParentCountryCode(int parentCountryCode) {
        this.parentCountryCode = parentCountryCode;
    }

    /**
     * Same field as getParentDob; setParent_dob also writes what setParentDob writes.
     */
    public String getParent_dob() {
        return parent_dob;
    }

    public void setParent_dob(String parent_dob) {
        this.parent_dob = parent_dob;
    }

    /**
     * Returns the stored color except in two cases that both yield #b71c1c: a stored value of
     * #FFFFFF in any letter case (#ffffff also matches, since equalsIgnoreCase is used), and null.
     * For example, a stored #00AA00 comes back unchanged.
     */
    public String getColor() {
        if (color != null && (color.equalsIgnoreCase("#FFFFFF"))) {
            return "#b71c1c";
        } else {
            if (color != null) {
                return color;
            } else {
                return "#b71c1c";
            }
        }
    }

    public void setColor(String color) {
        this.color = color;
    }


    /**
     * Compares the other student's flag against this one, reversing Boolean order so that assigned
     * students sort before unassigned ones: when this is assigned and the other is not,
     * Boolean.compare(false, true) gives -1 and this comes first. Any two students with the same
     * flag compare as 0, so a TreeSet or TreeMap keyed on Student would keep only one of them.
     */
    @Override
    public int compareTo(Student student) {
        return Boolean.compare(student.isAssigned(), isAssigned());
    }

    /**
     * Returns the raw name field, not fullName, and can return null when name was never set.
     */
    @Override
    public String getFilterString() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Boolean.parseBoolean gives true only for the text true in any letter case; null, an empty
     * string or any other text gives false.
     */
    public boolean getLoginStatus() {
        return Boolean.parseBoolean(loginStatus);
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getChatPermission() {
        return chatPermission;
    }

    public void setChatPermission(String chatPermission) {
        this.chatPermission = chatPermission;
    }

    /**
     * Serializes the stored value to JSON with Gson and parses that JSON back as a RolePermission,
     * so a parsed map or a RolePermission both end up as a typed copy. If either step throws, the
     * exception is swallowed and an empty RolePermission is returned. When the field is null,
     * toJson gives the text null and fromJson returns null for it, so the result is null in that
     * case.
     */
    public RolePermission getRolePermission() {
        RolePermission permission = new RolePermission();
        try {
            String jsonString = new Gson().toJson(rolePermission);
            permission = new Gson().fromJson(jsonString, RolePermission.class);
        } catch (Exception ignore) {
        }
        return permission;
    }

    public void setRolePermission(RolePermission rolePermission) {
        this.rolePermission = rolePermission;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}

/*
 * Holds a user's account and profile data, calendar and sync preferences, dashboard widget list,
 * payment plan and role permissions as one serializable object. Most fields have both a getter and
 * a setter. Password, nickName, relation, sex, street, pincode, verified and emailChange can only
 * be written here. Name, status, userRole, signupType, trial, widgetView and the payment plan can
 * only be read. Role permissions are stored loosely as an Object and turned into a RolePermission
 * only when read.
 */
package com.selmelia.app.model;

import com.google.gson.Gson;
import com.selmelia.app.model.payment.PaymentPlanModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user (parent, helper or student) with profile, calendar settings, dashboard
 * widgets, role permissions and payment plan. Also the member type of chats and lesson owners.
 */
public class User implements Serializable {

    private int id;
    /**
     * name is separate from firstName and lastName and has no setter; setting either part does not
     * change it.
     */
    private String name;
    private String firstName;
    private String lastName;
    private String username;
    private String email;
    private String password;
    private String nickName;
    private String relation;
    /**
     * gender and sex are independent fields: setGender does not touch sex, and only gender can be
     * read back.
     */
    private String gender;
    private String sex;
    /**
     * Kept as a plain string; nothing here parses or checks it as a date.
     */
    private String dob;
    private String imageUrl;
    private String status;
    private String userRole;
    private String signupType;
    private boolean trial;
    private boolean verified;
    private boolean emailChange;
    private String faith;
    private String teachingStyle;
    private String interest;
    private String phone;
    private String address;
    private String street;
    private String city;
    private String state;
    private String country;
    /**
     * Stored as an int and 0 when unset.
     */
    private int countryCode;
    /**
     * zipCode and pincode are set separately, and only zipCode has a getter.
     */
    private String zipCode;
    private String pincode;
    /**
     * No range check; stays 0 until set.
     */
    private int startDay;
    /**
     * These boolean settings stay false until they are set or filled from data.
     */
    private boolean dayTimeHours;
    private boolean weekends;
    private boolean googleSync;
    private boolean futureEventSync;
    private boolean futureAssignmentSync;
    /**
     * Returned by reference with no copy, so changing the returned list changes this user's list.
     */
    private List<String> widgetView;
    /**
     * Read-only here; the getter returns the stored object, not a copy.
     */
    private PaymentPlanModel paymentPlanModel;
    /**
     * Either a RolePermission parsed from JSON or the map set by setRolePermission.
     */
    private Object rolePermission;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getSignupType() {
        return signupType;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setEmailChange(boolean emailChange) {
        this.emailChange = emailChange;
    }

    public String getFaith() {
        return faith;
    }

    public void setFaith(String faith) {
        this.faith = faith;
    }

    public String getTeachingStyle() {
        return teachingStyle;
    }

    public void setTeachingStyle(String teachingStyle) {
        this.teachingStyle = teachingStyle;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public boolean isDayTimeHours() {
        return dayTimeHours;
    }

    public void setDayTimeHours(boolean dayTimeHours) {
        this.dayTimeHours = dayTimeHours;
    }

    public boolean isWeekends() {
        return weekends;
    }

    public void setWeekends(boolean weekends) {
        this.weekends = weekends;
    }

    public boolean isGoogleSync() {
        return googleSync;
    }

    public void setGoogleSync(boolean googleSync) {
        this.googleSync = googleSync;
    }

    public boolean isFutureEventSync() {
        return futureEventSync;
    }

    public void setFutureEventSync(boolean futureEventSync) {
        this.futureEventSync = futureEventSync;
    }

    public boolean isFutureAssignmentSync() {
        return futureAssignmentSync;
    }

    public void setFutureAssignmentSync(boolean futureAssignmentSync) {
        this.futureAssignmentSync = futureAssignmentSync;
    }

    public List<String> getWidgetView() {
        return widgetView;
    }

    public PaymentPlanModel getPaymentPlanModel() {
        return paymentPlanModel;
    }

    /**
     * Converts whatever rolePermission holds (a parsed object or a map) into a RolePermission; null
     * when nothing is stored.
     */
    public RolePermission getRolePermission() {
        // Serializes the stored value to JSON and parses that into a RolePermission. A HashMap
        // from setRolePermission, a RolePermission, or the generic maps Gson makes when it fills
        // an Object field from JSON all come out as the same type. Gson ignores map keys that
        // match no RolePermission field.
        Gson gson = new Gson();
        // Each call builds a new RolePermission, so changing the returned object does not change
        // this user; changes must be written back through setRolePermission as a map.
        return gson.fromJson(gson.toJson(rolePermission), RolePermission.class);
    }

    /**
     * Only a HashMap fits here; a RolePermission object cannot be passed directly.
     */
    public void setRolePermission(HashMap<String, Object> rolePermission) {
        this.rolePermission = rolePermission;
    }
}

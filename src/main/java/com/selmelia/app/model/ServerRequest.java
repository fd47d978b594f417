package com.selmelia.app.model;

import com.selmelia.app.model.payment.PaymentPlanModel;

/**
 * Request body wrapper for login, sign-up, profile, student, payment, device and lesson-plan calls.
 * Only the part a call needs is set; T is the lesson-plan payload type.
 */
public class ServerRequest<T> {

    private String type;
    private String token;
    private String mobileId;
    private String mobileType;
    private User user;
    private Student student;
    private PaymentPlanModel plan;
    private T lessonPlan;

    public void setType(String type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    public void setPlan(PaymentPlanModel plan) {
        this.plan = plan;
    }

    public void setLessonPlan(T lessonPlan) {
        this.lessonPlan = lessonPlan;
    }
}

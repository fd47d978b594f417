package com.selmelia.app.model.payment;

import java.io.Serializable;

/**
 * A payment plan (id, title, detail, price). As the user's subscription it also carries the
 * subscribed plan under planId, its start and end dates and whether it was cancelled.
 */
public class PaymentPlanModel implements Serializable {

    private Integer id;
    private String title;
    private String detail;
    private Double price;
    private PaymentPlanModel planId;
    private String startDate;
    private String endDate;
    private String nextPayment;
    private String currStatus;
    private boolean isDeleted;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public Double getPrice() {
        return price;
    }

    public PaymentPlanModel getPlanId() {
        return planId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getNextPayment() {
        return nextPayment;
    }

    public String getCurrStatus() {
        return currStatus;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }
}

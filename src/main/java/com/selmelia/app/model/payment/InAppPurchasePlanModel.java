/*
 * Holds one purchase plan's price and trial terms together with the fields of a purchase record:
 * dates, transaction ids, product id, quantity and currency. Every field is a boxed type or String
 * and starts null, so any value may be absent. The class only stores and returns values, with no
 * parsing or checks.
 */
package com.selmelia.app.model.payment;

public class InAppPurchasePlanModel {
    /**
     * No unit or scale is kept with price or trailAmount, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer price;
    private Integer trailAmount;
    private Integer trailPeriod;
    private Integer planId;
    /**
     * These Boolean flags have three states; a test such as if (getYearly()) throws when the value
     * is null.
     */
    private Boolean yearly;
    private Boolean is_in_intro_offer_period;
    private Boolean is_trial_period;
    private String detail;
    private String plan_period;
    /**
     * All dates are kept as the raw strings given; ordering or comparing them needs parsing by the
     * caller.
     */
    private String purchase_date;
    private String expires_date;
    private String original_purchase_date;
    private String original_transaction_id;
    private String product_id;
    /**
     * Quantity is held as text, so arithmetic on it needs a parse that may fail.
     */
    private String quantity;
    private String transaction_id;
    /**
     * Currency is stored apart from price, and nothing here ties the two together.
     */
    private String currency;

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     * The accessors for trailAmount, trailPeriod and transaction_id have a leading underscore
     * after get or set; callers must use these exact names.
     */
    public Integer get_TrailAmount() {
        return trailAmount;
    }

    public void set_TrailAmount(Integer trailAmount) {
        this.trailAmount = trailAmount;
    }

    public Integer get_TrailPeriod() {
        return trailPeriod;
    }

    public void set_TrailPeriod(Integer trailPeriod) {
        this.trailPeriod = trailPeriod;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public Boolean getYearly() {
        return yearly;
    }

    public void setYearly(Boolean yearly) {
        this.yearly = yearly;
    }

    public Boolean getIs_in_intro_offer_period() {
        return is_in_intro_offer_period;
    }

    public void setIs_in_intro_offer_period(Boolean is_in_intro_offer_period) {
        this.is_in_intro_offer_period = is_in_intro_offer_period;
    }

    public Boolean getIs_trial_period() {
        return is_trial_period;
    }

    public void setIs_trial_period(Boolean is_trial_period) {
        this.is_trial_period = is_trial_period;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPlan_period() {
        return plan_period;
    }

    public void setPlan_period(String plan_period) {
        this.plan_period = plan_period;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getExpires_date() {
        return expires_date;
    }

    public void setExpires_date(String expires_date) {
        this.expires_date = expires_date;
    }

    public String getOriginal_purchase_date() {
        return original_purchase_date;
    }

    public void setOriginal_purchase_date(String original_purchase_date) {
        this.original_purchase_date = original_purchase_date;
    }

    public String getOriginal_transaction_id() {
        return original_transaction_id;
    }

    public void setOriginal_transaction_id(String original_transaction_id) {
        this.original_transaction_id = original_transaction_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String get_Transaction_id() {
        return transaction_id;
    }

    public void set_Transaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}

/*
 * Profile record that Gson builds from the user object nested in a CheckUser reply, through
 * ValidateUser. Its fields match the query parameters that DataUpdate1 and DataSave1 send. Every
 * value is kept exactly as the JSON carries it: the three dates and the order id are plain strings
 * with no parsing or format check, and the numeric management id is a boxed Integer. Keys absent
 * from the JSON leave their fields null, so callers must check before unboxing or formatting.
 */
package com.selsaria.tuitionclassmanagementsystem.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * Boxed, so a missing key stays null; unboxing that null into an int, such as the first
     * parameter of DataUpdate, throws a NullPointerException.
     */
    @SerializedName("tuitionClassesManagement_id")
    @Expose
    private Integer tuitionClassesManagementId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;
    @SerializedName("email_id")
    @Expose
    private String emailId;
    @SerializedName("institute_name")
    @Expose
    private String instituteName;
    /**
     * The signup, start and expiry dates are opaque strings, so any ordering or comparison has to
     * parse them first.
     */
    @SerializedName("signup_date")
    @Expose
    private String signupDate;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    @SerializedName("order_id")
    @Expose
    private String orderId;

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("dial_code")
    @Expose
    private String dialCode;
    @SerializedName("tuition_id")
    @Expose
    private String tuitionId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The accessors for the dial code and tuition id use underscore names, unlike the camel-case
     * fields they read and write.
     */
    public String getDial_code() {
        return dialCode;
    }

    public void setDial_code(String dialCode) {
        this.dialCode = dialCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getTuition_id() {
        return tuitionId;
    }
    public void setTuition_id(String tuitionId) {
        this.tuitionId = tuitionId;
    }

    public Integer getTuitionClassesManagementId() {
        return tuitionClassesManagementId;
    }

    public void setTuitionClassesManagementId(Integer tuitionClassesManagementId) {
        this.tuitionClassesManagementId = tuitionClassesManagementId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getSignupDate() {
        return signupDate;
    }

    public void setSignupDate(String signupDate) {
        this.signupDate = signupDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

}

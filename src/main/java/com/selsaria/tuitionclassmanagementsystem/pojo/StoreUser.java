/*
 * Reply to the DataSave1 call. Besides the status and message strings, it can carry the two
 * identifiers the server sends back under tuition_id and tuitionClassesManagement_id. Gson fills
 * each field by its key, so any key missing from the reply leaves that field null.
 */
package com.selsaria.tuitionclassmanagementsystem.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreUser {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The tuition id arrives as a JSON string. The management id below is a boxed Integer, so an
     * absent key gives null rather than 0.
     */
    @SerializedName("tuition_id")
    @Expose
    private String tuitionId;
    @SerializedName("tuitionClassesManagement_id")
    @Expose
    private Integer tuitionClassesManagementId;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

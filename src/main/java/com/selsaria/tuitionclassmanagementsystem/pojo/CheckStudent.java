/*
 * Holds the status and message strings that Gson reads from the CheckStudent reply; each field
 * takes the JSON key of the same name and stays null when the reply leaves that key out.
 */
package com.selsaria.tuitionclassmanagementsystem.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckStudent {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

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

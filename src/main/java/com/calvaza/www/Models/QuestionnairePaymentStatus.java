/*
 * Holds the smsSent flag of a Gson-mapped response; being a primitive boolean, a missing key reads
 * as false.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionnairePaymentStatus {
    @Expose
    @SerializedName("smsSent")
    private boolean smsSent;

    public boolean isSmsSent() {
        return smsSent;
    }

    public void setSmsSent(boolean smsSent) {
        this.smsSent = smsSent;
    }
}

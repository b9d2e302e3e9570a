/*
 * Bundles an expert code, a farmer code and a questionnaire code into one object for Gson. The
 * JSON keys match the field names. The @Expose marks only take effect when the Gson instance is
 * built with excludeFieldsWithoutExposeAnnotation.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable, so a whole instance can be passed through Java serialization along with
 * its three strings.
 */
public class SendedQuestionnaire implements Serializable {

    @Expose
    @SerializedName("expertCode")
    private String expertCode ;

    @Expose
    @SerializedName("farmerCode")
    private String farmerCode;

    @Expose
    @SerializedName("questionnaireCode")
    private String questionnaireCode;
    public String getExpertCode() {
        return expertCode;
    }
    public void setExpertCode(String expertCode) {
        this.expertCode = expertCode;
    }
    public String getFarmerCode() {
        return farmerCode;
    }
    public void setFarmerCode(String farmerCode) {
        this.farmerCode = farmerCode;
    }
    public String getQuestionnaireCode() {
        return questionnaireCode;
    }
    public void setQuestionnaireCode(String questionnaireCode) {
        this.questionnaireCode = questionnaireCode;
    }
}

package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Progress of one submitted questionnaire, as listed in QuestionnairesStatus.
 */
public class QuestionnaireStatus {
    @SerializedName("questionnaireCode")
    @Expose
    private String questionnaireCode;

    /**
     * An ISO date-time string, "yyyy-MM-dd...".
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    /**
     * The step the questionnaire is at: QUESTIONNAIRE_SUPPORT, QUESTIONNAIRE_MANAGEMENT,
     * QUESTIONNAIRE_MEAL_PLAN_WRITING or EDUCATION_MANAGEMENT.
     */
    @SerializedName("currentState")
    @Expose
    private String currentState;

    /**
     * PROCESSING or COMPLETED.
     */
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Has the same display keys as Product (product, persianName, imageUrl), without pid or type.
     */
    @SerializedName("productInfo")
    @Expose
    private ProductInfo productInfo;

    /**
     * Null when the response has no payment key.
     */
    @SerializedName("payment")
    @Expose
    private QuestionnairePaymentStatus payment;

    public String getQuestionnaireCode() {
        return questionnaireCode;
    }

    /**
     * substring(0, 10) gives the yyyy-MM-dd part; whatever follows it can vary.
     */
    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrentState() {
        return currentState;
    }

    /**
     * A plain string, so a value other than PROCESSING or COMPLETED is kept as is.
     */
    public String getStatus() {
        return status;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public QuestionnairePaymentStatus getPayment() {
        return payment;
    }
}

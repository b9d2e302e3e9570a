/*
 * Maps one pre-invoice record from JSON with snake_case keys, such as preinvoice_number, onto
 * camelCase fields: file name, farmer code, number, amount, link and issue date.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreInvoice {

    @SerializedName("file_name")
    @Expose
    private String fileName;
    @SerializedName("farmer_code")
    @Expose
    private String farmerCode;
    @SerializedName("preinvoice_number")
    @Expose
    private String preinvoiceNumber;
    /**
     * The amount arrives as a string, so any arithmetic needs parsing by the caller first; a value
     * such as "1500" must become the number 1500 before it can be added.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("link_url")
    @Expose
    private String linkUrl;
    /**
     * Kept as the raw text from JSON; no date parsing happens here.
     */
    @SerializedName("issue_date")
    @Expose
    private String issueDate;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFarmerCode() {
        return farmerCode;
    }

    public void setFarmerCode(String farmerCode) {
        this.farmerCode = farmerCode;
    }

    public String getPreinvoiceNumber() {
        return preinvoiceNumber;
    }

    public void setPreinvoiceNumber(String preinvoiceNumber) {
        this.preinvoiceNumber = preinvoiceNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }
}

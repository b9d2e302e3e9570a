package com.calvaza.www.Models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SwitchRole implements Serializable {

    @SerializedName("nationalCode")
    private String nationalCode;

    @SerializedName("code")
    private String code;

    /**
     * The argument order is code first, then nationalCode. Swapping them compiles silently.
     */
    public SwitchRole(String code, String nationalCode) {
        this.code = code;
        this.nationalCode = nationalCode;
    }

    /**
     * For Identity, which fills the code through setCode instead of the constructor.
     */
    protected SwitchRole() {
    }

    public void setCode(String code) {
        this.code = code;
    }

}

/*
 * Maps a questionnaire's question sets from JSON into six lists of QuestionnaireModels: farm,
 * plot, zone, soil test, water test and leaf test.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionnaireData {
    /**
     * Each list starts null, so a missing key leaves it null and callers must check before
     * iterating.
     */
    @SerializedName("farmQuestions")
    @Expose
    private List<QuestionnaireModels> farmQuestions = null;
    /**
     * Plot questions form one flat list here, unlike Questionnaire.Data, which keeps a separate
     * list per plot.
     */
    @SerializedName("plotQuestions")
    @Expose
    private List<QuestionnaireModels> plotQuestions = null;
    @SerializedName("zoneQuestions")
    @Expose
    private List<QuestionnaireModels> zoneQuestions = null;
    /**
     * The JSON keys are singular, soilTest, waterTest and leafTest, while the fields and accessors
     * are plural; renaming a field leaves its key intact.
     */
    @SerializedName("soilTest")
    @Expose
    private List<QuestionnaireModels> soilTests = null;
    @SerializedName("waterTest")
    @Expose
    private List<QuestionnaireModels> waterTests = null;
    @SerializedName("leafTest")
    @Expose
    private List<QuestionnaireModels> leafTests = null;

    public List<QuestionnaireModels> getFarmQuestions() {
        return farmQuestions;
    }

    public void setFarmQuestions(List<QuestionnaireModels> farmQuestions) {
        this.farmQuestions = farmQuestions;
    }

    public List<QuestionnaireModels> getPlotQuestions() {
        return plotQuestions;
    }

    public void setPlotQuestions(List<QuestionnaireModels> plotQuestions) {
        this.plotQuestions = plotQuestions;
    }

    public List<QuestionnaireModels> getZoneQuestions() {
        return zoneQuestions;
    }

    public void setZoneQuestions(List<QuestionnaireModels> zoneQuestions) {
        this.zoneQuestions = zoneQuestions;
    }

    public List<QuestionnaireModels> getSoilTests() {
        return soilTests;
    }

    public void setSoilTests(List<QuestionnaireModels> soilTests) {
        this.soilTests = soilTests;
    }

    public List<QuestionnaireModels> getWaterTests() {
        return waterTests;
    }

    public void setWaterTests(List<QuestionnaireModels> waterTests) {
        this.waterTests = waterTests;
    }

    public List<QuestionnaireModels> getLeafTests() {
        return leafTests;
    }

    public void setLeafTests(List<QuestionnaireModels> leafTests) {
        this.leafTests = leafTests;
    }
}

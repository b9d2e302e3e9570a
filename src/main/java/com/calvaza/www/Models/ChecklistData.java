/*
 * Groups checklist questions into seven sections read from one JSON object: six lists of
 * ChecklistModels plus a single ChecklistModels for stage images. Gson fills each field from its
 * @SerializedName key, and setters let code replace a whole section. Getters hand back the stored
 * list itself, so changes made through a returned list change this object.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChecklistData {
    /**
     * Every field starts as null and stays null when its key is missing from the JSON, so callers
     * need a null check before iterating a section; an empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("basicQuestionsChecklistData")
    @Expose
    private List<ChecklistModels> basicQuestionsChecklistDataModelList = null;

    @SerializedName("plotInformationChecklistData")
    @Expose
    private List<ChecklistModels> plotInformationChecklistDataModelList = null;

    /**
     * Unlike the other sections this key maps to one object, not an array; JSON holding an array
     * here fails to parse.
     */
    @SerializedName("stageImages")
    @Expose
    private ChecklistModels stageImagesModel = null;

    @SerializedName("mainDataPhysiologic")
    @Expose
    private List<ChecklistModels> mainDataPhysiologicModelList = null;

    @SerializedName("mainDataPests")
    @Expose
    private List<ChecklistModels> mainDataPestsModelList = null;

    @SerializedName("mainDataDisease")
    @Expose
    private List<ChecklistModels> mainDataDiseaseModelList = null;

    @SerializedName("mainDataPerformance")
    @Expose
    private List<ChecklistModels> mainDataPerformanceModelList = null;

    /**
     * Java names differ from JSON keys: basicQuestionsChecklistDataModelList maps to key
     * basicQuestionsChecklistData. Renaming a field leaves the wire format unchanged, but changing
     * a key string does not.
     */
    public List<ChecklistModels> getBasicQuestionsChecklistDataModelList() {
        return basicQuestionsChecklistDataModelList;
    }

    public void setBasicQuestionsChecklistDataModelList(List<ChecklistModels> basicQuestionsChecklistDataModelList) {
        this.basicQuestionsChecklistDataModelList = basicQuestionsChecklistDataModelList;
    }

    public List<ChecklistModels> getPlotInformationChecklistDataModelList() {
        return plotInformationChecklistDataModelList;
    }

    public void setPlotInformationChecklistDataModelList(List<ChecklistModels> plotInformationChecklistDataModelList) {
        this.plotInformationChecklistDataModelList = plotInformationChecklistDataModelList;
    }

    public ChecklistModels getStageImagesModel() {
        return stageImagesModel;
    }

    public void setStageImagesModel(ChecklistModels stageImagesModel) {
        this.stageImagesModel = stageImagesModel;
    }

    public List<ChecklistModels> getMainDataPhysiologicModelList() {
        return mainDataPhysiologicModelList;
    }

    public void setMainDataPhysiologicModelList(List<ChecklistModels> mainDataPhysiologicModelList) {
        this.mainDataPhysiologicModelList = mainDataPhysiologicModelList;
    }

    public List<ChecklistModels> getMainDataPestsModelList() {
        return mainDataPestsModelList;
    }

    public void setMainDataPestsModelList(List<ChecklistModels> mainDataPestsModelList) {
        this.mainDataPestsModelList = mainDataPestsModelList;
    }

    public List<ChecklistModels> getMainDataDiseaseModelList() {
        return mainDataDiseaseModelList;
    }

    public void setMainDataDiseaseModelList(List<ChecklistModels> mainDataDiseaseModelList) {
        this.mainDataDiseaseModelList = mainDataDiseaseModelList;
    }

    public List<ChecklistModels> getMainDataPerformanceModelList() {
        return mainDataPerformanceModelList;
    }

    public void setMainDataPerformanceModelList(List<ChecklistModels> mainDataPerformanceModelList) {
        this.mainDataPerformanceModelList = mainDataPerformanceModelList;
    }
}

/*
 * Carries a checklist question set together with answer strings, voice file names, uuids, an
 * Integer-keyed unit map and a ChecklistData object, so all of them can be handed on or turned
 * into JSON as one value. Gson writes each field under its @SerializedName key, and turns the
 * Integer map keys into JSON object keys.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class ChecklistAnswerSetterFeed {
    @SerializedName("dataSet")
    @Expose
    private List<ChecklistModels> dataSet;
    @SerializedName("answers")
    @Expose
    private List<String> answers;

    @SerializedName("voiceFileNames")
    @Expose
    private List<String> voiceFileNames;
    @SerializedName("uuids")
    @Expose
    private List<String> uuids;
    @SerializedName("units")
    @Expose
    private HashMap<Integer, String> units;
    @SerializedName("checklistData")
    @Expose
    private ChecklistData checklistData;

    /**
     * Keeps the caller's references as given, so later edits to those lists or the map show
     * through the getters; nothing here checks that the lists match dataSet in size.
     */
    public ChecklistAnswerSetterFeed(List<ChecklistModels> dataSet, List<String> answers, List<String> voiceFileNames, List<String> uuids, HashMap<Integer, String> units, ChecklistData checklistData) {
        this.dataSet = dataSet;
        this.answers = answers;
        this.voiceFileNames = voiceFileNames;
        this.uuids = uuids;
        this.units = units;
        this.checklistData = checklistData;
    }

    public List<ChecklistModels> getDataSet() {
        return dataSet;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public List<String> getVoiceFileNames() {
        return voiceFileNames;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public HashMap<Integer, String> getUnits() {
        return units;
    }

    public ChecklistData getChecklistData() {
        return checklistData;
    }
}

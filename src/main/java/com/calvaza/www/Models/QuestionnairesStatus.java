/*
 * Wraps the questionnaires JSON array as a list of QuestionnaireStatus objects; the getter returns
 * the stored list itself, and it is null if the key is absent.
 */
package com.calvaza.www.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionnairesStatus {
    @Expose
    @SerializedName("questionnaires")
    private List<QuestionnaireStatus> questionnaires;

    public List<QuestionnaireStatus> getQuestionnaires() {
        return questionnaires;
    }

    public void setQuestionnaires(List<QuestionnaireStatus> questionnaires) {
        this.questionnaires = questionnaires;
    }
}

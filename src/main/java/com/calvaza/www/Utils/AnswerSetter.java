/*
 * Copies answers, voice file names, units and UUIDs from parallel lists onto question models by
 * position, and returns those models in a new list. Each method walks its models in order with one
 * index, so the model at index i gets answerList[i], voiceFileName[i], uuids[i] and, when present,
 * the unit under key i. The models are changed in place, and the returned list holds the same
 * objects. The two checklist variants also blank the image and scientific-name fields. The
 * extra-question variant stops after the model at Constants.EXTRA_QUESTIONS_INDEX.
 */
package com.calvaza.www.Utils;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.ChecklistModels;
import com.calvaza.www.Models.QuestionnaireModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnswerSetter {

    // Check List data with Answers
    public static List<ChecklistModels> setCheckListAnswer(List<ChecklistModels> checkListModels,
                                                           List<String> answerList,
                                                           List<String> voiceFileName,
                                                           List<String> uuids,
                                                           HashMap<Integer, String> unitList) {

        // The result holds the same model objects that were passed in, after their setters have
        // run.
        List<ChecklistModels> checkListModelsList = new ArrayList<>();
        int count = 0;
        for (ChecklistModels data : checkListModels) {
            // Clearing these two fields means no returned checklist model carries them, whatever
            // the input held.
            data.setBase64(null);
            data.setScientificName(null);
            // Null and empty answers both become "", so this step never leaves a null answer.
            // answerList must be at least as long as the model list, or get throws
            // IndexOutOfBoundsException.
            if (answerList.get(count) != null && !answerList.get(count).equals("")) {
                data.setAnswer(answerList.get(count));
            } else {
                data.setAnswer("");
            }
            // A voice list that is shorter than the models, or null, lands in the catch and gives
            // a null name. For example, three models with one voice name get [v0, null, null].
            try {
                data.setVoiceFileName(voiceFileName.get(count));
            }
            catch (Exception e) {
                data.setVoiceFileName(null);
            }
            // Units are sparse and keyed by position. When a key is missing, the model keeps
            // whatever unit it already had.
            if (unitList != null && unitList.containsKey(count)) {
                data.setUnit(unitList.get(count));
            }
            // Unlike the voice names, uuids has no guard, so a shorter list throws here.
            data.setUUID(uuids.get(count));
            checkListModelsList.add(data);
            count++;

        }

        return checkListModelsList;
    }


    //Questionnaire data with answers
    public static List<QuestionnaireModels> setQuestionnaireAnswer(List<QuestionnaireModels> questionnaireModels,
                                                                   List<String> answerList,
                                                                   List<String> voiceFileName,
                                                                   List<String> uuids,
                                                                   HashMap<Integer, String> unitList) {

        List<QuestionnaireModels> questionnaireModelsList = new ArrayList<>();

        int count = 0;
        // Same per-position copying as the checklist version, but base64 and scientific name are
        // left untouched.
        for (QuestionnaireModels data : questionnaireModels) {

            if (answerList.get(count) != null && !answerList.get(count).equals("")) {
                data.setAnswer(answerList.get(count));
            } else {
                data.setAnswer("");
            }
            try {
                data.setVoiceFileName(voiceFileName.get(count));
            }
            catch (Exception e) {
                data.setVoiceFileName(null);
            }
            if (unitList != null && unitList.containsKey(count)) {
                data.setUnit(unitList.get(count));
            }
            data.setUUID(uuids.get(count));
            questionnaireModelsList.add(data);
            count++;

        }

        return questionnaireModelsList;
    }

    //Check List data with Answers, up to the extra questions index
    public static List<ChecklistModels> extraQuestionSetCheckListAnswer(List<ChecklistModels> checkListModels,
                                                           List<String> answerList,
                                                           List<String> voiceFileName,
                                                           List<String> uuids,
                                                           HashMap<Integer, String> unitList) {

        List<ChecklistModels> checkListModelsList = new ArrayList<>();
        int count = 0;
        for (ChecklistModels data : checkListModels) {
            data.setBase64(null);
            data.setScientificName(null);
            if (answerList.get(count) != null && !answerList.get(count).equals("")) {
                data.setAnswer(answerList.get(count));
            } else {
                data.setAnswer("");
            }
            try {
                data.setVoiceFileName(voiceFileName.get(count));
            }
            catch (Exception e) {
                data.setVoiceFileName(null);
            }
            if (unitList != null && unitList.containsKey(count)) {
                data.setUnit(unitList.get(count));
            }
            data.setUUID(uuids.get(count));
            checkListModelsList.add(data);

            // The break comes after the add, so the model at the limit index is included. For
            // example, an index of 2 returns three models, and a shorter input returns all of its
            // models.
            if(count == Constants.EXTRA_QUESTIONS_INDEX) {
                break;
            }
            count++;

        }

        return checkListModelsList;
    }
}

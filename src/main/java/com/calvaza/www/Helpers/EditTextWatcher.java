/*
 * Text watcher that does its work only after each edit. It copies the field's text into one of
 * several static edit maps owned by the questionnaire and checklist adapters, keyed by the
 * position tag on the EditText, and shows or hides a required-field warning. The type string picks
 * the map and decides whether a converted "xrb" entry is also written: when the map holds the
 * position's "1rb" key, the raw number is turned from square meters into hectares or from tons
 * into kilograms, otherwise it is copied unchanged. Because the maps are static, every watcher
 * writes into the same shared maps and the adapters read them back later.
 */
package com.calvaza.www.Helpers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvaza.www.Adapters.ChecklistBaseQuestionsAdapter;
import com.calvaza.www.Adapters.ChecklistPlotInformationAdapter;
import com.calvaza.www.Adapters.MainChecklistOneSubCategoryViewHolder;
import com.calvaza.www.Adapters.QuestionnaireFarmInformationAdapter;
import com.calvaza.www.Adapters.QuestionnairePlotInformationAdapter;
import com.calvaza.www.Adapters.QuestionnaireZoneInformationAdapter;
import com.calvaza.www.Models.Questionnaire;
import com.calvaza.www.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class EditTextWatcher implements TextWatcher {


    /**
     * The watched field must carry R.id.position (a String) and R.id.required tags before its text
     * changes, since afterTextChanged reads both on every edit.
     */
    private EditText editText;
    private String type;
    private TextView requiredWarning;
    private int indexOfChild;
    /**
     * Set only by the constructor that takes a Context; it is needed only by the
     * MoreInformationAndSendImage case.
     */
    private final Context context;

    /**
     * Leaves context null, so use it with types other than MoreInformationAndSendImage, which
     * passes the context on to SharedPrefManager.
     */
    public EditTextWatcher(EditText editText, String type, int indexOfChild, TextView requiredWarning) {
        this.editText = editText;
        this.type = type;
        this.requiredWarning = requiredWarning;
        this.indexOfChild = indexOfChild;
        context = null;
    }

    /**
     * The only constructor that keeps a Context, which makes it the one suited to the
     * MoreInformationAndSendImage type.
     */
    public EditTextWatcher(Context context, EditText editText, String type, TextView requiredWarning) {
        this.context = context;
        this.editText = editText;
        this.requiredWarning = requiredWarning;
        this.type = type;
        this.indexOfChild = 0;
    }

    /**
     * Same as the first constructor with indexOfChild fixed at 0 and no context.
     */
    public EditTextWatcher(EditText editText, String type, TextView requiredWarning) {
        this.editText = editText;
        this.type = type;
        this.requiredWarning = requiredWarning;
        this.indexOfChild = 0;
        context = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    // Keys suffixed "0rb"/"1rb" mark the selected unit; "xrb" holds the value converted for submission.
    @Override
    public void afterTextChanged(Editable editable) {
        // A position tag that is not a String throws ClassCastException, and a missing required
        // tag throws NullPointerException on toString(). isRequired is true only for text equal to
        // "true", ignoring case.
        String position = (String) editText.getTag(R.id.position);
        boolean isRequired = Boolean.parseBoolean(editText.getTag(R.id.required).toString());

        // A null type throws NullPointerException, and a type that matches no case leaves every
        // map and the warning untouched.
        switch (type) {

            // Stores the raw text under the position key. The warning shows only when the field is
            // empty and marked required, for example an empty optional field keeps it hidden.
            case "checklistPlotInformation":
                ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(position, editText.getText().toString());

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;
            // The raw text must be stored first, because each branch below reads it back through
            // position + "" to build the "xrb" entry, and would otherwise convert the previous
            // value.
            case "checklistBaseQuestionsHectareMeter":
                ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.put(position, editText.getText().toString());

                // "0rb" is checked before "1rb", so when both keys exist the value is copied
                // without conversion.
                if (ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.containsKey(position + "0rb")) {
                    ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.put(position + "xrb",
                            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.get(position + ""));
                } else if (ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.containsKey(position + "1rb")) {
                    // Meter case: "25000" parses to 25000 and becomes "2.5". Empty, non-numeric or
                    // decimal text such as "12.5" parses to 0, giving "0".
                    ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.put(position + "xrb",
                            meterToHectare(tryParseInt(ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.get(position + ""))));
                } else
                    ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.put(position + "xrb",
                            ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.get(position + ""));


                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            // Same pattern as the base-question case, applied to the checklist plot map.
            case "checklistPlotInformationHectareMeter":
                ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(position, editText.getText().toString());

                if (ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.containsKey(position + "0rb")) {
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(position + "xrb",
                            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.get(position + ""));
                } else if (ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.containsKey(position + "1rb")) {
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(position + "xrb",
                            meterToHectare(tryParseInt(ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.get(position + ""))));

                } else
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(position + "xrb",
                            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.get(position + ""));


                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            // Ton case on the checklist plot map: "3" becomes "3000". "2.5" fails to parse and is
            // stored as "0".
            case "checklistPlotInformationKiloTone":
                ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(position, editText.getText().toString());

                if (ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.containsKey(position + "0rb")) {
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(position + "xrb",
                            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.get(position + ""));
                } else if (ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.containsKey(position + "1rb")) {
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(position + "xrb",
                            toneToKilo(tryParseInt(ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.get(position + ""))));
                } else
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(position + "xrb",
                            ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.get(position + ""));

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            // Plain field, so the text is stored as entered and no "xrb" entry is written.
            case "checklistBaseQuestions":
                ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.put(position, editText.getText().toString());

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            // Zone map, ton case: with "1rb" present, "4" yields an "xrb" of "4000".
            case "zoneInformationKiloTone":

                QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(position, editText.getText().toString());

                if (QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.containsKey(position + "0rb")) {
                    QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(position + "xrb",
                            QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.get(position + ""));
                } else if (QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.containsKey(position + "1rb")) {
                    QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(position + "xrb",
                            toneToKilo(tryParseInt(QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.get(position + ""))));

                } else
                    QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(position + "xrb",
                            QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.get(position + ""));

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            // Questionnaire plot map, ton case, with the same conversion as the zone case.
            case "plotInformationKiloTone":

                QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(position, editText.getText().toString());

                if (QuestionnairePlotInformationAdapter.plotInformationEditedMapList.containsKey(position + "0rb")) {
                    QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(position + "xrb",
                            QuestionnairePlotInformationAdapter.plotInformationEditedMapList.get(position + ""));
                } else if (QuestionnairePlotInformationAdapter.plotInformationEditedMapList.containsKey(position + "1rb")) {
                    QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(position + "xrb",
                            toneToKilo(tryParseInt(QuestionnairePlotInformationAdapter.plotInformationEditedMapList.get(position + ""))));
                } else
                    QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(position + "xrb",
                            QuestionnairePlotInformationAdapter.plotInformationEditedMapList.get(position + ""));

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            // Farm map, ton case; without an "0rb" or "1rb" key the raw text is copied into "xrb"
            // unchanged.
            case "questionnaireFarmInformationKiloTone":
                QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.put(position, editText.getText().toString());

                if (QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.containsKey(position + "0rb")) {
                    QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.put(position + "xrb",
                            QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.get(position + ""));
                } else if (QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.containsKey(position + "1rb")) {
                    QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.put(position + "xrb",
                            toneToKilo(tryParseInt(QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.get(position + ""))));
                } else
                    QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.put(position + "xrb",
                            QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.get(position + ""));

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            // Questionnaire plot map, meter case: with "1rb" present, "10000" yields "1".
            case "plotInformationHectareMeter":

                QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(position, editText.getText().toString());

                if (QuestionnairePlotInformationAdapter.plotInformationEditedMapList.containsKey(position + "0rb")) {
                    QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(position + "xrb",
                            QuestionnairePlotInformationAdapter.plotInformationEditedMapList.get(position + ""));
                } else if (QuestionnairePlotInformationAdapter.plotInformationEditedMapList.containsKey(position + "1rb")) {
                    QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(position + "xrb",
                            meterToHectare(tryParseInt(QuestionnairePlotInformationAdapter.plotInformationEditedMapList.get(position + ""))));
                } else
                    QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(position + "xrb",
                            QuestionnairePlotInformationAdapter.plotInformationEditedMapList.get(position + ""));

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;
            // Zone map, meter case; the conversion matches the plot case above.
            case "zoneInformationHectareMeter":
                QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(position, editText.getText().toString());

                if (QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.containsKey(position + "0rb")) {
                    QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(position + "xrb",
                            QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.get(position + ""));
                } else if (QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.containsKey(position + "1rb")) {
                    QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(position + "xrb",
                            meterToHectare(tryParseInt(QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.get(position + ""))));

                } else
                    QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(position + "xrb",
                            QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.get(position + ""));


                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            // The farm, zone and plot plain cases only store the text and update the warning.
            case "questionnaireFarmInformation":

                QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.put(position, editText.getText().toString());

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            case "zoneInformation":
                QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(position, editText.getText().toString());
                requiredWarning.setVisibility(View.GONE);

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            case "plotInformation":

                QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(position, editText.getText().toString());

                if (editText.getText().toString().isEmpty() && isRequired)
                    requiredWarning.setVisibility(View.VISIBLE);
                else requiredWarning.setVisibility(View.GONE);

                break;

            // Writes the text only and never touches requiredWarning, so that view may be null for
            // this type.
            case "main1":
                MainChecklistOneSubCategoryViewHolder.mainEditedMapList1.put(position, editText.getText().toString());
                break;


            // Saves the text through SharedPrefManager with the stored context and writes to no
            // map.
            case "MoreInformationAndSendImage":
                SharedPrefManager.setTemporarySave(context, editText.getText().toString());
                break;
        }
    }

    /**
     * Divides by 10000 in floating point and formats with at most four decimals and no trailing
     * zeros. English symbols keep a dot separator whatever the device locale. For example, 12345
     * gives "1.2345", 10000 gives "1" and 0 gives "0".
     */
    private String meterToHectare(int meter) {
        double hectare = meter / (double) 10000;
        DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return df.format(hectare);
    }

    /**
     * Multiplies in int arithmetic, so inputs above 2147483 wrap around and produce a negative or
     * wrong string.
     */
    private String toneToKilo(int tone) {
        return String.valueOf(tone * 1000);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, decimal and out-of-range
     * text, so all of these come back as 0.
     */
    private int tryParseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns true when position is outside the list's bounds, negative values included, and false
     * for any valid index even when the element there is null. A null list throws
     * NullPointerException, which is not caught.
     */
    private boolean checkNull(List<Questionnaire.Inventory> model, int position) {
        try {
            Object value = model.get(position);
            return false;
        } catch (IndexOutOfBoundsException e) {
            return true;
        }
    }
}

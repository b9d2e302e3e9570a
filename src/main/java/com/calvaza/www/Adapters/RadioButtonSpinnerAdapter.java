/*
 * Draws each option of a single-choice question as a RadioButton row and stores the user's choice
 * in a static map that belongs to one of four owner adapter classes. whatAdapter picks the map: 1
 * farm, 2 plot, 3 zone, 4 checklist plot. Under the key parentPosition + "listState" the map holds
 * the option list as Gson JSON with each option's selected flag. Under parentPosition + "xrb" it
 * holds the chosen option's title. Each bind reads the saved JSON back to restore the checked
 * state. A click writes both keys and then rebinds the rows, so only one option stays checked.
 * When preconditional is true, the click also refreshes the owner adapter.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.calvaza.www.Models.RadioButtonSpinner;
import com.calvaza.www.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RadioButtonSpinnerAdapter extends ArrayAdapter<RadioButtonSpinner> {
    private final Context mContext;
    private final Gson gson = new Gson();
    /**
     * Starts as the list passed in, then is replaced by the list decoded from the map on each bind
     * that finds saved state. For that reason it is not final.
     */
    private ArrayList<RadioButtonSpinner> listState;
    /**
     * The question's position in the owner adapter; it is the prefix of both map keys, so two
     * questions with the same position share stored state.
     */
    private final int parentPosition;
    private final boolean preconditional;
    /**
     * Only the values 1 to 4 have any effect; any other value shows the titles but saves and
     * restores nothing.
     */
    private final int whatAdapter;
    private final QuestionnaireFarmInformationAdapter questionnaireFarmInformationAdapter;
    private final QuestionnairePlotInformationAdapter questionnairePlotInformationAdapter;
    private final QuestionnaireZoneInformationAdapter questionnaireZoneInformationAdapter;
    private final ChecklistPlotInformationAdapter checklistPlotInformationAdapter;

    public RadioButtonSpinnerAdapter(Context context, int resource, List<RadioButtonSpinner> listState, int parentPosition, Boolean preconditional, int whatAdapter, QuestionnaireFarmInformationAdapter questionnaireFarmInformationAdapter, QuestionnairePlotInformationAdapter questionnairePlotInformationAdapter, QuestionnaireZoneInformationAdapter questionnaireZoneInformationAdapter, ChecklistPlotInformationAdapter checklistPlotInformationAdapter) {
        super(context, resource, listState);
        mContext = context;
        // The caller must pass an ArrayList, or this cast throws ClassCastException.
        this.listState = (ArrayList<RadioButtonSpinner>) listState;
        this.parentPosition = parentPosition;
        this.preconditional = preconditional;
        this.whatAdapter = whatAdapter;
        this.questionnaireFarmInformationAdapter = questionnaireFarmInformationAdapter;
        this.questionnairePlotInformationAdapter = questionnairePlotInformationAdapter;
        this.questionnaireZoneInformationAdapter = questionnaireZoneInformationAdapter;
        this.checklistPlotInformationAdapter = checklistPlotInformationAdapter;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown rows and the collapsed view both use the same radio-button layout.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        final RadioButtonSpinnerAdapter.ViewHolder holder;

        if (convertView == null) {

            // Inflated with no parent, so the root layout parameters in the XML are dropped.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.radio_button_spinner_item, null);
            holder = new RadioButtonSpinnerAdapter.ViewHolder();
            holder.radioButton = (RadioButton) convertView
                    .findViewById(R.id.radio_button);
            convertView.setTag(holder);
        } else {
            holder = (RadioButtonSpinnerAdapter.ViewHolder) convertView.getTag();
        }
        // The title comes from the current listState, which may be the list decoded on an earlier
        // bind, before this bind restores saved state.
        holder.radioButton.setText(listState.get(position).getTitle());

        //farmInformationEdited
        if (whatAdapter == 1){
            // Restores the checked state only when this question already has saved JSON. Gson
            // decodes the List type to an ArrayList, so the cast holds. If nothing is saved,
            // setChecked is not called.
            if (QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.containsKey(parentPosition + "listState")){
                Type listType = new TypeToken<List<RadioButtonSpinner>>(){}.getType();
                listState = (ArrayList<RadioButtonSpinner>) gson.fromJson(QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.get(parentPosition + "listState"), listType);
                holder.radioButton.setChecked(listState.get(position).isSelected());
            }
        }

        //plotInformationEdited
        if (whatAdapter == 2){
            if (QuestionnairePlotInformationAdapter.plotInformationEditedMapList.containsKey(parentPosition + "listState")){
                Type listType = new TypeToken<List<RadioButtonSpinner>>(){}.getType();
                listState = (ArrayList<RadioButtonSpinner>) gson.fromJson(QuestionnairePlotInformationAdapter.plotInformationEditedMapList.get(parentPosition + "listState"), listType);
                holder.radioButton.setChecked(listState.get(position).isSelected());
            }
        }

        //zoneInformationEdited
        if (whatAdapter == 3){
            if (QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.containsKey(parentPosition + "listState")){
                Type listType = new TypeToken<List<RadioButtonSpinner>>(){}.getType();
                listState = (ArrayList<RadioButtonSpinner>) gson.fromJson(QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.get(parentPosition + "listState"), listType);
                holder.radioButton.setChecked(listState.get(position).isSelected());
            }
        }

        //checklistPlotInformationEdited
        if (whatAdapter == 4){
            if (ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.containsKey(parentPosition + "listState")){
                Type listType = new TypeToken<List<RadioButtonSpinner>>(){}.getType();
                listState = (ArrayList<RadioButtonSpinner>) gson.fromJson(ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.get(parentPosition + "listState"), listType);
                holder.radioButton.setChecked(listState.get(position).isSelected());
            }
        }

        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so position and holder always match the row as it is now drawn.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a RadioButton checks it and never unchecks it, so this branch runs on
                // each click.
                if (holder.radioButton.isChecked()) {

                    //farmInformationEdited
                    if (whatAdapter == 1){
                        // Stores the clicked option's title under parentPosition + "xrb" in the
                        // owner's map.
                        QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.put(parentPosition + "xrb", holder.radioButton.getText().toString());
                    }

                    //plotInformationEdited
                    if (whatAdapter == 2){
                        QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(parentPosition + "xrb", holder.radioButton.getText().toString());
                    }

                    //zoneInformationEdited
                    if (whatAdapter == 3){
                        QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(parentPosition + "xrb", holder.radioButton.getText().toString());
                    }

                    //checklistPlotInformationEdited
                    if (whatAdapter == 4){
                        ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(parentPosition + "xrb", holder.radioButton.getText().toString());
                    }

                    // Makes the clicked option the only selected one. For example, with three
                    // options and position 1, the flags become false, true, false.
                    for (int i = 0; i < listState.size(); i++) {
                        if (i == position) {
                            listState.get(i).setSelected(true);
                        } else {
                            listState.get(i).setSelected(false);
                        }
                    }

                    //farmInformationEdited
                    if (whatAdapter == 1){
                        // Saves the updated flags as JSON, then rebinds every row. Each row reads
                        // this JSON back, so the other options are unchecked.
                        QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.put(parentPosition + "listState", gson.toJson(listState));
                        notifyDataSetChanged();
                    }

                    //plotInformationEdited
                    if (whatAdapter == 2){
                        QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put(parentPosition + "listState", gson.toJson(listState));
                        notifyDataSetChanged();
                    }

                    //zoneInformationEdited
                    if (whatAdapter == 3){
                        QuestionnaireZoneInformationAdapter.zoneInformationEditedMapList.put(parentPosition + "listState", gson.toJson(listState));
                        notifyDataSetChanged();
                    }

                    //checklistPlotInformationEdited
                    if (whatAdapter == 4){
                        ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(parentPosition + "listState", gson.toJson(listState));
                        notifyDataSetChanged();
                    }

                    // Preconditional questions refresh the whole owner adapter, so the
                    // questionnaire can redraw from the new answer. The owner adapter matching
                    // whatAdapter must not be null here.
                    if (preconditional){
                        switch (whatAdapter){
                            case 1:
                                questionnaireFarmInformationAdapter.notifyDataSetChanged();
                            break;
                            case 2:
                                questionnairePlotInformationAdapter.notifyDataSetChanged();
                            break;
                            case 3:
                                questionnaireZoneInformationAdapter.notifyDataSetChanged();
                            break;
                            case 4:
                                checklistPlotInformationAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's RadioButton in the view tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private RadioButton radioButton;
    }
}

/*
 * Drives the zone-information step of a questionnaire as a RecyclerView list, turning each
 * question model into a free-text, numeric, two-option radio or drop-down row according to its
 * type. Every row reads and writes its answer through one static map keyed by list position, so
 * answers outlive recycled rows and adapter instances. A conditional row is shown only when the
 * answer stored for the row directly above it matches one of two fixed strings. Choosing an option
 * on a question flagged as preconditional rebinds the whole list so that those rows update.
 * saveZoneInformation collects one answer per question from the map, checks required questions,
 * writes the answers into the stored questionnaire and replaces the screen with the
 * fertilizer-information fragment.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Fragments.FertilizerInformationFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.EditTextWatcher;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.UUIDGenerator;
import com.calvaza.www.Models.Questionnaire;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.Models.QuestionnaireModels;
import com.calvaza.www.R;
import com.calvaza.www.Utils.AnswerSetter;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The list of question models is held by reference and indexed by adapter position, and those
 * positions also form the keys in the shared answer map. Reordering or inserting items without
 * moving the map entries would attach stored answers to the wrong questions.
 */
public class QuestionnaireZoneInformationAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final FragmentActivity activity;
    /**
     * Question models in display order; the index of each model is its position and the numeric
     * part of its answer-map keys.
     */
    private final List<QuestionnaireModels> dataSet;
    /**
     * Static answer store shared by every instance of this adapter. Text answers are stored under
     * the bare position, such as "3". Radio and drop-down choices are stored under position plus
     * "xrb", such as "3xrb". Radio clicks also record the picked option under position plus "0rb"
     * or "1rb". Because the map is static, answers persist until something clears or overwrites
     * them.
     */
    public static HashMap<String, String> zoneInformationEditedMapList = new HashMap<>();
    /**
     * Kept only so isValid can scroll the list to the first required question that has no answer.
     */
    private final LinearLayoutManager layoutManager;

    /**
     * The context must be a FragmentActivity, since it is cast to one for the fragment transaction
     * that follows a successful save. Any other Context makes the cast throw here.
     */
    public QuestionnaireZoneInformationAdapter(List<QuestionnaireModels> data, Context context,
                                               LinearLayoutManager layoutManager) {
        this.dataSet = data;
        this.context = context;
        this.layoutManager = layoutManager;
        this.dataSet.size();
        // The cast activity is used later by manageFragment to reach the support fragment manager.
        activity = (FragmentActivity) context;
    }

    /**
     * Inflates one of four row layouts for view types 0, 1, 3 and 4, which are the values that
     * getItemViewType returns for supported question types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View editTextTextTypeViewHolder = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.edit_text_text_type_layout, parent, false);
                return new QuestionnaireZoneInformationAdapter.EditTextTextTypeViewHolder(editTextTextTypeViewHolder);
            case 1:
                View editTextNumberTypeViewHolder = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.edit_text_number_type_layout, parent, false);
                return new QuestionnaireZoneInformationAdapter.EditTextNumberTypeViewHolder(editTextNumberTypeViewHolder);
            case 3:
                View radioButtonViewHolder = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.radio_button_type_layout, parent, false);
                return new QuestionnaireZoneInformationAdapter.RadioButtonViewHolder(radioButtonViewHolder);
            case 4:
                View radioButtonSpinnerViewHolder = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.radio_button_spinner_type_layout, parent, false);
                return new QuestionnaireZoneInformationAdapter.RadioButtonSpinnerViewHolder(radioButtonSpinnerViewHolder);
        }
        return null;
    }

    /**
     * Passes the model's type straight through as the view type when it is 0, 1, 3 or 4, and
     * returns -1 for every other type, so onCreateViewHolder can switch on the same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        switch (dataSet.get(position).getType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * All binding work is done in setViewHolders, which also receives the position so it can build
     * the answer-map keys.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        setViewHolders(holder, dataSet.get(listPosition), listPosition);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Row holder for a drop-down question (type 4). It holds the question text, the help icon, the
     * required warning, the spinner and the container whose visibility hides the whole row.
     */
    public static class RadioButtonSpinnerViewHolder extends RecyclerView.ViewHolder {

        TextView questionText;
        TextView help;
        TextView requiredWarning;
        Spinner radioButtonSpinner;
        RelativeLayout container;

        public RadioButtonSpinnerViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.radioButtonSpinner = itemView.findViewById(R.id.radio_button_spinner);
            this.container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Row holder for a two-option question (type 3). The two radio buttons sit inside one
     * RadioGroup, and the group's checked id is used to decide whether the required warning is
     * shown.
     */
    public static class RadioButtonViewHolder extends RecyclerView.ViewHolder {

        TextView questionText;
        TextView help;
        TextView requiredWarning;
        RadioButton firstRb;
        RadioButton secondRb;
        RadioGroup radioGroup;
        RelativeLayout container;

        public RadioButtonViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.firstRb = itemView.findViewById(R.id.first_rb);
            this.secondRb = itemView.findViewById(R.id.second_rb);
            this.radioGroup = itemView.findViewById(R.id.radio_group);
            this.container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Row holder for a numeric answer (type 1). The text watcher is attached once, when the holder
     * is created, not on every bind, so a recycled row never stacks up several watchers.
     */
    public static class EditTextNumberTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView help;
        TextView requiredWarning;
        EditText answerEditText;
        RelativeLayout container;

        public EditTextNumberTypeViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            // The watcher receives the answer field and the required-warning view. Per-row data
            // reaches the field later, through the tags that setViewHolders sets on each bind.
            EditTextWatcher textWatcher = new EditTextWatcher(answerEditText, "zoneInformation",
                    requiredWarning);
            answerEditText.addTextChangedListener(textWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Row holder for a free-text answer (type 0). It is built the same way as the numeric holder,
     * with one watcher attached at creation time.
     */
    public static class EditTextTextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView help;
        TextView requiredWarning;
        EditText answerEditText;
        RelativeLayout container;

        public EditTextTextTypeViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            EditTextWatcher textWatcher = new EditTextWatcher(answerEditText, "zoneInformation",
                    requiredWarning);
            answerEditText.addTextChangedListener(textWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Binds one row according to its question type. Each case repeats the same steps: set
     * visibility from the conditional rule, drop stale answers for hidden rows, set the question
     * text, wire the help dialog, restore the stored answer and show or hide the required warning.
     * A null model leaves the holder untouched.
     */
    private void setViewHolders(RecyclerView.ViewHolder holder, QuestionnaireModels questionnaireModels,
                                int listPosition) {
        if (questionnaireModels != null) {
            switch (questionnaireModels.getType()) {
                case 0:
                    // A conditional row starts hidden and becomes visible only if the row directly
                    // above has an "xrb" answer equal to one of two fixed strings. For example, a
                    // conditional question at position 5 is shown only when the map holds key
                    // "4xrb" with one of those values.
                    if (questionnaireModels.getConditional()) {
                        ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.GONE);
                        // The containsKey check comes first so the following equals calls never
                        // run on a missing entry.
                        if (zoneInformationEditedMapList.containsKey((listPosition - 1) + "xrb") &&
                                (zoneInformationEditedMapList.get(String.valueOf(listPosition - 1) + "xrb")
                                        .equals("\u0633\u0627\u06cc\u0631") ||
                                        zoneInformationEditedMapList.get(String.valueOf(listPosition - 1) + "xrb")
                                                .equals("بله"))) {
                            ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    // When a conditional row stays hidden, its text answer is removed so that
                    // saveZoneInformation does not submit an answer to a question the user cannot
                    // see.
                    if (questionnaireModels.getConditional() &&
                            ((EditTextTextTypeViewHolder) holder).container.getVisibility() == View.GONE) {
                        zoneInformationEditedMapList.remove(String.valueOf(listPosition));
                    }
                    ((EditTextTextTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    // The help icon is made visible only when help text exists. The click listener
                    // is attached either way.
                    if (questionnaireModels.getHelptext() != null) {
                        ((EditTextTextTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((EditTextTextTypeViewHolder) holder).help.setOnClickListener(v -> {
                        // Shows the help text in a centred dialog with the app's two font files.
                        // The dialog closes when the user touches outside it.
                        new MaterialDialog.Builder(context)
                                .typeface("shabnambold.ttf", "shabnam.ttf")
                                .titleGravity(GravityEnum.CENTER)
                                .contentGravity(GravityEnum.CENTER)
                                .buttonsGravity(GravityEnum.CENTER)
                                .btnStackedGravity(GravityEnum.CENTER)
                                .title("راهنما")
                                .content(questionnaireModels.getHelptext())
                                .canceledOnTouchOutside(true)
                                .show();
                    });
                    ((EditTextTextTypeViewHolder) holder).answerEditText.setTag(R.id.position,
                            String.valueOf(listPosition));
                    ((EditTextTextTypeViewHolder) holder).answerEditText.setTag(R.id.required,
                            String.valueOf(questionnaireModels.getRequired()));
                    // Restores the saved answer, or clears the field, on every bind. Without the
                    // else branch, a recycled EditText would still show the previous row's answer.
                    if (zoneInformationEditedMapList.containsKey(String.valueOf(listPosition))) {
                        ((EditTextTextTypeViewHolder) holder).answerEditText.setText(
                                zoneInformationEditedMapList.get(String.valueOf(listPosition)));
                    } else {
                        ((EditTextTextTypeViewHolder) holder).answerEditText.setText("");
                    }
                    if (questionnaireModels.getConditional() &&
                            ((EditTextTextTypeViewHolder) holder).container.getVisibility() == View.GONE) {
                        ((EditTextTextTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // Applies the same conditional rule as the text case: the row is shown only
                    // when the previous position's "xrb" answer matches one of the two fixed
                    // strings.
                    if (questionnaireModels.getConditional()) {
                        ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.GONE);
                        if (zoneInformationEditedMapList.containsKey((listPosition - 1) + "xrb") &&
                                (zoneInformationEditedMapList.get(String.valueOf(listPosition - 1) + "xrb")
                                        .equals("\u0633\u0627\u06cc\u0631") ||
                                        zoneInformationEditedMapList.get(String.valueOf(listPosition - 1) + "xrb")
                                                .equals("بله"))) {
                            ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    // Clears the numeric answer of a hidden conditional row, for the same reason
                    // as in the text case.
                    if (questionnaireModels.getConditional() &&
                            ((EditTextNumberTypeViewHolder) holder).container.getVisibility() == View.GONE) {
                        zoneInformationEditedMapList.remove(String.valueOf(listPosition));
                    }
                    ((EditTextNumberTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null) {
                        ((EditTextNumberTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((EditTextNumberTypeViewHolder) holder).help.setOnClickListener(v -> {
                        new MaterialDialog.Builder(context)
                                .typeface("shabnambold.ttf", "shabnam.ttf")
                                .titleGravity(GravityEnum.CENTER)
                                .contentGravity(GravityEnum.CENTER)
                                .buttonsGravity(GravityEnum.CENTER)
                                .btnStackedGravity(GravityEnum.CENTER)
                                .title("راهنما")
                                .content(questionnaireModels.getHelptext())
                                .canceledOnTouchOutside(true)
                                .show();
                    });
                    ((EditTextNumberTypeViewHolder) holder).answerEditText.setTag(R.id.position,
                            String.valueOf(listPosition));
                    ((EditTextNumberTypeViewHolder) holder).answerEditText.setTag(R.id.required,
                            String.valueOf(questionnaireModels.getRequired()));
                    if (zoneInformationEditedMapList.containsKey(String.valueOf(listPosition))) {
                        ((EditTextNumberTypeViewHolder) holder).answerEditText.setText(
                                zoneInformationEditedMapList.get(String.valueOf(listPosition)));
                    } else {
                        ((EditTextNumberTypeViewHolder) holder).answerEditText.setText("");
                    }
                    // A required numeric question whose restored field is empty shows its warning
                    // on bind. For example, a required question at position 2 with no "2" key is
                    // set to "" above, which triggers the warning.
                    if (questionnaireModels.getRequired() &&
                            ((EditTextNumberTypeViewHolder) holder)
                                    .answerEditText.getText().toString().isEmpty()) {
                        ((EditTextNumberTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // Seeds an empty "xrb" answer for radio rows that have none yet. The
                    // containsKey test below therefore succeeds, and both buttons are unchecked
                    // because "" matches neither option.
                    if (zoneInformationEditedMapList.get(String.valueOf(listPosition) + "xrb") == null) {
                        zoneInformationEditedMapList.put(String.valueOf(listPosition) + "xrb", "");
                    }
                    // Uses the same conditional rule as the other cases. Note that a radio row can
                    // itself depend on the radio row above it.
                    if (questionnaireModels.getConditional()) {
                        ((RadioButtonViewHolder) holder).container.setVisibility(View.GONE);
                        if (zoneInformationEditedMapList.containsKey((listPosition - 1) + "xrb") &&
                                (zoneInformationEditedMapList.get((listPosition - 1) + "xrb")
                                        .equals("\u0633\u0627\u06cc\u0631") ||
                                        zoneInformationEditedMapList.get((listPosition - 1) + "xrb")
                                                .equals("بله"))) {
                            ((RadioButtonViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((RadioButtonViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    // A hidden conditional radio row loses its "xrb" entry, which may in turn hide
                    // any conditional row below it on the next rebind.
                    if (questionnaireModels.getConditional() &&
                            ((RadioButtonViewHolder) holder).container.getVisibility() == View.GONE) {
                        zoneInformationEditedMapList.remove(String.valueOf(listPosition) + "xrb");
                    }
                    ((RadioButtonViewHolder) holder).questionText.setText(
                            questionnaireModels.getText().replace("<span>", ""));
                    // The question text was already set above with every "<span>" marker stripped
                    // out. The help icon is shown only when help text exists.
                    if (questionnaireModels.getHelptext() != null) {
                        ((RadioButtonViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((RadioButtonViewHolder) holder).help.setOnClickListener(v -> {
                        new MaterialDialog.Builder(context)
                                .typeface("shabnambold.ttf", "shabnam.ttf")
                                .titleGravity(GravityEnum.CENTER)
                                .contentGravity(GravityEnum.CENTER)
                                .buttonsGravity(GravityEnum.CENTER)
                                .btnStackedGravity(GravityEnum.CENTER)
                                .title("راهنما")
                                .content(questionnaireModels.getHelptext())
                                .canceledOnTouchOutside(true)
                                .show();
                    });
                    ((RadioButtonViewHolder) holder).firstRb.setText(questionnaireModels.getList().get(0));
                    ((RadioButtonViewHolder) holder).secondRb.setText(questionnaireModels.getList().get(1));
                    ((RadioButtonViewHolder) holder).firstRb.setOnClickListener(v -> {
                        // A click stores the option text as the row's main answer under position
                        // plus "xrb". For example, clicking the first button at position 4 writes
                        // key "4xrb".
                        zoneInformationEditedMapList.put(String.valueOf(listPosition) + "xrb",
                                ((RadioButtonViewHolder) holder).firstRb.getText().toString());
                        // Also records the choice under "0rb", a key tied to the first button;
                        // saveZoneInformation reads it only for question types 7 and 8.
                        zoneInformationEditedMapList.put(listPosition + "0rb",
                                ((RadioButtonViewHolder) holder).firstRb.getText().toString());
                        // Only preconditional questions rebind the whole list, because only they
                        // can change whether the conditional row below them is visible.
                        if (questionnaireModels.getPreconditional()) {
                            notifyDataSetChanged();
                        }
                    });
                    ((RadioButtonViewHolder) holder).secondRb.setOnClickListener(v -> {
                        zoneInformationEditedMapList.put(String.valueOf(listPosition) + "xrb",
                                ((RadioButtonViewHolder) holder).secondRb.getText().toString());
                        zoneInformationEditedMapList.put(listPosition + "1rb",
                                ((RadioButtonViewHolder) holder).secondRb.getText().toString());
                        if (questionnaireModels.getPreconditional()) {
                            notifyDataSetChanged();
                        }
                    });
                    // Checks whichever button's label equals the stored answer, assuming the
                    // model's list holds at least two options. Setting both buttons on every bind
                    // clears any check left over from a recycled row.
                    if (zoneInformationEditedMapList.containsKey(String.valueOf(listPosition) + "xrb")) {
                        ((RadioButtonViewHolder) holder).firstRb.setChecked(
                                zoneInformationEditedMapList.get(String.valueOf(listPosition) + "xrb")
                                        .equals(questionnaireModels.getList().get(0)));
                        ((RadioButtonViewHolder) holder).secondRb.setChecked(
                                zoneInformationEditedMapList.get(String.valueOf(listPosition) + "xrb")
                                        .equals(questionnaireModels.getList().get(1)));
                    } else {
                        ((RadioButtonViewHolder) holder).firstRb.setChecked(false);
                        ((RadioButtonViewHolder) holder).secondRb.setChecked(false);
                    }
                    // The warning is based on the RadioGroup's checked id after restoring, where
                    // -1 means neither button is checked.
                    if (questionnaireModels.getRequired() &&
                            ((RadioButtonViewHolder) holder)
                                    .radioGroup.getCheckedRadioButtonId() == -1) {
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    } else {
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    // Applies the same conditional rule for drop-down rows, using the previous
                    // position's "xrb" answer.
                    if (questionnaireModels.getConditional()) {
                        ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.GONE);
                        if (zoneInformationEditedMapList.containsKey((listPosition - 1) + "xrb") &&
                                (zoneInformationEditedMapList.get(String.valueOf(listPosition - 1) + "xrb")
                                        .equals("\u0633\u0627\u06cc\u0631") ||
                                        zoneInformationEditedMapList.get(String.valueOf(listPosition - 1) + "xrb")
                                                .equals("بله"))) {
                            ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    // A hidden conditional drop-down loses its stored choice.
                    if (questionnaireModels.getConditional() &&
                            ((RadioButtonSpinnerViewHolder) holder).container.getVisibility() == View.GONE) {
                        zoneInformationEditedMapList.remove(String.valueOf(listPosition) + "xrb");
                    }
                    ((RadioButtonSpinnerViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null) {
                        ((RadioButtonSpinnerViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((RadioButtonSpinnerViewHolder) holder).help.setOnClickListener(v -> {
                        new MaterialDialog.Builder(context)
                                .typeface("shabnambold.ttf", "shabnam.ttf")
                                .titleGravity(GravityEnum.CENTER)
                                .contentGravity(GravityEnum.CENTER)
                                .buttonsGravity(GravityEnum.CENTER)
                                .btnStackedGravity(GravityEnum.CENTER)
                                .title("راهنما")
                                .content(questionnaireModels.getHelptext())
                                .canceledOnTouchOutside(true)
                                .show();
                    });
                    // Builds a fresh ArrayAdapter from a copy of the options on each bind, using
                    // the same layout for the closed spinner and its drop-down entries.
                    ArrayList<String> strings = new ArrayList<>(questionnaireModels.getList());
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            R.layout.spinner_drop_down, strings);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setAdapter(adapter);
                    // Restores the previous choice by finding its index among the options. The
                    // listener is attached only after this, so it is not yet in place when the
                    // selection is restored.
                    if (zoneInformationEditedMapList.containsKey(String.valueOf(listPosition) + "xrb")) {
                        int spinnerPosition = adapter.getPosition(
                                zoneInformationEditedMapList.get(String.valueOf(listPosition) + "xrb"));
                        ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setSelection(spinnerPosition);
                    }
                    ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner
                            .setOnItemSelectedListener(
                                    new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view,
                                                                   int position, long id) {
                                            // Stores the text of the selected option as the row's
                                            // "xrb" answer.
                                            zoneInformationEditedMapList.put(String.valueOf(listPosition) + "xrb",
                                                    parent.getItemAtPosition(position).toString());
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                            // An empty string stands for no selection, which
                                            // saveZoneInformation and isValid treat as unanswered.
                                            zoneInformationEditedMapList.put(String.valueOf(listPosition) + "xrb", "");
                                        }
                                    });
                    // Index 0 counts as unanswered for a required drop-down, so the first option
                    // acts as a placeholder. For example, a required row restored to index 0 shows
                    // its warning.
                    if (questionnaireModels.getRequired() &&
                            ((RadioButtonSpinnerViewHolder) holder)
                                    .radioButtonSpinner.getSelectedItemPosition() == 0) {
                        ((RadioButtonSpinnerViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    } else {
                        ((RadioButtonSpinnerViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Builds four lists or maps that are parallel to dataSet and hands them to AnswerSetter: the
     * answers, secondary radio answers keyed by question index, picture paths and image ids. The
     * stored questionnaire is updated only when isValid passes; otherwise a toast is shown and
     * nothing is saved.
     */
    public void saveZoneInformation(QuestionnaireData questionnaireData) {
        List<String> answers = new ArrayList<>();
        HashMap<Integer, String> SecondryAnswers = new HashMap<>();
        List<String> picturePaths = new ArrayList<>();
        List<String> imagesId = new ArrayList<>();
        // Chooses one answer per question, so answers.get(i) always belongs to dataSet.get(i).
        for (int q = 0; q < dataSet.size(); q++) {
            boolean test = false;
            try {
                // A question counts as a list question only if getList returns a non-empty list.
                // Any exception from that call, such as a null list, leaves test false, and the
                // question is then read as a text answer.
                test = !dataSet.get(q).getList().isEmpty();
            } catch (Exception e) {

            }
            if (test) {
                // For types 7 and 8, the secondary answer prefers "1rb" over "0rb" when both
                // exist, because the second put replaces the first under the same index.
                if (dataSet.get(q).getType() == 7 || dataSet.get(q).getType() == 8) {
                    if (zoneInformationEditedMapList.get(q + "xrb") == null) {
                        answers.add("");
                    } else {
                        answers.add(zoneInformationEditedMapList.get(q + "xrb"));
                        // Secondary answers are collected only when a main "xrb" answer exists for
                        // the question.
                        if (zoneInformationEditedMapList.containsKey(q + "0rb")) {
                            SecondryAnswers.put(q, zoneInformationEditedMapList.get(q + "0rb"));
                        }
                        if (zoneInformationEditedMapList.containsKey(q + "1rb")) {
                            SecondryAnswers.put(q, zoneInformationEditedMapList.get(q + "1rb"));
                        }
                    }
                } else {
                    if (zoneInformationEditedMapList.get(q + "xrb") == null) {
                        answers.add("");
                    } else {
                        answers.add(zoneInformationEditedMapList.get(q + "xrb"));
                    }
                }
            } else {
                // Text questions use the bare position key. The value may be null when the
                // question was never answered or was cleared while hidden.
                answers.add(zoneInformationEditedMapList.get(String.valueOf(q)));
            }
        }
        // No pictures are collected at this step, so every picture path is null.
        for (int q = 0; q < dataSet.size(); q++) {
            picturePaths.add(null);
        }
        // Each question gets a newly generated id on every save, so the ids are not stable across
        // repeated saves.
        for (int q = 0; q < dataSet.size(); q++) {
            imagesId.add(UUIDGenerator.generateUUID());
        }
        // On failure, isValid has already scrolled to the first unanswered required question
        // before the toast appears.
        if (isValid(answers)) {
            // Loads the questionnaire from the string kept in SharedPrefManager, so the zone
            // answers are merged into whatever earlier steps stored there.
            Questionnaire questionnaire = ToStringAndStringTo.stringToQuestionnaire(SharedPrefManager
                    .getQuestionnaire(context));

            // Replaces the zone questions with the answered versions that AnswerSetter builds from
            // the model list and the parallel lists.
            questionnaire.getData().setZoneQuestions(
                    AnswerSetter.setQuestionnaireAnswer(dataSet, answers,
                            picturePaths, imagesId, SecondryAnswers));

            // Writes the updated questionnaire back as a string before navigating away, so the
            // next step reads the saved answers.
            SharedPrefManager.setQuestionnaire(
                    context, ToStringAndStringTo.questionnaireToString(questionnaire));
            // The questionnaire data passed to this method is handed on to the next screen
            // unchanged.
            FertilizerInformationFragment fertilizerInformationFragment = new FertilizerInformationFragment(
                    questionnaireData);
            manageFragment(fertilizerInformationFragment, "FertilizerInformationFragment");
        } else {
            Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0628\u0647 \u0627\u06cc\u0646 \u0633\u0648\u0627\u0644 \u0627\u0644\u0632\u0627\u0645\u06cc \u067e\u0627\u0633\u062e \u062f\u0647\u06cc\u062f.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the questions in order and stops at the first required one whose answer is null or
     * empty. For example, with required flags [false, true] and answers ["x", ""], it scrolls to
     * position 1 and returns false. It depends on answers being the same length as dataSet.
     */
    private boolean isValid(List<String> answers) {

        List<Boolean> required = new ArrayList<>();
        for (int q = 0; q < dataSet.size(); q++) {
            required.add(dataSet.get(q).getRequired());
        }
        for (int i = 0; i < dataSet.size(); i++) {
            if (required.get(i)) {
                // Null and "" are treated alike, so unanswered text, an empty radio seed and a
                // cleared spinner all fail here.
                if (answers.get(i) == null || answers.get(i).isEmpty()) {

                    // Scrolls to the offending row so the user can see the question that needs an
                    // answer.
                    layoutManager.scrollToPosition(i);

                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Records the tag in the shared constant before replacing the fragment container, so other
     * code reading CURRENT_FRAGMENT_TAG sees the new screen.
     */
    private void manageFragment(Fragment fragment, String TAG) {

        Constants.CURRENT_FRAGMENT_TAG = TAG;

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);

        // commit schedules the transaction rather than running it immediately, so the new fragment
        // appears after the current call returns.
        fragmentTransaction.commit();
    }
}

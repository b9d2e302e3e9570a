/*
 * Shows a farm questionnaire as a RecyclerView list, choosing a row layout and view holder from
 * each model's type code. Answers live in the static map farmInformationEditedMapList under string
 * keys built from the row position. Binding reads that map to restore each row's state. Click,
 * spinner and checkbox listeners write back into it, and every EditText carries its position and
 * required flag as view tags next to an EditTextWatcher. A conditional row is shown or hidden from
 * the value stored for the row just above it, and a preconditional row calls notifyDataSetChanged
 * so that rule is checked again. saveFarmInformation turns the map into one answer per row and
 * checks the required rows. If they pass, it stores the serialized questionnaire in shared
 * preferences and replaces the current fragment with the plot information screen.
 */
package com.calvaza.www.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Fragments.AnswerVoiceRecorderFragment;
import com.calvaza.www.Fragments.QuestionnairePlotInformationFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.EditTextWatcher;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.UUIDGenerator;
import com.calvaza.www.Models.MultiSelectionSpinner;
import com.calvaza.www.Models.Questionnaire;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.Models.QuestionnaireModels;
import com.calvaza.www.R;
import com.calvaza.www.Utils.AnswerSetter;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class QuestionnaireFarmInformationAdapter extends RecyclerView.Adapter {

    /**
     * Question models in display order. A model's index here is the listPosition used in every map
     * key, so adding, removing or reordering entries moves the answers stored for other rows.
     */
    private final List<QuestionnaireModels> dataSet;
    private final Context context;
    /**
     * Taken from the constructor's context by a cast. It supplies the support FragmentManager for
     * the voice recorder dialog and for the move to the next screen.
     */
    private final FragmentActivity activity;
    /**
     * Used only by isValid, which scrolls the list to the first required row that has no answer.
     */
    LinearLayoutManager layoutManager;
    /**
     * Static, so it outlives this adapter and is shared with any other code that reads or writes
     * it. Keys used here: the plain position for typed text and dates; position+"xrb" for the
     * chosen value of radio, spinner and unit rows; position+"0rb"/"1rb" to mark which of two
     * options is selected; position+"xcb" for a JSON list of checked labels; position+"0cb"/"1cb"
     * for checkbox flags; and "-1"+position for plot numbers read on save.
     */
    public static HashMap<String, String> farmInformationEditedMapList = new HashMap<>();
    /**
     * Static map of maps. In this file it is only given an empty "0" entry before the plot screen
     * opens.
     */
    public static HashMap<String, HashMap<String, String>> hashMapHashMap = new HashMap<>();
    /**
     * Holds the spinner position that last caused a list refresh.
     */
    int spinnerSelectedPosition = -1;
    /**
     * Serializes and parses the JSON string lists kept under the "xcb" keys of checkbox rows.
     */
    Gson gson = new Gson();

    /**
     * Keeps the model list and layout manager by reference and does no binding of its own.
     */
    public QuestionnaireFarmInformationAdapter(List<QuestionnaireModels> data, Context context, LinearLayoutManager layoutManager) {
        this.dataSet = data;
        this.context = context;
        this.layoutManager = layoutManager;

        int mQuestionNumber = data.size();

        // Throws ClassCastException unless the given context is a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View v;

        // View type codes match the model type codes from getItemViewType. Codes 7 and 8 inflate
        // the same unit layout but use different holders, and their watchers are built with
        // different keys. Code 9 and any other value fall to the default branch and return null.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_text_text_type_layout, parent, false);
                viewHolder = new EditTextTextTypeViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_text_number_type_layout, parent, false);
                viewHolder = new EditTextNumberTypeViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_picker_layout, parent, false);
                viewHolder = new DatePickerTypeViewHolder(v);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_button_type_layout, parent, false);
                viewHolder = new RadioButtonViewHolder(v);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_button_spinner_type_layout, parent, false);
                viewHolder = new RadioButtonSpinnerViewHolder(v);
                break;
            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_selection_type_layout, parent, false);
                viewHolder = new MultiSelectionViewHolder(v);
                break;
            case 6:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_selection_spinner_type_layout, parent, false);
                viewHolder = new MultiSelectionSpinnerViewHolder(v);
                break;
            case 7:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_base_edit_text_type_layout, parent, false);
                viewHolder = new HectareMeterViewHolder(v);
                break;
            case 8:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_base_edit_text_type_layout, parent, false);
                viewHolder = new KiloToneViewHolder(v);
                break;
            case 10:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_and_text_type_layout, parent, false);
                viewHolder = new VoiceAndTextTypeViewHolder(v);
                break;
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Passes each supported model type through unchanged as the view type. Any other type, 9
        // included, gives -1, which onCreateViewHolder does not handle.
        switch (dataSet.get(position).getType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 10:
                return 10;
        }
        return -1;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        // Binding is stateless apart from the shared map, so a recycled holder gets all of its
        // visible state reset or restored from the map at this point.
        QuestionnaireModels mQuestionnaireModels = dataSet.get(listPosition);
        setViewHolders(holder, mQuestionnaireModels, listPosition);

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Each case casts the holder to the class created for the same type code, so getItemViewType
     * and onCreateViewHolder must stay in step with these cases. A null model binds nothing.
     */
    private void setViewHolders(RecyclerView.ViewHolder holder, QuestionnaireModels questionnaireModels, int listPosition) {
        if (questionnaireModels != null) {
            switch (questionnaireModels.getType()) {
                case 0:

                    // Visibility rule shared by every conditional case. The row starts hidden and
                    // becomes visible only if the previous row's "xrb" value equals one fixed
                    // literal, or if the previous row has more than two options and its value is
                    // neither the placeholder literal nor "1". Example: the previous spinner has
                    // four options and stores "3", so this row shows; if it stores "1", the row
                    // stays hidden.
                    if (questionnaireModels.getConditional()) {
                        ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.GONE);
                        if (farmInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0628\u0644\u0647") ||
                                    dataSet.get(listPosition - 1).getList().size() > 2 &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("1")) {
                                ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    // Clearing a hidden row's stored text means saveFarmInformation reads null for
                    // it, so an answer given before the row was hidden is not submitted.
                    if (questionnaireModels.getConditional() && ((EditTextTextTypeViewHolder) holder).container.getVisibility() == View.GONE){
                        farmInformationEditedMapList.remove(String.valueOf(listPosition));
                    }
                    ((EditTextTextTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    // The help icon is only ever switched to visible here, and the dialog it opens
                    // shows the model's help text under a fixed title.
                    if (questionnaireModels.getHelptext() != null) {
                        ((EditTextTextTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((EditTextTextTypeViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("\u0631\u0627\u0647\u0646\u0645\u0627")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((EditTextTextTypeViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((EditTextTextTypeViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    // A recycled holder may still show another row's text, so the EditText is
                    // always set, either to this row's stored answer or to an empty string.
                    if (farmInformationEditedMapList.containsKey(String.valueOf(listPosition))) {
                        ((EditTextTextTypeViewHolder) holder).answerEditText.setText(farmInformationEditedMapList.get(String.valueOf(listPosition)));
                    } else {
                        ((EditTextTextTypeViewHolder) holder).answerEditText.setText("");
                    }
                    // The required warning is only turned on here, when the restored text is
                    // empty. This bind never hides it again.
                    if (questionnaireModels.getRequired()) {
                        if (((EditTextTextTypeViewHolder) holder).answerEditText.getText().toString().isEmpty()) {
                            ((EditTextTextTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Numeric input follows the same visibility, restore and required steps as the
                // text case. It differs only in its inflated layout.
                case 1:

                    if (questionnaireModels.getConditional()) {
                        ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.GONE);
                        if (farmInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0628\u0644\u0647") ||
                                    (dataSet.get(listPosition - 1).getList().size() > 2 &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("1"))) {
                                ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    if (questionnaireModels.getConditional() && ((EditTextNumberTypeViewHolder) holder).container.getVisibility() == View.GONE){
                        farmInformationEditedMapList.remove(String.valueOf(listPosition));
                    }
                    ((EditTextNumberTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null) {
                        ((EditTextNumberTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((EditTextNumberTypeViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("\u0631\u0627\u0647\u0646\u0645\u0627")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((EditTextNumberTypeViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((EditTextNumberTypeViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    if (farmInformationEditedMapList.containsKey(String.valueOf(listPosition))) {
                        ((EditTextNumberTypeViewHolder) holder).answerEditText.setText(farmInformationEditedMapList.get(String.valueOf(listPosition)));
                    } else {
                        ((EditTextNumberTypeViewHolder) holder).answerEditText.setText("");
                    }
                    if (questionnaireModels.getRequired()) {
                        if (((EditTextNumberTypeViewHolder) holder).answerEditText.getText().toString().isEmpty()) {
                            ((EditTextNumberTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Date rows have no container view, so they are never hidden by the conditional
                // rule.
                case 2:
                    ((DatePickerTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null) {
                        ((DatePickerTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((DatePickerTypeViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("\u0631\u0627\u0647\u0646\u0645\u0627")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    ((DatePickerTypeViewHolder) holder).datePicker.setOnClickListener(v -> {
                        // Today's date in the Persian calendar is the picker's starting value each
                        // time it opens.
                        PersianCalendar now = new PersianCalendar();
                        // The picker's month index is zero-based, so one is added. Month index 2
                        // and day 7 give "year/3/7", which convertDateToServerFormat later turns
                        // into year + "0307".
                        DatePickerDialog datePickerDialog =
                                DatePickerDialog.newInstance(
                                        (view1, year, monthOfYear, dayOfMonth) -> ((DatePickerTypeViewHolder) holder).dateText.setText
                                                ((year + "/" + (monthOfYear + 1) + "/" + dayOfMonth)),
                                        now.getPersianYear(),
                                        now.getPersianMonth(),
                                        now.getPersianDay()
                                );
                        datePickerDialog.setThemeDark(false);
                        // The library's dialog is shown through the activity's platform
                        // FragmentManager, not the support one that the other dialogs here use.
                        datePickerDialog.show(((Activity) context).getFragmentManager(), "tpd");
                    });
                    ((DatePickerTypeViewHolder) holder).dateText.setTag(R.id.position, String.valueOf(listPosition));
                    ((DatePickerTypeViewHolder) holder).dateText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    // The text field is the only store shown for the date. Its stored value is
                    // restored, or cleared for a recycled holder.
                    if (farmInformationEditedMapList.containsKey(String.valueOf(listPosition))) {
                        ((DatePickerTypeViewHolder) holder).dateText.setText(farmInformationEditedMapList.get(String.valueOf(listPosition)));
                    } else {
                        ((DatePickerTypeViewHolder) holder).dateText.setText("");
                    }

                    if (questionnaireModels.getRequired()) {
                        if (((DatePickerTypeViewHolder) holder).dateText.getText().toString().isEmpty()) {
                            ((DatePickerTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 3:

                    // Adding an empty "xrb" entry means the key always exists once the row is
                    // bound. The restore step below then unchecks both buttons, and a conditional
                    // next row sees an empty value and stays hidden.
                    if (farmInformationEditedMapList.get(listPosition + "xrb") == null) {
                        farmInformationEditedMapList.put(listPosition + "xrb", "");
                    }

                    if (questionnaireModels.getConditional()) {
                        ((RadioButtonViewHolder) holder).container.setVisibility(View.GONE);
                        if (farmInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0628\u0644\u0647") ||
                                    (dataSet.get(listPosition - 1).getList().size() > 2 &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("1"))) {
                                ((RadioButtonViewHolder) holder).container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((RadioButtonViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    if (questionnaireModels.getConditional() && ((RadioButtonViewHolder) holder).container.getVisibility() == View.GONE){
                        // Runs after the seeding above, so a hidden two-option row leaves no "xrb"
                        // entry behind.
                        farmInformationEditedMapList.remove(listPosition + "xrb");
                    }
                    ((RadioButtonViewHolder) holder).questionText.setText(questionnaireModels.getText().replace("<span>", ""));

                    if (questionnaireModels.getHelptext() != null) {
                        ((RadioButtonViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((RadioButtonViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("\u0631\u0627\u0647\u0646\u0645\u0627")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((RadioButtonViewHolder) holder).firstRb.setText(questionnaireModels.getList().get(0));
                    ((RadioButtonViewHolder) holder).secondRb.setText(questionnaireModels.getList().get(1));

                    ((RadioButtonViewHolder) holder).firstRb.setOnClickListener(v -> {
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                        // The chosen label goes under "xrb", which save and the next row's
                        // visibility rule read. The "0rb" flag marks the first button as chosen.
                        farmInformationEditedMapList.put(listPosition + "xrb", ((RadioButtonViewHolder) holder).firstRb.getText().toString());
                        farmInformationEditedMapList.put(listPosition + "0rb", ((RadioButtonViewHolder) holder).firstRb.getText().toString());
                        // A full refresh makes any dependent conditional row below check its
                        // visibility again against the value just stored.
                        if (questionnaireModels.getPreconditional()) {
                            notifyDataSetChanged();
                        }
                    });

                    ((RadioButtonViewHolder) holder).secondRb.setOnClickListener(v -> {
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                        // Same as the first button, but marks "1rb". Neither listener removes the
                        // other button's flag.
                        farmInformationEditedMapList.put(listPosition + "xrb", ((RadioButtonViewHolder) holder).secondRb.getText().toString());
                        farmInformationEditedMapList.put(listPosition + "1rb", ((RadioButtonViewHolder) holder).secondRb.getText().toString());
                        if (questionnaireModels.getPreconditional()) {
                            notifyDataSetChanged();
                        }
                    });

                    // The check state is restored by comparing the stored label with the first two
                    // list entries, so a stored empty string leaves both unchecked.
                    if (farmInformationEditedMapList.containsKey(listPosition + "xrb")) {

                        ((RadioButtonViewHolder) holder).firstRb.setChecked(farmInformationEditedMapList.get(listPosition + "xrb").equals(questionnaireModels.getList().get(0)));
                        ((RadioButtonViewHolder) holder).secondRb.setChecked(farmInformationEditedMapList.get(listPosition + "xrb").equals(questionnaireModels.getList().get(1)));
                    } else {
                        ((RadioButtonViewHolder) holder).firstRb.setChecked(false);
                        ((RadioButtonViewHolder) holder).secondRb.setChecked(false);
                    }

                    // The restore has just set the check state, so an id of -1 means this row has
                    // no answer.
                    if (questionnaireModels.getRequired() && ((RadioButtonViewHolder) holder).radioGroup.getCheckedRadioButtonId() == -1) {
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    } else {
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    if (questionnaireModels.getConditional()) {
                        ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.GONE);
                        if (farmInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0628\u0644\u0647") ||
                                    (dataSet.get(listPosition - 1).getList().size() > 2 &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("1"))) {
                                ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    if (questionnaireModels.getConditional() && ((RadioButtonSpinnerViewHolder) holder).container.getVisibility() == View.GONE){
                        farmInformationEditedMapList.remove(listPosition + "xrb");
                    }
                    ((RadioButtonSpinnerViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null) {
                        ((RadioButtonSpinnerViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((RadioButtonSpinnerViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("\u0631\u0627\u0647\u0646\u0645\u0627")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    // A copy of the option list feeds a fresh ArrayAdapter on every bind. The
                    // first entry is what the required check below treats as having no answer.
                    ArrayList<String> strings = new ArrayList<>(questionnaireModels.getList());
                    final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, strings);
                    spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setAdapter(spinnerArrayAdapter);
                    // getPosition looks up the stored label among the options, and that index
                    // becomes the spinner's selection.
                    if (farmInformationEditedMapList.containsKey(listPosition + "xrb")) {
                        int index = spinnerArrayAdapter.getPosition(farmInformationEditedMapList.get(listPosition + "xrb"));
                        ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setSelection(index);
                    }
                    ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The selected label is stored as the row's "xrb" value every time the
                            // spinner reports a selection.
                            String selectedValue = parent.getItemAtPosition(position).toString();
                            boolean valueChanged = !selectedValue.equals(farmInformationEditedMapList.get(listPosition + "xrb"));
                            farmInformationEditedMapList.put(listPosition + "xrb", selectedValue);
                            // Refreshes only when this shown row's stored value changed. Without
                            // this guard, rebinding after notifyDataSetChanged would deliver the
                            // selection again and keep refreshing the list; a hidden row has its
                            // value removed on every bind, so it never refreshes.
                            if (questionnaireModels.getPreconditional() && valueChanged
                                    && ((RadioButtonSpinnerViewHolder) holder).container.getVisibility() == View.VISIBLE) {
                                notifyDataSetChanged();
                                // Written only when a refresh is triggered.
                                spinnerSelectedPosition = position;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // An empty string, not a removed key, marks no selection, which save
                            // reports as an empty answer.
                            farmInformationEditedMapList.put(listPosition + "xrb", "");
                        }
                    });
                    // Position 0 counts as unanswered, so the warning shows until another entry is
                    // selected.
                    if (questionnaireModels.getRequired() && ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.getSelectedItemPosition() == 0) {
                        ((RadioButtonSpinnerViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    }else {
                        ((RadioButtonSpinnerViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                    }
                    break;
                case 5:

                    // Checkbox rows follow the same conditional rule, but they have no help icon
                    // or required warning.
                    if (questionnaireModels.getConditional()) {
                        ((MultiSelectionViewHolder) holder).container.setVisibility(View.GONE);
                        if (farmInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0628\u0644\u0647") ||
                                    (dataSet.get(listPosition - 1).getList().size() > 2 &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("1"))) {
                                ((MultiSelectionViewHolder) holder).container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((MultiSelectionViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    if (questionnaireModels.getConditional() && ((MultiSelectionViewHolder) holder).container.getVisibility() == View.GONE){
                        // Only the JSON list is cleared when the row is hidden. The "0cb"/"1cb"
                        // flags stay, so the boxes show checked again if the row reappears.
                        farmInformationEditedMapList.remove(listPosition + "xcb");
                    }
                    ((MultiSelectionViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    ((MultiSelectionViewHolder) holder).firstCheckbox.setText(questionnaireModels.getList().get(0));
                    ((MultiSelectionViewHolder) holder).secondCheckbox.setText(questionnaireModels.getList().get(1));

                    ((MultiSelectionViewHolder) holder).firstCheckbox.setOnClickListener(v -> {
                        // Checking reads the JSON list under "xcb", or starts an empty one,
                        // appends this label and writes the list back. Example: "[\"A\"]" plus
                        // label "B" becomes "[\"A\",\"B\"]". The "0cb" flag records the check for
                        // restoring.
                        if (((MultiSelectionViewHolder) holder).firstCheckbox.isChecked()) {
                            ArrayList<String> strings1 = new ArrayList<>();
                            if (farmInformationEditedMapList.containsKey(listPosition + "xcb")) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                strings1 = gson.fromJson(farmInformationEditedMapList.get(listPosition + "xcb"), type);
                            }
                            strings1.add(((MultiSelectionViewHolder) holder).firstCheckbox.getText().toString());
                            farmInformationEditedMapList.put(listPosition + "xcb", gson.toJson(strings1));
                            farmInformationEditedMapList.put(listPosition + "0cb", ((MultiSelectionViewHolder) holder).firstCheckbox.getText().toString());
                        }
                        // Unchecking removes one matching label from the stored list and drops the
                        // "0cb" flag, so an empty list is stored as "[]".
                        if (!((MultiSelectionViewHolder) holder).firstCheckbox.isChecked()) {
                            ArrayList<String> strings2 = new ArrayList<>();
                            if (farmInformationEditedMapList.containsKey(listPosition + "xcb")) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                strings2 = gson.fromJson(farmInformationEditedMapList.get(listPosition + "xcb"), type);
                            }
                            strings2.remove(((MultiSelectionViewHolder) holder).firstCheckbox.getText().toString());
                            farmInformationEditedMapList.put(listPosition + "xcb", gson.toJson(strings2));
                            farmInformationEditedMapList.remove(listPosition + "0cb");
                        }
                    });

                    ((MultiSelectionViewHolder) holder).secondCheckbox.setOnClickListener(v -> {
                        // Same add step as the first box, using the second label and the "1cb"
                        // flag.
                        if (((MultiSelectionViewHolder) holder).secondCheckbox.isChecked()) {
                            ArrayList<String> strings3 = new ArrayList<>();
                            if (farmInformationEditedMapList.containsKey(listPosition + "xcb")) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                strings3 = gson.fromJson(farmInformationEditedMapList.get(listPosition + "xcb"), type);
                            }
                            strings3.add(((MultiSelectionViewHolder) holder).secondCheckbox.getText().toString());
                            farmInformationEditedMapList.put(listPosition + "xcb", gson.toJson(strings3));
                            farmInformationEditedMapList.put(listPosition + "1cb", ((MultiSelectionViewHolder) holder).secondCheckbox.getText().toString());
                        }
                        // Same remove step as the first box, for the second label and the "1cb"
                        // flag.
                        if (!((MultiSelectionViewHolder) holder).secondCheckbox.isChecked()) {
                            ArrayList<String> strings4 = new ArrayList<>();
                            if (farmInformationEditedMapList.containsKey(listPosition + "xcb")) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                strings4 = gson.fromJson(farmInformationEditedMapList.get(listPosition + "xcb"), type);
                            }
                            strings4.remove(((MultiSelectionViewHolder) holder).secondCheckbox.getText().toString());
                            farmInformationEditedMapList.put(listPosition + "xcb", gson.toJson(strings4));
                            farmInformationEditedMapList.remove(listPosition + "1cb");
                        }
                    });

                    ((MultiSelectionViewHolder) holder).firstCheckbox.setChecked(farmInformationEditedMapList.containsKey(listPosition + "0cb"));
                    ((MultiSelectionViewHolder) holder).secondCheckbox.setChecked(farmInformationEditedMapList.containsKey(listPosition + "1cb"));

                    break;
                case 6:
                    // Multi-selection spinner rows have no help icon or required warning, and they
                    // are not restored from the map in this method.
                    if (questionnaireModels.getConditional()) {
                        ((MultiSelectionSpinnerViewHolder) holder).container.setVisibility(View.GONE);
                        if (farmInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0628\u0644\u0647") ||
                                    (dataSet.get(listPosition - 1).getList().size() > 2 &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("1"))) {
                                ((MultiSelectionSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((MultiSelectionSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }

                    if (questionnaireModels.getConditional() && ((MultiSelectionSpinnerViewHolder) holder).container.getVisibility() == View.GONE){
                        farmInformationEditedMapList.remove(listPosition + "xcb");
                    }

                    ((MultiSelectionSpinnerViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    // One item is built for every option in the model's list, and each bind starts
                    // every item unselected.
                    ArrayList<MultiSelectionSpinner> multiSelectionSpinners = new ArrayList<>();
                    for (int i = 0; i < questionnaireModels.getList().size(); i++) {
                        MultiSelectionSpinner mMultiSelectionSpinner = new MultiSelectionSpinner();
                        mMultiSelectionSpinner.setTitle(questionnaireModels.getList().get(i));
                        mMultiSelectionSpinner.setSelected(false);
                        multiSelectionSpinners.add(mMultiSelectionSpinner);
                    }

                    // The row position and the constant 1 are passed on to
                    // MultiSelectionSpinnerAdapter along with the items.
                    MultiSelectionSpinnerAdapter multiSelectionSpinnerAdapter = new MultiSelectionSpinnerAdapter(context,
                            0, multiSelectionSpinners, listPosition, 1);

                    ((MultiSelectionSpinnerViewHolder) holder).multiSelectionSpinner.setAdapter(multiSelectionSpinnerAdapter);
                    break;
                case 7:
                    // Unit rows use three kinds of key: the plain position holds the typed text,
                    // "xrb" holds the value in the chosen unit, and "0rb"/"1rb" record which unit
                    // is chosen. Hiding the row clears "xrb" but not the typed text or the unit
                    // flags.
                    if (questionnaireModels.getConditional()) {
                        ((HectareMeterViewHolder) holder).container.setVisibility(View.GONE);
                        if (farmInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0628\u0644\u0647") ||
                                    (dataSet.get(listPosition - 1).getList().size() > 2 &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("1"))) {
                                ((HectareMeterViewHolder) holder).container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((HectareMeterViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    if (questionnaireModels.getConditional() && ((HectareMeterViewHolder) holder).container.getVisibility() == View.GONE){
                        farmInformationEditedMapList.remove(listPosition + "xrb");
                    }
                    ((HectareMeterViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null) {
                        ((HectareMeterViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((HectareMeterViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("\u0631\u0627\u0647\u0646\u0645\u0627")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((HectareMeterViewHolder) holder).firstRb.setText(questionnaireModels.getList().get(0));
                    ((HectareMeterViewHolder) holder).secondRb.setText(questionnaireModels.getList().get(1));

                    ((HectareMeterViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((HectareMeterViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    // The text field is restored from the plain-position key, so a converted "xrb"
                    // value is not what the field shows.
                    if (farmInformationEditedMapList.containsKey(String.valueOf(listPosition))) {
                        ((HectareMeterViewHolder) holder).answerEditText.setText(farmInformationEditedMapList.get(String.valueOf(listPosition)));
                    } else {
                        ((HectareMeterViewHolder) holder).answerEditText.setText("");
                    }

                    ((HectareMeterViewHolder) holder).firstRb.setOnClickListener(v -> {
                        // Picking the first unit while text is typed and no unit flag exists
                        // copies the typed text as the value unchanged, because that unit's values
                        // are stored as typed.
                        if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                !farmInformationEditedMapList.containsKey(listPosition + "0rb") &&
                                !farmInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            farmInformationEditedMapList.put(listPosition + "xrb", farmInformationEditedMapList.get("" + listPosition));
                            farmInformationEditedMapList.put(listPosition + "0rb", ((HectareMeterViewHolder) holder).firstRb.getText().toString());
                        } else if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                farmInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            // Switching units when the other one is set: the current "xrb" is
                            // converted with the literal for this option, which goes to the
                            // multiply-by-10000 branch. For example, "2.5" becomes "25000".
                            // Double.parseDouble throws if "xrb" is missing or not a number.
                            farmInformationEditedMapList.put(listPosition + "xrb", meterToHectareReverse(Double.parseDouble(farmInformationEditedMapList.get(listPosition + "xrb")), "\u0645\u062a\u0631 \u0645\u0631\u0628\u0639"));
                            farmInformationEditedMapList.put(listPosition + "0rb", ((HectareMeterViewHolder) holder).firstRb.getText().toString());
                            farmInformationEditedMapList.remove(listPosition + "1rb");
                        } else {
                            farmInformationEditedMapList.put(listPosition + "0rb", ((HectareMeterViewHolder) holder).firstRb.getText().toString());
                        }
                    });

                    ((HectareMeterViewHolder) holder).secondRb.setOnClickListener(v -> {
                        // First pick of the second unit: the typed text is parsed as an int and
                        // divided by 10000. "25000" becomes "2.5", while a decimal such as "2.5"
                        // parses to 0 and gives "0".
                        if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                !farmInformationEditedMapList.containsKey(listPosition + "0rb") &&
                                !farmInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            farmInformationEditedMapList.put(listPosition + "xrb", meterToHectare(tryParseInt(farmInformationEditedMapList.get("" + listPosition))));
                            farmInformationEditedMapList.put(listPosition + "1rb", ((HectareMeterViewHolder) holder).secondRb.getText().toString());
                        } else if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                farmInformationEditedMapList.containsKey(listPosition + "0rb")) {
                            // Switching from the first unit: the literal passed here matches the
                            // one meterToHectareReverse tests, so the divide branch runs and
                            // "25000" becomes "2.5".
                            farmInformationEditedMapList.put(listPosition + "xrb", meterToHectareReverse(Double.parseDouble(farmInformationEditedMapList.get(listPosition + "xrb")), "\u0647\u06a9\u062a\u0627\u0631"));
                            farmInformationEditedMapList.put(listPosition + "1rb", ((HectareMeterViewHolder) holder).secondRb.getText().toString());
                            farmInformationEditedMapList.remove(listPosition + "0rb");
                        } else {
                            farmInformationEditedMapList.put(listPosition + "1rb", ((HectareMeterViewHolder) holder).secondRb.getText().toString());
                        }
                    });


                    // With no stored value, the first button is shown checked, but no "0rb" flag
                    // is written until it is clicked.
                    if (farmInformationEditedMapList.containsKey(listPosition + "xrb")) {
                        ((HectareMeterViewHolder) holder).firstRb.setChecked(farmInformationEditedMapList.containsKey(listPosition + "0rb"));
                        ((HectareMeterViewHolder) holder).secondRb.setChecked(farmInformationEditedMapList.containsKey(listPosition + "1rb"));
                    } else {
                        ((HectareMeterViewHolder) holder).firstRb.setChecked(true);
                    }

                    // As in the text case, the warning is only turned on for empty input.
                    if (questionnaireModels.getRequired()) {
                        if (((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty()) {
                            ((HectareMeterViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 8:
                    // Same layout and key scheme as the unit case above, with a factor of 1000 in
                    // place of 10000.
                    if (questionnaireModels.getConditional()) {
                        ((KiloToneViewHolder) holder).container.setVisibility(View.GONE);
                        if (farmInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0628\u0644\u0647") ||
                                    (dataSet.get(listPosition - 1).getList().size() > 2 &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("1"))) {
                                ((KiloToneViewHolder) holder).container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((KiloToneViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    if (questionnaireModels.getConditional() && ((KiloToneViewHolder) holder).container.getVisibility() == View.GONE){
                        farmInformationEditedMapList.remove(listPosition + "xrb");
                    }
                    ((KiloToneViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null) {
                        ((KiloToneViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((KiloToneViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("\u0631\u0627\u0647\u0646\u0645\u0627")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((KiloToneViewHolder) holder).firstRb.setText(questionnaireModels.getList().get(0));
                    ((KiloToneViewHolder) holder).secondRb.setText(questionnaireModels.getList().get(1));

                    ((KiloToneViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((KiloToneViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    if (farmInformationEditedMapList.containsKey(String.valueOf(listPosition))) {
                        ((KiloToneViewHolder) holder).answerEditText.setText(farmInformationEditedMapList.get(String.valueOf(listPosition)));
                    } else {
                        ((KiloToneViewHolder) holder).answerEditText.setText("");
                    }


                    ((KiloToneViewHolder) holder).firstRb.setOnClickListener(v -> {
                        if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                !farmInformationEditedMapList.containsKey(listPosition + "0rb") &&
                                !farmInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            // First pick of the first unit copies the typed text as the value
                            // unchanged.
                            farmInformationEditedMapList.put(listPosition + "xrb", farmInformationEditedMapList.get("" + listPosition));
                            farmInformationEditedMapList.put(listPosition + "0rb", ((KiloToneViewHolder) holder).firstRb.getText().toString());
                        } else if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                farmInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            // Switching back from the second unit: this literal does not match the
                            // one toneToKiloReverse tests, so its divide branch runs and "3000"
                            // becomes "3".
                            farmInformationEditedMapList.put(listPosition + "xrb", toneToKiloReverse(Double.parseDouble(farmInformationEditedMapList.get(listPosition + "xrb")), "\u062a\u0646"));
                            farmInformationEditedMapList.put(listPosition + "0rb", ((KiloToneViewHolder) holder).firstRb.getText().toString());
                            farmInformationEditedMapList.remove(listPosition + "1rb");
                        } else {
                            farmInformationEditedMapList.put(listPosition + "0rb", ((KiloToneViewHolder) holder).firstRb.getText().toString());
                        }
                    });

                    ((KiloToneViewHolder) holder).secondRb.setOnClickListener(v -> {
                        if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                !farmInformationEditedMapList.containsKey(listPosition + "0rb") &&
                                !farmInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            // First pick of the second unit multiplies the typed integer by 1000,
                            // so "3" gives "3000". Non-integer text parses to 0 and gives "0".
                            farmInformationEditedMapList.put(listPosition + "xrb", toneToKilo(tryParseInt(farmInformationEditedMapList.get("" + listPosition))));
                            farmInformationEditedMapList.put(listPosition + "1rb", ((KiloToneViewHolder) holder).secondRb.getText().toString());
                        } else if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                farmInformationEditedMapList.containsKey(listPosition + "0rb")) {
                            // Switching from the first unit: the literal matches the one the
                            // helper tests, so the multiply branch runs and "2.5" becomes "2500".
                            farmInformationEditedMapList.put(listPosition + "xrb", toneToKiloReverse(Double.parseDouble(farmInformationEditedMapList.get(listPosition + "xrb")), "\u06a9\u06cc\u0644\u0648\u06af\u0631\u0645"));
                            farmInformationEditedMapList.put(listPosition + "1rb", ((KiloToneViewHolder) holder).secondRb.getText().toString());
                            farmInformationEditedMapList.remove(listPosition + "0rb");
                        } else {
                            farmInformationEditedMapList.put(listPosition + "1rb", ((KiloToneViewHolder) holder).secondRb.getText().toString());
                        }
                    });


                    // As in the unit case above, the first button defaults to checked without
                    // writing a flag.
                    if (farmInformationEditedMapList.containsKey(listPosition + "xrb")) {
                        ((KiloToneViewHolder) holder).firstRb.setChecked(farmInformationEditedMapList.containsKey(listPosition + "0rb"));
                        ((KiloToneViewHolder) holder).secondRb.setChecked(farmInformationEditedMapList.containsKey(listPosition + "1rb"));
                    } else {
                        ((KiloToneViewHolder) holder).firstRb.setChecked(true);
                    }

                    if (questionnaireModels.getRequired()) {
                        if (((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty()) {
                            ((KiloToneViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 10:
                    if (questionnaireModels.getConditional()) {
                        ((VoiceAndTextTypeViewHolder) holder).container.setVisibility(View.GONE);
                        if (farmInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0628\u0644\u0647") ||
                                    (dataSet.get(listPosition - 1).getList().size() > 2 &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f") &&
                                            !farmInformationEditedMapList.get((listPosition - 1) + "xrb").equals("1"))) {
                                ((VoiceAndTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ((VoiceAndTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    }
                    // Like the text case, a hidden voice-and-text row drops its typed answer under
                    // the plain-position key.
                    if (questionnaireModels.getConditional() && ((VoiceAndTextTypeViewHolder) holder).container.getVisibility() == View.GONE){
                        farmInformationEditedMapList.remove(String.valueOf(listPosition));
                    }
                    ((VoiceAndTextTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null) {
                        ((VoiceAndTextTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    }
                    ((VoiceAndTextTypeViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER).contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("\u0631\u0627\u0647\u0646\u0645\u0627")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((VoiceAndTextTypeViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((VoiceAndTextTypeViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    if (farmInformationEditedMapList.containsKey(String.valueOf(listPosition))) {
                        ((VoiceAndTextTypeViewHolder) holder).answerEditText.setText(farmInformationEditedMapList.get(String.valueOf(listPosition)));
                    } else {
                        ((VoiceAndTextTypeViewHolder) holder).answerEditText.setText("");
                    }

                    ((VoiceAndTextTypeViewHolder) holder).recordVoice.setOnClickListener(v -> {
                        // The record-for value 1 and this row's position are handed over before
                        // the recorder dialog opens, with "QF" and -1 as its other arguments.
                        SharedPrefManager.setRecordFor(context, 1);
                        AnswerVoiceRecorderFragment newFragment = AnswerVoiceRecorderFragment.newInstance("QF", -1, listPosition);
                        newFragment.show(activity.getSupportFragmentManager(), "AnswerVoiceRecorderFragment");

                    });
                    if (questionnaireModels.getRequired()) {
                        if (((VoiceAndTextTypeViewHolder) holder).answerEditText.getText().toString().isEmpty()) {
                            ((VoiceAndTextTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * The watcher is attached once, when the holder is created. Adding it during binding would
     * stack another listener on every reuse, because addTextChangedListener adds to the list and
     * does not replace.
     */
    public static class EditTextTextTypeViewHolder extends RecyclerView.ViewHolder {

        TextView help;
        TextView questionText;
        TextView requiredWarning;
        EditText answerEditText;
        RelativeLayout container;

        public EditTextTextTypeViewHolder(View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "questionnaireFarmInformation", requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Same fields and watcher setup as the text holder. Only the layout inflated for it differs.
     */
    public static class EditTextNumberTypeViewHolder extends RecyclerView.ViewHolder {
        TextView help;
        TextView questionText;
        TextView requiredWarning;
        EditText answerEditText;
        RelativeLayout container;

        public EditTextNumberTypeViewHolder(View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "questionnaireFarmInformation", requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Has no container field, which is why date rows skip the conditional visibility rule.
     */
    public static class DatePickerTypeViewHolder extends RecyclerView.ViewHolder {
        TextView help;
        TextView questionText;
        TextView requiredWarning;
        ImageView datePicker;
        EditText dateText;

        public DatePickerTypeViewHolder(View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            datePicker = itemView.findViewById(R.id.date_picker);
            dateText = itemView.findViewById(R.id.answer_text);
            EditTextWatcher editTextWatcher = new EditTextWatcher(dateText, "questionnaireFarmInformation", requiredWarning);
            dateText.addTextChangedListener(editTextWatcher);
        }


    }

    /**
     * The RadioGroup is kept only so binding can ask whether either button is checked.
     */
    public static class RadioButtonViewHolder extends RecyclerView.ViewHolder {
        TextView help;
        TextView questionText;
        TextView requiredWarning;
        RadioButton firstRb;
        RadioButton secondRb;
        RadioGroup radioGroup;
        RelativeLayout container;

        public RadioButtonViewHolder(View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            firstRb = itemView.findViewById(R.id.first_rb);
            secondRb = itemView.findViewById(R.id.second_rb);
            radioGroup = itemView.findViewById(R.id.radio_group);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * No watcher here: the spinner's answer is written by the listener set during binding.
     */
    public static class RadioButtonSpinnerViewHolder extends RecyclerView.ViewHolder {
        TextView help;
        TextView questionText;
        TextView requiredWarning;
        Spinner radioButtonSpinner;
        RelativeLayout container;

        public RadioButtonSpinnerViewHolder(View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            radioButtonSpinner = itemView.findViewById(R.id.radio_button_spinner);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Lacks help and warning views, so checkbox rows cannot show help or a required warning.
     */
    public static class MultiSelectionViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        AppCompatCheckBox firstCheckbox;
        AppCompatCheckBox secondCheckbox;
        View container;

        public MultiSelectionViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.question_text);
            firstCheckbox = itemView.findViewById(R.id.first_checkbox);
            secondCheckbox = itemView.findViewById(R.id.second_checkbox);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Only the question text, the spinner and the container are looked up. Items come from the
     * adapter set during binding.
     */
    public static class MultiSelectionSpinnerViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        Spinner multiSelectionSpinner;
        View container;

        public MultiSelectionSpinnerViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.question_text);
            multiSelectionSpinner = itemView.findViewById(R.id.checkbox_spinner);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Its watcher is built with the "questionnaireFarmInformationHectareMeter" key, not the one
     * used by plain text rows.
     */
    public static class HectareMeterViewHolder extends RecyclerView.ViewHolder {
        TextView help;
        TextView questionText;
        TextView requiredWarning;
        EditText answerEditText;
        RadioButton firstRb;
        RadioButton secondRb;
        RelativeLayout container;

        public HectareMeterViewHolder(View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            firstRb = itemView.findViewById(R.id.first_rb);
            secondRb = itemView.findViewById(R.id.second_rb);
            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "questionnaireFarmInformationHectareMeter", requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Like the unit holder above, but its watcher uses the "questionnaireFarmInformationKiloTone"
     * key.
     */
    public static class KiloToneViewHolder extends RecyclerView.ViewHolder {
        TextView help;
        TextView questionText;
        TextView requiredWarning;
        EditText answerEditText;
        RadioButton firstRb;
        RadioButton secondRb;
        RelativeLayout container;

        public KiloToneViewHolder(View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            firstRb = itemView.findViewById(R.id.first_rb);
            secondRb = itemView.findViewById(R.id.second_rb);
            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "questionnaireFarmInformationKiloTone", requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Builds parallel lists indexed by row (answers, plot numbers, ids) plus a map from row to
     * chosen unit label, then hands them to AnswerSetter. Only if isValid passes is anything
     * stored or any navigation done.
     */
    public void saveFarmInformation(QuestionnaireData questionnaireData) {
        List<String> farmAnswers = new ArrayList<>();
        HashMap<Integer, String> stringHashMap = new HashMap<>();
        List<String> plotNumbers = new ArrayList<>();
        List<String> uniqueQuestionnaireIds = new ArrayList<>();
        boolean hasList;
        for (int j = 0; j < dataSet.size(); j++) {
            hasList = false;
            try {
                // A model whose getList throws, for example because it returns null, is treated as
                // having no options.
                hasList = !dataSet.get(j).getList().isEmpty();
            } catch (Exception ignore) {
            }
            if (dataSet.get(j).getType() == 2) {
                try {
                    // A missing or malformed date throws inside the conversion and is caught,
                    // giving an empty answer.
                    farmAnswers.add(convertDateToServerFormat(farmInformationEditedMapList.get(String.valueOf(j))));
                } catch (Exception e) {
                    farmAnswers.add("");
                }
            } else if (hasList) {
                if (dataSet.get(j).getType() == 7 || dataSet.get(j).getType() == 8) {
                    if (farmInformationEditedMapList.get(j + "xrb") == null) {
                        farmAnswers.add("");
                    } else {
                        // The value in the chosen unit is submitted. The unit label goes to
                        // stringHashMap, and if both flags exist the "1rb" label wins because it
                        // is put second.
                        farmAnswers.add(farmInformationEditedMapList.get(j + "xrb"));
                        if (farmInformationEditedMapList.containsKey(j + "0rb"))
                            stringHashMap.put(j, farmInformationEditedMapList.get(j + "0rb"));
                        if (farmInformationEditedMapList.containsKey(j + "1rb"))
                            stringHashMap.put(j, farmInformationEditedMapList.get(j + "1rb"));
                    }
                } else if (dataSet.get(j).getType() == 5) {
                    // Checkbox rows keep their checked labels under "xcb".
                    String checked = farmInformationEditedMapList.get(j + "xcb");
                    // An empty JSON list and a missing key both submit an empty string.
                    if (checked == null || checked.equals("[]")) {
                        farmAnswers.add("");
                    } else {
                        farmAnswers.add(checked);
                    }
                } else {
                    // Radio and spinner rows submit their stored label, and a missing key becomes
                    // an empty string.
                    if (farmInformationEditedMapList.get(j + "xrb") == null) {
                        farmAnswers.add("");
                    } else {
                        farmAnswers.add(farmInformationEditedMapList.get(j + "xrb"));
                    }
                }
            } else {
                // Rows with no options submit the plain-position text, which may be null. isValid
                // treats null as unanswered.
                farmAnswers.add(farmInformationEditedMapList.get(String.valueOf(j)));
            }
        }

        for (int j = 0; j < dataSet.size(); j++) {
            // Plot numbers are read from "-1"+row keys, which are only read here. A row without
            // one gets null, keeping the list the same length as the answers.
            if (farmInformationEditedMapList.containsKey("-1" + j)) {
                plotNumbers.add(farmInformationEditedMapList.get("-1" + j));
            } else {
                plotNumbers.add(null);
            }
        }

        for (int j = 0; j < dataSet.size(); j++) {
            // Each save makes a new id for every row, so saving twice gives different ids.
            uniqueQuestionnaireIds.add(UUIDGenerator.generateUUID());
        }

        if (isValid(farmAnswers)) {
            Questionnaire mQuestionnaire = new Questionnaire();
            Questionnaire.Data mData = new Questionnaire.Data();

            mData.setFarmQuestions(AnswerSetter.setQuestionnaireAnswer(dataSet, farmAnswers, plotNumbers, uniqueQuestionnaireIds, stringHashMap));
            mData.setSoilTest(questionnaireData.getSoilTests());
            mData.setWaterTest(questionnaireData.getWaterTests());
            mData.setLeafTest(questionnaireData.getLeafTests());
            mQuestionnaire.setData(mData);
            // The last row's answer is parsed as an int. Above 1, its "xrb" value becomes both the
            // plot number and H. Otherwise both are set to 1, so an empty or non-numeric answer
            // parses to 0 and gives 1.
            int h = tryParseInt(farmAnswers.get(dataSet.size() - 1));
            if (h > 1) {
                SharedPrefManager.setPlotNumber(context, tryParseInt(farmInformationEditedMapList.get((dataSet.size() - 1) + "xrb")));
                SharedPrefManager.setH(context, tryParseInt(farmInformationEditedMapList.get((dataSet.size() - 1) + "xrb")));
            }else {
                SharedPrefManager.setPlotNumber(context, 1);
                SharedPrefManager.setH(context, 1);
            }

            SharedPrefManager.setQuestionnaire(context, ToStringAndStringTo.questionnaireToString(mQuestionnaire));
            // Seeds an empty "0" entry only when the map is empty, so entries already present are
            // kept.
            if (hashMapHashMap.isEmpty()) {
                hashMapHashMap.put("0", new HashMap<>());
            }
            manageFragment(new QuestionnairePlotInformationFragment(questionnaireData), "PlotInformationFragment");
        } else {
            // The questionnaire is not stored and the screen does not change. Only a short toast
            // is shown.
            Toast.makeText(context, "لطفا به سوالات الزامی پاسخ دهید.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Expects at least three rows, because it reads positions size-1, size-2 and size-3. It first
     * replaces null in the last two answers with empty strings in the caller's list, which the
     * caller then uses.
     */
    private boolean isValid(List<String> stringList) {
        int size = dataSet.size();
        if (stringList.get(size - 1) == null) {
            stringList.set(size - 1, "");
        }

        if (stringList.get(size - 2) == null) {
            stringList.set(size - 2, "");
        }

        List<Boolean> requiredBooleans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Required flags are copied into a list once, before the scan.
            requiredBooleans.add(dataSet.get(i).getRequired());
        }

        for (int i = 0; i < size; i++) {
            if (requiredBooleans.get(i)) {
                // A missing or empty value and the placeholder literal all count as unanswered.
                if (stringList.get(i) == null || stringList.get(i).isEmpty() || stringList.get(i).equals("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f")) {
                    // An empty required answer in either of the last two rows passes the whole
                    // check if row size-3 holds "1" or the placeholder literal, or if row size-2
                    // holds one fixed literal. Returning early there also skips any later row.
                    if (i == size - 1 || i == size - 2) {
                        if ("1".equals(stringList.get(size - 3)) || "\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f".equals(stringList.get(size - 3))) {
                            return true;
                        }
                        if (stringList.get(size - 2).equals("\u062e\u06cc\u0631")) {
                            return true;
                        }
                    }
                    // Scrolls to the first required row, in list order, that has no answer before
                    // reporting failure.
                    layoutManager.scrollToPosition(i);
                    return false;
                }
            }
        }
        return true;
    }

    private String convertDateToServerFormat(String khDate) {
        // Splits a "year/month/day" string on slashes and zero-pads month and day to two digits:
        // "year/3/7" gives year + "0307", and "year/11/25" gives year + "1125". The year is kept
        // as text. A null input, missing parts or non-numeric parts throw, which the caller
        // catches.
        StringTokenizer stringTokenizer = new StringTokenizer(khDate, "/");
        String year = stringTokenizer.nextToken();
        int month = Integer.parseInt(stringTokenizer.nextToken());
        int day = Integer.parseInt(stringTokenizer.nextToken());
        String month2 = (month < 10) ? "0" + month : String.valueOf(month);
        String day2 = (day < 10) ? "0" + day : String.valueOf(day);
        return year + month2 + day2;
    }

    /**
     * Divides by 10000 and prints up to four decimals with English symbols, so the separator is a
     * dot whatever the device locale. 12345 gives "1.2345" and 20000 gives "2".
     */
    private String meterToHectare(int meter) {
        DecimalFormat mDecimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(mDecimalFormat.format((double) meter / 10000.0));
    }

    /**
     * The divide branch runs only when the second argument equals the literal tested here. Any
     * other string multiplies by 10000, so "2.5" gives "25000". The output uses the same
     * four-decimal English format.
     */
    private String meterToHectareReverse(double meter, String hectare) {
        double mTemp = 0;
        if (hectare.equals("\u0647\u06a9\u062a\u0627\u0631")) {
            mTemp = meter / 10000.0;
        } else {
            mTemp = meter * 10000.0;
        }

        DecimalFormat mDecimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(mDecimalFormat.format(mTemp));
    }

    private String toneToKilo(int tone) {
        // Plain int multiplication: 3 gives "3000". Inputs above 2147483 overflow the int and
        // wrap.
        return String.valueOf(tone * 1000);
    }

    /**
     * Multiplies by 1000 only when the second argument equals the literal tested here, and divides
     * by 1000 otherwise. The result is formatted to at most four decimals, so 0.00001 prints as
     * "0".
     */
    private String toneToKiloReverse(double meter, String kilo) {
        double mTemp = 0;
        if (kilo.equals("\u06a9\u06cc\u0644\u0648\u06af\u0631\u0645")) {
            mTemp = meter * 1000.0;
        } else {
            mTemp = meter / 1000.0;
        }

        DecimalFormat mDecimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(mDecimalFormat.format(mTemp));
    }

    private void manageFragment(Fragment fragment, String TAG) {
        // Records the tag in a global constant before the transaction, so other code reading it
        // sees the new screen's tag straight away.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        // commit runs the replace asynchronously and throws IllegalStateException if the activity
        // has already saved its state.
        fragmentTransaction.commit();
    }

    private int tryParseInt(String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null too, so null, empty, decimal
            // and out-of-range text all return 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same fields and watcher setup as the text holder, plus the microphone icon that opens the
     * recorder dialog during binding.
     */
    public static class VoiceAndTextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView help;
        TextView questionText;
        TextView requiredWarning;
        EditText answerEditText;
        ImageView recordVoice;
        RelativeLayout container;

        public VoiceAndTextTypeViewHolder(View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            recordVoice = itemView.findViewById(R.id.record_voice);

            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "questionnaireFarmInformation", requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);

            container = itemView.findViewById(R.id.container);
        }
    }
}

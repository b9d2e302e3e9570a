/*
 * Shows one plot's questionnaire as RecyclerView rows, picking a layout and holder from each
 * model's type and restoring answers from the static plotInformationEditedMapList. Answer keys
 * come from the row index: the bare index for typed text, index+"xrb" for a chosen option or
 * converted amount, index+"0rb"/"1rb" and "0cb"/"1cb" for which button or checkbox is set, and
 * index+"xcb" for a JSON list of checked labels. A conditional row is shown only when the row
 * directly above holds certain option texts. savePlotInformation validates and persists the plot
 * and moves on, while goBack steps back a plot. Each plot's map is kept in
 * QuestionnaireFarmInformationAdapter.hashMapHashMap under getH minus getPlotNumber.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Fragments.AnswerVoiceRecorderFragment;
import com.calvaza.www.Fragments.QuestionnaireFarmInformationFragment;
import com.calvaza.www.Fragments.QuestionnairePlotInformationFragment;
import com.calvaza.www.Fragments.QuestionnaireZoneInformationFragment;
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
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Extends the raw RecyclerView.Adapter, so every bind casts the holder to the class
 * onCreateViewHolder made for that view type. getItemViewType, onCreateViewHolder and the switch
 * in setViewHolders must agree on each type number, or the cast throws ClassCastException.
 */
public class QuestionnairePlotInformationAdapter extends RecyclerView.Adapter {

    /**
     * Questions in display order. A row's index in this list is the number that every answer key
     * and position tag is built from, so reordering or inserting models moves each stored answer
     * onto a different question.
     */
    private final List<QuestionnaireModels> dataSet;
    /**
     * Used for shared preferences, the help dialogs, the spinner adapters and the date picker, so
     * it must stay an Activity for the whole life of the adapter.
     */
    private final Context context;
    /**
     * Read only by isValid, which scrolls the first unanswered required question into view.
     */
    LinearLayoutManager layoutManager;
    /**
     * contain all information edited BY USER
     */
    static public HashMap<String, String> plotInformationEditedMapList;
    /**
     * The context cast to FragmentActivity. Its support fragment manager hosts the voice recorder
     * dialog and the page swaps done in manageFragment.
     */
    private final FragmentActivity activity;
    /**
     * Converts the checkbox selections of type 5 rows to and from the JSON array stored under
     * index+"xcb".
     */
    Gson gson = new Gson();

    /**
     * The context must be a FragmentActivity, because the cast below throws otherwise. Building an
     * adapter resets the static answer map, so only one plot's answers are live at a time, and
     * code outside the adapter that reads the static field sees the plot most recently opened.
     */
    public QuestionnairePlotInformationAdapter(List<QuestionnaireModels> data, Context context, LinearLayoutManager layoutManager) {
        this.dataSet = data;
        this.context = context;
        this.layoutManager = layoutManager;
        int size = dataSet.size();
        activity = (FragmentActivity) context;
        // A fresh map is the default for a plot index that has no saved answers yet. The check
        // below swaps it for the saved map when there is one.
        plotInformationEditedMapList = new HashMap<>();
        // The key is the current plot index, getH minus getPlotNumber; for example, getH 3 and
        // getPlotNumber 2 look up key "1". HashMap.get returns the stored map object itself, so
        // edits made while this plot is on screen also change the entry kept in hashMapHashMap.
        if (QuestionnaireFarmInformationAdapter.hashMapHashMap.containsKey(String.valueOf(SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context))))
            plotInformationEditedMapList = QuestionnaireFarmInformationAdapter.hashMapHashMap.get(String.valueOf(SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context)));
    }

    /**
     * Inflates the layout for the view type from getItemViewType. Types 7 and 8 share one layout
     * and differ only in their holder class and the label passed to their text watcher.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_text_text_type_layout, parent, false);
                return new EditTextTextTypeViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_text_number_type_layout, parent, false);
                return new EditTextNumberTypeViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_picker_layout, parent, false);
                return new DatePickerTypeViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_button_type_layout, parent, false);
                return new RadioButtonViewHolder(view);
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_button_spinner_type_layout, parent, false);
                return new RadioButtonSpinnerViewHolder(view);
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_selection_type_layout, parent, false);
                return new MultiSelectionViewHolder(view);
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_selection_spinner_type_layout, parent, false);
                return new MultiSelectionSpinnerViewHolder(view);
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_base_edit_text_type_layout, parent, false);
                return new HectareMeterViewHolder(view);
            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_base_edit_text_type_layout, parent, false);
                return new KiloToneViewHolder(view);
            // There is no case 9. View type numbers are the model's type numbers, and that value
            // has no row layout here.
            case 10:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_and_text_type_layout, parent, false);
                return new VoiceAndTextTypeViewHolder(view);
            // Reached for the -1 that getItemViewType returns for a model type with no case.
            default:
                return null;
        }
    }

    /**
     * Hands the model type through unchanged for 0 to 8 and for 10. Any other value, 9 included,
     * becomes -1.
     */
    @Override
    public int getItemViewType(int position) {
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


    /**
     * All binding logic is in setViewHolders. The adapter position passed on is the index every
     * answer key for this row is built from.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        setViewHolders(holder, dataSet.get(listPosition), listPosition);
    }

    /**
     * Counts every model, hidden conditional rows included. Hiding is done by view visibility, not
     * by leaving models out of the count.
     */
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Rebinds a holder that may have shown another row before. Each listener is set again so that
     * it captures this listPosition, and text, visibility and checked state are reset from the
     * answer map rather than left over from the earlier row. A null model binds nothing.
     */
    private void setViewHolders(RecyclerView.ViewHolder holder, QuestionnaireModels questionnaireModels, int listPosition) {

        if (questionnaireModels != null) {
            switch (questionnaireModels.getType()) {
                case 0:
                    // A conditional row starts hidden and is shown only when the previous row's
                    // "xrb" value equals one of the strings below. Type 0 accepts three trigger
                    // strings and the other conditional types accept two. Because the lookup uses
                    // listPosition - 1, the controlling question must sit directly above this one.
                    if (questionnaireModels.getConditional()) {
                        ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.GONE);
                        // The containsKey guard comes before the equals calls, because get on an
                        // absent key returns null.
                        if (plotInformationEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (plotInformationEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") || plotInformationEditedMapList.get((listPosition - 1) + "xrb").equals("بله") || plotInformationEditedMapList.get((listPosition - 1) + "xrb").equals("قطره ای"))
                                ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    // A conditional text row that ends up hidden loses its stored answer under the
                    // bare index. An answer typed before the trigger changed is therefore not
                    // saved later.
                    if (questionnaireModels.getConditional() && ((EditTextTextTypeViewHolder) holder).container.getVisibility() == View.GONE)
                        plotInformationEditedMapList.remove(String.valueOf(listPosition));
                    ((EditTextTextTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    // A non-null help text makes the help icon visible. Clicking it shows that
                    // text in a centered dialog that closes on an outside touch.
                    if (questionnaireModels.getHelptext() != null)
                        ((EditTextTextTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    ((EditTextTextTypeViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    ((EditTextTextTypeViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((EditTextTextTypeViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    // The tags set just above carry the row index and the required flag on the
                    // field. They are set before setText, and setText runs the holder's text
                    // watcher, so anything that reads the tags during that callback sees this row
                    // and not the recycled one. A row with no stored answer gets an empty field.
                    if (plotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((EditTextTextTypeViewHolder) holder).answerEditText.setText(plotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((EditTextTextTypeViewHolder) holder).answerEditText.setText("");
                    // The warning is decided after the restored text is in place, so a required
                    // row that is already answered does not show it.
                    if (questionnaireModels.getRequired() && ((EditTextTextTypeViewHolder) holder).answerEditText.getText().toString().isEmpty())
                        ((EditTextTextTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Works like the type 0 row, except that only two trigger strings unhide it.
                    if (questionnaireModels.getConditional()) {
                        ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.GONE);
                        if (plotInformationEditedMapList.containsKey((listPosition - 1) + "xrb"))
                            if (plotInformationEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") || plotInformationEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    } else
                        ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    // Hiding clears the bare-index answer, as for text rows.
                    if (questionnaireModels.getConditional() && ((EditTextNumberTypeViewHolder) holder).container.getVisibility() == View.GONE)
                        plotInformationEditedMapList.remove(String.valueOf(listPosition));
                    ((EditTextNumberTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null)
                        ((EditTextNumberTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    ((EditTextNumberTypeViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    ((EditTextNumberTypeViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((EditTextNumberTypeViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    if (plotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((EditTextNumberTypeViewHolder) holder).answerEditText.setText(plotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((EditTextNumberTypeViewHolder) holder).answerEditText.setText("");
                    if (questionnaireModels.getRequired() && ((EditTextNumberTypeViewHolder) holder).answerEditText.getText().toString().isEmpty())
                        ((EditTextNumberTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    break;
                // Date rows have no container view and no conditional step, so they are shown
                // whatever the row above holds.
                case 2:
                    ((DatePickerTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null)
                        ((DatePickerTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    ((DatePickerTypeViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    ((DatePickerTypeViewHolder) holder).datePicker.setOnClickListener(v -> {
                        // The picker opens on today's Persian calendar date. The chosen date is
                        // written back as year/month/day. monthOfYear is zero-based, hence the +
                        // 1, so monthOfYear 2 is written as month 3. This is the slash-separated
                        // form that convertDateToServerFormat splits.
                        PersianCalendar persianCalendar = new PersianCalendar();
                        com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog datePickerDialog = com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.newInstance(
                                (view1, year, monthOfYear, dayOfMonth) -> ((DatePickerTypeViewHolder) holder).dateText.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth),
                                persianCalendar.getPersianYear(),
                                persianCalendar.getPersianMonth(),
                                persianCalendar.getPersianDay()
                        );
                        // The light theme is requested explicitly for the picker dialog.
                        datePickerDialog.setThemeDark(false);
                        // The picker is shown through the framework fragment manager of the
                        // Activity, not the support manager used for the other dialogs here. The
                        // cast needs context to be an Activity.
                        datePickerDialog.show(((Activity) context).getFragmentManager(), "tpd");
                    });
                    ((DatePickerTypeViewHolder) holder).dateText.setTag(R.id.position, String.valueOf(listPosition));
                    ((DatePickerTypeViewHolder) holder).dateText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    // Restores the saved date text, or clears the field when none is stored.
                    if (plotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((DatePickerTypeViewHolder) holder).dateText.setText(plotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((DatePickerTypeViewHolder) holder).dateText.setText("");
                    // Same required check as the text rows, run after the restored date is set.
                    if (questionnaireModels.getRequired() && ((DatePickerTypeViewHolder) holder).dateText.getText().toString().isEmpty())
                        ((DatePickerTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Seeding an empty "xrb" entry gives each radio row an answer slot.
                    // savePlotInformation then reads "" instead of null, and the empty value
                    // matches neither option below, so both buttons start unchecked.
                    if (plotInformationEditedMapList.get(listPosition + "xrb") == null)
                        plotInformationEditedMapList.put(listPosition + "xrb", "");
                    // Visibility follows the row above, as in the text cases. A hidden radio row
                    // then loses its "xrb" entry, including the empty seed written just above.
                    if (questionnaireModels.getConditional()) {
                        ((RadioButtonViewHolder) holder).container.setVisibility(View.GONE);
                        if (plotInformationEditedMapList.containsKey((listPosition - 1) + "xrb"))
                            if (plotInformationEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") || plotInformationEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((RadioButtonViewHolder) holder).container.setVisibility(View.VISIBLE);
                    } else
                        ((RadioButtonViewHolder) holder).container.setVisibility(View.VISIBLE);
                    if (questionnaireModels.getConditional() && ((RadioButtonViewHolder) holder).container.getVisibility() == View.GONE)
                        plotInformationEditedMapList.remove(listPosition + "xrb");
                    ((RadioButtonViewHolder) holder).questionText.setText(questionnaireModels.getText().replace("<span>", ""));
                    // Same help behaviour as the other rows. The question text above has its
                    // "<span>" markers stripped before display.
                    if (questionnaireModels.getHelptext() != null)
                        ((RadioButtonViewHolder) holder).help.setVisibility(View.VISIBLE);
                    ((RadioButtonViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    ((RadioButtonViewHolder) holder).firstRb.setText(questionnaireModels.getList().get(0));
                    ((RadioButtonViewHolder) holder).secondRb.setText(questionnaireModels.getList().get(1));
                    ((RadioButtonViewHolder) holder).firstRb.setOnClickListener(v -> {
                        // A click stores the button's label both as the row's answer under "xrb"
                        // and as a flag for that button. The other button's flag is not removed,
                        // and for this type the bind below reads only "xrb".
                        plotInformationEditedMapList.put(listPosition + "xrb", ((RadioButtonViewHolder) holder).firstRb.getText().toString());
                        plotInformationEditedMapList.put(listPosition + "0rb", ((RadioButtonViewHolder) holder).firstRb.getText().toString());
                        // A preconditional question controls the row under it. The whole list is
                        // rebound so that the row under it checks its visibility again against the
                        // new "xrb" value.
                        if (questionnaireModels.getPreconditional())
                            notifyDataSetChanged();
                    });
                    ((RadioButtonViewHolder) holder).secondRb.setOnClickListener(v -> {
                        // Second button: same writes, using the "1rb" flag.
                        plotInformationEditedMapList.put(listPosition + "xrb", ((RadioButtonViewHolder) holder).secondRb.getText().toString());
                        plotInformationEditedMapList.put(listPosition + "1rb", ((RadioButtonViewHolder) holder).secondRb.getText().toString());
                        if (questionnaireModels.getPreconditional())
                            notifyDataSetChanged();
                    });
                    // setChecked does not run the OnClickListeners set above, so restoring state
                    // here stores nothing. For example, an "xrb" equal to the second list item
                    // checks only the second button, and the seeded "" checks neither.
                    if (plotInformationEditedMapList.containsKey(listPosition + "xrb")) {
                        ((RadioButtonViewHolder) holder).firstRb.setChecked(plotInformationEditedMapList.get(listPosition + "xrb").equals(questionnaireModels.getList().get(0)));
                        ((RadioButtonViewHolder) holder).secondRb.setChecked(plotInformationEditedMapList.get(listPosition + "xrb").equals(questionnaireModels.getList().get(1)));
                    } else {
                        ((RadioButtonViewHolder) holder).firstRb.setChecked(false);
                        ((RadioButtonViewHolder) holder).secondRb.setChecked(false);
                    }
                    // getCheckedRadioButtonId reflects the setChecked calls just made, so the
                    // warning is decided after state is restored. Unlike the text rows, this
                    // warning is also hidden again when an option is set.
                    if (questionnaireModels.getRequired() && ((RadioButtonViewHolder) holder).radioGroup.getCheckedRadioButtonId() == -1)
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    else
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                    break;
                case 4:
                    // Same visibility rule as the radio row. A hidden spinner row drops its "xrb"
                    // answer below.
                    if (questionnaireModels.getConditional()) {
                        ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.GONE);
                        if (plotInformationEditedMapList.containsKey((listPosition - 1) + "xrb"))
                            if (plotInformationEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") || plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("بله"))
                                ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                    } else
                        ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                    if (questionnaireModels.getConditional() && ((RadioButtonSpinnerViewHolder) holder).container.getVisibility() == View.GONE)
                        plotInformationEditedMapList.remove(listPosition + "xrb");
                    ((RadioButtonSpinnerViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null)
                        ((RadioButtonSpinnerViewHolder) holder).help.setVisibility(View.VISIBLE);
                    ((RadioButtonSpinnerViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    // The spinner lists the model's options in order. Nothing extra is added here,
                    // so the first option sits at position 0.
                    List<String> radioButtonSpinner = new ArrayList<>(questionnaireModels.getList());
                    // The spinner_drop_down layout is used both for the closed spinner and for its
                    // drop-down items.
                    ArrayAdapter<String> radioButtonSpinnerAdapter = new ArrayAdapter<>(context, R.layout.spinner_drop_down, radioButtonSpinner);
                    radioButtonSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setAdapter(radioButtonSpinnerAdapter);
                    // The selection is restored before the listener is attached. getPosition finds
                    // the index of the stored "xrb" text among the adapter's items.
                    if (plotInformationEditedMapList.containsKey(listPosition + "xrb")) {
                        int spinnerPosition = radioButtonSpinnerAdapter.getPosition(plotInformationEditedMapList.get(listPosition + "xrb"));
                        ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setSelection(spinnerPosition);
                    }
                    ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // Stores whatever the spinner shows as this row's "xrb" answer, including
                        // a selection made in code once the spinner is laid out.
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            plotInformationEditedMapList.put(listPosition + "xrb", parent.getItemAtPosition(position).toString());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // When nothing is selected, the answer becomes the empty string, which
                            // isValid treats as unanswered.
                            plotInformationEditedMapList.put(listPosition + "xrb", "");
                        }
                    });
                    // Position 0 counts as unanswered here. A required spinner left on its first
                    // item keeps the warning visible, and any other position hides it.
                    if (questionnaireModels.getRequired() && ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.getSelectedItemPosition() == 0)
                        ((RadioButtonSpinnerViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    else
                        ((RadioButtonSpinnerViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                    break;
                case 5:
                    // Same visibility rule as the other conditional rows.
                    if (questionnaireModels.getConditional()) {
                        ((MultiSelectionViewHolder) holder).container.setVisibility(View.GONE);
                        if (plotInformationEditedMapList.containsKey((listPosition - 1) + "xrb"))
                            if (plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("سایر") || plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("بله"))
                                ((MultiSelectionViewHolder) holder).container.setVisibility(View.VISIBLE);
                    } else
                        ((MultiSelectionViewHolder) holder).container.setVisibility(View.VISIBLE);
                    // Hiding removes only the JSON list under "xcb". The "0cb" and "1cb" flags,
                    // which decide whether the boxes are drawn checked, are kept.
                    if (questionnaireModels.getConditional() && ((MultiSelectionViewHolder) holder).container.getVisibility() == View.GONE)
                        plotInformationEditedMapList.remove(listPosition + "xcb");
                    ((MultiSelectionViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    ((MultiSelectionViewHolder) holder).firstCheckbox.setText(questionnaireModels.getList().get(0));
                    ((MultiSelectionViewHolder) holder).secondCheckbox.setText(questionnaireModels.getList().get(1));

                    ((MultiSelectionViewHolder) holder).firstCheckbox.setOnClickListener(v -> {
                        // Checking a box reads the current JSON list (or starts from an empty
                        // one), appends this box's label and writes the list back. For example,
                        // with "xcb" holding ["A"], checking a second box labelled "B" stores
                        // ["A","B"] and a "1cb" flag. Unchecking the first box then gives ["B"]
                        // and drops "0cb".
                        if (((MultiSelectionViewHolder) holder).firstCheckbox.isChecked()) {
                            List<String> checkboxCollection = new ArrayList<>();
                            if (plotInformationEditedMapList.containsKey(listPosition + "xcb")) {
                                Type listType = new TypeToken<List<String>>() {
                                }.getType();
                                // The TypeToken gives Gson the generic List<String> type, which a
                                // plain class literal cannot express.
                                checkboxCollection = gson.fromJson(plotInformationEditedMapList.get(listPosition + "xcb"), listType);
                            }
                            checkboxCollection.add(((MultiSelectionViewHolder) holder).firstCheckbox.getText().toString());
                            plotInformationEditedMapList.put(listPosition + "xcb", gson.toJson(checkboxCollection));
                            // The per-box flag, not the JSON list, is what bind uses to redraw
                            // this box as checked.
                            plotInformationEditedMapList.put(listPosition + "0cb", ((MultiSelectionViewHolder) holder).firstCheckbox.getText().toString());
                        }
                        // Unchecking removes one occurrence of the label from the list and clears
                        // this box's flag. The list is written back even when it becomes [], and
                        // savePlotInformation treats that as no answer.
                        if (!((MultiSelectionViewHolder) holder).firstCheckbox.isChecked()) {
                            List<String> checkboxCollection = new ArrayList<>();
                            if (plotInformationEditedMapList.containsKey(listPosition + "xcb")) {
                                Type listType = new TypeToken<List<String>>() {
                                }.getType();
                                checkboxCollection = gson.fromJson(plotInformationEditedMapList.get(listPosition + "xcb"), listType);
                            }
                            checkboxCollection.remove(((MultiSelectionViewHolder) holder).firstCheckbox.getText().toString());
                            plotInformationEditedMapList.put(listPosition + "xcb", gson.toJson(checkboxCollection));
                            plotInformationEditedMapList.remove(listPosition + "0cb");
                        }
                    });
                    ((MultiSelectionViewHolder) holder).secondCheckbox.setOnClickListener(v -> {
                        // Mirrors the first checkbox, using the second label and the "1cb" flag.
                        if (((MultiSelectionViewHolder) holder).secondCheckbox.isChecked()) {
                            List<String> checkboxCollection = new ArrayList<>();
                            if (plotInformationEditedMapList.containsKey(listPosition + "xcb")) {
                                Type listType = new TypeToken<List<String>>() {
                                }.getType();
                                checkboxCollection = gson.fromJson(plotInformationEditedMapList.get(listPosition + "xcb"), listType);
                            }
                            checkboxCollection.add(((MultiSelectionViewHolder) holder).secondCheckbox.getText().toString());
                            plotInformationEditedMapList.put(listPosition + "xcb", gson.toJson(checkboxCollection));
                            plotInformationEditedMapList.put(listPosition + "1cb", ((MultiSelectionViewHolder) holder).secondCheckbox.getText().toString());
                        }
                        // Same removal path as for the first box, clearing "1cb".
                        if (!((MultiSelectionViewHolder) holder).secondCheckbox.isChecked()) {
                            List<String> checkboxCollection = new ArrayList<>();
                            if (plotInformationEditedMapList.containsKey(listPosition + "xcb")) {
                                Type listType = new TypeToken<List<String>>() {
                                }.getType();
                                checkboxCollection = gson.fromJson(plotInformationEditedMapList.get(listPosition + "xcb"), listType);
                            }
                            checkboxCollection.remove(((MultiSelectionViewHolder) holder).secondCheckbox.getText().toString());
                            plotInformationEditedMapList.put(listPosition + "xcb", gson.toJson(checkboxCollection));
                            plotInformationEditedMapList.remove(listPosition + "1cb");
                        }
                    });
                    ((MultiSelectionViewHolder) holder).firstCheckbox.setChecked(plotInformationEditedMapList.containsKey(listPosition + "0cb"));
                    ((MultiSelectionViewHolder) holder).secondCheckbox.setChecked(plotInformationEditedMapList.containsKey(listPosition + "1cb"));
                    break;
                case 6:
                    // Same visibility rule. A hidden type 6 row drops its "xcb" entry below.
                    if (questionnaireModels.getConditional()) {
                        ((MultiSelectionSpinnerViewHolder) holder).container.setVisibility(View.GONE);
                        if (plotInformationEditedMapList.containsKey((listPosition - 1) + "xrb"))
                            if (plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("سایر") || plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("بله"))
                                ((MultiSelectionSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                    } else
                        ((MultiSelectionSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                    if (questionnaireModels.getConditional() && ((MultiSelectionSpinnerViewHolder) holder).container.getVisibility() == View.GONE)
                        plotInformationEditedMapList.remove(listPosition + "xcb");
                    ((MultiSelectionSpinnerViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    // Each bind builds fresh items from the model's list with nothing selected.
                    // This method therefore keeps no selection state of its own for the row; the
                    // items and the row position go to MultiSelectionSpinnerAdapter.
                    ArrayList<MultiSelectionSpinner> multiSelectionSpinners = new ArrayList<>();
                    for (int i = 0; i < questionnaireModels.getList().size(); i++) {
                        MultiSelectionSpinner spinner = new MultiSelectionSpinner();
                        spinner.setTitle(questionnaireModels.getList().get(i));
                        spinner.setSelected(false);
                        multiSelectionSpinners.add(spinner);
                    }
                    MultiSelectionSpinnerAdapter multiSelectionSpinnerAdapter = new MultiSelectionSpinnerAdapter(context, 0, multiSelectionSpinners, listPosition, 2);
                    ((MultiSelectionSpinnerViewHolder) holder).multiSelectionSpinner.setAdapter(multiSelectionSpinnerAdapter);
                    break;
                // Type 7 pairs a number field with two unit buttons. The typed text sits under the
                // bare index, "xrb" holds the amount in the unit of the chosen button, and "0rb"
                // or "1rb" records which button that is.
                case 7:
                    // A non-conditional type 7 row is always shown, whatever its recycled holder
                    // had.
                    if (questionnaireModels.getConditional()) {
                        ((HectareMeterViewHolder) holder).container.setVisibility(View.GONE);
                        if (plotInformationEditedMapList.containsKey((listPosition - 1) + "xrb"))
                            if (plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("سایر") || plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("بله"))
                                ((HectareMeterViewHolder) holder).container.setVisibility(View.VISIBLE);
                    } else
                        ((HectareMeterViewHolder) holder).container.setVisibility(View.VISIBLE);
                    // Hiding removes only "xrb". The typed text under the bare index and the unit
                    // flag stay.
                    if (questionnaireModels.getConditional() && ((HectareMeterViewHolder) holder).container.getVisibility() == View.GONE)
                        plotInformationEditedMapList.remove((listPosition) + "xrb");
                    ((HectareMeterViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null)
                        ((HectareMeterViewHolder) holder).help.setVisibility(View.VISIBLE);
                    ((HectareMeterViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    ((HectareMeterViewHolder) holder).firstRb.setText(questionnaireModels.getList().get(0));
                    ((HectareMeterViewHolder) holder).secondRb.setText(questionnaireModels.getList().get(1));
                    ((HectareMeterViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((HectareMeterViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    // Restores the typed text, with the tags set first as in the text rows.
                    if (plotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((HectareMeterViewHolder) holder).answerEditText.setText(plotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((HectareMeterViewHolder) holder).answerEditText.setText("");
                    ((HectareMeterViewHolder) holder).firstRb.setOnClickListener(v -> {
                        // First button, three cases. With text typed and no unit chosen yet, the
                        // typed value is copied into "xrb" as it is. With text and the second unit
                        // active, the "xrb" amount is multiplied by 10000 and the flag moves to
                        // "0rb", so "1.2345" becomes "12345". Otherwise, for example with empty
                        // text or the first unit already set, only the "0rb" flag is written.
                        if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() && !plotInformationEditedMapList.containsKey(listPosition + "0rb") && !plotInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            plotInformationEditedMapList.put(listPosition + "xrb", plotInformationEditedMapList.get(String.valueOf(listPosition)));
                            plotInformationEditedMapList.put(listPosition + "0rb", ((HectareMeterViewHolder) holder).firstRb.getText().toString());
                        } else if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() && plotInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            plotInformationEditedMapList.put(listPosition + "xrb", meterToHectareReverse(Double.parseDouble(plotInformationEditedMapList.get(listPosition + "xrb")), "متر مربع"));
                            plotInformationEditedMapList.put(listPosition + "0rb", ((HectareMeterViewHolder) holder).firstRb.getText().toString());
                            plotInformationEditedMapList.remove(listPosition + "1rb");
                        } else
                            plotInformationEditedMapList.put(listPosition + "0rb", ((HectareMeterViewHolder) holder).firstRb.getText().toString());
                    });
                    ((HectareMeterViewHolder) holder).secondRb.setOnClickListener(v -> {
                        // Second button mirrors this. From no unit, the typed text is parsed as an
                        // int and divided by 10000, so "12345" becomes "1.2345", and text
                        // tryParseInt rejects becomes "0". From the first unit, "xrb" is divided
                        // by 10000 and the flag moves to "1rb", so "20000" becomes "2".
                        if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() && !plotInformationEditedMapList.containsKey(listPosition + "0rb") && !plotInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            plotInformationEditedMapList.put(listPosition + "xrb", meterToHectare(tryParseInt(plotInformationEditedMapList.get(String.valueOf(listPosition)))));
                            plotInformationEditedMapList.put(listPosition + "1rb", ((HectareMeterViewHolder) holder).secondRb.getText().toString());
                        } else if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() && plotInformationEditedMapList.containsKey(listPosition + "0rb")) {
                            plotInformationEditedMapList.put(listPosition + "xrb", meterToHectareReverse(Double.parseDouble(plotInformationEditedMapList.get(listPosition + "xrb")), "هکتار"));
                            plotInformationEditedMapList.put(listPosition + "1rb", ((HectareMeterViewHolder) holder).secondRb.getText().toString());
                            plotInformationEditedMapList.remove(listPosition + "0rb");
                        } else
                            plotInformationEditedMapList.put(listPosition + "1rb", ((HectareMeterViewHolder) holder).secondRb.getText().toString());
                    });
                    // A row with no "xrb" shows the first button checked, but only on screen. No
                    // "0rb" flag is stored, so the next click on either button still takes the
                    // no-unit-yet branch.
                    if (plotInformationEditedMapList.containsKey(listPosition + "xrb")) {
                        ((HectareMeterViewHolder) holder).firstRb.setChecked(plotInformationEditedMapList.containsKey(listPosition + "0rb"));
                        ((HectareMeterViewHolder) holder).secondRb.setChecked(plotInformationEditedMapList.containsKey(listPosition + "1rb"));
                    } else
                        ((HectareMeterViewHolder) holder).firstRb.setChecked(true);
                    // Required check on the typed text, not on the converted "xrb" amount.
                    if (questionnaireModels.getRequired() && ((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty())
                        ((HectareMeterViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    // Type 8 uses the same keys and click logic as type 7, with a factor of 1000
                    // instead of 10000.
                    if (questionnaireModels.getConditional()) {
                        ((KiloToneViewHolder) holder).container.setVisibility(View.GONE);
                        if (plotInformationEditedMapList.containsKey((listPosition - 1) + "xrb"))
                            if (plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("سایر") || plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("بله"))
                                ((KiloToneViewHolder) holder).container.setVisibility(View.VISIBLE);
                    } else
                        ((KiloToneViewHolder) holder).container.setVisibility(View.VISIBLE);
                    if (questionnaireModels.getConditional() && ((KiloToneViewHolder) holder).container.getVisibility() == View.GONE)
                        plotInformationEditedMapList.remove(listPosition + "xrb");
                    ((KiloToneViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null)
                        ((KiloToneViewHolder) holder).help.setVisibility(View.VISIBLE);
                    ((KiloToneViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    ((KiloToneViewHolder) holder).firstRb.setText(questionnaireModels.getList().get(0));
                    ((KiloToneViewHolder) holder).secondRb.setText(questionnaireModels.getList().get(1));
                    ((KiloToneViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((KiloToneViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    if (plotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((KiloToneViewHolder) holder).answerEditText.setText(plotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((KiloToneViewHolder) holder).answerEditText.setText("");
                    ((KiloToneViewHolder) holder).firstRb.setOnClickListener(v -> {
                        // First button: from no unit, the typed text is copied into "xrb". From
                        // the second unit, "xrb" is divided by 1000 and the flag moves to "0rb",
                        // so "3000" becomes "3". Otherwise only the flag is written.
                        if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() && !plotInformationEditedMapList.containsKey(listPosition + "0rb") && !plotInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            plotInformationEditedMapList.put(listPosition + "xrb", plotInformationEditedMapList.get(String.valueOf(listPosition)));
                            plotInformationEditedMapList.put(listPosition + "0rb", ((KiloToneViewHolder) holder).firstRb.getText().toString());
                        } else if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() && plotInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            plotInformationEditedMapList.put(listPosition + "xrb", toneToKiloReverse(Double.parseDouble(plotInformationEditedMapList.get(listPosition + "xrb")), "تن"));
                            plotInformationEditedMapList.put(listPosition + "0rb", ((KiloToneViewHolder) holder).firstRb.getText().toString());
                            plotInformationEditedMapList.remove(listPosition + "1rb");
                        } else
                            plotInformationEditedMapList.put(listPosition + "0rb", ((KiloToneViewHolder) holder).firstRb.getText().toString());
                    });

                    ((KiloToneViewHolder) holder).secondRb.setOnClickListener(v -> {
                        // Second button: from no unit, the typed int is multiplied by 1000, so "3"
                        // becomes "3000". From the first unit, "xrb" is multiplied by 1000 and the
                        // flag moves to "1rb". Unlike type 7, the second unit here holds the
                        // larger number.
                        if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() && !plotInformationEditedMapList.containsKey(listPosition + "0rb") && !plotInformationEditedMapList.containsKey(listPosition + "1rb")) {
                            plotInformationEditedMapList.put(listPosition + "xrb", toneToKilo(tryParseInt(plotInformationEditedMapList.get(String.valueOf(listPosition)))));
                            plotInformationEditedMapList.put(listPosition + "1rb", ((KiloToneViewHolder) holder).secondRb.getText().toString());
                        } else if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() && plotInformationEditedMapList.containsKey(listPosition + "0rb")) {
                            plotInformationEditedMapList.put(listPosition + "xrb", toneToKiloReverse(Double.parseDouble(plotInformationEditedMapList.get(listPosition + "xrb")), "کیلوگرم"));
                            plotInformationEditedMapList.put(listPosition + "1rb", ((KiloToneViewHolder) holder).secondRb.getText().toString());
                            plotInformationEditedMapList.remove(listPosition + "0rb");
                        } else
                            plotInformationEditedMapList.put(listPosition + "1rb", ((KiloToneViewHolder) holder).secondRb.getText().toString());
                    });
                    // Same display-only default as type 7: the first button is drawn checked while
                    // no "xrb" exists.
                    if (plotInformationEditedMapList.containsKey(listPosition + "xrb")) {
                        ((KiloToneViewHolder) holder).firstRb.setChecked(plotInformationEditedMapList.containsKey(listPosition + "0rb"));
                        ((KiloToneViewHolder) holder).secondRb.setChecked(plotInformationEditedMapList.containsKey(listPosition + "1rb"));
                    } else
                        ((KiloToneViewHolder) holder).firstRb.setChecked(true);
                    if (questionnaireModels.getRequired() && ((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty())
                        ((KiloToneViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    // Same visibility rule. A hidden voice row clears its bare-index text below.
                    if (questionnaireModels.getConditional()) {
                        ((VoiceAndTextTypeViewHolder) holder).container.setVisibility(View.GONE);
                        if (plotInformationEditedMapList.containsKey((listPosition - 1) + "xrb"))
                            if (plotInformationEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") || plotInformationEditedMapList.get(String.valueOf((listPosition - 1)) + "xrb").equals("بله"))
                                ((VoiceAndTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    } else
                        ((VoiceAndTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                    if (questionnaireModels.getConditional() && ((VoiceAndTextTypeViewHolder) holder).container.getVisibility() == View.GONE)
                        plotInformationEditedMapList.remove(String.valueOf(listPosition));
                    ((VoiceAndTextTypeViewHolder) holder).questionText.setText(questionnaireModels.getText());
                    if (questionnaireModels.getHelptext() != null)
                        ((VoiceAndTextTypeViewHolder) holder).help.setVisibility(View.VISIBLE);
                    ((VoiceAndTextTypeViewHolder) holder).help.setOnClickListener(v -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf", "shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(questionnaireModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());
                    ((VoiceAndTextTypeViewHolder) holder).answerEditText.setTag(R.id.position, String.valueOf(listPosition));
                    ((VoiceAndTextTypeViewHolder) holder).answerEditText.setTag(R.id.required, String.valueOf(questionnaireModels.getRequired()));
                    // The text answer is restored like the other text rows. The record button
                    // below adds a voice answer path alongside it.
                    if (plotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((VoiceAndTextTypeViewHolder) holder).answerEditText.setText(plotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((VoiceAndTextTypeViewHolder) holder).answerEditText.setText("");
                    ((VoiceAndTextTypeViewHolder) holder).recordVoice.setOnClickListener(v -> {
                        // The plot index is recomputed from shared preferences when the button is
                        // clicked, not when the row is bound. setRecordFor(1) is stored before the
                        // recorder dialog opens with "QP", that index and this row's position.
                        int PLOT_NUMBER = (SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context));
                        SharedPrefManager.setRecordFor(context, 1);
                        AnswerVoiceRecorderFragment.newInstance("QP", PLOT_NUMBER, listPosition).show(activity.getSupportFragmentManager(), "AnswerVoiceRecorderFragment");
                    });
                    if (questionnaireModels.getRequired() && ((VoiceAndTextTypeViewHolder) holder).answerEditText.getText().toString().isEmpty())
                        ((VoiceAndTextTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }


    /**
     * Holds the views of a free-text row. The text watcher is attached once here and not in bind,
     * so a recycled holder keeps exactly one watcher however often it is rebound.
     */
    public static class EditTextTextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView help;
        EditText answerEditText;
        TextView requiredWarning;
        RelativeLayout container;

        public EditTextTextTypeViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            // The watcher gets the field, the label "plotInformation" and the warning view. The
            // number, date and voice holders pass the same label.
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText, "plotInformation", requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * Same views and watcher label as the text holder. Only the inflated layout differs.
     */
    public static class EditTextNumberTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView help;
        EditText answerEditText;
        TextView requiredWarning;
        RelativeLayout container;

        public EditTextNumberTypeViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText, "plotInformation", requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * Has no container view, which is why date rows skip the conditional step. dateText is an
     * EditText that the picker fills and a watcher observes, like the text fields.
     */
    public static class DatePickerTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView help;
        EditText dateText;
        ImageView datePicker;
        TextView requiredWarning;

        public DatePickerTypeViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.datePicker = itemView.findViewById(R.id.date_picker);
            this.dateText = itemView.findViewById(R.id.answer_text);
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.dateText, "plotInformation", requiredWarning);
            dateText.addTextChangedListener(editTextWatcher);

        }
    }

    /**
     * radioGroup is kept so that bind can ask which button is checked when deciding the required
     * warning.
     */
    public static class RadioButtonViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView help;
        RadioButton firstRb;
        RadioButton secondRb;
        TextView requiredWarning;
        RadioGroup radioGroup;
        RelativeLayout container;

        public RadioButtonViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.firstRb = itemView.findViewById(R.id.first_rb);
            this.secondRb = itemView.findViewById(R.id.second_rb);
            radioGroup = itemView.findViewById(R.id.radio_group);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Has no text watcher. Answers for this row are written only by the OnItemSelectedListener set
     * in bind.
     */
    public static class RadioButtonSpinnerViewHolder extends RecyclerView.ViewHolder {
        Spinner radioButtonSpinner;
        TextView questionText;
        TextView help;
        TextView requiredWarning;
        RelativeLayout container;

        public RadioButtonSpinnerViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.radioButtonSpinner = itemView.findViewById(R.id.radio_button_spinner);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * The container is a plain View, and there are no help or warning views, so checkbox rows show
     * no help icon and no required warning.
     */
    public static class MultiSelectionViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        AppCompatCheckBox firstCheckbox;
        AppCompatCheckBox secondCheckbox;
        View container;


        public MultiSelectionViewHolder(View itemView) {
            super(itemView);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.firstCheckbox = itemView.findViewById(R.id.first_checkbox);
            this.secondCheckbox = itemView.findViewById(R.id.second_checkbox);
            container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * Like the checkbox holder, it has no help or warning views. The spinner's content comes from
     * MultiSelectionSpinnerAdapter.
     */
    public static class MultiSelectionSpinnerViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        Spinner multiSelectionSpinner;
        View container;


        public MultiSelectionSpinnerViewHolder(View itemView) {
            super(itemView);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.multiSelectionSpinner = itemView.findViewById(R.id.checkbox_spinner);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * The watcher label "plotInformationHectareMeter" sets this field apart from the plain text
     * fields. The two buttons are the unit choices wired up in bind.
     */
    public static class HectareMeterViewHolder extends RecyclerView.ViewHolder {
        RadioButton firstRb;
        TextView help;
        RadioButton secondRb;
        EditText answerEditText;
        TextView questionText;
        TextView requiredWarning;
        RelativeLayout container;

        public HectareMeterViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            this.firstRb = itemView.findViewById(R.id.first_rb);
            this.secondRb = itemView.findViewById(R.id.second_rb);
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText, "plotInformationHectareMeter", requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Same layout as the type 7 holder, with the watcher label "plotInformationKiloTone".
     */
    public static class KiloToneViewHolder extends RecyclerView.ViewHolder {
        RadioButton firstRb;
        TextView help;
        RadioButton secondRb;
        EditText answerEditText;
        TextView questionText;
        TextView requiredWarning;
        RelativeLayout container;

        public KiloToneViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            this.firstRb = itemView.findViewById(R.id.first_rb);
            this.secondRb = itemView.findViewById(R.id.second_rb);
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText, "plotInformationKiloTone", requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * recordVoice opens the recorder dialog, while the typed text still goes through a watcher
     * with the shared "plotInformation" label.
     */
    public static class VoiceAndTextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        TextView help;
        EditText answerEditText;
        TextView requiredWarning;
        ImageView recordVoice;
        RelativeLayout container;

        public VoiceAndTextTypeViewHolder(View itemView) {
            super(itemView);
            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            recordVoice = itemView.findViewById(R.id.record_voice);
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText, "plotInformation", requiredWarning);
            this.answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * store the current plot's answers and move on to the next plot or to the zone information
     */
    public void savePlotInformation(QuestionnaireData questionnaireData) {
        /*
          answerItem is a list of answers.
         */
        List<String> answerItem = new ArrayList<>();
        // Maps each type 7 or 8 row index to its chosen unit label. It is passed to AnswerSetter
        // together with the answers.
        HashMap<Integer, String> mapPosition = new HashMap<>();
        // Builds exactly one answer per model, in model order, so answerItem lines up index by
        // index with dataSet for isValid and AnswerSetter.
        for (int i = 0; i < dataSet.size(); i++) {
            boolean haveRadioSpinner = false;
            // A null option list makes isEmpty throw. The exception is swallowed and the row is
            // treated as having no options.
            try {
                haveRadioSpinner = !dataSet.get(i).getList().isEmpty();

            } catch (Exception ignored) {
            }
            // Dates are tested before the list check, so a date row never reaches the option
            // branches.
            if (dataSet.get(i).getType() == 2) {
                try {
                    // convertDateToServerFormat throws on a missing or malformed value, and any
                    // such exception leaves "" for this row.
                    answerItem.add(convertDateToServerFormat(plotInformationEditedMapList.get(String.valueOf(i))));
                } catch (Exception e) {
                    answerItem.add("");
                }
            } else if (haveRadioSpinner) {
                // Unit rows save the converted amount from "xrb", not the typed text. If no unit
                // button was ever clicked there is no "xrb", and the row saves "" even when text
                // was typed.
                if ((dataSet.get(i).getType() == 7 || (dataSet.get(i).getType() == 8))) {
                    if (plotInformationEditedMapList.get(i + "xrb") == null)
                        answerItem.add("");
                    else {
                        answerItem.add(plotInformationEditedMapList.get(i + "xrb"));
                        if (plotInformationEditedMapList.containsKey(i + "0rb"))
                            mapPosition.put(i, plotInformationEditedMapList.get(i + "0rb"));
                        // If both flags exist, the "1rb" label wins because it is put second.
                        if (plotInformationEditedMapList.containsKey(i + "1rb"))
                            mapPosition.put(i, plotInformationEditedMapList.get(i + "1rb"));
                    }
                } else if (dataSet.get(i).getType() == 5) {
                    // The saved answer for a checkbox row is the JSON array text itself, for
                    // example ["A","B"].
                    String checked = plotInformationEditedMapList.get(i + "xcb");
                    // An empty "[]" left after every box is unchecked counts as no answer.
                    if (checked == null || checked.equals("[]"))
                        answerItem.add("");
                    else
                        answerItem.add(checked);
                } else {
                    // Other rows with options, such as radio and spinner rows, save their "xrb"
                    // text, with null turned into "".
                    if (plotInformationEditedMapList.get(i + "xrb") == null)
                        answerItem.add("");
                    else
                        answerItem.add(plotInformationEditedMapList.get(i + "xrb"));
                }
            } else
                answerItem.add(plotInformationEditedMapList.get(String.valueOf(i)));
        }

        /*
         * check for required answers
         */
        if (isValid(answerItem)) {
            // The map is stored under the current plot index before the remaining count changes,
            // so a later visit to this index finds the same answers.
            QuestionnaireFarmInformationAdapter.hashMapHashMap.put(String.valueOf(SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context)), plotInformationEditedMapList);
            int PLOT_NUMBER = (SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context));
            // getPlotNumber counts the plots still to fill. It is decremented here and decides
            // below whether another plot follows. For example, getH 3 and count 3 give PLOT_NUMBER
            // 0, the count becomes 2, and the next plot's index is 1.
            int plotNumber = (SharedPrefManager.getPlotNumber(context)) - 1;
            SharedPrefManager.setPlotNumber(context, plotNumber);
            List<String> sharedPrefAnswers = new ArrayList<>();
            List<String> answersUUID = new ArrayList<>();
            for (int i = 0; i < dataSet.size(); i++) {
                // These keys are "0", PLOT_NUMBER and the index, which is a different scheme
                // from the plain "i" keys used while binding. Positions without such a key get
                // null.
                if (plotInformationEditedMapList.containsKey("0" + PLOT_NUMBER + "" + i))
                    sharedPrefAnswers.add(plotInformationEditedMapList.get("0" + PLOT_NUMBER + "" + i));
                else sharedPrefAnswers.add(null);
            }
            // Fresh UUIDs are made for every row on each save, so saving a plot again after going
            // back gives its answers new ids.
            for (int i = 0; i < dataSet.size(); i++) {
                answersUUID.add(UUIDGenerator.generateUUID());
            }

            // The whole questionnaire is read from preferences, its plot list is replaced and it
            // is written back, alongside a separately stored plot list string.
            Questionnaire questionnaire = ToStringAndStringTo.stringToQuestionnaire(SharedPrefManager.getQuestionnaire(context));
            List<Questionnaire.Plot> plots = new ArrayList<>();
            // An empty stored list means this is the first plot. Otherwise the new plot is
            // appended to the saved ones before it; a copy saved earlier for this plot or a later
            // one (the user went back) is dropped, since those plots are saved again.
            if (!SharedPrefManager.getQuestionnairePlotList(context).isEmpty())
                plots = ToStringAndStringTo.stringToListOfQuestionnairePlots(SharedPrefManager.getQuestionnairePlotList(context));
            // For example, saving plot index 1 while three plots are stored removes two of them,
            // keeps plot 0 and appends the new plot at index 1, so list position matches
            // PLOT_NUMBER.
            while (plots.size() > PLOT_NUMBER)
                plots.remove(plots.size() - 1);
            Questionnaire.Plot plot = new Questionnaire.Plot();
            // AnswerSetter combines the models with four row-indexed inputs: the answers, the
            // "0"+PLOT_NUMBER+i values, the UUIDs and the unit labels.
            plot.setPlotQuestions(AnswerSetter.setQuestionnaireAnswer(dataSet, answerItem, sharedPrefAnswers, answersUUID, mapPosition));
            plots.add(plot);
            // The plot list string and the questionnaire below are both written, so both stored
            // copies hold the same plots.
            SharedPrefManager.setQuestionnairePlotList(context, ToStringAndStringTo.listOfQuestionnairePlotsToString(plots));
            questionnaire.getData().setPlots(plots);
            SharedPrefManager.setQuestionnaire(context, ToStringAndStringTo.questionnaireToString(questionnaire));
            // A remaining count of zero ends the plot pages and opens zone information. Otherwise
            // the next plot page opens with the same questionnaire data.
            if (plotNumber > 0)
                manageFragment(new QuestionnairePlotInformationFragment(questionnaireData), "PlotInformationFragment");
            else
                manageFragment(new QuestionnaireZoneInformationFragment(questionnaireData), "QuestionnaireZoneInformationFragment");
        } else
            Toast.makeText(context, "لطفا به این سوال الزامی پاسخ دهید.", Toast.LENGTH_SHORT).show();
    }

    /**
     * go back to the previous Fragment if is not first plot
     */
    public void goBack(QuestionnaireData questionnaireData) {
        // The plot index on screen is h - plotNumber; for example, h 3 and plotNumber 2 mean index
        // 1.
        int h = SharedPrefManager.getH(context);
        int plotNumber = SharedPrefManager.getPlotNumber(context);
        // The current answers are stored without validation, so coming back to this plot restores
        // them even when they are incomplete.
        QuestionnaireFarmInformationAdapter.hashMapHashMap.put(String.valueOf(h - plotNumber), plotInformationEditedMapList);
        // Raising the remaining count by one steps the index back: with h 3, count 2 becomes 3 and
        // index 1 becomes 0.
        SharedPrefManager.setPlotNumber(context, plotNumber + 1);
        // A negative index means the first plot was on screen; for example, h 3 with count 3
        // stored as 4 gives -1. In that case the saved plot list string is cleared and farm
        // information opens instead of an earlier plot.
        if (h - SharedPrefManager.getPlotNumber(context) < 0) {
            plotNumber = plotNumber - 1;
            SharedPrefManager.setPlotNumber(context, plotNumber);
            SharedPrefManager.setQuestionnairePlotList(context, "");
            manageFragment(new QuestionnaireFarmInformationFragment(), "QuestionnaireFarmInformationFragment");
        } else
            manageFragment(new QuestionnairePlotInformationFragment(questionnaireData), "PlotInformationFragment");

    }

    /**
     * if user wants to go back to the farm information , alert dialog will shown to user
     */
    private void showBackToFarmInformationDialog() {
        // Outside touches do not cancel the dialog, so it closes only through its two buttons.
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .title("هشدار!!!")
                .content("در صورت برگشت به صفحه قبل اطلاعاتی که برای قطعات وارد کرده اید حذف خواهد شد. آیا تمایل به بازگشت دارید؟")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .cancelListener(dialogInterface -> {
                })
                .onPositive((materialDialog, dialogAction) -> {
                    // Confirming clears the stored plot list string before farm information opens.
                    // Declining only closes the dialog.
                    SharedPrefManager.setQuestionnairePlotList(context, "");
                    manageFragment(new QuestionnaireFarmInformationFragment(), "QuestionnaireFarmInformationFragment");
                    materialDialog.dismiss();
                })
                .onNegative((materialDialog, dialogAction) -> materialDialog.dismiss())
                .show();
    }

    /**
     * check for required questions
     */
    private boolean isValid(List<String> answerItem) {
        // Copies the required flags into a list parallel to dataSet.
        List<Boolean> requiredList = new ArrayList<>();
        for (int j = 0; j < dataSet.size(); j++) {
            requiredList.add(dataSet.get(j).getRequired());
        }
        for (int i = 0; i < dataSet.size(); i++) {
            // answerItem must have one entry per model, as savePlotInformation builds it. Null,
            // empty and the fixed string compared here all count as unanswered.
            if (requiredList.get(i) && (answerItem.get(i) == null || (answerItem.get(i).isEmpty()) || answerItem.get(i).equals("انتخاب کنید"))) {
                // Only the first failing row is scrolled to, and checking stops there.
                layoutManager.scrollToPosition(i);
                return false;
            }
        }
        return true;
    }


    /**
     * convert date to server format
     */
    private String convertDateToServerFormat(String date) {
        // Expects the year/month/day text written by the date picker. Month and day are
        // zero-padded to two digits and the year is kept as written, so a year part followed by
        // month 3 and day 7 gives that year followed by "0307".
        StringTokenizer stringTokenizer = new StringTokenizer(date, "/");
        String yearPart = stringTokenizer.nextToken();
        // Throws NumberFormatException for a non-numeric month or day and NoSuchElementException
        // when fewer than three parts exist. A null date already throws in the StringTokenizer
        // constructor. savePlotInformation catches all of these.
        int monthPart = Integer.parseInt(stringTokenizer.nextToken());
        String str_monthPart;
        int dayPart = Integer.parseInt(stringTokenizer.nextToken());
        String str_DayPart;
        if (monthPart < 10)
            str_monthPart = "0" + monthPart;
        else str_monthPart = String.valueOf(monthPart);
        if (dayPart < 10)
            str_DayPart = "0" + dayPart;
        else str_DayPart = String.valueOf(dayPart);
        // The result is the digits joined with no separators, so the year part must already have
        // its final width.
        return yearPart + str_monthPart + str_DayPart;
    }

    /**
     * Records the tag in Constants.CURRENT_FRAGMENT_TAG and replaces whatever is in
     * fragment_container. No back-stack entry is added, so moving between the plot, farm and zone
     * pages goes through these methods.
     */
    private void manageFragment(Fragment questionnaireFragment, String backStackItemName) {
        Constants.CURRENT_FRAGMENT_TAG = backStackItemName;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, questionnaireFragment, backStackItemName);
        transaction.commit();
    }

    private String meterToHectare(int meterNumber) {
        // The pattern keeps up to four decimals and drops trailing zeros, for example 12345
        // becomes "1.2345" and 10000 becomes "1". The output always uses ASCII digits and a dot.
        DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(df.format((double) meterNumber / 10000));
    }

    /**
     * Multiplies by 10000 unless type equals "هکتار", in which case it divides. For example,
     * 1.2345 with any other type gives "12345", and 20000 with "هکتار" gives "2". Output uses the
     * same four-decimal pattern as meterToHectare.
     */
    private String meterToHectareReverse(double hectareNumber, String type) {
        if (type.equals("هکتار"))
            hectareNumber = hectareNumber / 10000;
        else
            hectareNumber = hectareNumber * 10000;
        DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(df.format(hectareNumber));
    }

    /**
     * Plain int multiplication with no decimal formatting, so 3 gives "3000".
     */
    private String toneToKilo(int toneNumber) {
        return String.valueOf(toneNumber * 1000);
    }

    /**
     * Multiplies by 1000 when type equals "کیلوگرم" and divides otherwise. So 3 gives "3000", 3000
     * with "تن" gives "3", and 1234 divided gives "1.234", since up to four decimals are kept.
     */
    private String toneToKiloReverse(double toneNumber, String type) {
        if (type.equals("کیلوگرم"))
            toneNumber = toneNumber * 1000;
        else
            toneNumber = toneNumber / 1000;
        DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(df.format(toneNumber));
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, which includes null, "", decimals such as
     * "1.5" and values beyond the int range. A unit conversion from such text therefore yields
     * "0".
     */
    private int tryParseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}

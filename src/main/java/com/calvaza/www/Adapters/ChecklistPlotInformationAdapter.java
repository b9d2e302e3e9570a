/*
 * Shows a checklist of plot-information questions in a RecyclerView and keeps every answer as a
 * string in the static map, keyed by row position. The row layout comes from each question's type
 * number (0 to 10). onBindViewHolder hands each row to setViewHolders, which restores saved
 * answers into the widgets, hides a conditional row unless the row above holds one of two option
 * texts, and installs listeners that write choices back into the map. Extra composition rows (type
 * 9) are rebuilt from saved answers by the constructor and appended one at a time by their save
 * button. Voice answers play through one shared MediaPlayer, with a SeekBarUpdater runnable posted
 * to the playing row. savePlotInformation reads the map back in dataSet order, checks required
 * answers with isValid and passes the result to VisitHelper.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Fragments.AnswerVoiceRecorderFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.EditTextWatcher;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.UUIDGenerator;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Interfaces.DialogCloseListener;
import com.calvaza.www.Models.ChecklistAnswerSetterFeed;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ChecklistModels;
import com.calvaza.www.Models.MultiSelectionSpinner;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import soup.neumorphism.NeumorphCardView;

/**
 * The plain RecyclerView.Adapter is used so that each case in setViewHolders can cast the holder
 * to the class onCreateViewHolder built for the same type number.
 */
public class ChecklistPlotInformationAdapter extends RecyclerView.Adapter {


    /**
     * The caller's list object itself, not a copy, so rows this adapter inserts for extra
     * compositions also appear in the caller's list. The list must therefore accept add at any
     * index.
     */
    private final List<ChecklistModels> dataSet;
    /**
     * Static, so answers outlive this adapter and are shared by every instance. Keys by position
     * N: "N" holds a typed answer, "Nxrb" the chosen option or the unit-converted value,
     * "N0rb"/"N1rb" which of two options is chosen, "Nxcb" a JSON list of checked boxes,
     * "N0cb"/"N1cb" each checked box, "0N" a voice file name, and "N+100" the quantity of an extra
     * row.
     */
    public static HashMap<String ,String> checklistPlotInformationEditedMapList;
    /**
     * Also cast to FragmentActivity in the constructor, so the context passed in must be one or
     * construction throws ClassCastException.
     */
    private final Context context;
    /**
     * Used only by isValid, to scroll the first unanswered required question into view.
     */
    private final LinearLayoutManager layoutManager;
    /**
     * Receives the collected answers once savePlotInformation finds every required question
     * answered.
     */
    private final VisitHelper visitHelper;
    /**
     * Supplies the fragment manager that shows the voice recorder dialog.
     */
    private final FragmentActivity activity;
    /**
     * Saved extra compositions as "answer:quantity" strings, in the order saved.
     * saveExtrasAndCreateNewOne serializes the whole list into the map under the
     * EXTRA_QUESTIONS_INDEX key, and savePlotInformation joins it into a single answer.
     */
    private final List<String> extraAnswers = new ArrayList<>();

    /**
     * Encodes and decodes the JSON string lists stored under the "xcb" keys of two-checkbox rows.
     */
    Gson gson = new Gson();
    /**
     * One player shared by all voice rows. Its completion listener releases it and sets it to
     * null, and playVoice creates a new one when it is null.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Position of the voice row now playing, or -1 when nothing plays. Binding and SeekBarUpdater
     * compare row positions against it to decide which seek bar to animate.
     */
    int currentPlayingPosition = -1;
    /**
     * A single runnable, retargeted to whichever holder starts playback, so at most one seek bar
     * is updated at a time.
     */
    SeekBarUpdater seekBarUpdater;


    /**
     * Rebinds every row when the recorder dialog closes, so a row that just got a voice key
     * switches from the record icon to the player.
     */
    DialogCloseListener dialogCloseListener = dialog -> notifyDataSetChanged();



    /**
     * A new instance first rebuilds the extra rows from saved answers, then stores its
     * collaborators.
     */
    public ChecklistPlotInformationAdapter(List<ChecklistModels> dataSet, Context context, LinearLayoutManager layoutManager, VisitHelper visitHelper) {

        this.dataSet = dataSet;

        // Saved extras are reloaded only when the static map already exists, so the first adapter
        // ever built adds no extra rows.
        if (checklistPlotInformationEditedMapList!=null){
            extraAnswers.clear();
            // The serialized extras live under the EXTRA_QUESTIONS_INDEX key, written by
            // saveExtrasAndCreateNewOne. A missing or empty entry gives no rows.
            List<String> ans = ToStringAndStringTo.stringToListOfStrings(checklistPlotInformationEditedMapList.get(String.valueOf(Constants.EXTRA_QUESTIONS_INDEX)));

            if (ans!=null) {
                // One type 9 row is appended per saved extra, so the number of extra rows matches
                // the number of restored "answer:quantity" strings in extraAnswers.
                for (String str : ans) {
                    extraAnswers.add(str);
                    ChecklistModels entry = new ChecklistModels();
                    // The two list entries become the composition question text and the quantity
                    // label when bound. The conditional flag makes the row visible only while the
                    // answer at EXTRA_QUESTIONS_INDEX is one of the two trigger texts.
                    entry.setType(9);
                    entry.setList(Arrays.asList("ترکیبات", "مقدار"));
                    entry.setConditional(true);
                    this.dataSet.add(this.dataSet.size(), entry);
                    notifyItemInserted(this.dataSet.size());
                }
            }
        }

        this.context = context;
        this.layoutManager = layoutManager;
        this.visitHelper = visitHelper;
        activity = (FragmentActivity) context;

        // Only the first construction creates the map. Later adapters share the existing one, so
        // answers survive a rebuilt screen until other code clears or replaces the map.
        if (checklistPlotInformationEditedMapList ==null) checklistPlotInformationEditedMapList=new HashMap<>();

        // SeekBarUpdater is an inner class reading mediaPlayer and currentPlayingPosition, so it
        // is created per adapter instance.
        seekBarUpdater = new SeekBarUpdater();

    }

    /**
     * Inflates the layout for each type number from getItemViewType. Types 7 and 8 share one unit
     * layout but get different holders, whose watchers are built with different key strings.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // A type outside 0 to 10 reaches default and returns the holder still set to null.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_text_text_type_layout, parent, false);
                viewHolder = new EditTextTextTypeViewHolder(view);
                break;
            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_text_number_type_layout, parent, false);
                viewHolder = new EditTextNumberTypeViewHolder(view1);
                break;
            case 2:
                View view6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_picker_layout, parent, false);
                viewHolder = new DatePickerTypeViewHolder(view6);
                break;
            case 3:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_button_type_layout, parent, false);
                viewHolder = new RadioButtonViewHolder(view2);
                break;
            case 4:
                View view7 = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_button_spinner_type_layout, parent, false);
                viewHolder = new RadioButtonSpinnerViewHolder(view7);
                break;
            case 5:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_selection_type_layout, parent, false);
                viewHolder = new MultiSelectionViewHolder(view3);
                break;
            case 6:
                View view8 = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_selection_spinner_type_layout, parent, false);
                viewHolder = new MultiSelectionSpinnerViewHolder(view8);
                break;
            case 7:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_base_edit_text_type_layout, parent, false);
                viewHolder = new HectareMeterViewHolder(view4);
                break;
            case 8:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_base_edit_text_type_layout, parent, false);
                viewHolder = new KiloToneViewHolder(view5);
                break;
            case 9:
                View view9 = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_question_pre_checklist_layout, parent, false);
                viewHolder = new ExtraQuestionViewHolder(view9);
                break;
            case 10:
                View view10 = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_and_text_type_layout, parent, false);
                viewHolder = new VoiceAndTextTypeViewHolder(view10);
                break;
            default:
                break;
        }

        return viewHolder;
    }



    /**
     * Returns the model's type unchanged for 0 to 10 and -1 for anything else, so the view type
     * and the case chosen in setViewHolders always agree.
     */
    @Override
    public int getItemViewType(int position) {

        switch (dataSet.get(position).getType()){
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
            case 9:
                return 9;
            case 10:
                return 10;
            default:
                return -1;
        }

    }


    /**
     * Binding is delegated so that the position given to setViewHolders is the one its listeners
     * capture and use in every map key they write.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int listPosition) {


        ChecklistModels checklistModels = dataSet.get(listPosition);

        setViewHolders( viewHolder, checklistModels, listPosition);

    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Every case casts viewHolders to the holder class created for the same type, so a model's
     * type must not change after its row is created. Holders are recycled, so each case resets
     * visibility and text rather than assuming a fresh view.
     */
    private void setViewHolders(RecyclerView.ViewHolder viewHolders, ChecklistModels checklistModels, int listPosition) {

        // A null model binds nothing.
        if (checklistModels != null) {

            switch (checklistModels.getType()) {
                case 0:

                    // A conditional row is shown only when the row directly above it has an "xrb"
                    // entry equal to either of the two option texts tested. For example, a
                    // conditional question at position 5 reads key "4xrb". The controlling radio
                    // or spinner must therefore sit immediately before it.
                    if (checklistModels.getConditional()){
                        ((EditTextTextTypeViewHolder) viewHolders).container.setVisibility(View.GONE);
                        if (checklistPlotInformationEditedMapList.containsKey((listPosition-1)+"xrb")){
                            if (checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("سایر") ||
                                    checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("بله"))
                                ((EditTextTextTypeViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                        }
                    }else ((EditTextTextTypeViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                    // A hidden conditional text row drops its answer under the bare position key,
                    // so savePlotInformation does not send text for a question the user can no
                    // longer see.
                    if (checklistModels.getConditional() && ((EditTextTextTypeViewHolder) viewHolders).container.getVisibility()== View.GONE)
                        checklistPlotInformationEditedMapList.remove(String.valueOf(listPosition));

                    ((EditTextTextTypeViewHolder) viewHolders).questionText.setText(checklistModels.getText());


                    // The help icon is made visible only when help text exists. The click listener
                    // is installed in every case and shows the text in a centered dialog.
                    if (checklistModels.getHelptext() != null)
                        ((EditTextTextTypeViewHolder) viewHolders).help.setVisibility(View.VISIBLE);

                    ((EditTextTextTypeViewHolder) viewHolders).help.setOnClickListener(view -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf","shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(checklistModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((EditTextTextTypeViewHolder) viewHolders).answerEditText.setTag(R.id.position,String.valueOf(listPosition));
                    ((EditTextTextTypeViewHolder) viewHolders).answerEditText.setTag(R.id.required,String.valueOf(checklistModels.getRequired()));

                    // The first question is prefilled with the saved farm name when there is no edited answer
                    if (!checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition)) && (SharedPrefManager.getFarmName(context).equals("") || listPosition != 0))
                        ((EditTextTextTypeViewHolder) viewHolders).answerEditText.setText("");
                    else if(checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((EditTextTextTypeViewHolder) viewHolders).answerEditText.setText(checklistPlotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((EditTextTextTypeViewHolder) viewHolders).answerEditText.setText(SharedPrefManager.getFarmName(context));

                    // The required warning is shown at bind time when a required field is still
                    // empty after restoring.
                    if (checklistModels.getRequired() && ((EditTextTextTypeViewHolder) viewHolders).answerEditText.getText().toString().isEmpty())
                        ((EditTextTextTypeViewHolder) viewHolders).requiredWarning.setVisibility(View.VISIBLE);

                    // While a farm name is saved, the touchDisabler view is shown on row 0, the
                    // row prefilled with that name. Other rows hide it because the holder may have
                    // served row 0 before.
                    if (!SharedPrefManager.getFarmName(context).equals("") && listPosition == 0)
                        ((EditTextTextTypeViewHolder) viewHolders).touchDisabler.setVisibility(View.VISIBLE);
                    else
                        ((EditTextTextTypeViewHolder) viewHolders).touchDisabler.setVisibility(View.GONE);

                    break;


                case 1:

                // Same rule as type 0: hidden unless the previous row's "xrb" holds one of the two
                // trigger texts.
                if (checklistModels.getConditional()){
                    ((EditTextNumberTypeViewHolder) viewHolders).container.setVisibility(View.GONE);
                    if (checklistPlotInformationEditedMapList.containsKey((listPosition-1)+"xrb")){
                        if (checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("سایر") ||
                                checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("بله"))
                            ((EditTextNumberTypeViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                    }
                }else ((EditTextNumberTypeViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                // Hiding the row removes its saved number, so the answer cannot leak into
                // savePlotInformation.
                if (checklistModels.getConditional() && ((EditTextNumberTypeViewHolder) viewHolders).container.getVisibility()== View.GONE)
                    checklistPlotInformationEditedMapList.remove(String.valueOf(listPosition));

                ((EditTextNumberTypeViewHolder) viewHolders).questionText.setText(checklistModels.getText());

                if (checklistModels.getHelptext() != null)
                    ((EditTextNumberTypeViewHolder) viewHolders).help.setVisibility(View.VISIBLE);

                ((EditTextNumberTypeViewHolder) viewHolders).help.setOnClickListener(view -> new MaterialDialog.Builder(context)
                        .typeface("shabnambold.ttf","shabnam.ttf")
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .buttonsGravity(GravityEnum.CENTER)
                        .btnStackedGravity(GravityEnum.CENTER)
                        .title("راهنما")
                        .content(checklistModels.getHelptext())
                        .canceledOnTouchOutside(true)
                        .show());

                ((EditTextNumberTypeViewHolder) viewHolders).answerEditText.setTag(R.id.position,String.valueOf(listPosition));
                ((EditTextNumberTypeViewHolder) viewHolders).answerEditText.setTag(R.id.required,String.valueOf(checklistModels.getRequired()));

                // The field is cleared when no answer is saved, because a recycled holder would
                // otherwise keep text from another row.
                if (checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                    ((EditTextNumberTypeViewHolder) viewHolders).answerEditText.setText(checklistPlotInformationEditedMapList.get(String.valueOf(listPosition)));
                else
                    ((EditTextNumberTypeViewHolder) viewHolders).answerEditText.setText("");

                if (checklistModels.getRequired() && ((EditTextNumberTypeViewHolder) viewHolders).answerEditText.getText().toString().isEmpty())
                    ((EditTextNumberTypeViewHolder) viewHolders).requiredWarning.setVisibility(View.VISIBLE);

                break;


                // Date rows have no conditional handling and are always visible.
                case 2:

                    ((DatePickerTypeViewHolder) viewHolders).questionText.setText(checklistModels.getText());

                    // Help icon and dialog are handled as in the text rows.
                    if (checklistModels.getHelptext() != null)
                        ((DatePickerTypeViewHolder) viewHolders).help.setVisibility(View.VISIBLE);

                    ((DatePickerTypeViewHolder) viewHolders).help.setOnClickListener(view -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf","shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(checklistModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((DatePickerTypeViewHolder) viewHolders).datePicker.setOnClickListener(view -> {
                        // The font is loaded on every click, so the picker dialog uses the app
                        // font.
                        Typeface tf = ResourcesCompat.getFont(context, R.font.shabnambold);

                        // The picked date is written into dateText as year/month/day without zero
                        // padding, for example 1402/3/7. convertDateToServerFormat later turns
                        // that into 14020307, and the field's EditTextWatcher sees the change like
                        // typed text.
                        new PersianDatePickerDialog(context)
                                .setPositiveButtonString("انتخاب")
                                .setNegativeButton("لغو")
                                .setTodayButton("امروز")
                                .setTodayButtonVisible(true)
                                .setMinYear(1300).setMaxYear(1420).setInitDate(1371, 1, 18)
                                .setActionTextColor(Color.GRAY)
                                .setTypeFace(tf)
                                .setTitleType(2)
                                .setShowInBottomSheet(true)
                                .setListener(new PersianPickerListener() {
                                    @Override
                                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                                        ((DatePickerTypeViewHolder) viewHolders).dateText.setText(persianPickerDate.getPersianYear() + "/" + persianPickerDate.getPersianMonth() + "/" + persianPickerDate.getPersianDay());
                                    }

                                    @Override
                                    public void onDismissed() {

                                    }
                                }).show();
                    });


                    ((DatePickerTypeViewHolder) viewHolders).dateText.setTag(R.id.position,String.valueOf(listPosition));
                    ((DatePickerTypeViewHolder) viewHolders).dateText.setTag(R.id.required,String.valueOf(checklistModels.getRequired()));

                    // The saved date text is restored, or cleared for a recycled holder.
                    if (checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((DatePickerTypeViewHolder) viewHolders).dateText.setText(checklistPlotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((DatePickerTypeViewHolder) viewHolders).dateText.setText("");

                    // The warning shows while a required date is still empty.
                    if (checklistModels.getRequired() && ((DatePickerTypeViewHolder) viewHolders).dateText.getText().toString().isEmpty())
                        ((DatePickerTypeViewHolder) viewHolders).requiredWarning.setVisibility(View.VISIBLE);

                    break;


                case 3:

                    // Seeds an empty "xrb" entry so the key exists. An empty value matches neither
                    // option, so the checks at the end of this case leave both radios unchecked.
                    if (checklistPlotInformationEditedMapList.get(listPosition+"xrb")==null) checklistPlotInformationEditedMapList.put(listPosition+"xrb","");

                    // A radio row can itself be conditional on the row above it, as well as
                    // control the row below.
                    if (checklistModels.getConditional()){
                        ((RadioButtonViewHolder) viewHolders).container.setVisibility(View.GONE);
                        if (checklistPlotInformationEditedMapList.containsKey((listPosition-1)+"xrb")){
                            if (checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("سایر") ||
                                    checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("بله"))
                                ((RadioButtonViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                        }
                    }else ((RadioButtonViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                    // This runs after the seeding above, so a hidden conditional radio ends each
                    // bind with no "xrb" entry.
                    if  (checklistModels.getConditional() && ((RadioButtonViewHolder) viewHolders).container.getVisibility()== View.GONE)
                        checklistPlotInformationEditedMapList.remove(listPosition+"xrb");

                    ((RadioButtonViewHolder) viewHolders).questionText.setText(checklistModels.getText().replace("<span>",""));

                    if (checklistModels.getHelptext() != null)
                        ((RadioButtonViewHolder) viewHolders).help.setVisibility(View.VISIBLE);

                    ((RadioButtonViewHolder) viewHolders).help.setOnClickListener(view -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf","shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(checklistModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((RadioButtonViewHolder) viewHolders).firstRb.setText(checklistModels.getList().get(0));
                    ((RadioButtonViewHolder) viewHolders).secondRb.setText(checklistModels.getList().get(1));


                    ((RadioButtonViewHolder) viewHolders).firstRb.setOnClickListener(view -> {
                        // Each option writes its text to "xrb", the value savePlotInformation
                        // sends and the next conditional row tests. It also writes its own "0rb"
                        // or "1rb" key.
                        checklistPlotInformationEditedMapList.put(listPosition+"xrb", ((RadioButtonViewHolder) viewHolders).firstRb.getText().toString());
                        checklistPlotInformationEditedMapList.put(listPosition+"0rb", ((RadioButtonViewHolder) viewHolders).firstRb.getText().toString());
                        // Only a question flagged as preconditional triggers a full rebind, which
                        // recomputes the visibility of the conditional row after it.
                        if (checklistModels.getPreconditional()) notifyDataSetChanged();
                    });

                    ((RadioButtonViewHolder) viewHolders).secondRb.setOnClickListener(view -> {
                        checklistPlotInformationEditedMapList.put(listPosition+"xrb", ((RadioButtonViewHolder) viewHolders).secondRb.getText().toString());
                        checklistPlotInformationEditedMapList.put(listPosition+"1rb", ((RadioButtonViewHolder) viewHolders).secondRb.getText().toString());
                        if (checklistModels.getPreconditional()) notifyDataSetChanged();
                    });


                    // Check states come from the "xrb" text, not from "0rb"/"1rb". Both of those
                    // keys can remain after the user switches options, whereas "xrb" always holds
                    // the latest click.
                    if (checklistPlotInformationEditedMapList.containsKey(listPosition+"xrb")){
                        ((RadioButtonViewHolder) viewHolders).firstRb.setChecked(checklistPlotInformationEditedMapList.get(listPosition+"xrb").equals(checklistModels.getList().get(0)));
                        ((RadioButtonViewHolder) viewHolders).secondRb.setChecked(checklistPlotInformationEditedMapList.get(listPosition+"xrb").equals(checklistModels.getList().get(1)));
                    }else{
                        ((RadioButtonViewHolder) viewHolders).firstRb.setChecked(false);
                        ((RadioButtonViewHolder) viewHolders).secondRb.setChecked(false);
                    }

                    // getCheckedRadioButtonId returns -1 when no radio in the group is checked.
                    // The warning is hidden explicitly otherwise, since the holder may be
                    // recycled.
                    if (checklistModels.getRequired() && ((RadioButtonViewHolder) viewHolders).radioGroup.getCheckedRadioButtonId() ==-1)
                        ((RadioButtonViewHolder) viewHolders).requiredWarning.setVisibility(View.VISIBLE);
                    else
                        ((RadioButtonViewHolder) viewHolders).requiredWarning.setVisibility(View.GONE);

                    break;


                case 4:

                // Same predecessor rule as the other conditional types.
                if (checklistModels.getConditional()){
                    ((RadioButtonSpinnerViewHolder) viewHolders).container.setVisibility(View.GONE);
                    if (checklistPlotInformationEditedMapList.containsKey((listPosition-1)+"xrb")){
                        if (checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("سایر") ||
                                checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("بله"))
                            ((RadioButtonSpinnerViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                    }
                }else ((RadioButtonSpinnerViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                // A hidden spinner drops its chosen option so it is not submitted.
                if  (checklistModels.getConditional() && ((RadioButtonSpinnerViewHolder) viewHolders).container.getVisibility()== View.GONE)
                    checklistPlotInformationEditedMapList.remove(listPosition+"xrb");

                ((RadioButtonSpinnerViewHolder) viewHolders).questionText.setText(checklistModels.getText());

                if (checklistModels.getHelptext() != null)
                    ((RadioButtonSpinnerViewHolder) viewHolders).help.setVisibility(View.VISIBLE);

                ((RadioButtonSpinnerViewHolder) viewHolders).help.setOnClickListener(view -> new MaterialDialog.Builder(context)
                        .typeface("shabnambold.ttf","shabnam.ttf")
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .buttonsGravity(GravityEnum.CENTER)
                        .btnStackedGravity(GravityEnum.CENTER)
                        .title("راهنما")
                        .content(checklistModels.getHelptext())
                        .canceledOnTouchOutside(true)
                        .show());

                // The model's options are copied into a new ArrayList for the ArrayAdapter. The
                // adapter is rebuilt on every bind.
                ArrayList<String> spinnerArray = new ArrayList<>(checklistModels.getList());
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_item,spinnerArray);

                // A separate drop-down layout is set so the open list can look different from the
                // closed spinner.
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                ((RadioButtonSpinnerViewHolder) viewHolders).radioButtonSpinner.setAdapter(spinnerArrayAdapter);

                // The saved choice is restored by looking up its text in the adapter.
                if (checklistPlotInformationEditedMapList.containsKey(listPosition+"xrb")){
                    int spinnerPosition = spinnerArrayAdapter.getPosition(checklistPlotInformationEditedMapList.get(listPosition+"xrb"));
                    ((RadioButtonSpinnerViewHolder) viewHolders).radioButtonSpinner.setSelection(spinnerPosition);
                }


                ((RadioButtonSpinnerViewHolder) viewHolders).radioButtonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
                    // The map holds the option text, not its index, which is why the lookup above
                    // finds it again by text.
                    checklistPlotInformationEditedMapList.put(listPosition+"xrb", parent.getItemAtPosition(pos).toString());
                }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        checklistPlotInformationEditedMapList.put(listPosition+"xrb","");
                    }
                });

                // The first entry (index 0) counts as no choice for a required spinner.
                if (checklistModels.getRequired() && ((RadioButtonSpinnerViewHolder) viewHolders).radioButtonSpinner.getSelectedItemPosition()==0)
                    ((RadioButtonSpinnerViewHolder) viewHolders).requiredWarning.setVisibility(View.VISIBLE);
                else
                    ((RadioButtonSpinnerViewHolder) viewHolders).requiredWarning.setVisibility(View.GONE);


                break;


                case 5:

                    // Same predecessor rule, applied to a two-checkbox row.
                    if (checklistModels.getConditional()){
                        ((MultiSelectionViewHolder) viewHolders).container.setVisibility(View.GONE);
                        if (checklistPlotInformationEditedMapList.containsKey((listPosition-1)+"xrb")){
                            if (checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("سایر") ||
                                    checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("بله"))
                                ((MultiSelectionViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                        }
                    }else ((MultiSelectionViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                    // A hidden checkbox row drops only its JSON list. Its "0cb"/"1cb" keys stay
                    // and still decide the check states below.
                    if (checklistModels.getConditional() && ((MultiSelectionViewHolder) viewHolders).container.getVisibility()== View.GONE)
                        checklistPlotInformationEditedMapList.remove(listPosition+"xcb");

                    ((MultiSelectionViewHolder) viewHolders).questionText.setText(checklistModels.getText());

                    ((MultiSelectionViewHolder) viewHolders).firstCheckbox.setText(checklistModels.getList().get(0));
                    ((MultiSelectionViewHolder) viewHolders).secondCheckbox.setText(checklistModels.getList().get(1));

                    ((MultiSelectionViewHolder) viewHolders).firstCheckbox.setOnClickListener(v -> {
                        if (((MultiSelectionViewHolder) viewHolders).firstCheckbox.isChecked()){
                            List<String> answers = new ArrayList<>();
                            if (checklistPlotInformationEditedMapList.containsKey(listPosition+"xcb")){
                                Type type = new TypeToken<List<String>>(){}.getType();
                                // The stored value is parsed back to a List<String> before each
                                // change, so the map always carries the full current selection as
                                // one string.
                                answers = gson.fromJson(checklistPlotInformationEditedMapList.get(listPosition+"xcb"), type);
                            }
                            answers.add(((MultiSelectionViewHolder) viewHolders).firstCheckbox.getText().toString());
                            checklistPlotInformationEditedMapList.put(listPosition+"xcb",gson.toJson(answers));
                            // The per-box key is what restores the check state at bind time. The
                            // JSON list is what savePlotInformation sends.
                            checklistPlotInformationEditedMapList.put(listPosition+"0cb", ((MultiSelectionViewHolder) viewHolders).firstCheckbox.getText().toString());
                        }
                        if (!((MultiSelectionViewHolder) viewHolders).firstCheckbox.isChecked()){
                            List<String> answers = new ArrayList<>();
                            if (checklistPlotInformationEditedMapList.containsKey(listPosition+"xcb")){
                                Type type = new TypeToken<List<String>>(){}.getType();
                                answers = gson.fromJson(checklistPlotInformationEditedMapList.get(listPosition+"xcb"), type);
                            }
                            // List.remove(Object) removes only the first equal entry.
                            answers.remove(((MultiSelectionViewHolder) viewHolders).firstCheckbox.getText().toString());
                            checklistPlotInformationEditedMapList.put(listPosition+"xcb",gson.toJson(answers));
                            checklistPlotInformationEditedMapList.remove(listPosition+"0cb");
                        }
                    });

                    ((MultiSelectionViewHolder) viewHolders).secondCheckbox.setOnClickListener(v -> {
                        if (((MultiSelectionViewHolder) viewHolders).secondCheckbox.isChecked()){
                            List<String> answers = new ArrayList<>();
                            if (checklistPlotInformationEditedMapList.containsKey(listPosition+"xcb")){
                                Type type = new TypeToken<List<String>>(){}.getType();
                                answers = gson.fromJson(checklistPlotInformationEditedMapList.get(listPosition+"xcb"), type);
                            }
                            answers.add(((MultiSelectionViewHolder) viewHolders).secondCheckbox.getText().toString());
                            checklistPlotInformationEditedMapList.put(listPosition+"xcb",gson.toJson(answers));
                            checklistPlotInformationEditedMapList.put(listPosition+"1cb", ((MultiSelectionViewHolder) viewHolders).secondCheckbox.getText().toString());
                        }
                        if (!((MultiSelectionViewHolder) viewHolders).secondCheckbox.isChecked()){
                            List<String> answers = new ArrayList<>();
                            if (checklistPlotInformationEditedMapList.containsKey(listPosition+"xcb")){
                                Type type = new TypeToken<List<String>>(){}.getType();
                                answers = gson.fromJson(checklistPlotInformationEditedMapList.get(listPosition+"xcb"), type);
                            }
                            answers.remove(((MultiSelectionViewHolder) viewHolders).secondCheckbox.getText().toString());
                            checklistPlotInformationEditedMapList.put(listPosition+"xcb",gson.toJson(answers));
                            checklistPlotInformationEditedMapList.remove(listPosition+"1cb");
                        }
                    });


                    ((MultiSelectionViewHolder) viewHolders).firstCheckbox.setChecked(checklistPlotInformationEditedMapList.containsKey(listPosition+"0cb"));

                    ((MultiSelectionViewHolder) viewHolders).secondCheckbox.setChecked(checklistPlotInformationEditedMapList.containsKey(listPosition+"1cb"));

                    break;


                case 6:

                    // Same predecessor rule, applied to a multi-selection spinner.
                    if (checklistModels.getConditional()){
                        ((MultiSelectionSpinnerViewHolder) viewHolders).container.setVisibility(View.GONE);
                        if (checklistPlotInformationEditedMapList.containsKey((listPosition-1)+"xrb")){
                            if (checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("سایر") ||
                                    checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("بله"))
                                ((MultiSelectionSpinnerViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                        }
                    }else ((MultiSelectionSpinnerViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                    // A hidden multi-selection spinner drops its "xcb" list.
                    if (checklistModels.getConditional() && ((MultiSelectionSpinnerViewHolder) viewHolders).container.getVisibility()== View.GONE)
                        checklistPlotInformationEditedMapList.remove(listPosition+"xcb");

                    ((MultiSelectionSpinnerViewHolder) viewHolders).questionText.setText(checklistModels.getText());

                    // Fresh items are built on every bind, each marked unselected.
                    final ArrayList<MultiSelectionSpinner> spinnerItems = new ArrayList<>();

                    for (int i = 0; i < checklistModels.getList().size(); i++) {
                        MultiSelectionSpinner dd = new MultiSelectionSpinner();
                        dd.setTitle(checklistModels.getList().get(i));
                        dd.setSelected(false);
                        spinnerItems.add(dd);
                    }

                    // MultiSelectionSpinnerAdapter receives the row position along with the items.
                    // Any restoring of earlier choices happens there, not here.
                    final MultiSelectionSpinnerAdapter adapter = new MultiSelectionSpinnerAdapter(context, 0, spinnerItems, listPosition, 4);

                    ((MultiSelectionSpinnerViewHolder) viewHolders).multiSelectionSpinner.setAdapter(adapter);

                    break;

                case 7:

                    // Same predecessor rule, applied to an area row with two unit radios.
                    if (checklistModels.getConditional()){
                        ((HectareMeterViewHolder) viewHolders).container.setVisibility(View.GONE);
                        if (checklistPlotInformationEditedMapList.containsKey((listPosition-1)+"xrb")){
                            if (checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("سایر") ||
                                    checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("بله"))
                                ((HectareMeterViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                        }
                    }else ((HectareMeterViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                    // A hidden area row drops its converted value.
                    if (checklistModels.getConditional() && ((HectareMeterViewHolder) viewHolders).container.getVisibility()== View.GONE)
                        checklistPlotInformationEditedMapList.remove(listPosition+"xrb");


                    ((HectareMeterViewHolder) viewHolders).questionText.setText(checklistModels.getText());


                    if (checklistModels.getHelptext() != null)
                        ((HectareMeterViewHolder) viewHolders).help.setVisibility(View.VISIBLE);

                    ((HectareMeterViewHolder) viewHolders).help.setOnClickListener(view -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf","shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(checklistModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((HectareMeterViewHolder) viewHolders).firstRb.setText(checklistModels.getList().get(0));
                    ((HectareMeterViewHolder) viewHolders).secondRb.setText(checklistModels.getList().get(1));

                    ((HectareMeterViewHolder) viewHolders).answerEditText.setTag(R.id.position,String.valueOf(listPosition));
                    ((HectareMeterViewHolder) viewHolders).answerEditText.setTag(R.id.required,String.valueOf(checklistModels.getRequired()));


                    // With no "xrb" yet, the first unit is checked and recorded as "0rb", so it
                    // acts as the default unit. Otherwise the checks follow the "0rb"/"1rb" keys,
                    // which the conversion branches below swap.
                    if (checklistPlotInformationEditedMapList.containsKey(listPosition+"xrb")){
                        ((HectareMeterViewHolder) viewHolders).firstRb.setChecked(checklistPlotInformationEditedMapList.containsKey(listPosition+"0rb"));
                        ((HectareMeterViewHolder) viewHolders).secondRb.setChecked(checklistPlotInformationEditedMapList.containsKey(listPosition+"1rb"));
                    }else {
                        ((HectareMeterViewHolder) viewHolders).firstRb.setChecked(true);
                        checklistPlotInformationEditedMapList.put(listPosition+"0rb", ((HectareMeterViewHolder) viewHolders).firstRb.getText().toString());
                    }


                    // Prefilled with the saved farm area when there is no edited answer
                    if (!checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition)) && SharedPrefManager.getFarmArea(context)==0)
                        ((HectareMeterViewHolder) viewHolders).answerEditText.setText("");
                    else if(checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((HectareMeterViewHolder) viewHolders).answerEditText.setText(checklistPlotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else ((HectareMeterViewHolder) viewHolders).answerEditText.setText(String.valueOf(SharedPrefManager.getFarmArea(context)));



                    ((HectareMeterViewHolder) viewHolders).firstRb.setOnClickListener(v -> {
                        if (!((HectareMeterViewHolder) viewHolders).answerEditText.getText().toString().isEmpty() && (!checklistPlotInformationEditedMapList.containsKey(listPosition+"0rb") && !checklistPlotInformationEditedMapList.containsKey(listPosition+"1rb"))){
                            checklistPlotInformationEditedMapList.put(listPosition+"xrb", checklistPlotInformationEditedMapList.get(listPosition+""));
                            checklistPlotInformationEditedMapList.put(listPosition+"0rb", ((HectareMeterViewHolder) viewHolders).firstRb.getText().toString());
                        }
                        else if (!((HectareMeterViewHolder) viewHolders).answerEditText.getText().toString().isEmpty() && checklistPlotInformationEditedMapList.containsKey(listPosition+"1rb")){
                            // The label passed here is not the one meterToHectareReverse divides
                            // on, so the value is multiplied by 10000: "1.5" becomes "15000".
                            // "xrb" must hold a number, or Double.parseDouble throws.
                            checklistPlotInformationEditedMapList.put(listPosition+"xrb", meterToHectareReverse(Double.parseDouble(checklistPlotInformationEditedMapList.get(listPosition+"xrb")), "متر مربع"));
                            checklistPlotInformationEditedMapList.put(listPosition+"0rb", ((HectareMeterViewHolder) viewHolders).firstRb.getText().toString());
                            checklistPlotInformationEditedMapList.remove(listPosition+"1rb");
                        }
                        else checklistPlotInformationEditedMapList.put(listPosition+"0rb", ((HectareMeterViewHolder) viewHolders).firstRb.getText().toString());
                    });


                    ((HectareMeterViewHolder) viewHolders).secondRb.setOnClickListener(v -> {
                        if (!((HectareMeterViewHolder) viewHolders).answerEditText.getText().toString().isEmpty() && (!checklistPlotInformationEditedMapList.containsKey(listPosition+"0rb") && !checklistPlotInformationEditedMapList.containsKey(listPosition+"1rb"))){
                            // The raw answer is divided by 10000 ("25000" becomes "2.5").
                            // tryParseInt returns 0 for text that is not an integer, such as
                            // "2.5", giving "0".
                            checklistPlotInformationEditedMapList.put(listPosition+"xrb", meterToHectare(tryParseInt(checklistPlotInformationEditedMapList.get(listPosition+""))));
                            checklistPlotInformationEditedMapList.put(listPosition+"1rb", ((HectareMeterViewHolder) viewHolders).secondRb.getText().toString());
                        }
                        else if (!((HectareMeterViewHolder) viewHolders).answerEditText.getText().toString().isEmpty() && checklistPlotInformationEditedMapList.containsKey(listPosition+"0rb")){
                            // This label makes meterToHectareReverse divide: "15000" becomes
                            // "1.5". The first-unit key is then removed so only one unit stays
                            // recorded.
                            checklistPlotInformationEditedMapList.put(listPosition+"xrb", meterToHectareReverse(Double.parseDouble(checklistPlotInformationEditedMapList.get(listPosition+"xrb")), "هکتار"));
                            checklistPlotInformationEditedMapList.put(listPosition+"1rb", ((HectareMeterViewHolder) viewHolders).secondRb.getText().toString());
                            checklistPlotInformationEditedMapList.remove(listPosition+"0rb");
                        }
                        else
                        checklistPlotInformationEditedMapList.put(listPosition+"1rb", ((HectareMeterViewHolder) viewHolders).secondRb.getText().toString());
                    });


                    // The warning shows while a required area field is still empty.
                    if (checklistModels.getRequired() && ((HectareMeterViewHolder) viewHolders).answerEditText.getText().toString().isEmpty())
                        ((HectareMeterViewHolder) viewHolders).requiredWarning.setVisibility(View.VISIBLE);

                    // While a farm area is saved, the touchDisabler view is shown over this row,
                    // matching the prefill from the saved area above.
                    if (SharedPrefManager.getFarmArea(context)!=0)
                        ((HectareMeterViewHolder) viewHolders).touchDisabler.setVisibility(View.VISIBLE);
                    else
                        ((HectareMeterViewHolder) viewHolders).touchDisabler.setVisibility(View.GONE);

                    break;


                case 8:

                    // Same predecessor rule, applied to a weight row with two unit radios.
                    if (checklistModels.getConditional()){
                        ((KiloToneViewHolder) viewHolders).container.setVisibility(View.GONE);
                        if (checklistPlotInformationEditedMapList.containsKey((listPosition-1)+"xrb")){
                            if (checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("سایر") ||
                                    checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("بله"))
                                ((KiloToneViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                        }
                    }else ((KiloToneViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                    // A hidden weight row drops its converted value.
                    if (checklistModels.getConditional() && ((KiloToneViewHolder) viewHolders).container.getVisibility()== View.GONE)
                        checklistPlotInformationEditedMapList.remove(listPosition+"xrb");

                    ((KiloToneViewHolder) viewHolders).questionText.setText(checklistModels.getText());

                    if (checklistModels.getHelptext() != null)
                        ((KiloToneViewHolder) viewHolders).help.setVisibility(View.VISIBLE);

                    ((KiloToneViewHolder) viewHolders).help.setOnClickListener(view -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf","shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(checklistModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((KiloToneViewHolder) viewHolders).firstRb.setText(checklistModels.getList().get(0));
                    ((KiloToneViewHolder) viewHolders).secondRb.setText(checklistModels.getList().get(1));

                    ((KiloToneViewHolder) viewHolders).answerEditText.setTag(R.id.position,String.valueOf(listPosition));
                    ((KiloToneViewHolder) viewHolders).answerEditText.setTag(R.id.required,String.valueOf(checklistModels.getRequired()));


                    // Unlike the area row, there is no prefill from saved settings. The field is
                    // restored or cleared.
                    if (checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((KiloToneViewHolder) viewHolders).answerEditText.setText(checklistPlotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((KiloToneViewHolder) viewHolders).answerEditText.setText("");


                    ((KiloToneViewHolder) viewHolders).firstRb.setOnClickListener(v -> {
                        if (!((KiloToneViewHolder) viewHolders).answerEditText.getText().toString().isEmpty() && (!checklistPlotInformationEditedMapList.containsKey(listPosition+"0rb") && !checklistPlotInformationEditedMapList.containsKey(listPosition+"1rb"))){
                            checklistPlotInformationEditedMapList.put(listPosition+"xrb", checklistPlotInformationEditedMapList.get(listPosition+""));
                            checklistPlotInformationEditedMapList.put(listPosition+"0rb", ((KiloToneViewHolder) viewHolders).firstRb.getText().toString());
                        }
                        else if (!((KiloToneViewHolder) viewHolders).answerEditText.getText().toString().isEmpty() && checklistPlotInformationEditedMapList.containsKey(listPosition+"1rb")){
                            // With this label, toneToKiloReverse divides by 1000: "2500" becomes
                            // "2.5".
                            checklistPlotInformationEditedMapList.put(listPosition+"xrb", toneToKiloReverse(Double.parseDouble(checklistPlotInformationEditedMapList.get(listPosition+"xrb")), "تن"));
                            checklistPlotInformationEditedMapList.put(listPosition+"0rb", ((KiloToneViewHolder) viewHolders).firstRb.getText().toString());
                            checklistPlotInformationEditedMapList.remove(listPosition+"1rb");
                        }
                        else
                            checklistPlotInformationEditedMapList.put(listPosition+"0rb", ((KiloToneViewHolder) viewHolders).firstRb.getText().toString());

                    });


                    ((KiloToneViewHolder) viewHolders).secondRb.setOnClickListener(v -> {
                        // Second radio: the raw integer is multiplied by 1000 ("3" becomes
                        // "3000"). Text that is not an integer becomes 0 through tryParseInt.
                        if (!((KiloToneViewHolder) viewHolders).answerEditText.getText().toString().isEmpty() && (!checklistPlotInformationEditedMapList.containsKey(listPosition+"0rb") && !checklistPlotInformationEditedMapList.containsKey(listPosition+"1rb"))){
                            checklistPlotInformationEditedMapList.put(listPosition+"xrb", toneToKilo(tryParseInt(checklistPlotInformationEditedMapList.get(listPosition+""))));
                            checklistPlotInformationEditedMapList.put(listPosition+"1rb", ((KiloToneViewHolder) viewHolders).secondRb.getText().toString());
                        }
                        else if (!((KiloToneViewHolder) viewHolders).answerEditText.getText().toString().isEmpty() && checklistPlotInformationEditedMapList.containsKey(listPosition+"0rb")){
                            // This label multiplies by 1000: "2.5" becomes "2500". The first-unit
                            // key is then removed.
                            checklistPlotInformationEditedMapList.put(listPosition+"xrb", toneToKiloReverse(Double.parseDouble(checklistPlotInformationEditedMapList.get(listPosition+"xrb")), "کیلوگرم"));
                            checklistPlotInformationEditedMapList.put(listPosition+"1rb", ((KiloToneViewHolder) viewHolders).secondRb.getText().toString());
                            checklistPlotInformationEditedMapList.remove(listPosition+"0rb");
                        }
                        else
                            checklistPlotInformationEditedMapList.put(listPosition+"1rb", ((KiloToneViewHolder) viewHolders).secondRb.getText().toString());
                    });


                    // The default check here records no "0rb", unlike the area row. The first
                    // branch of the listeners therefore applies until a unit is actually clicked.
                    if (checklistPlotInformationEditedMapList.containsKey(listPosition+"xrb")){
                        ((KiloToneViewHolder) viewHolders).firstRb.setChecked(checklistPlotInformationEditedMapList.containsKey(listPosition+"0rb"));
                        ((KiloToneViewHolder) viewHolders).secondRb.setChecked(checklistPlotInformationEditedMapList.containsKey(listPosition+"1rb"));
                    }else {
                        ((KiloToneViewHolder) viewHolders).firstRb.setChecked(true);
                    }


                    // The warning shows while a required weight field is still empty.
                    if (checklistModels.getRequired() && ((KiloToneViewHolder) viewHolders).answerEditText.getText().toString().isEmpty())
                        ((KiloToneViewHolder) viewHolders).requiredWarning.setVisibility(View.VISIBLE);

                    break;

                case 9:

                    // Only the last row shows its save button, so new extras are always added from
                    // the bottom of the list.
                    if (listPosition < dataSet.size()-1){
                        ((ExtraQuestionViewHolder) viewHolders).saveExtra.setVisibility(View.GONE);
                    }else ((ExtraQuestionViewHolder) viewHolders).saveExtra.setVisibility(View.VISIBLE);

                    // Each extra row is controlled by the answer at EXTRA_QUESTIONS_INDEX, not by
                    // the row above it.
                    if (checklistModels.getConditional()){
                        ((ExtraQuestionViewHolder) viewHolders).container.setVisibility(View.GONE);
                        // The expression reduces to EXTRA_QUESTIONS_INDEX for any row. For
                        // example, with the index at 12, row 14 computes 14-(14-12)=12 and reads
                        // "12xrb".
                        if (checklistPlotInformationEditedMapList.containsKey((listPosition-(listPosition-Constants.EXTRA_QUESTIONS_INDEX))+"xrb")){
                            if (checklistPlotInformationEditedMapList.get((listPosition-(listPosition - Constants.EXTRA_QUESTIONS_INDEX))+"xrb").equals("سایر") ||
                                    checklistPlotInformationEditedMapList.get((listPosition-(listPosition - Constants.EXTRA_QUESTIONS_INDEX))+"xrb").equals("بله"))
                                ((ExtraQuestionViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                        }
                    }else ((ExtraQuestionViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                    ((ExtraQuestionViewHolder) viewHolders).questionText.setText(checklistModels.getList().get(0));

                    // Help icon and dialog are handled as in the other rows.
                    if (checklistModels.getHelptext() != null)
                        ((ExtraQuestionViewHolder) viewHolders).help.setVisibility(View.VISIBLE);

                    ((ExtraQuestionViewHolder) viewHolders).help.setOnClickListener(view -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf","shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(checklistModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());


                    ((ExtraQuestionViewHolder) viewHolders).answerEditText.setTag(R.id.position,String.valueOf(listPosition+100));
                    ((ExtraQuestionViewHolder) viewHolders).answerEditText.setTag(R.id.required,String.valueOf(checklistModels.getRequired()));

                    ((ExtraQuestionViewHolder) viewHolders).quantityAnswerEditText.setTag(R.id.position,String.valueOf(listPosition+100));
                    ((ExtraQuestionViewHolder) viewHolders).quantityAnswerEditText.setTag(R.id.required,String.valueOf(checklistModels.getRequired()));

                    ((ExtraQuestionViewHolder) viewHolders).quantityQuestionText.setText(checklistModels.getList().get(1));


                    // The composition text is restored from the bare position key, or cleared.
                    if (checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((ExtraQuestionViewHolder) viewHolders).answerEditText.setText(checklistPlotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((ExtraQuestionViewHolder) viewHolders).answerEditText.setText("");


                    // The quantity is restored from the key at listPosition+100; for example, row
                    // 13 reads key "113".
                    if (checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition+100)))
                        ((ExtraQuestionViewHolder) viewHolders).quantityAnswerEditText.setText(checklistPlotInformationEditedMapList.get(String.valueOf(listPosition+100)));
                    else
                        ((ExtraQuestionViewHolder) viewHolders).quantityAnswerEditText.setText("");


                    ((ExtraQuestionViewHolder) viewHolders).saveExtra.setOnClickListener(view -> {
                        if (!((ExtraQuestionViewHolder) viewHolders).answerEditText.getText().toString().isEmpty() && !((ExtraQuestionViewHolder) viewHolders).quantityAnswerEditText.getText().toString().isEmpty()){
                            saveExtrasAndCreateNewOne(((ExtraQuestionViewHolder) viewHolders).answerEditText.getText().toString(), ((ExtraQuestionViewHolder) viewHolders).quantityAnswerEditText.getText().toString(), listPosition);
                            ((ExtraQuestionViewHolder) viewHolders).saveExtra.setVisibility(View.GONE);
                        }
                        else if (!((ExtraQuestionViewHolder) viewHolders).answerEditText.getText().toString().isEmpty()){
                            saveExtrasAndCreateNewOne(((ExtraQuestionViewHolder) viewHolders).answerEditText.getText().toString(), "", listPosition);
                            ((ExtraQuestionViewHolder) viewHolders).saveExtra.setVisibility(View.GONE);
                        }else {
                            Toast.makeText(context, "لطفا ترکیبات را وارد نمایید.", Toast.LENGTH_SHORT).show();
                        }
                    });


                    break;



                case 10:

                    // Same predecessor rule, applied to a voice-and-text row.
                    if (checklistModels.getConditional()){
                        ((VoiceAndTextTypeViewHolder) viewHolders).container.setVisibility(View.GONE);
                        if (checklistPlotInformationEditedMapList.containsKey((listPosition-1)+"xrb")){
                            if (checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("سایر") ||
                                    checklistPlotInformationEditedMapList.get((listPosition-1)+"xrb").equals("بله"))
                                ((VoiceAndTextTypeViewHolder) viewHolders).container.setVisibility(View.VISIBLE);
                        }
                    }else ((VoiceAndTextTypeViewHolder) viewHolders).container.setVisibility(View.VISIBLE);

                    // A hidden voice-and-text row drops its typed answer. Its voice key is not
                    // touched here.
                    if (checklistModels.getConditional() && ((VoiceAndTextTypeViewHolder) viewHolders).container.getVisibility()== View.GONE)
                        checklistPlotInformationEditedMapList.remove(String.valueOf(listPosition));

                    ((VoiceAndTextTypeViewHolder) viewHolders).questionText.setText(checklistModels.getText());


                    if (checklistModels.getHelptext() != null)
                        ((VoiceAndTextTypeViewHolder) viewHolders).help.setVisibility(View.VISIBLE);

                    ((VoiceAndTextTypeViewHolder) viewHolders).help.setOnClickListener(view -> new MaterialDialog.Builder(context)
                            .typeface("shabnambold.ttf","shabnam.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)
                            .buttonsGravity(GravityEnum.CENTER)
                            .btnStackedGravity(GravityEnum.CENTER)
                            .title("راهنما")
                            .content(checklistModels.getHelptext())
                            .canceledOnTouchOutside(true)
                            .show());

                    ((VoiceAndTextTypeViewHolder) viewHolders).answerEditText.setTag(R.id.position,String.valueOf(listPosition));
                    ((VoiceAndTextTypeViewHolder) viewHolders).answerEditText.setTag(R.id.required,String.valueOf(checklistModels.getRequired()));

                    // The typed answer is restored from the map, or cleared for a recycled holder.
                    if (checklistPlotInformationEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((VoiceAndTextTypeViewHolder) viewHolders).answerEditText.setText(checklistPlotInformationEditedMapList.get(String.valueOf(listPosition)));
                    else
                        ((VoiceAndTextTypeViewHolder) viewHolders).answerEditText.setText("");


                    ((VoiceAndTextTypeViewHolder) viewHolders).recordVoice.setOnClickListener(view -> {
                        SharedPrefManager.setRecordFor(context, 0);
                        AnswerVoiceRecorderFragment answerVoiceRecorderFragment = AnswerVoiceRecorderFragment.newInstance("CP", 0, listPosition);
                        answerVoiceRecorderFragment.show(activity.getSupportFragmentManager(), "AnswerVoiceRecorderFragment");
                        answerVoiceRecorderFragment.DismissListener(dialogCloseListener);
                    });



                    // The warning follows the typed text only. A recorded voice alone does not
                    // clear it here.
                    if (checklistModels.getRequired() && ((VoiceAndTextTypeViewHolder) viewHolders).answerEditText.getText().toString().isEmpty())
                        ((VoiceAndTextTypeViewHolder) viewHolders).requiredWarning.setVisibility(View.VISIBLE);


                    // A voice file is recorded under "0" followed by the position. For example,
                    // position 5 uses key "05", which no bare position key can be.
                    if (checklistPlotInformationEditedMapList.containsKey("0" + listPosition)) {
                        ((VoiceAndTextTypeViewHolder) viewHolders).voicePlayer.setVisibility(View.VISIBLE);
                        ((VoiceAndTextTypeViewHolder) viewHolders).recordVoice.setVisibility(View.GONE);


                        // A recycled holder bound to the playing row picks the updater up again.
                        // Any other row removes the updater and resets its progress, so it does
                        // not show progress belonging to another row.
                        if (listPosition == currentPlayingPosition){
                            seekBarUpdater.voiceAndTextTypeViewHolder = (VoiceAndTextTypeViewHolder) viewHolders;
                            ((VoiceAndTextTypeViewHolder) viewHolders).seekBar.post(seekBarUpdater);

                        }else{
                            ((VoiceAndTextTypeViewHolder) viewHolders).seekBar.removeCallbacks(seekBarUpdater);
                            ((VoiceAndTextTypeViewHolder) viewHolders).seekBar.setProgress(0);

                        }


                        ((VoiceAndTextTypeViewHolder) viewHolders).playButton.setOnClickListener(view -> {
                            // Progress updates stop on the previously playing holder before the
                            // runnable is retargeted. Without this, two seek bars could point at
                            // one player.
                            currentPlayingPosition = listPosition;
                            if (mediaPlayer!=null && seekBarUpdater.voiceAndTextTypeViewHolder!=null) {

                                seekBarUpdater.voiceAndTextTypeViewHolder.seekBar.removeCallbacks(seekBarUpdater);
                                seekBarUpdater.voiceAndTextTypeViewHolder.seekBar.setProgress(0);

                            }
                            seekBarUpdater.voiceAndTextTypeViewHolder = (VoiceAndTextTypeViewHolder) viewHolders;
                            // The file path is the app's files directory, then "visit", the files
                            // folder, the visit code, and the file name stored under the voice
                            // key.
                            playVoice(new File(context.getFilesDir().getAbsolutePath() + "/visit/" + SharedPrefManager.getFilesFolder(context) + "/" + SharedPrefManager.getVisitCode(context) + "/" + checklistPlotInformationEditedMapList.get("0" + listPosition)));
                            ((VoiceAndTextTypeViewHolder) viewHolders).seekBar.setMax(mediaPlayer.getDuration());
                            ((VoiceAndTextTypeViewHolder) viewHolders).seekBar.post(seekBarUpdater);
                        });



                        ((VoiceAndTextTypeViewHolder) viewHolders).deleteVoiceButton.setOnClickListener(view -> new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf","shabnam.ttf")
                                    .itemsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .titleGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .title("حذف فایل")
                                    .content("فایل بصورت دائم حذف شود؟")
                                    .positiveText("بله")
                                    .negativeText("خیر")
                                    .canceledOnTouchOutside(false)
                                    .onPositive((dialog, which) -> {
                                        // plotNumber 0 rebuilds the same "0"+position key that
                                        // delete() removes.
                                        delete(URI.create(context.getFilesDir().getAbsolutePath() + "/visit/" + SharedPrefManager.getFilesFolder(context) + "/" + SharedPrefManager.getVisitCode(context) + "/" + checklistPlotInformationEditedMapList.get("0" + listPosition)), listPosition,0);
                                    })
                                    .onNegative((dialog, which) -> dialog.dismiss())
                                    .show());

                    }else{
                        ((VoiceAndTextTypeViewHolder) viewHolders).voicePlayer.setVisibility(View.GONE);
                        ((VoiceAndTextTypeViewHolder) viewHolders).recordVoice.setVisibility(View.VISIBLE);
                    }

                    break;
        }

        }



    }

    /**
     * The shared player is reused for each play. reset is required before setDataSource on a
     * player that has already played, and prepare runs synchronously before start.
     */
    private void playVoice(File file)  {

        // A finished playback leaves the field null, so a new player is created here.
        if (mediaPlayer==null) mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// setting type
        FileInputStream fileInputStream;

        try {
            fileInputStream = new FileInputStream(file);
            mediaPlayer.reset();
            // The data source is the stream's file descriptor rather than a path.
            mediaPlayer.setDataSource(fileInputStream.getFD());// setting the source of audio
            mediaPlayer.prepare();
            // On completion, the progress bar stops and resets, the player is released and set to
            // null, and currentPlayingPosition goes back to -1. SeekBarUpdater then stops on its
            // next check.
            mediaPlayer.setOnCompletionListener(player -> {
                seekBarUpdater.voiceAndTextTypeViewHolder.seekBar.removeCallbacks(seekBarUpdater);
                seekBarUpdater.voiceAndTextTypeViewHolder.seekBar.setProgress(0);
                mediaPlayer.release();
                mediaPlayer = null;
                currentPlayingPosition=-1;
            });

            mediaPlayer.start();

        }catch (IOException e){
            // A file that cannot be opened or prepared is only logged, and no playback starts.
            e.printStackTrace();
        }

    }

    /**
     * The row is refreshed and the key built from plotNumber and position removed only when the
     * file was really deleted. notifyItemChanged only schedules a rebind, which happens after the
     * key is gone. A failed delete changes nothing and shows no message.
     */
    private void delete(URI uri, int position, int plotNumber) {

        File file = new File(uri.getPath());
        if (file.delete()) {
            notifyItemChanged(position);
            checklistPlotInformationEditedMapList.remove(String.valueOf(plotNumber)+String.valueOf(position));
            Toast.makeText(context, "فایل با موفقیت حذف شد.", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Builds one answer string per row in dataSet order, stopping at EXTRA_QUESTIONS_INDEX. Voices
     * and UUIDs get one entry per row over the whole list, so those lists can be longer than the
     * answers.
     */
    public void savePlotInformation(ChecklistData checklistData){


        List<String> farmInfoAnswers = new ArrayList<>();
        HashMap<Integer, String> conditionalQuestions = new HashMap<>();
        List<String> farmInfoVoices = new ArrayList<>();
        List<String> farmInfoUUIDs = new ArrayList<>();

        for (int i = 0; i < dataSet.size(); i++) {
            // At the extras index, all saved extras are joined into one answer and the loop ends.
            // For example, ["a:1","b:"] becomes "a:1, b:, ".
            if(i == Constants.EXTRA_QUESTIONS_INDEX){

                StringBuilder extras = new StringBuilder();

                for (String extra: extraAnswers) {
                    extras.append(extra).append(", ");
                }
                farmInfoAnswers.add(String.valueOf(extras));
                break;
            }
            else{
                // A row whose option list is null throws inside the try and counts as having no
                // list.
                boolean listFull   = false;
                try {
                    listFull = !dataSet.get(i).getList().isEmpty();
                }catch (Exception e){
                }
                // A date row with no saved date passes null to convertDateToServerFormat.
                // StringTokenizer throws on null, so the row sends an empty string.
                if(dataSet.get(i).getType() == 2){
                    try{
                        farmInfoAnswers.add(convertDateToServerFormat(checklistPlotInformationEditedMapList.get(String.valueOf(i))));
                    }catch (Exception ignore) {
                        farmInfoAnswers.add("");
                    }

                }
                else if(listFull){
                    // Unit rows send the value in "xrb", and conditionalQuestions records the unit
                    // label chosen for that position. If both unit keys exist, the second wins
                    // because it is put last.
                    if (dataSet.get(i).getType() == 7 || dataSet.get(i).getType() == 8) {
                        if (checklistPlotInformationEditedMapList.get(i+"xrb") == null) farmInfoAnswers.add("");
                        else {
                            farmInfoAnswers.add(checklistPlotInformationEditedMapList.get(i+"xrb"));

                            if(checklistPlotInformationEditedMapList.containsKey(i+"0rb")) conditionalQuestions.put(i, checklistPlotInformationEditedMapList.get(i+"0rb"));
                            if(checklistPlotInformationEditedMapList.containsKey(i+"1rb")) conditionalQuestions.put(i, checklistPlotInformationEditedMapList.get(i+"1rb"));
                        }
                    } else {
                        // Two-checkbox rows send their JSON list; other option rows send the
                        // chosen text.
                        String answerKey = dataSet.get(i).getType() == 5 ? i+"xcb" : i+"xrb";
                        if (checklistPlotInformationEditedMapList.get(answerKey) == null) farmInfoAnswers.add("");
                        else farmInfoAnswers.add(checklistPlotInformationEditedMapList.get(answerKey));
                    }

                }else{
                    // Free-text rows send the value under the bare position key, which is null
                    // when unanswered. isValid treats that as missing.
                    farmInfoAnswers.add(checklistPlotInformationEditedMapList.get(String.valueOf(i)));
                }


            }

        }



        // The voice list holds the file name for rows with a voice key and null elsewhere, keeping
        // it aligned with dataSet indices.
        for (int i = 0; i < dataSet.size(); i++) {

            if (checklistPlotInformationEditedMapList.containsKey("0" + i))
                farmInfoVoices.add(checklistPlotInformationEditedMapList.get("0" + i));
            else
                farmInfoVoices.add(null);

        }

        // New UUIDs are generated on every call, one per row.
        for (int i = 0; i < dataSet.size(); i++) {
            farmInfoUUIDs.add(UUIDGenerator.generateUUID());
        }


        // On failure, isValid has already scrolled to the first missing answer, and a toast asks
        // for the required questions.
        if (isValid(farmInfoAnswers)){
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.PLOT_QUESTIONS_WERE_ANSWERED, new ChecklistAnswerSetterFeed(dataSet, farmInfoAnswers, farmInfoVoices, farmInfoUUIDs, conditionalQuestions, checklistData));
        }
        else
            Toast.makeText(context, "لطفا به سوالات الزامی پاسخ دهید.", Toast.LENGTH_SHORT).show();

    }



    /**
     * Checks only the first EXTRA_QUESTIONS_INDEX rows, so dataSet and farmInfoAnswers must both
     * have at least that many entries. An answer counts as missing when it is null, empty, or
     * equal to one fixed text.
     */
    private boolean isValid(List<String> farmInfoAnswers){

        List<Boolean> isRequired = new ArrayList<>();

        for (int i = 0; i < Constants.EXTRA_QUESTIONS_INDEX; i++) {
            isRequired.add(dataSet.get(i).getRequired());
        }

        for (int i = 0; i < Constants.EXTRA_QUESTIONS_INDEX; i++) {
            if (isRequired.get(i)) {
                if (farmInfoAnswers.get(i) == null || farmInfoAnswers.get(i).isEmpty() || farmInfoAnswers.get(i).equals("انتخاب کنید")) {
                    // Scrolls to the first failing question and stops, so only one problem is
                    // reported per attempt.
                    layoutManager.scrollToPosition(i);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Appends the extra, rewrites the serialized list the constructor reads back, and inserts a
     * new conditional extra row after the clicked one. Only the last row shows a save button, so
     * listPosition+1 is the end of the list, which matches the index given to notifyItemInserted.
     */
    private void saveExtrasAndCreateNewOne(String answer, String quantity, int listPosition){
        extraAnswers.add(answer+":"+quantity);
        checklistPlotInformationEditedMapList.put(String.valueOf(Constants.EXTRA_QUESTIONS_INDEX), ToStringAndStringTo.listOfStringsToString(extraAnswers));
        ChecklistModels entry = new ChecklistModels();
        entry.setType(9);
        entry.setList(Arrays.asList("ترکیبات", "مقدار"));
        entry.setConditional(true);
        dataSet.add(listPosition+1, entry);
        notifyItemInserted(dataSet.size()-1);
    }



    /**
     * Holder for free-text rows. Its watcher is attached once at creation and keeps working as the
     * holder is rebound to other positions.
     */
    public static class EditTextTextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, requiredWarning, help;
        EditText answerEditText;
        LinearLayout touchDisabler;
        RelativeLayout container;


        public EditTextTextTypeViewHolder(View itemView) {
            super(itemView);

            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            // Only this holder and the area holder have a touchDisabler view.
            this.touchDisabler = itemView.findViewById(R.id.touch_disabler);

            // The watcher gets the field, a key string and the warning view. Binding only updates
            // the field's tags and text.
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText , "checklistPlotInformation", requiredWarning);
            this.answerEditText.addTextChangedListener(editTextWatcher);

            this.container = itemView.findViewById(R.id.container);

        }
    }



    /**
     * Holder for numeric rows. It has no touchDisabler and uses the same watcher key as free-text
     * rows.
     */
    public static class EditTextNumberTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, requiredWarning, help;
        EditText answerEditText;
        RelativeLayout container;

        public EditTextNumberTypeViewHolder(View itemView) {
            super(itemView);

            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText , "checklistPlotInformation", requiredWarning);
            this.answerEditText.addTextChangedListener(editTextWatcher);

            this.container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * The date text field has its own watcher, so a date set by the picker is seen like typed
     * text.
     */
    public static class DatePickerTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, requiredWarning, help;
        ImageView datePicker;
        EditText dateText;

        public DatePickerTypeViewHolder(View itemView) {
            super(itemView);

            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.datePicker = itemView.findViewById(R.id.date_picker);
            this.dateText = itemView.findViewById(R.id.answer_text);
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.dateText , "checklistPlotInformation", requiredWarning);
            this.dateText.addTextChangedListener(editTextWatcher);

        }
    }

    /**
     * Holder for two-option radio rows. The radio group is kept so binding can ask whether either
     * option is checked.
     */
    public static class RadioButtonViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, requiredWarning, help;
        RadioButton firstRb, secondRb;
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
     * Holder for single-choice spinner rows.
     */
    public static class RadioButtonSpinnerViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, requiredWarning, help;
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
     * Holder for two-checkbox rows. It looks up neither a help view nor a warning view, and case 5
     * uses neither.
     */
    public static class MultiSelectionViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, help;
        AppCompatCheckBox firstCheckbox, secondCheckbox;
        NeumorphCardView container;

        public MultiSelectionViewHolder(View itemView) {
            super(itemView);

            this.questionText = itemView.findViewById(R.id.question_text);
            this.firstCheckbox = itemView.findViewById(R.id.first_checkbox);
            this.secondCheckbox = itemView.findViewById(R.id.second_checkbox);
            this.container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * Holder for multi-selection spinner rows. It does not look up a help view either, and case 6
     * leaves it alone.
     */
    public static class MultiSelectionSpinnerViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, help;
        Spinner multiSelectionSpinner;
        NeumorphCardView container;

        public MultiSelectionSpinnerViewHolder(View itemView) {
            super(itemView);

            this.questionText = itemView.findViewById(R.id.question_text);
            this.multiSelectionSpinner = itemView.findViewById(R.id.checkbox_spinner);
            this.container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * Holder for area rows. Its watcher uses a different key string from plain text rows.
     */
    public static class HectareMeterViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, requiredWarning, help;
        EditText answerEditText;
        RadioButton firstRb, secondRb;
        LinearLayout touchDisabler;
        RelativeLayout container;

        public HectareMeterViewHolder(View itemView) {
            super(itemView);

            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            this.firstRb = itemView.findViewById(R.id.first_rb);
            this.secondRb = itemView.findViewById(R.id.second_rb);
            this.touchDisabler = itemView.findViewById(R.id.touch_disabler);

            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText , "checklistPlotInformationHectareMeter", requiredWarning);
            this.answerEditText.addTextChangedListener(editTextWatcher);

            this.container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * Holder for weight rows. It shares the unit layout with the area holder but uses its own
     * watcher key.
     */
    public static class KiloToneViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, requiredWarning, help;
        EditText answerEditText;
        RadioButton firstRb, secondRb;
        RelativeLayout container;

        public KiloToneViewHolder(View itemView) {
            super(itemView);

            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            this.firstRb = itemView.findViewById(R.id.first_rb);
            this.secondRb = itemView.findViewById(R.id.second_rb);

            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText , "checklistPlotInformationKiloTone", requiredWarning);
            this.answerEditText.addTextChangedListener(editTextWatcher);

            this.container = itemView.findViewById(R.id.container);

        }
    }

    /**
     * Holder for extra composition rows. Its two watchers share one warning view, one watching the
     * composition field and one the quantity field.
     */
    public static class ExtraQuestionViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, requiredWarning, help, quantityQuestionText, saveExtra;
        EditText answerEditText, quantityAnswerEditText;
        RelativeLayout container;

        public ExtraQuestionViewHolder(View itemView) {
            super(itemView);

            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            this.quantityQuestionText = itemView.findViewById(R.id.quantity_question_text);
            this.quantityAnswerEditText = itemView.findViewById(R.id.quantity_input_answer);
            EditTextWatcher editText = new EditTextWatcher(this.answerEditText , "checklistPlotInformation", requiredWarning);
            EditTextWatcher editTextQuantity = new EditTextWatcher(this.quantityAnswerEditText , "checklistPlotInformation", requiredWarning);
            this.answerEditText.addTextChangedListener(editText);
            this.quantityAnswerEditText.addTextChangedListener(editTextQuantity);
            this.saveExtra = itemView.findViewById(R.id.save_extra);
            this.container = itemView.findViewById(R.id.container);

        }
    }


    /**
     * Holder for voice-and-text rows. It holds both the record icon and the player views, and
     * binding shows one or the other depending on whether a voice key exists.
     */
    public static class VoiceAndTextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView questionText, requiredWarning, help;
        EditText answerEditText;
        ImageView recordVoice;
        RelativeLayout container;
        NeumorphCardView voicePlayer, playButton, deleteVoiceButton;
        SeekBar seekBar;

        public VoiceAndTextTypeViewHolder(View itemView) {
            super(itemView);

            this.help = itemView.findViewById(R.id.help);
            this.questionText = itemView.findViewById(R.id.question_text);
            this.requiredWarning = itemView.findViewById(R.id.required_warning);
            this.answerEditText = itemView.findViewById(R.id.input_answer);
            this.recordVoice = itemView.findViewById(R.id.record_voice);
            EditTextWatcher editTextWatcher = new EditTextWatcher(this.answerEditText , "checklistPlotInformation", requiredWarning);
            this.answerEditText.addTextChangedListener(editTextWatcher);
            this.container = itemView.findViewById(R.id.container);
            this.voicePlayer = itemView.findViewById(R.id.voice_player);
            this.playButton = itemView.findViewById(R.id.play_button);
            this.deleteVoiceButton = itemView.findViewById(R.id.delete_voice_button);
            this.seekBar = itemView.findViewById(R.id.seek_bar);
        }
    }


    /**
     * Turns year/month/day into year followed by two-digit month and day. For example, "1402/3/7"
     * becomes "14020307". The year is not padded. Null, fewer than three parts, or non-numeric
     * month or day all throw.
     */
    private String convertDateToServerFormat(String srcDate){
        StringTokenizer tokenizer = new StringTokenizer(srcDate, "/");
        String year = tokenizer.nextToken();
        int month = Integer.parseInt(tokenizer.nextToken());
        int day = Integer.parseInt(tokenizer.nextToken());
        return year+ (month<10? "0"+month:String.valueOf(month))+ (day<10? "0"+day:String.valueOf(day));
    }

    /**
     * Divides by 10000 and formats with at most four decimals, dropping trailing zeros: 25000
     * gives "2.5" and 1 gives "0.0001". English symbols keep '.' as the decimal point in any
     * locale, which Double.parseDouble in the listeners needs.
     */
    private String meterToHectare(int meter){
        double hectare = 10000.0;
        DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(df.format(meter/hectare));
    }

    /**
     * Divides by 10000 only when sourceUnit equals the label tested, and multiplies otherwise:
     * 15000 gives "1.5" with that label, and 1.5 gives "15000" with any other.
     */
    private String meterToHectareReverse(double targetUnit, String sourceUnit){
        double converted = 0;
        if (sourceUnit.equals("هکتار")) converted = targetUnit / 10000;
        else converted = targetUnit * 10000;
        DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(df.format(converted));
    }

    /**
     * Integer multiplication by 1000, so 3 gives "3000". Inputs above 2147483 overflow int.
     */
    private String toneToKilo(int target) {
        return String.valueOf(target*1000);
    }

    /**
     * Multiplies by 1000 when sourceUnit equals the label tested and divides otherwise, formatted
     * like the area conversions: 2.5 gives "2500" and 2500 gives "2.5".
     */
    private String toneToKiloReverse(double targetUnit, String sourceUnit){
        double converted = 0;
        if (sourceUnit.equals("کیلوگرم")) converted = targetUnit * 1000;
        else converted = targetUnit / 1000;
        DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(df.format(converted));
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or decimal text, so each of
     * those gives 0.
     */
    private int tryParseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Moves the bound holder's seek bar with playback by re-posting itself every 100 ms.
     */
    private class SeekBarUpdater implements Runnable {

        VoiceAndTextTypeViewHolder voiceAndTextTypeViewHolder;

        @Override
        public void run() {
            // Keeps going only while a player exists and the holder is still bound to the playing
            // row. Stopping playback or rebinding the holder to another row ends the loop.
            if (mediaPlayer != null && voiceAndTextTypeViewHolder.getAbsoluteAdapterPosition() == currentPlayingPosition) {

                voiceAndTextTypeViewHolder.seekBar.setMax(mediaPlayer.getDuration());
                voiceAndTextTypeViewHolder.seekBar.setProgress( mediaPlayer.getCurrentPosition());
                voiceAndTextTypeViewHolder.seekBar.postDelayed(this,100);
            }else{
                // Clears any queued copy, so a stopped loop does not resume.
                voiceAndTextTypeViewHolder.seekBar.removeCallbacks(seekBarUpdater);
            }
        }

    }

}

/*
 * Turns a list of ChecklistModels into a scrolling questionnaire, choosing each row's layout from
 * the model's numeric type. The row kinds are free text, number, date, two-option radio, option
 * spinner, two checkboxes, multi-selection spinner, two unit-switching number inputs, and a text
 * answer with a recorded voice clip. Every answer lives in the static string map
 * checkListBaseQuestionsEditedMapList, keyed by row position plus a suffix, so binding both
 * restores widgets from it and installs listeners that write back to it. A row flagged conditional
 * shows only when the previous row's stored choice equals one of two literal values, and clicking
 * a preconditional radio row rebinds every row so that check runs again. Voice rows share one
 * MediaPlayer and one SeekBarUpdater, coordinated through currentPlayingPosition.
 * saveBasicQuestions reads the map back into per-row lists, checks required rows with isValid and
 * passes the result to VisitHelper, or shows a warning toast.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Fragments.AnswerVoiceRecorderFragment;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import soup.neumorphism.NeumorphCardView;

public class ChecklistBaseQuestionsAdapter extends RecyclerView.Adapter {

    private final List<ChecklistModels> dataSet;
    private final Context context;
    /**
     * Shared answer store for every row; being static, it outlives any single adapter instance.
     * Each key is the row position followed by a suffix. The bare position holds typed text or a
     * date, "xrb" the single choice or the unit-adjusted number, "0rb"/"1rb" which of two options
     * was clicked, "xcb" a JSON array of checked labels and "0cb"/"1cb" one flag per checkbox. A
     * "0" placed before the position holds a voice file name. Example: row 3's text is under "3",
     * its radio choice under "3xrb" and its clip under "03".
     */
    public static HashMap<String, String> checkListBaseQuestionsEditedMapList = new HashMap<>();
    /**
     * Used only by isValid, which scrolls it to the first required row that has no answer.
     */
    LinearLayoutManager layoutManager;
    /**
     * Receives the finished answers in saveBasicQuestions; this adapter makes no other call on it.
     */
    VisitHelper visitHelper;
    /**
     * Serialises and parses the JSON string arrays that the checkbox rows keep under their "xcb"
     * keys.
     */
    Gson gson = new Gson();
    /**
     * One player shared by all voice rows. playVoice resets it for each file, and its completion
     * listener releases it and sets this field to null, so the next play creates a fresh player.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Adapter position of the row whose clip is playing, or -1 when none is. SeekBarUpdater and
     * the voice-row binding compare holder positions against it to decide which seek bar moves.
     */
    int currentPlayingPosition = -1;
    /**
     * A single Runnable reused for every voice row; its holder field is repointed to whichever row
     * starts playing or is rebound at the playing position.
     */
    SeekBarUpdater seekBarUpdater;

    /**
     * The constructor's context after a cast, kept for the support fragment manager that shows the
     * recorder dialog.
     */
    private final FragmentActivity activity;


    /**
     * Holder for type 3. Its two radio buttons sit in one RadioGroup, whose checked id lets
     * binding tell whether any option is chosen.
     */
    public static class RadioButtonViewHolder extends RecyclerView.ViewHolder {
        TextView help, questionText, requiredWarning;
        RadioButton firstRb, secondRb;
        RadioGroup radioGroup;
        RelativeLayout container;

        public RadioButtonViewHolder(@NonNull final View itemView) {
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
     * Holder for type 4, where the options come from the model list through a Spinner instead of
     * fixed buttons.
     */
    public static class RadioButtonSpinnerViewHolder extends RecyclerView.ViewHolder {
        TextView help, questionText, requiredWarning;
        Spinner radioButtonSpinner;
        RelativeLayout container;

        public RadioButtonSpinnerViewHolder(@NonNull final View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            radioButtonSpinner = itemView.findViewById(R.id.radio_button_spinner);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Holder for type 5. It has exactly two checkboxes, so binding shows only the first two
     * entries of the model list.
     */
    public static class MultiSelectionViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        AppCompatCheckBox firstCheckbox, secondCheckbox;
        NeumorphCardView container;

        public MultiSelectionViewHolder(@NonNull final View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.question_text);
            firstCheckbox = itemView.findViewById(R.id.first_checkbox);
            secondCheckbox = itemView.findViewById(R.id.second_checkbox);
            container = itemView.findViewById(R.id.container);
        }
    }


    /**
     * Holder for type 6; the spinner gets a MultiSelectionSpinnerAdapter at bind time.
     */
    public static class MultiSelectionSpinnerViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        Spinner multiSelectionSpinner;
        NeumorphCardView container;

        public MultiSelectionSpinnerViewHolder(@NonNull final View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.question_text);
            multiSelectionSpinner = itemView.findViewById(R.id.checkbox_spinner);
            container = itemView.findViewById(R.id.container);
        }
    }


    public static class EditTextTextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView help, questionText, requiredWarning;
        EditText answerEditText;
        RelativeLayout container;

        public EditTextTextTypeViewHolder(@NonNull final View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            // The watcher is attached once, when the holder is created rather than on every bind,
            // so a recycled field never piles up several listeners. It is given the field, a fixed
            // tag string and the row's warning label.
            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "checklistBaseQuestions",
                    requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }


    /**
     * Built the same way as the text holder; in the shown code only the inflated layout differs
     * between the two.
     */
    public static class EditTextNumberTypeViewHolder extends RecyclerView.ViewHolder {
        TextView help, questionText, requiredWarning;
        EditText answerEditText;
        RelativeLayout container;

        public EditTextNumberTypeViewHolder(@NonNull final View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "checklistBaseQuestions",
                    requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Holder for type 8: a number field with two unit options. It shares its layout with the type
     * 7 holder but passes its own tag string to the watcher.
     */
    public static class KiloToneViewHolder extends RecyclerView.ViewHolder {
        TextView help, questionText, requiredWarning;
        EditText answerEditText;
        RadioButton firstRb, secondRb;
        RelativeLayout container;

        public KiloToneViewHolder(@NonNull final View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            firstRb = itemView.findViewById(R.id.first_rb);
            secondRb = itemView.findViewById(R.id.second_rb);
            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "checklistBaseQuestionsKiloTone",
                    requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Holder for type 7, built like the type 8 holder apart from the tag string given to the
     * watcher.
     */
    public static class HectareMeterViewHolder extends RecyclerView.ViewHolder {
        TextView help, questionText, requiredWarning;
        EditText answerEditText;
        RadioButton firstRb, secondRb;
        RelativeLayout container;

        public HectareMeterViewHolder(@NonNull final View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            firstRb = itemView.findViewById(R.id.first_rb);
            secondRb = itemView.findViewById(R.id.second_rb);
            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "checklistBaseQuestionsHectareMeter",
                    requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Holder for type 10: a text field plus either a record button or a player panel with play,
     * delete and seek bar. Binding picks one of the two depending on whether a voice file name is
     * stored for the row.
     */
    public static class VoiceAndTextTypeViewHolder extends RecyclerView.ViewHolder {
        TextView help, questionText, requiredWarning;
        EditText answerEditText;
        ImageView recordVoice;
        RelativeLayout container;
        NeumorphCardView voicePlayer, playButton, deleteVoiceButton;
        SeekBar seekBar;


        public VoiceAndTextTypeViewHolder(@NonNull final View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            answerEditText = itemView.findViewById(R.id.input_answer);
            recordVoice = itemView.findViewById(R.id.record_voice);
            EditTextWatcher editTextWatcher = new EditTextWatcher(answerEditText, "checklistBaseQuestions",
                    requiredWarning);
            answerEditText.addTextChangedListener(editTextWatcher);
            container = itemView.findViewById(R.id.container);
            voicePlayer = itemView.findViewById(R.id.voice_player);
            playButton = itemView.findViewById(R.id.play_button);
            deleteVoiceButton = itemView.findViewById(R.id.delete_voice_button);
            seekBar = itemView.findViewById(R.id.seek_bar);

        }
    }


    /**
     * Holder for type 2. It has no container, so date rows skip the conditional visibility step
     * that the other row types run.
     */
    public static class DatePickerTypeViewHolder extends RecyclerView.ViewHolder {
        TextView help, questionText, requiredWarning;
        ImageView datePicker;
        EditText dateText;

        public DatePickerTypeViewHolder(@NonNull final View itemView) {
            super(itemView);
            help = itemView.findViewById(R.id.help);
            questionText = itemView.findViewById(R.id.question_text);
            requiredWarning = itemView.findViewById(R.id.required_warning);
            datePicker = itemView.findViewById(R.id.date_picker);
            dateText = itemView.findViewById(R.id.answer_text);
            EditTextWatcher editTextWatcher = new EditTextWatcher(dateText, "checklistBaseQuestions",
                    requiredWarning);
            dateText.addTextChangedListener(editTextWatcher);
        }
    }

    /**
     * Keeps references to the caller's list and helpers without copying the list, so getItemCount
     * and binding see the list as it is at each call.
     */
    public ChecklistBaseQuestionsAdapter(List<ChecklistModels> data, Context context, LinearLayoutManager linearLayoutManager, VisitHelper visitHelper) {
        this.dataSet = data;
        this.context = context;
        this.layoutManager = linearLayoutManager;
        this.visitHelper = visitHelper;
        int countLayout = dataSet.size();
        // Throws ClassCastException unless the context is a FragmentActivity, which the voice
        // recorder dialog needs for its fragment manager.
        activity = (FragmentActivity) context;
        this.seekBarUpdater = new SeekBarUpdater();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is the value from getItemViewType, which equals the model type for 0 to 8 and
        // 10. Types 7 and 8 inflate the same layout but get different holder classes. Any other
        // value leaves holder null.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edit_text_text_type_layout,
                        viewGroup, false);
                holder = new EditTextTextTypeViewHolder(view);
                break;

            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.edit_text_number_type_layout,
                        viewGroup, false);
                holder = new EditTextNumberTypeViewHolder(view);
                break;

            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.date_picker_layout,
                        viewGroup, false);
                holder = new DatePickerTypeViewHolder(view);
                break;

            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.radio_button_type_layout,
                        viewGroup, false);
                holder = new RadioButtonViewHolder(view);
                break;

            case 4:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.radio_button_spinner_type_layout,
                        viewGroup, false);
                holder = new RadioButtonSpinnerViewHolder(view);
                break;

            case 5:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multi_selection_type_layout,
                        viewGroup, false);
                holder = new MultiSelectionViewHolder(view);
                break;


            case 6:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multi_selection_spinner_type_layout,
                        viewGroup, false);
                holder = new MultiSelectionSpinnerViewHolder(view);
                break;


            case 7:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.unit_base_edit_text_type_layout,
                        viewGroup, false);
                holder = new HectareMeterViewHolder(view);
                break;

            case 8:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.unit_base_edit_text_type_layout,
                        viewGroup, false);
                holder = new KiloToneViewHolder(view);
                break;

            case 10:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.voice_and_text_type_layout,
                        viewGroup, false);
                holder = new VoiceAndTextTypeViewHolder(view);
                break;

        }

        return holder;
    }

    /**
     * Returns the model type itself for each supported type and -1 for anything else, so
     * onCreateViewHolder can pick a layout. There is no case for 9.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = -1;
        switch (dataSet.get(position).getType()) {
            case 0:
                itemType = 0;
                break;
            case 1:
                itemType = 1;
                break;

            case 2:
                itemType = 2;
                break;


            case 3:
                itemType = 3;
                break;


            case 4:
                itemType = 4;
                break;


            case 5:
                itemType = 5;
                break;


            case 6:
                itemType = 6;
                break;


            case 7:
                itemType = 7;
                break;


            case 8:
                itemType = 8;
                break;


            case 10:
                itemType = 10;
                break;


        }
        return itemType;
    }

    /**
     * The whole binding, listener setup included, reruns on each bind, so every listener captures
     * this call's listPosition and model rather than those of an earlier row.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int listPosition) {
        setViewHolders(viewHolder, dataSet.get(listPosition), listPosition);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Binds one row by its model type. Each case restores widget state from the shared map, then
     * installs click or selection listeners that write back into it. A null model leaves the
     * recycled views exactly as they were.
     */
    private void setViewHolders(RecyclerView.ViewHolder holder, ChecklistModels model, int listPosition) {
        if (model != null) {
            switch (model.getType()) {
                // Free-text row. The visibility step here repeats in most cases: a conditional row
                // starts hidden and is shown only when the previous row's "xrb" value equals
                // either of the two literal values.
                case 0:
                    if (model.getConditional()) {
                        ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.GONE);
                        // Example: row 5 is conditional. It shows only if key "4xrb" exists and
                        // matches one of the two literals, so an empty or different choice on row
                        // 4 keeps it hidden.
                        if (checkListBaseQuestionsEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") ||
                                    checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((EditTextTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);

                    // A hidden conditional row drops its stored text, so an answer typed before
                    // its trigger changed is not saved.
                    if (model.getConditional()) {
                        if (((EditTextTextTypeViewHolder) holder).container.getVisibility() == View.GONE) {
                            checkListBaseQuestionsEditedMapList.remove(String.valueOf(listPosition));
                        }
                    }
                    ((EditTextTextTypeViewHolder) holder).questionText.setText(model.getText());

                    // The help icon is only ever made visible here, never hidden. Its click opens
                    // a centred dialog showing the model's help text.
                    if (model.getHelptext() != null)
                        ((EditTextTextTypeViewHolder) holder).help.setVisibility(View.VISIBLE);

                    ((EditTextTextTypeViewHolder) holder).help.
                            setOnClickListener(v -> new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .title("راهنما")
                                    .content(model.getHelptext())
                                    .canceledOnTouchOutside(true)
                                    .show());

                    ((EditTextTextTypeViewHolder) holder).answerEditText.setTag(R.id.position,
                            String.valueOf(listPosition));

                    ((EditTextTextTypeViewHolder) holder).answerEditText.setTag(R.id.required,
                            String.valueOf(model.getRequired()));

                    // The position and required tags above are set before setText, which fires the
                    // text-changed listener. That listener therefore finds this row's tags rather
                    // than those of the row the holder showed before. When no entry exists the
                    // field is cleared, so recycled holders do not carry old text.
                    if (checkListBaseQuestionsEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((EditTextTextTypeViewHolder) holder).answerEditText.
                                setText(checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)));

                    else
                        ((EditTextTextTypeViewHolder) holder).answerEditText.setText("");

                    // The warning is only switched on here, when a required field is still empty
                    // after restoring.
                    if (model.getRequired() &&
                            ((EditTextTextTypeViewHolder) holder).answerEditText.getText().toString().isEmpty())
                        ((EditTextTextTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);

                    break;

                // Number row. It runs the same steps as the free-text row, with the answer kept
                // under the bare position key.
                case 1:
                    if (model.getConditional()) {
                        ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.GONE);
                        if (checkListBaseQuestionsEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") ||
                                    checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((EditTextNumberTypeViewHolder) holder).container.setVisibility(View.VISIBLE);

                    if (model.getConditional()) {
                        if (((EditTextNumberTypeViewHolder) holder).container.getVisibility() == View.GONE) {
                            checkListBaseQuestionsEditedMapList.remove(String.valueOf(listPosition));
                        }
                    }
                    ((EditTextNumberTypeViewHolder) holder).questionText.setText(model.getText());

                    if (model.getHelptext() != null)
                        ((EditTextNumberTypeViewHolder) holder).help.setVisibility(View.VISIBLE);

                    ((EditTextNumberTypeViewHolder) holder).help.
                            setOnClickListener(v -> new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .title("راهنما")
                                    .content(model.getHelptext())
                                    .canceledOnTouchOutside(true)
                                    .show());

                    ((EditTextNumberTypeViewHolder) holder).answerEditText.setTag(R.id.position,
                            String.valueOf(listPosition));

                    ((EditTextNumberTypeViewHolder) holder).answerEditText.setTag(R.id.required,
                            String.valueOf(model.getRequired()));

                    if (checkListBaseQuestionsEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((EditTextNumberTypeViewHolder) holder).answerEditText.
                                setText(checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)));

                    else
                        ((EditTextNumberTypeViewHolder) holder).answerEditText.setText("");

                    if (model.getRequired() &&
                            ((EditTextNumberTypeViewHolder) holder).answerEditText.getText().toString().isEmpty())
                        ((EditTextNumberTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);

                    break;

                // Date row. It is shown unconditionally, and the picked date is stored as text
                // under the bare position key.
                case 2:
                    ((DatePickerTypeViewHolder) holder).questionText.setText(model.getText());

                    if (model.getHelptext() != null)
                        ((DatePickerTypeViewHolder) holder).help.setVisibility(View.VISIBLE);

                    ((DatePickerTypeViewHolder) holder).help.
                            setOnClickListener(v -> new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .title("راهنما")
                                    .content(model.getHelptext())
                                    .canceledOnTouchOutside(true)
                                    .show());

                    ((DatePickerTypeViewHolder) holder).datePicker.setOnClickListener(v -> {
                        Typeface typeface = ResourcesCompat.getFont(context, R.font.shabnambold);
                        // A new picker is built on each click, with a fixed year range and start
                        // date and a bold font loaded from the app's resources.
                        PersianDatePickerDialog picker = new PersianDatePickerDialog(context)
                                .setPositiveButtonString("انتخاب")
                                .setNegativeButton("لغو")
                                .setTodayButton("امروز")
                                .setTodayButtonVisible(true)
                                .setMinYear(1300)
                                .setMaxYear(1420)
                                .setInitDate(1371, 1, 18)
                                .setActionTextColor(Color.GRAY)
                                .setTypeFace(typeface)
                                .setTitleType(2)
                                .setShowInBottomSheet(true)
                                .setListener(new PersianPickerListener() {
                                    // Writes the date as year/month/day without zero padding, e.g.
                                    // month 3 and day 7 give Y/3/7. Setting the text fires the
                                    // field's text-changed listener just as typing would.
                                    // convertDateToServerFormat adds the padding when saving.
                                    @Override
                                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                                        ((DatePickerTypeViewHolder) holder).dateText.
                                                setText(persianPickerDate.getPersianYear() +
                                                        "/" + persianPickerDate.getPersianMonth() + "/" +
                                                        persianPickerDate.getPersianDay());
                                    }

                                    @Override
                                    public void onDismissed() {

                                    }
                                });

                        picker.show();
                    });

                    ((DatePickerTypeViewHolder) holder).dateText.setTag(R.id.position,
                            String.valueOf(listPosition));

                    ((DatePickerTypeViewHolder) holder).dateText.setTag(R.id.required,
                            String.valueOf(model.getRequired()));

                    // Restores the stored date text or clears the field, as the text rows do.
                    if (checkListBaseQuestionsEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((DatePickerTypeViewHolder) holder).dateText.
                                setText(checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)));

                    else
                        ((DatePickerTypeViewHolder) holder).dateText.setText("");

                    if (model.getRequired() &&
                            ((DatePickerTypeViewHolder) holder).dateText.getText().toString().isEmpty())
                        ((DatePickerTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);

                    break;

                // Two-option radio row. The chosen label is kept under "xrb", which is the key the
                // next row's conditional check and saving read.
                case 3:
                    // Stores an empty choice when none is saved yet. The checked-state step below
                    // then takes its comparison branch, and both buttons end up unchecked for an
                    // unanswered row.
                    if (checkListBaseQuestionsEditedMapList.get(listPosition + "xrb") == null)
                        checkListBaseQuestionsEditedMapList.put(listPosition + "xrb", "");

                    if (model.getConditional()) {
                        ((RadioButtonViewHolder) holder).container.setVisibility(View.GONE);
                        if (checkListBaseQuestionsEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") ||
                                    checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((RadioButtonViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((RadioButtonViewHolder) holder).container.setVisibility(View.VISIBLE);

                    // A hidden conditional radio row loses its choice. That in turn hides any
                    // conditional row right after it once that row rebinds.
                    if (model.getConditional()) {
                        if (((RadioButtonViewHolder) holder).container.getVisibility() == View.GONE) {
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "xrb");
                        }
                    }
                    ((RadioButtonViewHolder) holder).questionText.
                            setText(model.getText().replace("<span>", ""));

                    if (model.getHelptext() != null)
                        ((RadioButtonViewHolder) holder).help.setVisibility(View.VISIBLE);

                    ((RadioButtonViewHolder) holder).help.
                            setOnClickListener(v -> new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .title("راهنما")
                                    .content(model.getHelptext())
                                    .canceledOnTouchOutside(true)
                                    .show());

                    ((RadioButtonViewHolder) holder).firstRb.setText(model.getList().get(0));
                    ((RadioButtonViewHolder) holder).secondRb.setText(model.getList().get(1));
                    ((RadioButtonViewHolder) holder).firstRb.setOnClickListener(v -> {
                        // Records the clicked label under "xrb" for saving and for the next row's
                        // check, and also under "0rb" to mark which button was used.
                        checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                (((RadioButtonViewHolder) holder).firstRb.getText()).toString());
                        checkListBaseQuestionsEditedMapList.put(listPosition + "0rb",
                                (((RadioButtonViewHolder) holder).firstRb.getText()).toString());
                        // Only a preconditional row rebinds everything, so the conditional row
                        // after it reruns its visibility check with the new choice.
                        if (model.getPreconditional()) {
                            notifyDataSetChanged();
                        }
                    });
                    ((RadioButtonViewHolder) holder).secondRb.setOnClickListener(v -> {
                        checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                (((RadioButtonViewHolder) holder).secondRb.getText()).toString());
                        checkListBaseQuestionsEditedMapList.put(listPosition + "1rb",
                                (((RadioButtonViewHolder) holder).secondRb.getText()).toString());
                        if (model.getPreconditional()) {
                            notifyDataSetChanged();
                        }
                    });
                    // Checks whichever button's label equals the stored choice. An empty or
                    // unmatched value leaves both unchecked.
                    if (checkListBaseQuestionsEditedMapList.containsKey(listPosition + "xrb")) {
                        ((RadioButtonViewHolder) holder).firstRb.
                                setChecked(checkListBaseQuestionsEditedMapList.get(listPosition + "xrb")
                                        .equals(model.getList().get(0)));
                        ((RadioButtonViewHolder) holder).secondRb.
                                setChecked(checkListBaseQuestionsEditedMapList.get(listPosition + "xrb")
                                        .equals(model.getList().get(1)));
                    } else {
                        ((RadioButtonViewHolder) holder).firstRb.setChecked(false);
                        ((RadioButtonViewHolder) holder).secondRb.setChecked(false);
                    }

                    // A RadioGroup reports -1 when no button is checked. Unlike the text rows, the
                    // warning here is set in both directions.
                    if (model.getRequired() &&
                            ((RadioButtonViewHolder) holder).radioGroup.getCheckedRadioButtonId() == -1) {
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    } else
                        ((RadioButtonViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                    break;

                // Spinner row. The selected item's text is stored under "xrb", so this row can
                // also trigger a conditional row after it.
                case 4:
                    if (model.getConditional()) {
                        ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.GONE);
                        if (checkListBaseQuestionsEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") ||
                                    checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((RadioButtonSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);

                    if (model.getConditional()) {
                        if (((RadioButtonSpinnerViewHolder) holder).container.getVisibility() == View.GONE) {
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "xrb");
                        }
                    }
                    ((RadioButtonSpinnerViewHolder) holder).questionText.
                            setText(model.getText());

                    if (model.getHelptext() != null)
                        ((RadioButtonSpinnerViewHolder) holder).help.setVisibility(View.VISIBLE);

                    ((RadioButtonSpinnerViewHolder) holder).help.
                            setOnClickListener(v -> new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .title("راهنما")
                                    .content(model.getHelptext())
                                    .canceledOnTouchOutside(true)
                                    .show());

                    // The model list is copied before it backs the ArrayAdapter, so changes made
                    // through the adapter cannot alter the model.
                    final List<String> spinnerList = new ArrayList<>(model.getList());
                    final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                            this.context, R.layout.spinner_item, spinnerList);
                    spinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down);

                    ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setAdapter(spinnerAdapter);
                    // Restores the saved item by looking up its text. setSelection runs before the
                    // listener below is attached.
                    if (checkListBaseQuestionsEditedMapList.containsKey(listPosition + "xrb")) {
                        int position = spinnerAdapter.getPosition(checkListBaseQuestionsEditedMapList.get(listPosition + "xrb"));
                        ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setSelection(position);
                    }

                    ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // A Spinner reports its initial selection as well as user picks once it is
                        // laid out. The item shown, by default the first, is therefore stored
                        // under "xrb" even if the user never opens the list.
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                    adapterView.getItemAtPosition(i).toString());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb", "");
                        }
                    });

                    // The warning treats the first item as no answer. isValid works from the
                    // stored text instead and rejects a different literal.
                    if (model.getRequired() &&
                            ((RadioButtonSpinnerViewHolder) holder).radioButtonSpinner.getSelectedItemPosition() == 0) {
                        ((RadioButtonSpinnerViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    } else
                        ((RadioButtonSpinnerViewHolder) holder).requiredWarning.setVisibility(View.GONE);
                    break;


                // Two-checkbox row. It stores a JSON list of checked labels under "xcb" and a
                // separate flag per box, "0cb" and "1cb". The flags are what set each box's
                // checked state at the end of binding.
                case 5:
                    if (model.getConditional()) {
                        ((MultiSelectionViewHolder) holder).container.setVisibility(View.GONE);
                        if (checkListBaseQuestionsEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") ||
                                    checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((MultiSelectionViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((MultiSelectionViewHolder) holder).container.setVisibility(View.VISIBLE);

                    // A hidden conditional checkbox row drops its JSON list of labels.
                    if (model.getConditional()) {
                        if (((MultiSelectionViewHolder) holder).container.getVisibility() == View.GONE) {
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "xcb");
                        }
                    }
                    ((MultiSelectionViewHolder) holder).questionText.setText(model.getText());
                    ((MultiSelectionViewHolder) holder).firstCheckbox.setText(model.getList().get(0));
                    ((MultiSelectionViewHolder) holder).secondCheckbox.setText(model.getList().get(1));
                    ((MultiSelectionViewHolder) holder).firstCheckbox.setOnClickListener(v -> {
                        // Each click reads the current list, adds or removes this box's label and
                        // writes the list back. Example for row 5 with labels A and B: checking A
                        // gives ["A"] and key "50cb"; checking B gives ["A","B"]; unchecking A
                        // gives ["B"] and removes "50cb".
                        if (((MultiSelectionViewHolder) holder).firstCheckbox.isChecked()) {
                            // Starts from an empty list when nothing is stored, so the first
                            // checked box creates the JSON array.
                            List<String> multiSelectionList = new ArrayList<>();
                            if (checkListBaseQuestionsEditedMapList.containsKey(listPosition + "xcb")) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                multiSelectionList = gson.fromJson(checkListBaseQuestionsEditedMapList.get(listPosition + "xcb"), type);
                            }
                            multiSelectionList.add(((MultiSelectionViewHolder) holder).firstCheckbox.getText().toString());
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xcb", gson.toJson(multiSelectionList));
                            checkListBaseQuestionsEditedMapList.put(listPosition + "0cb", ((MultiSelectionViewHolder) holder).firstCheckbox.getText().toString());
                        }

                        // Unchecking removes one matching label from the list and drops this box's
                        // flag.
                        if (!((MultiSelectionViewHolder) holder).firstCheckbox.isChecked()) {
                            List<String> multiSelectionList = new ArrayList<>();
                            if (checkListBaseQuestionsEditedMapList.containsKey(listPosition + "xcb")) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                multiSelectionList = gson.fromJson(checkListBaseQuestionsEditedMapList.get(listPosition + "xcb"), type);
                            }
                            multiSelectionList.remove(((MultiSelectionViewHolder) holder).firstCheckbox.getText().toString());
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xcb", gson.toJson(multiSelectionList));
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "0cb");
                        }
                    });
                    ((MultiSelectionViewHolder) holder).secondCheckbox.setOnClickListener(v -> {
                        // The second box follows the same steps, using flag "1cb".
                        if (((MultiSelectionViewHolder) holder).secondCheckbox.isChecked()) {
                            List<String> multiSelectionList = new ArrayList<>();
                            if (checkListBaseQuestionsEditedMapList.containsKey(listPosition + "xcb")) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                multiSelectionList = gson.fromJson(checkListBaseQuestionsEditedMapList.get(listPosition + "xcb"), type);
                            }
                            multiSelectionList.add(((MultiSelectionViewHolder) holder).secondCheckbox.getText().toString());
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xcb", gson.toJson(multiSelectionList));
                            checkListBaseQuestionsEditedMapList.put(listPosition + "1cb", ((MultiSelectionViewHolder) holder).secondCheckbox.getText().toString());
                        }

                        if (!((MultiSelectionViewHolder) holder).secondCheckbox.isChecked()) {
                            List<String> multiSelectionList = new ArrayList<>();
                            if (checkListBaseQuestionsEditedMapList.containsKey(listPosition + "xcb")) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                multiSelectionList = gson.fromJson(checkListBaseQuestionsEditedMapList.get(listPosition + "xcb"), type);
                            }
                            multiSelectionList.remove(((MultiSelectionViewHolder) holder).secondCheckbox.getText().toString());
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xcb", gson.toJson(multiSelectionList));
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "1cb");
                        }
                    });

                    ((MultiSelectionViewHolder) holder).firstCheckbox.setChecked(checkListBaseQuestionsEditedMapList.containsKey(listPosition + "0cb"));
                    ((MultiSelectionViewHolder) holder).secondCheckbox.setChecked(checkListBaseQuestionsEditedMapList.containsKey(listPosition + "1cb"));
                    break;


                // Multi-selection spinner row. Here the shared map affects only visibility and the
                // removal of the hidden row's "xcb" list.
                case 6:
                    if (model.getConditional()) {
                        ((MultiSelectionSpinnerViewHolder) holder).container.setVisibility(View.GONE);
                        if (checkListBaseQuestionsEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") ||
                                    checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((MultiSelectionSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((MultiSelectionSpinnerViewHolder) holder).container.setVisibility(View.VISIBLE);

                    if (model.getConditional()) {
                        if (((MultiSelectionSpinnerViewHolder) holder).container.getVisibility() == View.GONE) {
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "xcb");
                        }
                    }
                    ((MultiSelectionSpinnerViewHolder) holder).questionText.setText(model.getText());
                    // Builds one entry per model option, each starting unselected.
                    final ArrayList<MultiSelectionSpinner> multiSelectionSpinnerArrayList = new ArrayList<>();

                    for (int i = 0; i < model.getList().size(); i++) {
                        final MultiSelectionSpinner multiSelectionSpinner = new MultiSelectionSpinner();
                        multiSelectionSpinner.setTitle(model.getList().get(i));
                        multiSelectionSpinner.setSelected(false);
                        multiSelectionSpinnerArrayList.add(multiSelectionSpinner);
                    }

                    // The adapter is given the row position and the number 4, and a new one is
                    // created on every bind.
                    final MultiSelectionSpinnerAdapter adapter = new MultiSelectionSpinnerAdapter(context, 0, multiSelectionSpinnerArrayList,
                            listPosition, 4);
                    ((MultiSelectionSpinnerViewHolder) holder).multiSelectionSpinner.setAdapter(adapter);

                    break;


                case 7:
                    // As with the other types, a non-conditional unit row is always shown.
                    if (model.getConditional()) {
                        ((HectareMeterViewHolder) holder).container.setVisibility(View.GONE);
                        if (checkListBaseQuestionsEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") ||
                                    checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((HectareMeterViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((HectareMeterViewHolder) holder).container.setVisibility(View.VISIBLE);

                    // A hidden conditional unit row drops its "xrb" value; the typed text under
                    // the bare key stays.
                    if (model.getConditional()) {
                        if (((HectareMeterViewHolder) holder).container.getVisibility() == View.GONE) {
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "xrb");
                        }
                    }
                    ((HectareMeterViewHolder) holder).questionText.setText(model.getText());

                    if (model.getHelptext() != null)
                        ((HectareMeterViewHolder) holder).help.setVisibility(View.VISIBLE);

                    ((HectareMeterViewHolder) holder).help.
                            setOnClickListener(v -> new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .title("راهنما")
                                    .content(model.getHelptext())
                                    .canceledOnTouchOutside(true)
                                    .show());

                    ((HectareMeterViewHolder) holder).firstRb.setText(model.getList().get(0));
                    ((HectareMeterViewHolder) holder).secondRb.setText(model.getList().get(1));

                    ((HectareMeterViewHolder) holder).answerEditText.setTag(R.id.position,
                            String.valueOf(listPosition));

                    ((HectareMeterViewHolder) holder).answerEditText.setTag(R.id.required,
                            String.valueOf(model.getRequired()));

                    // The field shows the raw typed text. The unit-adjusted number is kept
                    // separately under "xrb".
                    if (checkListBaseQuestionsEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((HectareMeterViewHolder) holder).answerEditText.
                                setText(checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)));

                    else
                        ((HectareMeterViewHolder) holder).answerEditText.setText("");

                    ((HectareMeterViewHolder) holder).firstRb.setOnClickListener(v -> {
                        // First-option click, in three branches. If text is present and no unit is
                        // marked yet, the stored text is copied unchanged into "xrb". If text is
                        // present and the second unit is marked, the stored number is converted.
                        // Otherwise only the mark is set.
                        if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                (!checkListBaseQuestionsEditedMapList.containsKey(listPosition + "0rb")) &&
                                (!checkListBaseQuestionsEditedMapList.containsKey(listPosition + "1rb"))) {
                            // Copies the entry under the bare position key, not the field's
                            // current text.
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                    checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)));
                            checkListBaseQuestionsEditedMapList.put(listPosition + "0rb",
                                    (((HectareMeterViewHolder) holder).firstRb.getText()).toString());
                        } else if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                checkListBaseQuestionsEditedMapList.containsKey(listPosition + "1rb")) {
                            // The other unit was chosen before, so the stored "xrb" value is converted
                            // back. Clicking the option already selected leaves the value as it is.
                            // If "xrb" is null, parsing it throws.
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                    meterToHectareReverse(Double.parseDouble(checkListBaseQuestionsEditedMapList.get(listPosition + "xrb")),
                                            "متر مربع"));
                            // Example: a stored "2.5" becomes "25000", because the title passed
                            // here makes meterToHectareReverse multiply by 10,000.
                            checkListBaseQuestionsEditedMapList.put(listPosition + "0rb",
                                    (((HectareMeterViewHolder) holder).firstRb.getText()).toString());
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "1rb");

                        } else
                            checkListBaseQuestionsEditedMapList.put(listPosition + "0rb",
                                    (((HectareMeterViewHolder) holder).firstRb.getText()).toString());

                    });

                    ((HectareMeterViewHolder) holder).secondRb.setOnClickListener(v -> {
                        // The second-option click mirrors the first, except that a first mark
                        // converts the text. tryParseInt makes it an int, giving 0 for non-integer
                        // text such as "2.5", and meterToHectare then divides by 10,000.
                        if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                (!checkListBaseQuestionsEditedMapList.containsKey(listPosition + "0rb")) &&
                                (!checkListBaseQuestionsEditedMapList.containsKey(listPosition + "1rb"))) {
                            // Example: stored text "25000" gives "2.5" under "xrb" and marks
                            // "1rb".
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                    meterToHectare(tryParseInt
                                            (checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)))));
                            checkListBaseQuestionsEditedMapList.put(listPosition + "1rb",
                                    (((HectareMeterViewHolder) holder).secondRb.getText()).toString());
                        } else if (!((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                checkListBaseQuestionsEditedMapList.containsKey(listPosition + "0rb")) {
                            // Switching from the first unit divides the stored value by 10,000, so
                            // "25000" becomes "2.5", and the mark moves from "0rb" to "1rb".
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                    meterToHectareReverse(Double.parseDouble(checkListBaseQuestionsEditedMapList.get(listPosition + "xrb")),
                                            "هکتار"));
                            checkListBaseQuestionsEditedMapList.put(listPosition + "1rb",
                                    (((HectareMeterViewHolder) holder).secondRb.getText()).toString());
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "0rb");
                        } else
                            checkListBaseQuestionsEditedMapList.put(listPosition + "1rb",
                                    (((HectareMeterViewHolder) holder).secondRb.getText()).toString());

                    });

                    // When a value is stored, the marks decide which button is checked. When none
                    // is, the first button is checked by default without storing a mark, so the
                    // first real click on it still takes the first branch.
                    if (checkListBaseQuestionsEditedMapList.containsKey(listPosition + "xrb")) {
                        ((HectareMeterViewHolder) holder).firstRb.
                                setChecked(checkListBaseQuestionsEditedMapList.containsKey(listPosition + "0rb"));
                        ((HectareMeterViewHolder) holder).secondRb.
                                setChecked(checkListBaseQuestionsEditedMapList.containsKey(listPosition + "1rb"));
                    } else {
                        ((HectareMeterViewHolder) holder).firstRb.setChecked(true);
                    }

                    // As in the text rows, the warning is only switched on, when a required field
                    // is empty.
                    if (model.getRequired() &&
                            ((HectareMeterViewHolder) holder).answerEditText.getText().toString().isEmpty())
                        ((HectareMeterViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    break;


                // Weight row. It uses the same three-branch click logic as the area row, but with
                // a factor of 1,000.
                case 8:
                    if (model.getConditional()) {
                        ((KiloToneViewHolder) holder).container.setVisibility(View.GONE);
                        if (checkListBaseQuestionsEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") ||
                                    checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((KiloToneViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((KiloToneViewHolder) holder).container.setVisibility(View.VISIBLE);

                    if (model.getConditional()) {
                        if (((KiloToneViewHolder) holder).container.getVisibility() == View.GONE) {
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "xrb");
                        }
                    }
                    ((KiloToneViewHolder) holder).questionText.setText(model.getText());

                    if (model.getHelptext() != null)
                        ((KiloToneViewHolder) holder).help.setVisibility(View.VISIBLE);

                    ((KiloToneViewHolder) holder).help.
                            setOnClickListener(v -> new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .title("راهنما")
                                    .content(model.getHelptext())
                                    .canceledOnTouchOutside(true)
                                    .show());

                    ((KiloToneViewHolder) holder).firstRb.setText(model.getList().get(0));
                    ((KiloToneViewHolder) holder).secondRb.setText(model.getList().get(1));

                    ((KiloToneViewHolder) holder).answerEditText.setTag(R.id.position,
                            String.valueOf(listPosition));

                    ((KiloToneViewHolder) holder).answerEditText.setTag(R.id.required,
                            String.valueOf(model.getRequired()));

                    if (checkListBaseQuestionsEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((KiloToneViewHolder) holder).answerEditText.
                                setText(checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)));

                    else
                        ((KiloToneViewHolder) holder).answerEditText.setText("");

                    ((KiloToneViewHolder) holder).firstRb.setOnClickListener(v -> {
                        // First option: copies the stored text when no unit is marked yet,
                        // converts when the second is marked, and otherwise only sets the mark.
                        if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                (!checkListBaseQuestionsEditedMapList.containsKey(listPosition + "0rb")) &&
                                (!checkListBaseQuestionsEditedMapList.containsKey(listPosition + "1rb"))) {
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                    checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)));
                            checkListBaseQuestionsEditedMapList.put(listPosition + "0rb",
                                    (((KiloToneViewHolder) holder).firstRb.getText()).toString());
                        } else if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                checkListBaseQuestionsEditedMapList.containsKey(listPosition + "1rb")) {
                            // Converts the existing "xrb" value when switching units. Repeating a
                            // click on the same option leaves the value as it is.
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                    toneToKiloReverse(Double.parseDouble(checkListBaseQuestionsEditedMapList.get(listPosition + "xrb")),
                                            "تن"));
                            // Example: a stored "3000" is divided by 1,000 to "3", because of the
                            // title passed above.
                            checkListBaseQuestionsEditedMapList.put(listPosition + "0rb",
                                    (((KiloToneViewHolder) holder).firstRb.getText()).toString());
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "1rb");

                        } else
                            checkListBaseQuestionsEditedMapList.put(listPosition + "0rb",
                                    (((KiloToneViewHolder) holder).firstRb.getText()).toString());

                    });

                    ((KiloToneViewHolder) holder).secondRb.setOnClickListener(v -> {
                        if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                (!checkListBaseQuestionsEditedMapList.containsKey(listPosition + "0rb")) &&
                                (!checkListBaseQuestionsEditedMapList.containsKey(listPosition + "1rb"))) {
                            // First use of the second option multiplies the integer-parsed text by
                            // 1,000, so "3" stores "3000". Non-integer text parses as 0.
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                    toneToKilo(tryParseInt
                                            (checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)))));
                            checkListBaseQuestionsEditedMapList.put(listPosition + "1rb",
                                    (((KiloToneViewHolder) holder).secondRb.getText()).toString());
                        } else if (!((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty() &&
                                checkListBaseQuestionsEditedMapList.containsKey(listPosition + "0rb")) {
                            // Switching from the first option multiplies the stored value by
                            // 1,000, so "3" becomes "3000", and the mark moves from "0rb" to
                            // "1rb".
                            checkListBaseQuestionsEditedMapList.put(listPosition + "xrb",
                                    toneToKiloReverse(Double.parseDouble(checkListBaseQuestionsEditedMapList.get(listPosition + "xrb")),
                                            "کیلوگرم"));
                            checkListBaseQuestionsEditedMapList.put(listPosition + "1rb",
                                    (((KiloToneViewHolder) holder).secondRb.getText()).toString());
                            checkListBaseQuestionsEditedMapList.remove(listPosition + "0rb");
                        } else
                            checkListBaseQuestionsEditedMapList.put(listPosition + "1rb",
                                    (((KiloToneViewHolder) holder).secondRb.getText()).toString());

                    });

                    // Same restore rule as the area row: the marks decide when a value exists,
                    // otherwise the first button is checked.
                    if (checkListBaseQuestionsEditedMapList.containsKey(listPosition + "xrb")) {
                        ((KiloToneViewHolder) holder).firstRb.
                                setChecked(checkListBaseQuestionsEditedMapList.containsKey(listPosition + "0rb"));
                        ((KiloToneViewHolder) holder).secondRb.
                                setChecked(checkListBaseQuestionsEditedMapList.containsKey(listPosition + "1rb"));
                    } else {
                        ((KiloToneViewHolder) holder).firstRb.setChecked(true);
                    }

                    if (model.getRequired() &&
                            ((KiloToneViewHolder) holder).answerEditText.getText().toString().isEmpty())
                        ((KiloToneViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);
                    break;

                // Text row with an optional voice clip, whose file name is stored under "0"
                // followed by the position.
                case 10:
                    if (model.getConditional()) {
                        ((VoiceAndTextTypeViewHolder) holder).container.setVisibility(View.GONE);
                        if (checkListBaseQuestionsEditedMapList.containsKey((listPosition - 1) + "xrb")) {
                            if (checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("سایر") ||
                                    checkListBaseQuestionsEditedMapList.get((listPosition - 1) + "xrb").equals("بله"))
                                ((VoiceAndTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);
                        }
                    } else
                        ((VoiceAndTextTypeViewHolder) holder).container.setVisibility(View.VISIBLE);

                    // A hidden conditional row drops only its typed text; its voice key is kept.
                    if (model.getConditional()) {
                        if (((VoiceAndTextTypeViewHolder) holder).container.getVisibility() == View.GONE) {
                            checkListBaseQuestionsEditedMapList.remove(String.valueOf(listPosition));
                        }
                    }
                    ((VoiceAndTextTypeViewHolder) holder).questionText.setText(model.getText());

                    if (model.getHelptext() != null)
                        ((VoiceAndTextTypeViewHolder) holder).help.setVisibility(View.VISIBLE);

                    ((VoiceAndTextTypeViewHolder) holder).help.
                            setOnClickListener(v -> new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .buttonsGravity(GravityEnum.CENTER)
                                    .btnStackedGravity(GravityEnum.CENTER)
                                    .title("راهنما")
                                    .content(model.getHelptext())
                                    .canceledOnTouchOutside(true)
                                    .show());

                    ((VoiceAndTextTypeViewHolder) holder).answerEditText.setTag(R.id.position,
                            String.valueOf(listPosition));

                    ((VoiceAndTextTypeViewHolder) holder).answerEditText.setTag(R.id.required,
                            String.valueOf(model.getRequired()));

                    if (checkListBaseQuestionsEditedMapList.containsKey(String.valueOf(listPosition)))
                        ((VoiceAndTextTypeViewHolder) holder).answerEditText.
                                setText(checkListBaseQuestionsEditedMapList.get(String.valueOf(listPosition)));

                    else
                        ((VoiceAndTextTypeViewHolder) holder).answerEditText.setText("");

                    ((VoiceAndTextTypeViewHolder) holder).recordVoice.setOnClickListener(v -> {
                        // Sets a shared-preference value, then opens the recorder for this row's
                        // position with fixed arguments.
                        SharedPrefManager.setRecordFor(context, 0);
                        AnswerVoiceRecorderFragment answerVoiceRecorderFragment =
                                AnswerVoiceRecorderFragment.newInstance("BQ", 0,
                                        listPosition);
                        answerVoiceRecorderFragment.show(activity.getSupportFragmentManager(),
                                "AnswerVoiceRecorderFragment");
                        // When the recorder is dismissed, every row rebinds. This row then shows
                        // the player if a file name is stored under its voice key by that time.
                        answerVoiceRecorderFragment.DismissListener(dialogCloseListener);
                    });

                    if (model.getRequired() &&
                            ((VoiceAndTextTypeViewHolder) holder).answerEditText.getText().toString().isEmpty()) {
                        ((VoiceAndTextTypeViewHolder) holder).requiredWarning.setVisibility(View.VISIBLE);

                    }
                    // A stored voice key swaps the record button for the player panel.
                    if (checkListBaseQuestionsEditedMapList.containsKey("0" + listPosition)) {
                        ((VoiceAndTextTypeViewHolder) holder).voicePlayer.setVisibility(View.VISIBLE);
                        ((VoiceAndTextTypeViewHolder) holder).recordVoice.setVisibility(View.GONE);
                        // Holders are recycled, so the updater is reattached only to the holder
                        // now showing the playing row. Any other holder stops its pending updates
                        // and resets its bar to 0.
                        if (listPosition == currentPlayingPosition) {
                            seekBarUpdater.voiceAndTextTypeViewHolder = ((VoiceAndTextTypeViewHolder) holder);
                            ((VoiceAndTextTypeViewHolder) holder).seekBar.post(seekBarUpdater);
                        } else {
                            ((VoiceAndTextTypeViewHolder) holder).seekBar.removeCallbacks(seekBarUpdater);
                            ((VoiceAndTextTypeViewHolder) holder).seekBar.setProgress(0);
                        }
                        ((VoiceAndTextTypeViewHolder) holder).playButton.setOnClickListener(v -> {
                            // Before playing, the previous row's bar is stopped and reset, and the
                            // updater is pointed at this holder.
                            currentPlayingPosition = listPosition;
                            if (mediaPlayer != null) {
                                // This cleanup runs only while a player object exists. After a
                                // completion has nulled it, the completion listener has already
                                // reset the old bar.
                                if (seekBarUpdater.voiceAndTextTypeViewHolder != null) {
                                    seekBarUpdater.voiceAndTextTypeViewHolder.seekBar.removeCallbacks(seekBarUpdater);
                                    seekBarUpdater.voiceAndTextTypeViewHolder.seekBar.setProgress(0);
                                }
                            }
                            seekBarUpdater.voiceAndTextTypeViewHolder = ((VoiceAndTextTypeViewHolder) holder);
                            // The clip path joins the app files directory, "visit", the stored
                            // files folder, the visit code and the stored file name.
                            playVoice(new File(context.getFilesDir().getAbsolutePath() + "/visit/" +
                                    SharedPrefManager.getFilesFolder(context) + "/" +
                                    SharedPrefManager.getVisitCode(context) + "/" +
                                    checkListBaseQuestionsEditedMapList.get("0" + listPosition)));
                            ((VoiceAndTextTypeViewHolder) holder).seekBar.setMax(mediaPlayer.getDuration());
                            ((VoiceAndTextTypeViewHolder) holder).seekBar.post(seekBarUpdater);
                        });
                        ((VoiceAndTextTypeViewHolder) holder).deleteVoiceButton.setOnClickListener(v -> {
                            // Asks for confirmation. On the positive button, delete receives a URI
                            // built from the same path and removes both the file and the voice
                            // key.
                            new MaterialDialog.Builder(context)
                                    .typeface("shabnambold.ttf", "shabnam.ttf")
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
                                    .onPositive((dialog, which) -> delete(URI.create(
                                            context.getFilesDir().getAbsolutePath() + "/visit/" +
                                                    SharedPrefManager.getFilesFolder(context) + "/" +
                                                    SharedPrefManager.getVisitCode(context) + "/" +
                                                    checkListBaseQuestionsEditedMapList.get("0" + listPosition)),
                                            listPosition))
                                    .onNegative((dialog, which) -> dialog.dismiss())
                                    .show();

                        });
                    } else {
                        ((VoiceAndTextTypeViewHolder) holder).voicePlayer.setVisibility(View.GONE);
                        ((VoiceAndTextTypeViewHolder) holder).recordVoice.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Runnable that moves the playing row's seek bar to the player's position every 100 ms, as
     * long as that row is still the playing one.
     */
    private class SeekBarUpdater implements Runnable {

        VoiceAndTextTypeViewHolder voiceAndTextTypeViewHolder;

        @Override
        public void run() {
            // Updates stop once the player is gone, or once the holder has been recycled to
            // another position than currentPlayingPosition, which is -1 after playback ends.
            if (mediaPlayer != null && voiceAndTextTypeViewHolder.getAbsoluteAdapterPosition() == currentPlayingPosition) {
                voiceAndTextTypeViewHolder.seekBar.setMax(mediaPlayer.getDuration());
                voiceAndTextTypeViewHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                voiceAndTextTypeViewHolder.seekBar.postDelayed(this, 100);
            } else {
                // Removing its own pending posts ends the 100 ms loop for this holder.
                voiceAndTextTypeViewHolder.seekBar.removeCallbacks(seekBarUpdater);
            }
        }
    }

    /**
     * Plays one file on the shared player, creating a new player if a previous completion released
     * it.
     */
    private void playVoice(File outputFile) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            final FileInputStream fileInputStream = new FileInputStream(outputFile);
            // reset clears any earlier source so the same player can take a new file; prepare
            // loads it synchronously before start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileInputStream.getFD());
            mediaPlayer.prepare();
            // On completion, the bar is stopped and reset, the player is released and nulled, and
            // no row is marked as playing.
            mediaPlayer.setOnCompletionListener(mp -> {
                seekBarUpdater.voiceAndTextTypeViewHolder.seekBar.removeCallbacks(seekBarUpdater);
                seekBarUpdater.voiceAndTextTypeViewHolder.seekBar.setProgress(0);
                mediaPlayer.release();
                mediaPlayer = null;
                currentPlayingPosition = -1;
            });
            mediaPlayer.start();
        } catch (IOException e) {
            // A missing or unreadable file only prints the stack trace, and nothing starts
            // playing.
            e.printStackTrace();
        }
    }

    /**
     * Deletes the clip. Only on success is the row refreshed, its voice key removed and a
     * confirmation toast shown; a failed delete changes nothing and shows nothing.
     */
    private void delete(URI uri, int position) {
        final File file = new File(uri.getPath());
        if (file.delete()) {
            this.notifyItemChanged(position);
            checkListBaseQuestionsEditedMapList.remove("0" + position);
            Toast.makeText(context, "فایل با موفقیت حذف شد.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Given to the recorder dialog so that closing it rebinds every row.
     */
    DialogCloseListener dialogCloseListener = dialog -> notifyDataSetChanged();

    /**
     * Builds four lists in row order: one answer, one voice file name and one UUID per row, plus a
     * map of chosen unit labels for the unit rows. It then validates and hands them on.
     */
    public void saveBasicQuestions(ChecklistData checklistData) {
        List<String> answersList = new ArrayList<>();
        HashMap<Integer, String> rbPositionAnswerMap = new HashMap<>();
        List<String> basicQuestionVoicePaths = new ArrayList<>();
        List<String> uuidList = new ArrayList<>();

        boolean has_list;
        // Per-row answer: dates are reformatted, unit rows give "xrb" and their chosen unit, other
        // option rows give their choiceKey value, and rows without options give their bare-key
        // text, which may be null.
        for (int count = 0; count < dataSet.size(); count++) {
            has_list = false;
            // If reading the list throws, the row is treated as having no options.
            try {
                has_list = !dataSet.get(count).getList().isEmpty();
            } catch (Exception ignore) {
            }

            // Any failure while converting, including no stored date, adds an empty answer in its
            // place.
            if (dataSet.get(count).getType() == 2)
                try {
                    answersList.add(convertDateToServerFormat(checkListBaseQuestionsEditedMapList.get(String.valueOf(count))));
                } catch (Exception e) {
                    answersList.add("");
                }

            else if (has_list)
                if (dataSet.get(count).getType() == 7 ||
                        dataSet.get(count).getType() == 8)

                    if (checkListBaseQuestionsEditedMapList.get(count + "xrb") == null)
                        answersList.add("");
                    else {
                        // If both "0rb" and "1rb" exist, the second put overwrites the first, so
                        // the "1rb" label is recorded.
                        answersList.add(checkListBaseQuestionsEditedMapList.get(count + "xrb"));
                        if (checkListBaseQuestionsEditedMapList.containsKey(count + "0rb"))
                            rbPositionAnswerMap.put(count, checkListBaseQuestionsEditedMapList.get(count + "0rb"));
                        if (checkListBaseQuestionsEditedMapList.containsKey(count + "1rb"))
                            rbPositionAnswerMap.put(count, checkListBaseQuestionsEditedMapList.get(count + "1rb"));
                    }

                else if (checkListBaseQuestionsEditedMapList.get(choiceKey(count)) == null)
                    answersList.add("");
                else
                    answersList.add(checkListBaseQuestionsEditedMapList.get(choiceKey(count)));

            else answersList.add(checkListBaseQuestionsEditedMapList.get(String.valueOf(count)));
        }

        // A null entry keeps the voice list aligned one-to-one with the rows.
        for (int count = 0; count < dataSet.size(); count++) {
            if (checkListBaseQuestionsEditedMapList.containsKey("0" + count))
                basicQuestionVoicePaths.add(checkListBaseQuestionsEditedMapList.get("0" + count));
            else
                basicQuestionVoicePaths.add(null);
        }
        // New UUIDs are generated on every call, so saving twice produces different ids.
        for (int count = 0; count < dataSet.size(); count++) {
            uuidList.add(UUIDGenerator.generateUUID());
        }
        // Only valid answers reach VisitHelper, bundled with the state and the other lists in one
        // feed object.
        if (isValid(answersList)) {
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.BASE_QUESTIONS_WERE_ANSWERED,
                    new ChecklistAnswerSetterFeed(dataSet, answersList, basicQuestionVoicePaths, uuidList, rbPositionAnswerMap, checklistData));
        } else
            Toast.makeText(context, "لطفا به سوالات الزامی پاسخ دهید", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false at the first required row whose answer is null, empty or equal to a fixed
     * literal, after scrolling to that row. The answer list must hold one entry per row in
     * dataSet.
     */
    private boolean isValid(List<String> answer) {
        // Only the last entry is normalised here. A null in any earlier row is treated as empty in
        // the check below.
        if (answer.get(dataSet.size() - 1) == null)
            answer.set(dataSet.size() - 1, "");


        List<Boolean> fieldRequired = new ArrayList<>();

        for (int count = 0; count < dataSet.size(); count++) {
            fieldRequired.add(dataSet.get(count).getRequired());
        }

        for (int count = 0; count < dataSet.size(); count++) {
            if (fieldRequired.get(count) && (answer.get(count) == null || answer.get(count).isEmpty() ||
                    answer.get(count).equals("انتخاب کنید"))) {
                // Only scrolls the row into view; the caller shows the toast.
                layoutManager.scrollToPosition(count);
                return false;
            }


        }

        return true;

    }

    /**
     * Today's date in the Persian calendar as yyyyMMdd. The library's month is zero-based here,
     * hence the + 1 before padding.
     */
    private String getCurrentDate() {
        PersianCalendar persianCalendar = new PersianCalendar();
        String year = String.valueOf(persianCalendar.getPersianYear());
        int month = persianCalendar.getPersianMonth() + 1;
        String monthStr = (month < 10) ? "0" + month : String.valueOf(month);
        int day = persianCalendar.getPersianDay();
        String dayStr = (day < 10) ? "0" + day : String.valueOf(day);
        return year + monthStr + dayStr;

    }

    /**
     * Turns the picker's unpadded "year/month/day" text into yyyyMMdd, so Y/3/7 becomes Y0307.
     * Null input, a missing part or a non-numeric month or day throws, and saveBasicQuestions
     * catches that.
     */
    private String convertDateToServerFormat(String date) {
        StringTokenizer stringTokenizer = new StringTokenizer(date, "/");
        String year = stringTokenizer.nextToken();
        int month = Integer.parseInt(stringTokenizer.nextToken());
        int day = Integer.parseInt(stringTokenizer.nextToken());
        String monthStr = (month < 10) ? "0" + month : String.valueOf(month);
        String dayStr = (day < 10) ? "0" + day : String.valueOf(day);
        return year + monthStr + dayStr;
    }

    /**
     * Divides by 10,000 and prints at most four decimals with trailing zeros dropped, so 25000
     * gives "2.5". The English symbols keep "." as the separator whatever the device locale, so
     * Double.parseDouble can read the result back.
     */
    private String meterToHectare(int number) {
        final double result = number / 10_000.0;
        final DecimalFormat decimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(decimalFormat.format(result));
    }

    /**
     * Divides by 10,000 when the title equals the literal that selects division, otherwise
     * multiplies, so "2.5" can become "25000". It uses the same four-decimal format.
     */
    private String meterToHectareReverse(double number, String selectedRbTitle) {
        double result;
        if (selectedRbTitle.equals("هکتار")) result = number / 10_000.0;
        else result = number * 10_000.0;

        final DecimalFormat decimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(decimalFormat.format(result));
    }

    /**
     * Multiplies by 1,000 in int arithmetic, so 3 gives "3000" and inputs beyond about 2.1 million
     * overflow.
     */
    private String toneToKilo(int number) {
        return String.valueOf(number * 1_000);
    }

    /**
     * Multiplies by 1,000 when the title equals the literal that selects multiplication, otherwise
     * divides, so 3000 gives "3". It uses the same four-decimal format.
     */
    private String toneToKiloReverse(double number, String selectedRbTitle) {
        double result;
        if (selectedRbTitle.equals("کیلوگرم")) result = number * 1_000.0;
        else result = number / 1_000.0;

        final DecimalFormat decimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(decimalFormat.format(result));

    }

    /**
     * Returns 0 for null or for text that is not a plain int, such as "2.5" or an empty string.
     */
    private int tryParseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Key of the stored choice for a row with options. Multi-selection rows keep theirs under "xcb".
     */
    private String choiceKey(int position) {
        // Example: row 4 of type 5 or 6 gives "4xcb", while row 4 of type 3 or 4 gives "4xrb".
        int type = dataSet.get(position).getType();
        return position + ((type == 5 || type == 6) ? "xcb" : "xrb");
    }


}

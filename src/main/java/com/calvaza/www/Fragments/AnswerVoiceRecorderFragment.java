/*
 * Shows a full-height bottom sheet that records a spoken answer, with one button toggling between
 * start and stop and a RecordingThread feeding samples into the waveform view. The source, plot
 * number and position given at creation are saved in instance state and handed to the
 * RecordingThread in onCreateDialog. onCreateDialog also builds the views and the sheet behaviour
 * that onStart then expands. When stopRecording receives a file name and the record-for preference
 * is 0 or 1, it stores the name in one of four adapter-held static maps chosen by that preference
 * and the source, then dismisses. onDismiss then notifies any listener set through
 * DismissListener.
 */
package com.calvaza.www.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import com.calvaza.www.Adapters.ChecklistBaseQuestionsAdapter;
import com.calvaza.www.Adapters.ChecklistPlotInformationAdapter;
import com.calvaza.www.Adapters.QuestionnaireFarmInformationAdapter;
import com.calvaza.www.Adapters.QuestionnairePlotInformationAdapter;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.DialogCloseListener;
import com.calvaza.www.R;
import com.calvaza.www.Utils.RecordingThread;
import com.calvaza.www.Utils.WaveformView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AnswerVoiceRecorderFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Request code sent with the microphone permission request in startAudioRecordingSafe.
     */
    int RECORD_AUDIO_REQUEST_CODE = 100;
    public static final String TAG = "AnswerVoiceRecorderFragment";
    private WaveformView waveformView;
    private String source;
    private int plotNumber;
    private int position;
    private ImageView recordVoiceImage, stopRecordImage;
    private LinearLayout recorderContainer, startVoiceRecord;
    private Chronometer chronometer;
    private DialogCloseListener closeListener;
    private RecordingThread recordingThread;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * True from a granted start until the next stop tap; onClick reads it to decide whether a tap
     * starts or stops recording.
     */
    private boolean record = false;

    /**
     * The arguments are kept in the saved state, so a fragment the system recreates through the
     * no-argument constructor gets them back in onCreate.
     */
    public AnswerVoiceRecorderFragment(String source, int plotNumber, int position) {
        this.source = source;
        this.plotNumber = plotNumber;
        this.position = position;
    }

    public AnswerVoiceRecorderFragment() {
    }

    public static AnswerVoiceRecorderFragment newInstance(String source, int plotNumber, int position) {
        return new AnswerVoiceRecorderFragment(source, plotNumber, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a saved state; onCreate runs before onCreateDialog, so the
        // RecordingThread built there receives the restored values.
        if (savedInstanceState != null) {
            source = savedInstanceState.getString("source");
            plotNumber = savedInstanceState.getInt("plotNumber");
            position = savedInstanceState.getInt("position");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("source", source);
        outState.putInt("plotNumber", plotNumber);
        outState.putInt("position", position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // bottomSheetBehavior is set in onCreateDialog, which the dialog fragment runs before
        // onStart, so it is available here; expanding opens the sheet fully instead of at its peek
        // height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.fragment_voice_recorder, null);
        // The callback passes each batch of samples straight to the waveform view; the thread also
        // receives the "Answer" label and the three fields that identify which answer is being
        // recorded.
        recordingThread = new RecordingThread(
                getContext(),
                results -> waveformView.setSamples(results),
                "Answer",
                source,
                plotNumber,
                position
        );
        // The container is stretched to the full display height so the expanded sheet covers the
        // screen.
        LinearLayout constraintLayout = view.findViewById(R.id.recorder_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) constraintLayout.getLayoutParams();
        params.height = getScreenHeight();
        constraintLayout.setLayoutParams(params);

        dialog.setContentView(view);
        // The behaviour must come from the sheet view that wraps the content, which is the parent
        // of the inflated view once setContentView has attached it.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        setViews(view);
        startVoiceRecord.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start_voice_record) {
            // A tap while recording restores the record icon, hides the stop icon and stops the
            // thread; otherwise the tap tries to start.
            if (record) {
                TransitionManager.beginDelayedTransition(recorderContainer);
                recordVoiceImage.setVisibility(View.VISIBLE);
                stopRecordImage.setVisibility(View.GONE);
                recordingThread.stopRecording(null, this);
                record = false;
            } else startAudioRecordingSafe();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional and always receives null.
        if (closeListener != null)
            this.closeListener.handleDialogClose(null);
    }

    private void setViews(View view) {
        waveformView = view.findViewById(R.id.waveformView);
        recorderContainer = view.findViewById(R.id.recorder_container);
        chronometer = view.findViewById(R.id.chronometer_timer);
        // Setting the base to the current time makes the timer read zero until recording starts
        // it.
        chronometer.setBase(SystemClock.elapsedRealtime());
        startVoiceRecord = view.findViewById(R.id.start_voice_record);
        recordVoiceImage = view.findViewById(R.id.record_voice_image);
        stopRecordImage = view.findViewById(R.id.stop_record_image);
        waveformView = view.findViewById(R.id.waveformView);
    }

    /**
     * Resets the timer, then files fileName under the key plotNumber followed by position as text,
     * e.g. plot 3, position 12 gives "312"; plot 31, position 2 also gives "312", so keys can
     * collide across plots. A questionnaire plot's key starts with "0", so that it is never a
     * bare position key of that plot's map.
     */
    public void stopRecording(String fileName) {
        // Setting the base to now after stopping returns the display to zero for a later
        // recording.
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
        // Any value other than 0 or 1 falls to default, which stores nothing, shows no toast and
        // leaves the sheet open.
        int recordFor = SharedPrefManager.getRecordFor(getContext());
        // 0: checklist answers, 1: questionnaire answers
        switch (recordFor) {
            case 0:
                if (source.equals("BQ"))
                    ChecklistBaseQuestionsAdapter.checkListBaseQuestionsEditedMapList.put(plotNumber + "" + position, fileName);
                else
                    ChecklistPlotInformationAdapter.checklistPlotInformationEditedMapList.put(plotNumber + "" + position, fileName);
                Toast.makeText(getContext(), "ضبط با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case 1:
                // QF keys are the plot then the position, as in the checklist branch; any other
                // source goes to the plot information map with a leading "0", e.g. plot 2,
                // position 5 gives "025".
                if (source.equals("QF"))
                    QuestionnaireFarmInformationAdapter.farmInformationEditedMapList.put(plotNumber + "" + position, fileName);
                else
                    QuestionnairePlotInformationAdapter.plotInformationEditedMapList.put("0" + plotNumber + "" + position, fileName);
                Toast.makeText(getContext(), "ضبط با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Registers the listener that onDismiss calls; without it, dismissal notifies no one.
     */
    public void DismissListener(DialogCloseListener listener) {
        this.closeListener = listener;
    }

    private int getScreenHeight() {
        // Reads the system display metrics, so the height is the whole display in pixels rather
        // than the space this window gets.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private void startAudioRecordingSafe() {
        // Without the microphone permission this only asks for it and leaves the icons and the
        // flag unchanged, so recording does not begin on this tap.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED)
            this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_REQUEST_CODE);
        else {
            // The icon swap is animated, record is set and the thread is started with the
            // chronometer it drives.
            TransitionManager.beginDelayedTransition(recorderContainer);
            recordVoiceImage.setVisibility(View.GONE);
            stopRecordImage.setVisibility(View.VISIBLE);
            record = true;
            recordingThread.startRecording(getContext(), chronometer);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the thread whenever the fragment leaves the foreground, whether or not a recording
        // is running.
        recordingThread.stopRecording(null, this);
    }
}

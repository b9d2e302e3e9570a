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

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.DialogCloseListener;
import com.calvaza.www.R;
import com.calvaza.www.Utils.RecordingThread;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.calvaza.www.Utils.WaveformView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that records a free voice note: a station voice of a visit (record-for 0) or a
 * description voice of a questionnaire (record-for 1). RecordingThread names the file; a station
 * voice is also added to the station's voice list, which saving the station reads.
 */
public class VoiceRecorderFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    int RECORD_AUDIO_REQUEST_CODE = 100;
    public static final String TAG = "VoiceRecorderFragment";
    private WaveformView waveformView;
    private ImageView recordVoiceImage, stopRecordImage;
    private LinearLayout recorderContainer, startVoiceRecord;
    private Chronometer chronometer;
    private DialogCloseListener closeListener;
    private RecordingThread recordingThread;
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private boolean record = false;

    public static VoiceRecorderFragment newInstance() {
        return new VoiceRecorderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.fragment_voice_recorder, null);
        // "Voice" makes RecordingThread use the station / questionnaire voice file names; source,
        // plot number and position only name answer voices, so they are unused here.
        recordingThread = new RecordingThread(
                getContext(),
                results -> waveformView.setSamples(results),
                "Voice",
                "",
                0,
                0
        );
        LinearLayout constraintLayout = view.findViewById(R.id.recorder_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) constraintLayout.getLayoutParams();
        params.height = getScreenHeight();
        constraintLayout.setLayoutParams(params);

        dialog.setContentView(view);
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        setViews(view);
        startVoiceRecord.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start_voice_record) {
            if (record) {
                TransitionManager.beginDelayedTransition(recorderContainer);
                recordVoiceImage.setVisibility(View.VISIBLE);
                stopRecordImage.setVisibility(View.GONE);
                recordingThread.stopRecording(this, null);
                record = false;
            } else startAudioRecordingSafe();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (closeListener != null)
            this.closeListener.handleDialogClose(null);
    }

    private void setViews(View view) {
        waveformView = view.findViewById(R.id.waveformView);
        recorderContainer = view.findViewById(R.id.recorder_container);
        chronometer = view.findViewById(R.id.chronometer_timer);
        chronometer.setBase(SystemClock.elapsedRealtime());
        startVoiceRecord = view.findViewById(R.id.start_voice_record);
        recordVoiceImage = view.findViewById(R.id.record_voice_image);
        stopRecordImage = view.findViewById(R.id.stop_record_image);
    }

    /**
     * Called by RecordingThread once the audio has stopped. A station voice (record-for 0) is
     * added by name to the station's voice list; a questionnaire voice (record-for 1) is found
     * again by the caller, which rescans its folder when this sheet closes.
     */
    public void stopRecording() {
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
        int recordFor = SharedPrefManager.getRecordFor(getContext());
        // 0: station voices of a visit, 1: questionnaire voices
        switch (recordFor) {
            case 0:
                List<String> voicesList = ToStringAndStringTo.stringToListOfStrings(SharedPrefManager.getStationVoices(getContext()));
                if (voicesList == null)
                    voicesList = new ArrayList<>();
                voicesList.add(stationVoiceFileName());
                // The next station voice takes the next number (a questionnaire voice is numbered
                // by RecordingThread itself), so a station's voices are numbered from 0, as
                // deleting one in ChecklistVoicesAdapter expects.
                Constants.VOICE_NUMBER++;
                SharedPrefManager.setStationVoices(getContext(), ToStringAndStringTo.listOfStringsToString(voicesList));
                ChecklistFragment.voicesBadge.setNumber(voicesList.size());
                Toast.makeText(getContext(), "ضبط با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case 1:
                Toast.makeText(getContext(), "ضبط با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The name RecordingThread gave the station voice: visitCode_plot_station_voiceNumber.mp3,
     * where plot is H minus the plot number and station is the saved station count plus one.
     */
    private String stationVoiceFileName() {
        String visitCode = SharedPrefManager.getVisitCode(getContext());
        String plotNumber = String.valueOf(SharedPrefManager.getH(getContext()) - SharedPrefManager.getPlotNumber(getContext()));
        String stationList = SharedPrefManager.getStationList(getContext());
        int stationNumber = stationList.isEmpty() ?
                1
                : 1 + ToStringAndStringTo.stringToListOfStations(stationList).size();
        return visitCode + "_" + plotNumber + "_" + stationNumber + "_" + Constants.VOICE_NUMBER + Constants.VOICE_MP3;
    }

    public void DismissListener(DialogCloseListener listener) {
        this.closeListener = listener;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private void startAudioRecordingSafe() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED)
            this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_REQUEST_CODE);
        else {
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
        recordingThread.stopRecording(this, null);
    }
}

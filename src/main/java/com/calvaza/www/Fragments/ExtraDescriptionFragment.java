/*
 * Lets the user add a closing text note and an optional voice note to the current visit, then
 * hands the visit to VisitHelper for sending. The record button checks the microphone permission,
 * swaps the record and stop icons, and starts a MediaRecorder writing into a per-visit folder
 * under the app's files directory. The stop button finalizes the file, stores its name through
 * SharedPrefManager and shows the player. The play and delete buttons rebuild the same path from
 * SharedPrefManager values. The recorder, the player and the seek bar runnable are shared fields,
 * released or cancelled in onDestroyView, and upload progress returns through the
 * UploadProgressListener callbacks into one reused MaterialDialog.
 */
package com.calvaza.www.Fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Interfaces.UploadProgressListener;
import com.calvaza.www.R;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

/**
 * Serves as the click listener for all five buttons and as the upload listener that is passed to
 * VisitHelper as "this".
 */
public class ExtraDescriptionFragment extends Fragment implements View.OnClickListener, UploadProgressListener {
    public static final String TAG = "ExtraDescriptionsFragment";

    // Permission code
    int RECORD_AUDIO_REQUEST_CODE = 100;

    TextView congratulationText;

    // Media
    String fullPath, fileName;

    // Containers
    NeumorphCardView extraDescriptionContainer;
    LinearLayout recordVoiceContainer;

    // Main views
    EditText inputExtraDescription;
    NeumorphButton confirmAndSendButton;

    // Voice
    ImageView recordVoiceImage, stopRecordImage;
    Chronometer extraDescriptionChronometerTimer;
    MediaRecorder mediaRecorder;
    /**
     * Created eagerly, but set to null after playback completes or the view is destroyed;
     * playVoice recreates it whenever it is null.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set back to -1 by the playback completion listener.
     */
    int currentPlayingPosition = -1;

    // Progressbar
    CardView progressBar;

    // Touch disabler
    LinearLayout touchDisabler;

    // Player
    NeumorphCardView voicePlayer, playButton, deleteVoiceButton;
    Chronometer chronometer;

    // Seek bar updater
    SeekBarUpdater seekBarUpdater = new SeekBarUpdater();
    SeekBar seekBar;

    // Upload
    MaterialDialog progressDialog;

    // VisitHelper
    VisitHelper visitHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Main view
        View view = inflater.inflate(
                R.layout.fragment_extra_description,
                container,
                false);

        // Must run before VisitHelper is built, because the helper receives the progressBar and
        // touchDisabler references found here.
        setViews(view);

        visitHelper = new VisitHelper(getContext(), this, progressBar, touchDisabler);

        // Permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getPermissionToRecordAudio();

        // HAWK
        Hawk.init(getContext()).build();

        // On click listeners
        recordVoiceImage.setOnClickListener(this);
        stopRecordImage.setOnClickListener(this);
        confirmAndSendButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteVoiceButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the seek bar polling before the player is released, so no queued update runs after
        // the view is gone.
        seekBar.removeCallbacks(seekBarUpdater);
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    private void setViews(View view) {
        congratulationText = view.findViewById(R.id.congratulation_txt);
        // The greeting embeds the product name and the farmer's first and last name read from
        // SharedPrefManager, so those values must already be stored when the view is created.
        congratulationText.setText("خدا قوت \n کارشناس گرامی، مواردی که در بازدید ثبت نکردید و لازم می دانید در گزارش بازدید " +
                SharedPrefManager.getProductPersianName(getContext()) + " " +
                SharedPrefManager.getFarmerFirstName(getContext()) + " " + SharedPrefManager.getFarmerLastName(getContext())
                + " آورده شود را بیان کنید.");
        extraDescriptionContainer = view.findViewById(R.id.text_description_container);
        extraDescriptionChronometerTimer = view.findViewById(R.id.extra_description_chronometer_timer);
        // Resetting the base makes the timer show zero elapsed time before any recording starts.
        extraDescriptionChronometerTimer.setBase(SystemClock.elapsedRealtime());
        recordVoiceContainer = view.findViewById(R.id.record_voice_container);
        recordVoiceImage = view.findViewById(R.id.record_voice_image);
        stopRecordImage = view.findViewById(R.id.stop_record_image);
        inputExtraDescription = view.findViewById(R.id.input_extra_description);
        confirmAndSendButton = view.findViewById(R.id.confirm_and_send_button);
        touchDisabler = view.findViewById(R.id.touch_disabler);
        progressBar = view.findViewById(R.id.progressbar);
        voicePlayer = view.findViewById(R.id.voice_player);
        seekBar = view.findViewById(R.id.seek_bar);
        playButton = view.findViewById(R.id.play_button);
        deleteVoiceButton = view.findViewById(R.id.delete_voice_button);
        // Uses the same id as extraDescriptionChronometerTimer, so hiding this field hides the
        // recording timer itself.
        chronometer = view.findViewById(R.id.extra_description_chronometer_timer);
    }

    @Override
    public void onUploadStart() {
        // The dialog is built once and reused on later uploads; progress(false, 100) makes a
        // determinate bar with a maximum of 100, so onUploadProgress values are read on a 0–100
        // scale.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(getContext())
                    .titleGravity(GravityEnum.CENTER)
                    .contentGravity(GravityEnum.CENTER)
                    .buttonsGravity(GravityEnum.CENTER)
                    .btnStackedGravity(GravityEnum.CENTER)
                    .canceledOnTouchOutside(false)
                    .typeface("shabnambold.ttf", "shabnam.ttf")
                    .progress(false, 100)
                    .progressIndeterminateStyle(false)
                    .show();
        } else
            progressDialog.show();
    }

    @Override
    public void onUploadProgress(int progress, String title, String content) {
        // Relies on onUploadStart having created the dialog first.
        progressDialog.setTitle(title);
        progressDialog.setContent(content);
        progressDialog.setProgress(progress);
    }

    @Override
    public void onUploadError(long uploadId, Exception e) {
        progressDialog.dismiss();
    }

    @Override
    public void onUploadFinish() {
        progressDialog.dismiss();
    }

    // Prepare for recording
    private void prepareForRecording() {
        TransitionManager.beginDelayedTransition(extraDescriptionContainer);
        recordVoiceImage.setVisibility(View.GONE);
        stopRecordImage.setVisibility(View.VISIBLE);
    }

    // Start recording
    private void startRecording() {

        // MediaRecorder needs this order: audio source, output format, then output file and
        // encoder (set in extraDescriptionVoiceRecord), then prepare and start.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        File folder = new File(getContext().getFilesDir().getAbsolutePath() +
                "/visit/" + SharedPrefManager.getFilesFolder(getContext()) + "/" +
                SharedPrefManager.getVisitCode(getContext()) + "/");

        // The output file and encoder are set only when the folder already exists or mkdirs
        // succeeds.
        if (!folder.exists()) {
            boolean success = folder.mkdirs();
            if (success)
                extraDescriptionVoiceRecord();
        } else
            extraDescriptionVoiceRecord();

        // A failing prepare or start is only logged; the chronometer below still starts either
        // way.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Start chronometer timer
        extraDescriptionChronometerTimer.setBase(SystemClock.elapsedRealtime());
        extraDescriptionChronometerTimer.start();
    }

    // Prepare for stop
    private void prepareForStop() {
        TransitionManager.beginDelayedTransition(extraDescriptionContainer);
        recordVoiceImage.setVisibility(View.VISIBLE);
        stopRecordImage.setVisibility(View.GONE);
    }

    // Stop recording
    private void stopRecording() {
        // Any exception from stop or release is logged, and the recorder field is cleared
        // afterwards in both cases.
        try {
            mediaRecorder.stop();
            mediaRecorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaRecorder = null;
        extraDescriptionChronometerTimer.stop();
        extraDescriptionChronometerTimer.setBase(SystemClock.elapsedRealtime());
        // Stores only the bare file name, not the full path; delete later resets it to an empty
        // string.
        SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(getContext(), fileName);
        Toast.makeText(getContext(), "ضبط با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();

        voicePlayer.setVisibility(View.VISIBLE);
        recordVoiceContainer.setVisibility(View.GONE);
        chronometer.setVisibility(View.GONE);

        // Starts the SeekBarUpdater loop, which reposts itself every 100 ms while mediaPlayer is
        // non-null.
        seekBar.post(seekBarUpdater); // Start visual seekbar changes.
    }

    private void extraDescriptionVoiceRecord() {
        String visitCode = SharedPrefManager.getVisitCode(getContext());

        // The path is filesDir/visit/<filesFolder>/<visitCode>/<visitCode>_edv_<VOICE_MP3>. For
        // example, visit code V12 and folder F give …/visit/F/V12/V12_edv_ followed by the
        // constant. The play and delete handlers rebuild this same string, so any change to the
        // format has to be made in all three places.
        fullPath = getContext().getFilesDir().getAbsolutePath() +
                "/visit/" + SharedPrefManager.getFilesFolder(getContext()) + "/" +
                SharedPrefManager.getVisitCode(getContext()) + "/" + visitCode + "_edv_" + Constants.VOICE_MP3;

        fileName = visitCode + "_edv_" + Constants.VOICE_MP3;

        // The encoder has to be set after setOutputFormat and before prepare, which the call order
        // in startRecording guarantees.
        mediaRecorder.setOutputFile(fullPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    // A simple implementation of media payer to play the recorded audio
    private void playVoice(File path) {
        // The field is null after a completed playback or after onDestroyView.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so it is
            // logged and playback never starts.
            FileInputStream playerFile = new FileInputStream(path);
            // reset returns a reused player to its idle state so that a new data source can be
            // set; this is what lets a second tap on play start over from the beginning.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playerFile.getFD());
            mediaPlayer.prepare();
            // On completion the listener stops polling, zeroes the bar, releases the player and
            // nulls the field, so the next play builds a fresh player.
            mediaPlayer.setOnCompletionListener(player -> {
                seekBar.removeCallbacks(seekBarUpdater);
                seekBar.setProgress(0);
                mediaPlayer.release();
                mediaPlayer = null;
                currentPlayingPosition = -1;
            });
            mediaPlayer.start();
        } catch (IOException e) {e.printStackTrace();}
    }

    private void delete(URI uri) {
        // The stored name is cleared and the recorder UI is restored only when File.delete returns
        // true; otherwise nothing visible happens.
        File file = new File(uri.getPath());
        if(file.delete()) {
            SharedPrefManager.setChecklistExtraDescriptionVoiceFileName(getContext(), "");
            chronometer.setVisibility(View.VISIBLE);
            recordVoiceContainer.setVisibility(View.VISIBLE);
            voicePlayer.setVisibility(View.GONE);
            Toast.makeText(getContext(), "فایل با موفقیت حذف شد.", Toast.LENGTH_SHORT).show();
        }
    }

    public void getPermissionToRecordAudio() {
        // Asks for the permission only when it is not yet granted; the answer arrives in
        // onRequestPermissionsResult with RECORD_AUDIO_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a denial gets feedback. A grant does not start recording, so the user has to tap
        // record again.
        if (requestCode == RECORD_AUDIO_REQUEST_CODE)
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                Toast.makeText(getContext(), "برای ضبط صدا باید اجازه دسترسی به میکروفن داده شود.", Toast.LENGTH_SHORT)
                        .show();
    }

    @Override
    public void onClick(View v) {
        // The separate if blocks are independent, and each button id matches exactly one of them.
        int id = v.getId();

        if (id == R.id.record_voice_image) {
            // Every tap without the permission requests it again and returns before any recorder
            // or UI change.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                getPermissionToRecordAudio();
                return;
            }
            prepareForRecording();
            startRecording();
        }

        if (id == R.id.stop_record_image) {
            prepareForStop();
            stopRecording();
        }

        if (id == R.id.confirm_and_send_button) {
            progressBar.setVisibility(View.VISIBLE);
            touchDisabler.setVisibility(View.VISIBLE);

            // Both branches store exactly what the field holds, so an empty field replaces any
            // earlier stored note with "".
            if (!inputExtraDescription.getText().toString().isEmpty())
                SharedPrefManager.setChecklistExtraDescriptionText(getContext(), inputExtraDescription.getText().toString());
            else
                SharedPrefManager.setChecklistExtraDescriptionText(getContext(), "");

            // The progress bar and touch blocker are shown first; VisitHelper holds the same views
            // from its constructor.
            visitHelper.handleVisit(VisitHelper.VisitCurrentState.SEND_VISIT_TO_SERVER_BUTTON_IS_CLICKED, null);
        }

        if (id == R.id.play_button) {
            try {

                // The recorded voice file.
                File file = new File(getContext().getFilesDir().getAbsolutePath() +
                        "/visit/" + SharedPrefManager.getFilesFolder(getContext()) + "/" +
                        SharedPrefManager.getVisitCode(getContext()) + "/" + SharedPrefManager.getVisitCode(getContext()) +
                        "_edv_" + Constants.VOICE_MP3);

                // Prevent user from playing 2 speeches at the same time.
                if (mediaPlayer != null) {
                    // When a player already exists, polling stops and the bar returns to zero
                    // before playVoice resets the player, so playback restarts from the start
                    // instead of running twice.
                    seekBar.removeCallbacks(seekBarUpdater);
                    seekBar.setProgress(0);
                }
                playVoice(file);
                // If playVoice leaves mediaPlayer null, the NullPointerException from this call is
                // caught below and shown as a toast.
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.post(seekBarUpdater);

            } catch (Exception e) {
                Toast.makeText(getContext(), "امکان پخش صدا وجود ندارد", Toast.LENGTH_SHORT).show();
            }
        }

        if (id == R.id.delete_voice_button) {
            final File file = new File(getContext().getFilesDir().getAbsolutePath() +
                    "/visit/" + SharedPrefManager.getFilesFolder(getContext()) + "/" +
                    SharedPrefManager.getVisitCode(getContext()) + "/" + SharedPrefManager.getVisitCode(getContext()) +
                    "_edv_" + Constants.VOICE_MP3);

            // The file is deleted only through the positive button; outside touches cannot dismiss
            // the dialog.
            new MaterialDialog.Builder(getContext())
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
                    .onPositive((dialog, which) -> delete(file.toURI()))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    // For moving the seekbar
    private class SeekBarUpdater implements Runnable {
        @Override
        public void run() {
            // Each run sets the bar's maximum and position from the player, then schedules itself
            // again 100 ms later. Once the player is null, it cancels pending posts and the loop
            // ends.
            if (mediaPlayer != null) {
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                seekBar.postDelayed(this, 100);
            } else
                seekBar.removeCallbacks(seekBarUpdater);
        }
    }
}

/*
 * Captures 44.1 kHz mono 16-bit audio from the microphone on a background thread, hands every read
 * buffer to the listener, and encodes the samples to MP3 with LAME into a file under the app's
 * files directory. startRecording(Context, Chronometer) spawns the worker and starts the
 * stopwatch; stopRecording clears the volatile flag that ends the worker's loop, then tells the
 * given fragments. The file path is chosen on the worker from shared preferences and the
 * constructor's arguments, and kept in filePath for stopRecording.
 */
package com.calvaza.www.Utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.widget.Chronometer;

import com.calvaza.www.Fragments.AnswerVoiceRecorderFragment;
import com.calvaza.www.Fragments.VoiceRecorderFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordingThread {
    private AndroidLame androidLame;
    private Thread mThread;
    private AudioRecord audioRecord;
    /**
     * Written by the caller thread and polled by the worker; volatile makes the false set in
     * stopRecording visible so the loop exits.
     */
    private volatile boolean isRecording;
    private final int position;
    private final String source;
    private final String from;
    private final int plotNumber;
    private final AudioDataReceivedListener listener;
    /**
     * Set on the worker thread once it starts; stopRecording takes the file name from it.
     */
    private String filePath;
    private final Context context;

    public RecordingThread(Context context, AudioDataReceivedListener listener, String from, String source, int plotNumber,
                           int position) {
        super();
        this.isRecording = false;
        this.context = context;
        this.listener = listener;
        this.from = from;
        this.source = source;
        this.plotNumber = plotNumber;
        this.position = position;
    }

    /**
     * Reflects only whether a worker was started and not yet stopped, not whether audio is
     * actually being read.
     */
    public boolean recording() {
        return mThread != null;
    }

    public void startRecording(Context context, Chronometer stopWatch) {
        if (mThread != null)
            return;

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                startRecording();
            }
        });

        // Set before start so the worker's loop condition already holds on its first check.
        isRecording = true;
        mThread.start();
        // Basing the chronometer on the current elapsedRealtime makes it count from zero.
        stopWatch.setBase(SystemClock.elapsedRealtime());
        stopWatch.start();
    }

    public void stopRecording(VoiceRecorderFragment checklistRecorder,
                              AnswerVoiceRecorderFragment answerRecorder) {
        if (mThread == null)
            return;

        // Clearing mThread first lets recording() report false and allows a new start while the
        // old worker is still finishing.
        mThread = null;

        // Clearing isRecording makes the worker's read loop exit, after which it flushes the
        // encoder, closes the file and releases the recorder and encoder.
        isRecording = false;

        if (checklistRecorder != null)
            checklistRecorder.stopRecording();
        if (answerRecorder != null) {

            // Only the part after the last '/' is passed on: "/a/b/c" yields "c".
            int lastIndex = filePath.lastIndexOf("/");

            answerRecorder.stopRecording(
                    filePath.substring(lastIndex + 1)
            );

        }
    }

    private void startRecording() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

        int SAMPLING_RATE = 44100;
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int format = AudioFormat.ENCODING_PCM_16BIT;
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLING_RATE, channel, format);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLING_RATE, channel, format, (minBuffer * 2));

        // On an error code the sample buffer falls back to 88200 bytes, one second of 16-bit mono
        // at 44100 Hz.
        if (minBuffer == AudioRecord.ERROR || minBuffer == AudioRecord.ERROR_BAD_VALUE) {
            minBuffer = SAMPLING_RATE * 2;
        }

        // Halved because each short holds one two-byte sample: 88200 bytes gives 44100 samples.
        short[] audiodata = new short[minBuffer / 2];

        // 'mp3buf' should be at least 7200 bytes long
        // to hold all possible emitted data.
        byte[] mp3Buffer = new byte[(int) (7200 + (audiodata.length * 2 * 1.25))];

        FileOutputStream outputStream = null;

        try {

            filePath = getFilePath();
            outputStream = new FileOutputStream(filePath);

            androidLame = new LameBuilder()
                    .setInSampleRate(44100)
                    .setOutChannels(1)
                    .setOutBitrate(32)
                    .setOutSampleRate(44100)
                    .build();

            audioRecord.startRecording();

            while (this.isRecording) {
                int readSize = audioRecord.read(audiodata, 0, audiodata.length);
                // The listener gets the whole array on every read, even when readSize is zero or
                // negative, so entries past readSize may be left from an earlier read.
                listener.onAudioDataReceived(audiodata);
                if (readSize > 0) {
                    // The same array is passed as left and right input, matching the single output
                    // channel.
                    int encodedSize = androidLame.encode(audiodata, audiodata, readSize, mp3Buffer);

                    if (encodedSize > 0) {
                        try {
                            outputStream.write(mp3Buffer, 0, encodedSize);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            final int flushResult = androidLame.flush(mp3Buffer);
            if (flushResult > 0) {
                try {
                    outputStream.write(mp3Buffer, 0, flushResult);
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        audioRecord.stop();
        audioRecord.release();
        // androidLame stays null when the output file could not be opened, since the exception
        // skips building it.
        if (androidLame != null) {
            androidLame.close();
            androidLame = null;
        }
        audioRecord = null;

    }

    /**
     * Flag 0 from getRecordFor selects the visit folder and 1 the questionnaire folder, creating
     * it when missing; from "Voice" picks the voice-record name, anything else the answer-record
     * name. Any other flag or a failed mkdirs returns an empty string.
     */
    private String getFilePath() {
        //0: plot visit
        //1: questionnaire
        int whatChecklist = SharedPrefManager.getRecordFor(context);
        String pathName = "";

        switch (whatChecklist) {
            case 0:
                File file = new File(context.getFilesDir().getAbsolutePath() +
                        "/visit/" +
                        SharedPrefManager.getFilesFolder(context) + "/" + SharedPrefManager.getVisitCode(context) + "/");

                if (!file.exists()) {
                    if (file.mkdirs()) {
                        pathName = from.equals("Voice") ?
                                checklistVoiceRecord()
                                : checklistAnswerRecord();
                    }
                } else {
                    pathName = from.equals("Voice") ?
                            checklistVoiceRecord()
                            : checklistAnswerRecord();
                }
                break;

            case 1:
                file = new File(context.getFilesDir().getAbsolutePath() +
                        "/questionnaire/" +
                        SharedPrefManager.getFilesFolder(context) + "/");

                if (!file.exists()) {
                    if (file.mkdirs()) {
                        pathName = from.equals("Voice") ?
                                questionnaireVoiceRecord()
                                : questionnaireAnswerRecord();
                    }
                } else {
                    pathName = from.equals("Voice") ?
                            questionnaireVoiceRecord()
                            : questionnaireAnswerRecord();
                }
                break;
        }
        return pathName;
    }


    private String checklistVoiceRecord() {

        String VisitCode = SharedPrefManager.getVisitCode(context);
        // The difference of getH and the stored plot number, as text: 10 and 3 give "7".
        String plotNumber = String.valueOf(SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context));

        String stationList = SharedPrefManager.getStationList(context);


        // One more than the number of parsed stations: an empty list gives 1, three stations give
        // 4.
        int numberOfVoiceRecords = stationList.isEmpty() ?
                1
                : 1 + ToStringAndStringTo.stringToListOfStations(stationList).size();

        // Visit code, plot number, record count and VOICE_NUMBER joined by '_', then VOICE_MP3;
        // VOICE_NUMBER is read here without being incremented.
        return context.getFilesDir().getAbsolutePath() +
                "/visit/" +
                SharedPrefManager.getFilesFolder(context) +
                "/" +
                VisitCode +
                "/" +
                VisitCode + "_" + plotNumber + "_" + numberOfVoiceRecords + "_" + Constants.VOICE_NUMBER +
                Constants.VOICE_MP3;
    }

    private String checklistAnswerRecord() {

        // Joins source, plotNumber and position with no separator, so source "A", plot 12 and
        // position 3 give "A123" after the visit code and '_'.
        String VisitCode = SharedPrefManager.getVisitCode(context);
        //VisitCode_SourcePlotNumberPosition

        return context.getFilesDir().getAbsolutePath() +
                "/visit/" +
                SharedPrefManager.getFilesFolder(context) +
                "/" +
                VisitCode +
                "/" +
                VisitCode + "_" + source + plotNumber + position + Constants.VOICE_MP3;
    }

    private String questionnaireVoiceRecord() {
        String questionnaireCode = SharedPrefManager.getQuestionnaireCode(context);
        // Increments the shared static VOICE_NUMBER before use, so successive questionnaire voice
        // files number upward: a value of 4 produces file number 5.
        int voice_number = Constants.VOICE_NUMBER;
        Constants.VOICE_NUMBER = ++voice_number;
        String pathName =
                context.getFilesDir().getAbsolutePath() +
                        "/questionnaire/" +
                        SharedPrefManager.getFilesFolder(context) +
                        "/DV_" +
                        questionnaireCode +
                        "_" +
                        Constants.VOICE_NUMBER +
                        Constants.VOICE_MP3;

        return pathName;
    }

    private String questionnaireAnswerRecord() {
        String questionnaireCode = SharedPrefManager.getQuestionnaireCode(context);


        // Same source, plot and position suffix as the checklist answer file, but after the
        // questionnaire code inside the questionnaire folder.
        return context.getFilesDir().getAbsolutePath() +
                "/questionnaire/" +
                SharedPrefManager.getFilesFolder(context) +
                "/" +
                questionnaireCode +
                "_" +
                source +
                plotNumber +
                position +
                Constants.VOICE_MP3;
    }


}

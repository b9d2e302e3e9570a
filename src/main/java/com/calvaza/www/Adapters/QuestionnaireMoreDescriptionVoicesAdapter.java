/*
 * Lists recorded voice files in a RecyclerView, plays one at a time through a single shared
 * MediaPlayer, and deletes a file from disk after the user confirms. currentPlayingPosition marks
 * the playing row. One SeekBarUpdater instance is handed whichever holder shows that row and
 * reposts itself to move its seek bar. When playback completes, the player is released and nulled
 * and the position goes back to -1, so the next play builds a new player. Deleting removes the
 * file, renames later voice files so their trailing numbers close the gap, and lowers the shared
 * voice counter.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class QuestionnaireMoreDescriptionVoicesAdapter extends RecyclerView.Adapter<QuestionnaireMoreDescriptionVoicesAdapter.MyViewHolder> {

    Context context;
    List<File> fileList;
    MediaPlayer mediaPlayer = new MediaPlayer();
    SeekBarUpdater seekBarUpdater;
    /**
     * Index of the row whose audio is playing; -1 means no row is playing, and no bound row can
     * match it.
     */
    int currentPlayingPosition;
    MainActivity activity;
    /**
     * Only one instance exists per adapter, so pointing myViewHolder at another holder moves all
     * seek bar tracking to that row.
     */
    private class SeekBarUpdater implements Runnable {
        MyViewHolder myViewHolder;

        @Override
        public void run() {
            // The loop keeps running only while the player exists and the holder is still bound to
            // the playing position; a recycled holder bound to another row stops it.
            if (mediaPlayer != null && myViewHolder.getAdapterPosition() == currentPlayingPosition) {
                myViewHolder.seekBar.setMax(mediaPlayer.getDuration());
                myViewHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                myViewHolder.seekBar.postDelayed(this, 100);
            } else {
                // Cancels any pending repost so a stopped or recycled row is not updated again.
                myViewHolder.seekBar.removeCallbacks(seekBarUpdater);
            }
        }
    }

    public QuestionnaireMoreDescriptionVoicesAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        this.currentPlayingPosition = -1;
        this.seekBarUpdater = new SeekBarUpdater();
        // The cast requires the context to be a MainActivity; any other context throws
        // ClassCastException here.
        activity = (MainActivity) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checklist_voices_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final File file = fileList.get(position);

        // Holders are recycled, so a rebound playing row re-attaches the shared updater, and every
        // other row cancels it and zeroes its progress so it does not show another row's position.
        if (position == currentPlayingPosition) {
            seekBarUpdater.myViewHolder = holder;
            holder.seekBar.post(seekBarUpdater);
        } else {
            holder.seekBar.removeCallbacks(seekBarUpdater);
            holder.seekBar.setProgress(0);
        }

        holder.playButton.setOnClickListener(view -> {
            // Handle play button click
            currentPlayingPosition = position;

            // Reset the seek bar of the previously playing item
            if (mediaPlayer != null && seekBarUpdater.myViewHolder != null) {
                seekBarUpdater.myViewHolder.seekBar.removeCallbacks(seekBarUpdater);
                seekBarUpdater.myViewHolder.seekBar.setProgress(0);
            }

            // Update seek bar for the clicked item
            seekBarUpdater.myViewHolder = holder;

            // Play the selected voice
            playVoice(file);

            // Update the seek bar max
            holder.seekBar.setMax(mediaPlayer.getDuration());

            // Set the next update for the seek bar
            holder.seekBar.post(seekBarUpdater);
        });

        // The position captured at bind time is the one passed to delete, so it is the row index
        // at the moment this row was last bound.
        holder.deleteVoiceButton.setOnClickListener(view -> new MaterialDialog.Builder(context).title("حذف فایل").content("فایل بصورت دائم حذف شود؟")
                .positiveText("بله").negativeText("خیر").canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> delete(file.toURI(), position))
                .onNegative(((dialog, which) -> dialog.dismiss())).show());
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    private void playVoice(File file) {
        // After playback completes the completion listener nulls the player, so a new one is
        // created here for the next play.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            FileInputStream fis = new FileInputStream(file);
            // reset returns a reused player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fis.getFD());
            // prepare is synchronous, so the duration read by the click handler right after
            // playVoice returns is already known.
            mediaPlayer.prepare();
            // Registered on each play; it clears the tracked row's seek bar and releases the
            // player, leaving no row marked as playing.
            mediaPlayer.setOnCompletionListener(player -> {
                seekBarUpdater.myViewHolder.seekBar.removeCallbacks(seekBarUpdater);
                seekBarUpdater.myViewHolder.seekBar.setProgress(0);
                mediaPlayer.release();
                mediaPlayer = null;
                currentPlayingPosition = -1;
            });
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file and renumbers the later ones. Example: four files numbered 1 to 4 at rows 0
     * to 3, deleting row 1 gives totalSize 3. The file numbered 3 matches j = 2 and is renamed to
     * end in 2, and 4 matches j = 3 and becomes 3, leaving 1, 2, 3.
     */
    private void delete(URI uri, int position) {
        int totalSize = getItemCount() - 1;
        File filesDir = context.getFilesDir();
        filesDir = new File(filesDir.getAbsolutePath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(context) + "/");
        File fileObj = new File(uri.getPath());
        File[] files = filesDir.listFiles();
        if (files != null) {
            // Sorting by modification time puts the files in recording order before the scan
            // starts at the deleted row's index.
            Arrays.sort(files, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
            for (File file : files) {
                if (file.equals(fileObj)) {
                    if (file.delete()) {
                        fileList.remove(file);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount() - position);
                        // Renumber the remaining voice files so their indexes stay contiguous
                        for (int i = position; i < files.length; i++) {
                            File file1 = files[i];
                            // When the last row is deleted, no later files exist to renumber.
                            if (totalSize != position) {
                                for (int j = position; j <= totalSize; j++) {
                                    // The length check makes the number exactly j + 1, so a name
                                    // ending in 12 is not taken for 2 just because it ends with
                                    // the same characters.
                                    if (file1.getName().startsWith(Constants.MORE_DESCRIPTIONS_VOICES) && file1.getName().endsWith((j + 1) + Constants.VOICE_MP3)
                                            && file1.getName().length() == SharedPrefManager.getQuestionnaireCode(context).length() + Constants.MORE_DESCRIPTIONS_VOICES.length() + 2 + ((j + 1) + Constants.VOICE_MP3).length()) {
                                        String fileName = file1.getName();
                                        // Keeps the questionnaire code, the prefix and two more
                                        // characters, then appends the new number j.
                                        fileName = fileName.substring(0, SharedPrefManager.getQuestionnaireCode(context).length() + Constants.MORE_DESCRIPTIONS_VOICES.length() + 2) + j;
                                        File newFile = new File(filesDir, fileName + Constants.VOICE_MP3);
                                        if (file1.renameTo(newFile)) {
                                            // After the removal, list index j holds the file that
                                            // was at j + 1, so the renamed file replaces it in
                                            // place.
                                            fileList.set(j, newFile);
                                        }
                                    }
                                }
                            }
                        }
                        Toast.makeText(context, "صوت با موفقیت حذف شد.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "صوت پیدا نشد.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Runs once per call whenever the folder could be listed.
            Constants.VOICE_NUMBER--;
        }
    }

    public void refreshAdapter(List<File> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        NeumorphCardView playButton;
        NeumorphCardView deleteVoiceButton;
        SeekBar seekBar;

        MyViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.play_button);
            deleteVoiceButton = itemView.findViewById(R.id.delete_voice_button);
            seekBar = itemView.findViewById(R.id.seek_bar);
        }
    }
}

/*
 * Lists recorded voice files in a RecyclerView, where each row can play its file and show progress
 * on a seek bar, or delete the file after a confirmation dialog. All rows share one MediaPlayer
 * and one SeekBarUpdater. currentPlayingPosition marks the playing row, with -1 meaning none. The
 * updater holds the holder whose bar it refreshes every 100 ms. Deleting removes the file from
 * disk, from fileList and from the name list stored through SharedPrefManager. It then renumbers
 * the later files so their numeric suffixes stay contiguous, updates the checklist badge and
 * decrements VOICE_NUMBER.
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

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.ChecklistFragment;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import soup.neumorphism.NeumorphCardView;

import static com.calvaza.www.Helpers.Constants.VOICE_MP3;
import static com.calvaza.www.Helpers.Constants.VOICE_NUMBER;
import static com.calvaza.www.Utils.ToStringAndStringTo.listOfStringsToString;
import static com.calvaza.www.Utils.ToStringAndStringTo.stringToListOfStrings;

public class ChecklistVoicesAdapter extends RecyclerView.Adapter<ChecklistVoicesAdapter.MyViewHolder> {

    Context context;
    List<File> fileList;
    /**
     * Created eagerly, but the completion listener releases it and sets it to null, so playVoice
     * recreates it on the next play.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    MainActivity activity;
    int currentPlayingPosition;
    /**
     * A single runnable shared by every row, so only one seek bar is ever being refreshed at a
     * time.
     */
    SeekBarUpdater seekBarUpdater;

    public ChecklistVoicesAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        currentPlayingPosition = -1;
        seekBarUpdater = new SeekBarUpdater();
        // The cast means the adapter must be built with a MainActivity context, or construction
        // throws ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public ChecklistVoicesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.checklist_voices_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ChecklistVoicesAdapter.MyViewHolder holder, int position) {
        File file = fileList.get(position);

        // Holders are recycled, so binding must either reattach the updater to the playing row or
        // cancel pending updates and zero the bar, so a reused view does not show another row's
        // progress.
        if (position == currentPlayingPosition) {
            seekBarUpdater.myViewHolder = holder;
            holder.seekBar.post(seekBarUpdater);
        } else {
            holder.seekBar.removeCallbacks(seekBarUpdater);
            holder.seekBar.setProgress(0);
        }

        holder.playButton.setOnClickListener(v -> {
            // Uses the position captured at bind time, which is why delete rebinds the later rows.
            currentPlayingPosition = position;
            if (mediaPlayer != null) {
                // Stops the previously playing row's bar before the updater is pointed at this
                // holder.
                if (seekBarUpdater.myViewHolder != null) {
                    seekBarUpdater.myViewHolder.seekBar.removeCallbacks(seekBarUpdater);
                    seekBarUpdater.myViewHolder.seekBar.setProgress(0);
                }
            }
            seekBarUpdater.myViewHolder = holder;
            playVoice(file);
            // The duration is available here because playVoice prepares the player synchronously
            // before returning.
            holder.seekBar.setMax(mediaPlayer.getDuration());
            holder.seekBar.post(seekBarUpdater);
        });

        holder.deleteVoiceButton.setOnClickListener(v -> {
            @SuppressWarnings("ConstantConditions") MaterialDialog deleteVoiceDialog = new MaterialDialog.Builder(context)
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
                    .onPositive((dialog, which) -> delete(file.toURI(), position))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        NeumorphCardView playButton, deleteVoiceButton;
        SeekBar seekBar;

        MyViewHolder(View view) {
            super(view);
            playButton = view.findViewById(R.id.play_button);
            deleteVoiceButton = view.findViewById(R.id.delete_voice_button);
            seekBar = view.findViewById(R.id.seek_bar);
        }
    }

    /**
     * Resets the player before setting a new source, so a player that has already played can
     * accept another file. prepare() blocks until the file is ready. On completion the listener
     * clears the active bar, releases the player, nulls it and sets the position to -1, which
     * makes SeekBarUpdater stop at its null check. An IOException is only printed, and playback
     * does not start.
     */
    private void playVoice(File voiceFile) {
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(voiceFile);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileInputStream.getFD());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                seekBarUpdater.myViewHolder.seekBar.removeCallbacks(seekBarUpdater);
                seekBarUpdater.myViewHolder.seekBar.setProgress(0);
                ChecklistVoicesAdapter.this.mediaPlayer.release();
                ChecklistVoicesAdapter.this.mediaPlayer = null;
                currentPlayingPosition = -1;
            });
            mediaPlayer.start();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the file at uri and renumbers the rest. lastDeletedPosition is the index of the last
     * item before deletion.
     */
    private void delete(URI uri, int position) {
        //get the list of voice saved before deletion
        List<String> voicesList = stringToListOfStrings(SharedPrefManager.getStationVoices(context));

        int voicesNumberBeforeDeletion = getItemCount();
        int lastDeletedPosition = voicesNumberBeforeDeletion - 1;

        File visitedFormVoicesFolder = new File(context.getFilesDir().getAbsolutePath() +
                "/visit/" +
                SharedPrefManager.getFilesFolder(context) +
                "/" +
                SharedPrefManager.getVisitCode(context) +
                "/");

        File toBeDeletedVoice = new File(uri.getPath());
        File[] voicesList2 = visitedFormVoicesFolder.listFiles();
        if (voicesList2 != null) {
            // Sorts oldest first. The renumbering loop below starts at index position, treating
            // this order as the list's order.
            Arrays.sort(voicesList2, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
            for (File value : voicesList2) {
                if (value.equals(toBeDeletedVoice)) {
                    boolean deleted = value.delete();
                    /*"delete()" returns a boolean value representing
                    success or failure of the deleting operation.*/

                    if (deleted) {
                        /*Removes the deleted voice's name from the voicesList and then
                        saves the new list in shared pref.*/
                        voicesList.remove(value.getName());

                        fileList.remove(value);
                        notifyItemRemoved(position);
                        // Rebinds the rows after the removed one so their click listeners capture
                        // their new, shifted positions.
                        notifyItemRangeChanged(position, getItemCount() - position);

                        /*The numbers of the following voices must also change*/
                        for (int i = position; i < voicesList2.length; i++) {
                            File othersRecoveriesThatLastModifiedAfterTheDeletedVoice = voicesList2[i];
                            // Renumbering is skipped when the deleted voice was the last one,
                            // because no files follow it.
                            if (lastDeletedPosition != position) {
                                /*From the position of the deleted recovery to the last
                                recovery because the number of the following files must be
                                changed*/
                                for (int j = position; j <= lastDeletedPosition; j++) {
                                    // A file numbered j+1 is renamed to number j. For example,
                                    // with position 1, the file ending in "3" plus VOICE_MP3 is
                                    // checked at j=2 and becomes the same name ending in "2". The
                                    // whole number must match, and the substring drops the number
                                    // plus VOICE_MP3.
                                    String suffix = (j + 1) + VOICE_MP3;
                                    String name = othersRecoveriesThatLastModifiedAfterTheDeletedVoice.getName();
                                    // The digit check stops a partial number match. For example,
                                    // with suffix "2" plus VOICE_MP3, a name ending in "12" plus
                                    // VOICE_MP3 is rejected, because the character before the
                                    // suffix is a digit.
                                    if (name.endsWith(suffix) && (name.length() == suffix.length() || !Character.isDigit(name.charAt(name.length() - suffix.length() - 1)))) {
                                        String nameWithoutTheNumberAndMp3Extension = name.substring(0, name.length() - suffix.length());
                                        String newName = nameWithoutTheNumberAndMp3Extension + j;
                                        File oldFileName = new File(visitedFormVoicesFolder, newName + VOICE_MP3);
                                        othersRecoveriesThatLastModifiedAfterTheDeletedVoice.renameTo(oldFileName);
                                        fileList.set(j, oldFileName);
                                        voicesList.set(j, newName + VOICE_MP3);
                                    }
                                }
                            }
                        }

                        // Updates the static badge on ChecklistFragment with the remaining count.
                        ChecklistFragment.voicesBadge.setNumber(fileList.size());

                        Toast.makeText(context, "صدا با موفقیت حذف شد.", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, "صدا پیدا نشد.", Toast.LENGTH_SHORT).show();

                }

            }
            //commit the list of voices
            SharedPrefManager.setStationVoices(context, listOfStringsToString(voicesList));

            //decrement the global voice counter
            VOICE_NUMBER--;
        }
    }

    /**
     * Swaps in a new list reference and rebinds every row. currentPlayingPosition is left
     * unchanged.
     */
    public void refreshAdapter(List<File> dataList) {
        fileList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Reposts itself every 100 ms while a player exists and its holder is still at the playing
     * position. Otherwise it removes its pending callbacks and stops.
     */
    private class SeekBarUpdater implements Runnable {
        MyViewHolder myViewHolder;

        @Override
        public void run() {
            if (mediaPlayer != null &&
                    myViewHolder.getAdapterPosition() == currentPlayingPosition) {
                // The max is set on every tick as well as on play, so the bar stays scaled to the
                // current file's duration.
                myViewHolder.seekBar.setMax(mediaPlayer.getDuration());
                myViewHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                myViewHolder.seekBar.postDelayed(this, 100);
            } else myViewHolder.seekBar.removeCallbacks(seekBarUpdater);
        }
    }
}

/*
 * Plays one radio episode. It shows the episode's title, its first author's name and avatar, and
 * its featured image, then streams audio from the first URL found in the episode's rendered
 * content. The play button switches the single MediaPlayer between starting or resuming and
 * pausing, and the pause position is kept in length so that a later press can seek back to it.
 * SeekBarUpdater reposts itself on the seek bar every 100 ms to mirror the duration and position,
 * and user drags seek the player. The episode survives recreation as a Gson JSON string in the
 * saved state, and Back stops the updater, releases the player and returns to the list fragment.
 */
package com.calvaza.www.Fragments;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.RadioDayan;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import soup.neumorphism.NeumorphCardView;
import soup.neumorphism.NeumorphImageButton;

public class PlayRadioDayanFragment extends Fragment {

    public static final String TAG = "PlayRadioDayanFragment";

    ImageView authorImage, radioDayanImage;
    NeumorphImageButton playButton;
    NeumorphCardView radioDayanCard;
    SeekBar seekBar;
    TextView authorNameText, radioDayanNameText;

    /**
     * True while playing; the click handler reads it to choose between the start or resume branch
     * and the pause branch.
     */
    boolean isPlay = false;
    /**
     * Created with the fragment; every play, pause and seek goes to this instance, and both the
     * back handler and onDestroy release it.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    SeekBarUpdater seekBarUpdater = new SeekBarUpdater();
    /**
     * Playback position in milliseconds, saved on pause; while it is 0, the next press takes the
     * branch that sets the data source and prepares the player.
     */
    int length = 0;
    RadioDayan radioDayan;
    /**
     * Passed unchanged to the RadioDayanFragment that is built when Back is pressed.
     */
    int position;

    /**
     * Built with arguments in the constructor; the item and position are kept in the saved state,
     * so a fragment the system recreates through the no-argument constructor gets them back.
     */
    public PlayRadioDayanFragment(RadioDayan radioDayan, int position) {

        this.radioDayan = radioDayan;
        this.position = position;
    }

    public PlayRadioDayanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the JSON and int written by onSaveInstanceState, so these key strings
            // must match the ones used there.
            radioDayan = new Gson().fromJson(savedInstanceState.getString("radioDayan"), RadioDayan.class);
            position = savedInstanceState.getInt("position");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson writes the whole RadioDayan object as JSON, so the model must round-trip through
        // Gson for a recreated fragment to get its episode back.
        outState.putString("radioDayan", new Gson().toJson(radioDayan));
        outState.putInt("position", position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_play_radio_dayan, container, false);

        // The views must be bound before the text, images and listeners below use them.
        setViews(rootView);

        radioDayanNameText.setText(radioDayan.getTitle().rendered);
        // Takes the first embedded author, so the author list must hold at least one entry or
        // get(0) throws.
        authorNameText.setText(radioDayan.getEmbedded().getAuthor().get(0).getName());
        // An episode without featured media loads null, which Glide reports as a failed load.
        Glide.with(getContext()).load(radioDayan.getEmbedded().getWpFeaturedmedia() == null
                        || radioDayan.getEmbedded().getWpFeaturedmedia().isEmpty()
                        ? null
                        : radioDayan.getEmbedded().getWpFeaturedmedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl())
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Returning false lets Glide apply its normal failure handling to the
                        // image view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Returning false lets Glide set the drawable on the image view itself.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(radioDayanImage);
        // Uses the same first author as the name above; the image from get_96() is cached on disk
        // and passed through CircleTransform before it is shown.
        Glide.with(getContext()).load(radioDayan.getEmbedded().getAuthor().get(0).getAvatarUrls().get_96())
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(getContext()))
                .into(authorImage);

        playButton.setOnClickListener(view -> {

            if (!isPlay) {

                isPlay = true;

                playButton.setImageResource(R.drawable.ic_pause);
                playButton.setShapeType(1);


                // length stays 0 until the first pause, so the first press sets the source to the
                // URL extracted from the content and calls prepare(), which returns only once the
                // stream is ready, and then calls start().
                if (length == 0) {
                    try {
                        mediaPlayer.setDataSource(extractURL(radioDayan.getContent().getRendered()));
                        mediaPlayer.prepare();
                        mediaPlayer.start();

                        // Starts the polling loop on the seek bar's handler; after this the
                        // updater reposts itself.
                        seekBar.post(seekBarUpdater);
                    } catch (Exception e) {
                        // A failure in URL extraction, setDataSource or prepare lands here and is
                        // only logged; isPlay and the pause icon were already set above.
                        Log.e("TAG1", "prepare() failed");
                    }
                } else {
                    // Resumes from the saved position; for example, a pause at 42000 ms seeks back
                    // to 42000 before start().
                    mediaPlayer.seekTo(length);
                    mediaPlayer.start();
                    seekBar.post(seekBarUpdater);
                }

            } else {

                isPlay = false;

                playButton.setImageResource(R.drawable.ic_play);
                playButton.setShapeType(0);

                // The position is read before pausing so that the next press can seek back to it.
                length = mediaPlayer.getCurrentPosition();

                mediaPlayer.pause();

            }

        });

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // The updater is stopped first because it calls getDuration and getCurrentPosition
                // on the player that is about to be released.
                seekBar.removeCallbacks(seekBarUpdater);
                mediaPlayer.release();
                manageFragment(new RadioDayanFragment(position), "RadioDayanFragment");
            }
        };
        // Registered with the view lifecycle owner, so the callback is removed when this view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);


        return rootView;
    }

    private void setViews(View view) {

        radioDayanNameText = view.findViewById(R.id.radio_dayan_name);
        authorNameText = view.findViewById(R.id.author_name);
        radioDayanImage = view.findViewById(R.id.radio_dayan_image);
        authorImage = view.findViewById(R.id.author_image);
        radioDayanCard = view.findViewById(R.id.radio_dayan_card);
        playButton = view.findViewById(R.id.play_button);
        seekBar = view.findViewById(R.id.seek_bar);

        // SeekBarUpdater sets the bar's max to the duration in milliseconds, so progress is a
        // millisecond offset and is passed straight to seekTo.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; the updater's own setProgress calls arrive with
                // fromUser false and are not fed back into it.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Collects every URL match in the text and returns the first one; if there is no match,
     * links.get(0) throws IndexOutOfBoundsException.
     */
    private String extractURL(String text) {
        List<String> links = new ArrayList();

        // Matches http, https, ftp and file URLs regardless of case. The body may include spaces,
        // commas and full stops, but the last character must come from the narrower final class,
        // so a URL followed by a full stop ends just before it.
        String regex = "\\b((?:https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:, .;]*[-a-zA-Z0-9+&@#/%=~_|])";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        while (m.find()) {
            String urlStr = text.substring(m.start(0), m.end(0));
            links.add(urlStr);
        }

        return links.get(0);
    }


    /**
     * Copies the player's duration and position onto the seek bar by reposting itself every 100
     * ms; the loop ends only when removeCallbacks is called with this instance.
     */
    private class SeekBarUpdater implements Runnable {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                seekBar.postDelayed(this, 100);
            } else {
                seekBar.removeCallbacks(seekBarUpdater);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling loop before releasing the player it reads.
        seekBar.removeCallbacks(seekBarUpdater);
        mediaPlayer.release();
    }

    private void manageFragment(Fragment fragment, String tag) {

        // Records the tag in the static Constants field before the transaction is built.
        Constants.CURRENT_FRAGMENT_TAG = tag;
        // No back-stack entry is added, so Back reaches the OnBackPressedCallback above instead of
        // popping this transaction.
        FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.fragment_container, fragment, tag);
        fragmentManager.commit();

    }

}

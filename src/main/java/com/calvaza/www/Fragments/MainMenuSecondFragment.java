/*
 * Inflates the second main-menu page, looks up its overlay, progress bar and spraying-calendar
 * card, initializes Hawk storage, and makes a tap on the card show a long toast instead of opening
 * anything.
 */
package com.calvaza.www.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calvaza.www.R;
import com.orhanobut.hawk.Hawk;

import soup.neumorphism.NeumorphCardView;

public class MainMenuSecondFragment extends Fragment {

    public static final String TAG = "MainMenuSecondFragment";
    LinearLayout touchDisabler;
    ProgressBar progressBar;
    /**
     * Assigned only by initializeMenu, so it stays null until onCreateView reaches that call.
     */
    NeumorphCardView sprayingCalendar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"CutPasteId"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main_menu_second, container, false);
        touchDisabler = rootView.findViewById(R.id.touch_disabler);
        progressBar = rootView.findViewById(R.id.progressbar);
        // Hawk is initialized again each time the view is created, using the fragment's context.
        Hawk.init(getContext()).build();
        // Must run before the listener is attached below; otherwise sprayingCalendar is still null
        // and setOnClickListener throws.
        initializeMenu(rootView);
        sprayingCalendar.setOnClickListener(v -> {
            Toast.makeText(getContext(), "این قابلیت در نسخه های بعدی فعال خواهد شد.", Toast.LENGTH_LONG).show();
        });
        return rootView;
    }

    @SuppressLint("CutPasteId")
    private void initializeMenu(View rootView) {
        sprayingCalendar = rootView.findViewById(R.id.spraying_calendar_card);
    }
}

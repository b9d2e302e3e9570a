/*
 * Shows a block of fertilizer advantages text passed in through the constructor, and keeps it in
 * the saved state so it survives recreation. While the fragment is shown, the back button is
 * blocked and a toast appears instead.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.calvaza.www.R;

public class FertilizerAdvantagesFragment extends Fragment {
    public static final String TAG = "FertilizerIngredientsFragment";
    String advantage;
    TextView advantages;

    /**
     * The text is kept in the saved state, so a fragment the system recreates through the
     * no-argument constructor shows it again.
     */
    public FertilizerAdvantagesFragment(String advantages) {
        this.advantage = advantages;
    }

    /**
     * Used when the system recreates the fragment; the text is then null until onCreate reads it
     * back from the saved state.
     */
    public FertilizerAdvantagesFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state, so the constructor's value is kept.
        if (savedInstanceState != null)
            advantage = savedInstanceState.getString("advantages");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("advantages", advantage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_fertilizer_advantages, container, false);

        setViews(view);

        // The callback stays enabled for the whole life of the view, so back presses only show the
        // toast and never pop this fragment.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
//              Going back is blocked on this page; shows a message instead
                Toast.makeText(getContext(), "امکان بازگشت به عقب وجود ندارد.", Toast.LENGTH_SHORT).show();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }

    private void setViews(View view) {
        advantages = view.findViewById(R.id.advantages_text);

        // If the no-argument constructor was used and there was no saved state, advantage stays
        // null and the view shows empty text.
        advantages.setText(advantage);
    }
}

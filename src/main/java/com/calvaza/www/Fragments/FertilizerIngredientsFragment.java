/*
 * Shows one block of ingredient text as a full fragment and blocks the back button while it is
 * visible, showing a short toast instead.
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

public class FertilizerIngredientsFragment extends Fragment {

    public static final String TAG = "FertilizerIngredientsFragment";
    TextView ingredients;
    String ingredient;

    /**
     * The text arrives through the constructor and is kept in the saved state, so a fragment the
     * system recreates through the no-argument constructor shows it again.
     */
    public FertilizerIngredientsFragment(String ingredient) {
        this.ingredient = ingredient;
    }

    public FertilizerIngredientsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state takes priority over the constructor value; on a first creation
        // the constructor value is kept.
        if (savedInstanceState != null)
            ingredient = savedInstanceState.getString("ingredients");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ingredients", ingredient);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_fertilizer_ingredients, container, false);
        setViews(view);

        // This callback is enabled from the start and consumes every back press, so the activity
        // neither pops nor finishes; it is tied to the view lifecycle and removed when the view is
        // destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Toast.makeText(getContext(), "امکان بازگشت به عقب وجود ندارد.", Toast.LENGTH_SHORT).show();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }

    private void setViews(View view) {
        ingredients = view.findViewById(R.id.ingredients_text);
        // A null ingredient, as after the no-argument constructor with no saved state, leaves the
        // text view empty.
        ingredients.setText(ingredient);
    }

}

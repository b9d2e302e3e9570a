/*
 * Shows the fertilizer list saved in shared preferences as one step of a questionnaire flow, and
 * lets the user pick items through a FertilizersAdapter, type a search and open the selection and
 * filter dialogs. onCreateView wires the views in setViews and then builds the adapter from the
 * stored fertilizer string. The back key and the previous button both replace this screen with
 * FertilizerInformationFragment. The next button copies the adapter's static selection into the
 * stored questionnaire before moving on. The static flag FilterChildViewHolder.isFromFilter is set
 * just before a dialog opens and read again when it closes, to choose how the list is refreshed.
 */
package com.calvaza.www.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.FertilizersAdapter;
import com.calvaza.www.Adapters.FilterChildViewHolder;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.DialogCloseListener;
import com.calvaza.www.Models.Fertilizers;
import com.calvaza.www.Models.Questionnaire;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.List;

public class SelectFertilizerFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    public static final String TAG = "SelectFertilizerFragment";

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    FertilizersAdapter fertilizersAdapter;

    TextView helpText;
    CardView headerContainer;

    TextView badge;
    FloatingActionButton filterButton;
    /**
     * Passed unchanged to every fragment this screen navigates to; it stays null when the
     * no-argument constructor was used.
     */
    QuestionnaireData questionnaireData;

    EditText searchInput;

    Gson gs = new Gson();

    TextView nextStepButton;
    TextView previousStepButton;

    RelativeLayout zabane;


    CardView progressbar;
    LinearLayout touchDisabler;


    public SelectFertilizerFragment(QuestionnaireData questionnaireData) {
        this.questionnaireData = questionnaireData;

    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay; questionnaireData is then null.
     */
    public SelectFertilizerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_select_fertilizer, container, false);
        setViews(view);
        // setViews has to run first, because setFertilizerAtFirst uses recyclerView, progressbar
        // and touchDisabler, which setViews assigns.
        setFertilizerAtFirst(ToStringAndStringTo.stringToFertilizers(SharedPrefManager.getFertilizers(getContext())));

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new FertilizerInformationFragment(questionnaireData), "FertilizerInformationFragment");
            }
        };
        // Binding the callback to the view lifecycle owner removes it when this fragment's view is
        // destroyed, so it no longer catches back presses after the screen is replaced.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }


    private void setViews(View view) {


        headerContainer = (CardView) view.findViewById(R.id.header_container);
 filterButton = (FloatingActionButton) view.findViewById(R.id.filter_button);
        filterButton.setOnClickListener(this);

        headerContainer.setOnClickListener(this);




         zabane = (RelativeLayout) view.findViewById(R.id.zabane);
        zabane.setOnClickListener(this);
        searchInput = (EditText) view.findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // this runs on every keystroke
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search runs only above three characters: "urea" (4) triggers it, "ure" (3) does
                // not. Clearing the field calls searchFertilizer with an empty string. Lengths 1
                // to 3 trigger nothing.
                if (s.toString().length() > 3) {
                    searchFertilizer(s.toString());
                }
                if (s.toString().isEmpty()) {
                    searchFertilizer("");
                }

            }
        });


        helpText = (TextView) view.findViewById(R.id.help_text);

        badge = (TextView) view.findViewById(R.id.badge_text);


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The touch listener lets onTouch hide the help text whenever the list is touched.
        recyclerView.setOnTouchListener(this);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        nextStepButton = view.findViewById(R.id.next_step_button);
        previousStepButton = view.findViewById(R.id.previous_step_button);


        progressbar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);

        nextStepButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);

    }


    /**
     * Hides the loading overlay and hands the badge, progress bar and touch blocker to the
     * adapter, so the adapter controls them from then on.
     */
    private void setFertilizerAtFirst(Fertilizers fertilizers) {
        progressbar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
        fertilizersAdapter = new FertilizersAdapter(getContext(), fertilizers.getFertilizers(),badge,progressbar,touchDisabler);
recyclerView.setAdapter(fertilizersAdapter);

    }




    @Override
    public void onClick(View v) {


        int id = v.getId();

        if (id == R.id.next_step_button) {
            Questionnaire q = ToStringAndStringTo.stringToQuestionnaire(SharedPrefManager.getQuestionnaire(getContext()));
            // The selection lives in a static map on FertilizersAdapter. Its "items" entry is a
            // string, which is converted to a list before it goes into the questionnaire data.
            q.getData().setFertilizers(ToStringAndStringTo.stringToListOfStrings(FertilizersAdapter.selectedFertilizersEditedMapList.get("items")));
            // The questionnaire is written back to preferences before navigating, so the next step
            // reads the updated fertilizer list.
            SharedPrefManager.setQuestionnaire(getContext(), ToStringAndStringTo.questionnaireToString(q));
            manageFragment(new MoreInformationAndSendImageFragment(questionnaireData), "MoreInformationAndSendImageFragment");

        }
        if (id == R.id.previous_step_button) {
            manageFragment(new FertilizerInformationFragment(questionnaireData), "FertilizerInformationFragment");
        }


        if (id == R.id.header_container) {

            // The header only shows the help text; hiding it is left to onTouch on the list.
            if (helpText.getVisibility() == View.GONE) {
                helpText.setVisibility(View.VISIBLE);
            }
        }



        // isFromFilter is set to false so that closing this dialog only redraws the list rather
        // than running doFilter.
        if (id==R.id.zabane) {
            //go to SelectedFertilizerFragment
            FilterChildViewHolder.isFromFilter = false;
            SelectedFertilizerFragment selectedFragmentsFragment = SelectedFertilizerFragment.newInstance();
            selectedFragmentsFragment.show(getActivity().getSupportFragmentManager(),"SelectedFertilizerFragment");
            selectedFragmentsFragment.DismissListener(dialogCloseListener);

        }

        // isFromFilter is set to true so that closing the filter dialog runs doFilter.
        if (id==R.id.filter_button) {
            //go to FertilizerFilterFragment
            FilterChildViewHolder.isFromFilter = true;
            FertilizerFilterFragment fertilizerFilterFragment = FertilizerFilterFragment.newInstance();
            fertilizerFilterFragment.show(getActivity().getSupportFragmentManager(), "FertilizerFilterFragment");
            fertilizerFilterFragment.DismissListener(dialogCloseListener);
        }

    }


    /**
     * One listener serves both dialogs, and its branch depends on the static flag set by whichever
     * button opened a dialog last.
     */
    DialogCloseListener dialogCloseListener = new DialogCloseListener() {
        @Override
        public void handleDialogClose(DialogInterface dialog) {
            if (FilterChildViewHolder.isFromFilter){
                doFilter();
            }else{
                fertilizersAdapter.notifyDataSetChanged();
            }


        }
    };






    private void doFilter() {

    }



    private void searchFertilizer(String s) {

    }




    /**
     * Returning false leaves the event unconsumed, so the RecyclerView still scrolls and handles
     * item taps.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        if (id == R.id.recyclerview) {
            if (helpText.getVisibility() == View.VISIBLE) {
                helpText.setVisibility(View.GONE);
            }

        }




        return false;
    }

    /**
     * Records the tag in Constants.CURRENT_FRAGMENT_TAG, then replaces whatever is in
     * fragment_container. The transaction is not added to the back stack.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);

        transaction.commit();
    }

    /**
     * Appends a comma after every item, trailing one included: ["a","b"] gives "a,b,", an empty
     * list gives "", and a null list returns null.
     */
    private String listToStringWithComma(List<String> list) {
        StringBuilder sb = new StringBuilder("");
        if (list != null) {
            for (String item : list) {
                // Append the current item and a ',' to the StringBuilder.
                // After the loop we will have one large comma-separated string of items
                sb.append(item).append(",");
            }
            String itemsString = sb.toString();
            return itemsString;
        }
        return null;
    }



}

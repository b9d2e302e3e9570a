/*
 * Zone step of the questionnaire. It lists the zone questions of a QuestionnaireData in a
 * RecyclerView. The data comes from the constructor or, when that is null, is read again from the
 * questionnaire file. Next hands the data to the adapter's saveZoneInformation; previous raises
 * the stored plot number by one and returns to QuestionnairePlotInformationFragment with the same
 * data object. System Back only shows a toast. Unlike the farm and plot steps, setViews here also
 * builds the adapter and wires the click listeners.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.QuestionnaireZoneInformationAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.Questionnaire;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireZoneInformationFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "QuestionnaireZoneInformationFragment";

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    QuestionnaireZoneInformationAdapter adapter;
    TextView nextStepButton, previousStepButton;
    QuestionnaireData questionnaireData;
    /**
     * Static, so one list is shared by every instance and by any class that refers to it, and it
     * outlives each fragment; nothing in this class clears it.
     */
    public static List<Questionnaire.Inventory> fertilizers = new ArrayList<>();

    public QuestionnaireZoneInformationFragment(QuestionnaireData questionnaireData) {

        this.questionnaireData = questionnaireData;
    }

    /**
     * Used when the system recreates the fragment: onCreateView reads the questions again from
     * the questionnaire's file, as QuestionnaireFarmInformationFragment does.
     */
    public QuestionnaireZoneInformationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_zone_information, container, false);
        // The data must be resolved before setViews runs, because setViews builds the adapter from
        // getZoneQuestions().
        if (questionnaireData == null)
            questionnaireData = ToStringAndStringTo.stringToQuestionnaireData(JsonParser.parseJSONData(getContext(), "Q", ""));

        setViews(rootView);

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                Toast.makeText(getContext(), "\u0628\u0631\u0627\u06cc \u0628\u0627\u0632\u06af\u0634\u062a \u0627\u0632 \u062f\u06a9\u0645\u0647 \u0645\u0631\u062d\u0644\u0647 \u0642\u0628\u0644 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.", Toast.LENGTH_SHORT).show();
            }
        };
        // Registered with the view lifecycle owner, so the toast-only handling of Back ends when
        // this view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return rootView;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.next_step_button) {

            // The fragment does not navigate after next; moving on is left to the adapter.
            adapter.saveZoneInformation(questionnaireData);
        }

        if (view.getId() == R.id.previous_step_button) {

            // Adds one to the stored plot number before the plot screen computes its label as getH
            // minus (plot number minus 1). For example, with getH 3, a plot number of 1 becomes 2,
            // and the label then shows 2.
            SharedPrefManager.setPlotNumber(getContext(), SharedPrefManager.getPlotNumber(getContext()) + 1);
            // Passes the same questionnaireData instance, so the plot screen skips reading the
            // file again.
            manageFragment(new QuestionnairePlotInformationFragment(questionnaireData), QuestionnairePlotInformationFragment.TAG);
        }

    }

    private void setViews(View view) {

        recyclerView = view.findViewById(R.id.zone_information_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the layout manager created just above, and it needs
        // questionnaireData to be non-null already.
        adapter = new QuestionnaireZoneInformationAdapter(questionnaireData.getZoneQuestions(), getContext(), layoutManager);
        recyclerView.setAdapter(adapter);
        nextStepButton = view.findViewById(R.id.next_step_button);
        previousStepButton = view.findViewById(R.id.previous_step_button);

        nextStepButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);

    }

    private void manageFragment(Fragment fragment, String tag) {

        // Records the tag in the static Constants field, then replaces the container without a
        // back-stack entry.
        Constants.CURRENT_FRAGMENT_TAG = tag;
        FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.fragment_container, fragment, tag);
        fragmentManager.commit();

    }
}

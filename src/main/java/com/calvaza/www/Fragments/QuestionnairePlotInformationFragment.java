/*
 * Per-plot step of the questionnaire. It lists the plot questions of a QuestionnaireData in a
 * RecyclerView and labels which plot is being filled. The data comes from the constructor, or is
 * read again from the questionnaire file when it is null. Next passes the data to the adapter's
 * savePlotInformation and previous passes it to goBack; this fragment has no fragment transaction
 * of its own. System Back only shows a toast. The plot label is computed from values stored
 * through SharedPrefManager, which QuestionnaireZoneInformationFragment changes before returning
 * here.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.QuestionnairePlotInformationAdapter;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;

public class QuestionnairePlotInformationFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "PlotInformationFragment";

    RecyclerView recyclerView;
    TextView stepIndicator, nextStepButton, previousStepButton;
    LinearLayoutManager layoutManager;
    QuestionnairePlotInformationAdapter adapter;
    QuestionnaireData questionnaireData;

    public QuestionnairePlotInformationFragment(QuestionnaireData questionnaireData) {

        this.questionnaireData = questionnaireData;
    }

    /**
     * Used when the system recreates the fragment: onCreateView reads the questions again from
     * the questionnaire's file, as QuestionnaireFarmInformationFragment does.
     */
    public QuestionnairePlotInformationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_questionnaire_plot_information, container, false);

        setViews(rootView);
        // The field is null when the fragment is recreated through the no-argument constructor or
        // when it was given null; in either case the questions are read again.
        if (questionnaireData == null)
            questionnaireData = ToStringAndStringTo.stringToQuestionnaireData(JsonParser.parseJSONData(getContext(), "Q", ""));

        // setViews above must already have created layoutManager, because it is passed here.
        adapter = new QuestionnairePlotInformationAdapter(questionnaireData.getPlotQuestions(), getContext(), layoutManager);
        recyclerView.setAdapter(adapter);

        nextStepButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Back shows this toast and does nothing else while this view exists.
                Toast.makeText(getContext(), "\u0628\u0631\u0627\u06cc \u0628\u0627\u0632\u06af\u0634\u062a \u0627\u0632 \u062f\u06a9\u0645\u0647 \u0645\u0631\u062d\u0644\u0647 \u0642\u0628\u0644 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.", Toast.LENGTH_SHORT).show();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return rootView;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.next_step_button) {

            // Both button actions are carried out by the adapter; the fragment only passes along
            // its questionnaireData.
            adapter.savePlotInformation(questionnaireData);
        }

        if (view.getId() == R.id.previous_step_button) {

            adapter.goBack(questionnaireData);
        }

    }

    private void setViews(View view) {

        recyclerView = view.findViewById(R.id.plot_information_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        stepIndicator = view.findViewById(R.id.step_indicator_text);
        // The number is getH minus (plot number minus 1). With getH 3, a plot number of 3 shows 1
        // and a plot number of 1 shows 3, so the shown number rises as the stored plot number
        // falls.
        stepIndicator.setText("اطلاعات قطعه " + (SharedPrefManager.getH(getContext()) - (SharedPrefManager.getPlotNumber(getContext()) - 1)));
        nextStepButton = view.findViewById(R.id.next_step_button);
        previousStepButton = view.findViewById(R.id.previous_step_button);

    }
}

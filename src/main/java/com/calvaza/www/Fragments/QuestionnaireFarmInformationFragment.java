/*
 * First step of the questionnaire. It loads QuestionnaireData by passing the result of
 * JsonParser.parseJSONData(getContext(), "Q", "") through ToStringAndStringTo, then lists its farm
 * questions in a RecyclerView. The next button hands the whole data object to the adapter's
 * saveFarmInformation, and the previous button returns to SelectQuestionnaireFragment. System Back
 * only shows a toast, so the way out of this screen is the previous button.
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

import com.calvaza.www.Adapters.QuestionnaireFarmInformationAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;

public class QuestionnaireFarmInformationFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "QuestionnaireFarmInformationFragment";

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    QuestionnaireFarmInformationAdapter adapter;
    TextView nextStepButton, previousStepButton;
    QuestionnaireData questionnaireData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_questionnaire_farm_information, container, false);

        setViews(rootView);

        // The data is read again on every onCreateView, so a recreated view starts from what is
        // read here, not from anything held by an earlier instance.
        questionnaireData = ToStringAndStringTo.stringToQuestionnaireData(JsonParser.parseJSONData(getContext(), "Q", ""));

        // The adapter receives the layout manager created in setViews, so setViews must run first.
        adapter = new QuestionnaireFarmInformationAdapter(questionnaireData.getFarmQuestions(), getContext(), layoutManager);

        recyclerView.setAdapter(adapter);

        nextStepButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Back never navigates away from this screen; while the callback is enabled, the
                // toast is its only effect.
                Toast.makeText(getContext(), "\u0628\u0631\u0627\u06cc \u0628\u0627\u0632\u06af\u0634\u062a \u0627\u0632 \u062f\u06a9\u0645\u0647 \u0645\u0631\u062d\u0644\u0647 \u0642\u0628\u0644 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f.", Toast.LENGTH_SHORT).show();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return rootView;
    }

    @Override
    public void onClick(View view) {

        // The fragment does not move on after next; it only passes its questionnaireData to the
        // adapter.
        if (view.getId()==(R.id.next_step_button)){

            adapter.saveFarmInformation(questionnaireData);
        }

        if (view.getId()==(R.id.previous_step_button)){

            // Switches to SelectQuestionnaireFragment without calling the adapter, so the farm
            // answers are not saved on this path.
            manageFragment(new SelectQuestionnaireFragment(), "SelectQuestionnaireFragment");
        }

    }

    private void setViews(View view) {

        recyclerView = view.findViewById(R.id.farm_information_recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        nextStepButton = view.findViewById(R.id.next_step_button);
        previousStepButton = view.findViewById(R.id.previous_step_button);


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

/*
 * Lets the user pick an expert for a questionnaire and then submits it, as one step in a chain of
 * fragments that replace one another in the activity's fragment container. Province and city lists
 * come from serialized strings held by SharedPrefManager. Choosing a province rebuilds the city
 * spinner from the cached cities. Every spinner change, search edit and the first load writes into
 * the shared filterFields object and then calls doFilter. When an expert code is already stored,
 * the search UI stays hidden and a card for that expert is shown instead. The send button reloads
 * the stored questionnaire, stamps it with stored identifiers, saves it back and passes the
 * serialized text to sendQuestionnaire, while back and the previous-step button go to two
 * different earlier fragments carrying questionnaireData.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.ExpertsAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.Cities;
import com.calvaza.www.Models.City;
import com.calvaza.www.Models.Expert;
import com.calvaza.www.Models.ExpertFilterFields;
import com.calvaza.www.Models.Provinces;
import com.calvaza.www.Models.Questionnaire;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The fragment is its own listener for both spinners, for clicks on the send, previous-step and
 * header views, and for touches on the expert list. Each callback therefore branches on the id of
 * the view or parent it receives rather than on separate listener objects.
 */
public class SelectExpertFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener {

    public static final String TAG = "SelectExpertFragment";

    /**
     * Assigned only in the branch of setViews that shows an already chosen expert, like the other
     * expert-detail views below. These stay null while the search list layout is shown, so code
     * that touches them must run only when an expert code is stored.
     */
    ProgressBar expertImageProgressBar;

    // field for saving data
    QuestionnaireData questionnaireData;
    /**
     * Labels for the province spinner. Index 0 holds the placeholder label and index N holds the
     * N-th province from the stored list. setProvinces appends to it, and onItemSelected depends
     * on this offset of one between spinner position and stored list index.
     */
    List<String> provincesData = new ArrayList<>();
    /**
     * Every cached city, unfiltered, as loaded by getCities. On each province selection,
     * onItemSelected picks from it the cities whose province id equals the selected spinner
     * position.
     */
    List<City> citiesData = new ArrayList<>();
    /**
     * One filter state shared by the search box, both spinners and the first load. Each handler
     * writes only its own fields (pid, q, province or city) and then calls doFilter. Values set
     * earlier therefore carry over into later filter runs until some handler sets them to null.
     */
    ExpertFilterFields filterFields = new ExpertFilterFields();
    Gson gson = new Gson();

    Spinner provinceSpinner;
    Spinner citiesSpinner;
    ImageView expertImage;
    TextView expertName;
    TextView jobField;
    TextView degreeMajor;
    TextView expertCode;
    TextView province;
    ExpertsAdapter expertsAdapter;
    CardView headerContainer;
    EditText searchInput;
    /**
     * Shown by a click on the header and hidden by any touch on the list. It is found only when no
     * expert code is stored, which is also the only case in which those two listeners are
     * registered.
     */
    TextView helpText;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    CardView progressbar;
    RelativeLayout selectExpertContainer;
    RelativeLayout selectedExpertContainer;
    TextView sendButton;
    TextView previousStepButton;
    LinearLayout touchDisabler;


    /**
     * Keeps the questionnaire data so it can be handed to the earlier fragments when the user
     * navigates back, either by the back press or by the previous-step button.
     */
    public SelectExpertFragment(QuestionnaireData questionnaireData) {
        this.questionnaireData = questionnaireData;
    }

    /**
     * Android recreates fragments through the no-argument constructor, and that path leaves
     * questionnaireData null. The navigation calls then pass null on to the earlier fragments.
     */
    public SelectExpertFragment() {
    }

    int provinceLastPos = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_select_expert, container, false);

        // setViews must run first: every later call in this method uses the spinners it assigns,
        // and it also decides which of the two containers is visible.
        setViews(view);
        // Cities are loaded before the province spinner gets its adapter and listener. citiesData
        // is therefore already filled when the first province selection reaches onItemSelected.
        getCities();
        setProvinces(provinceSpinner);
        // Listeners are attached only after the province adapter is set. Both spinners share this
        // fragment as listener, and onItemSelected tells them apart by the parent's view id.
        provinceSpinner.setOnItemSelectedListener(this);
        citiesSpinner.setOnItemSelectedListener(this);

        // Runs the first filter with the stored pid so the list is filled before the user searches
        // or picks a province or city.
        setExpertsAtFirst();

        // A back press goes to the fertilizer-information fragment, while the previous-step button
        // in onClick goes to the more-information fragment. Both pass the same questionnaireData.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new FertilizerInformationFragment(questionnaireData), "FertilizerInformationFragment");
            }
        };

        // Registering with the view lifecycle owner removes the callback when this view is
        // destroyed. Once the fragment is replaced, it no longer intercepts back presses meant for
        // the next screen.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;

    }

    /**
     * Finds the views and chooses one of two layouts from the stored expert code. An empty code
     * shows the search box, help text and expert list. Any other value shows the chosen expert's
     * details and loads them through getSelectedExpert. The send, previous-step, progress and
     * touch-blocking views are found in both cases.
     */
    private void setViews(View view) {
        provinceSpinner = (Spinner) view.findViewById(R.id.province_spinner);
        citiesSpinner = (Spinner) view.findViewById(R.id.cities_spinner);
        headerContainer = (CardView) view.findViewById(R.id.header_container);
        selectExpertContainer = (RelativeLayout) view.findViewById(R.id.select_expert_container);
        selectedExpertContainer = (RelativeLayout) view.findViewById(R.id.selected_expert_container);


        // Exactly one container is made visible here. The header click listener, search watcher,
        // help text and list touch listener exist only in this empty-code branch, so onClick's
        // header case and onTouch are reached only when helpText has been assigned.
        if (SharedPrefManager.getExpertCode(getContext()).equals("")) {

            selectExpertContainer.setVisibility(View.VISIBLE);

            headerContainer.setOnClickListener(this);
            searchInput = (EditText) view.findViewById(R.id.search_input);
            searchInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {

                    // Filters on every text length divisible by three, including zero. Typing
                    // "abcd" filters after "abc" but not after "abcd", deleting back to length 3
                    // or 6 filters again, and clearing the box filters with an empty query.
                    if (s.toString().length() % 3 == 0) {
                        // A text search drops the pid set by the first load. The results then
                        // depend on q plus whatever province and city the spinners still hold in
                        // filterFields.
                        filterFields.setPid(null);
                        filterFields.setQ(s.toString());
                        doFilter();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

            });
            helpText = (TextView) view.findViewById(R.id.help_text);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            // Any touch on the list hides the help text; the handler is onTouch, which lets the
            // touch pass on to the list.
            recyclerView.setOnTouchListener(this);

            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            selectedExpertContainer.setVisibility(View.VISIBLE);

            expertImage = (ImageView) view.findViewById(R.id.expert_image);
            expertName = (TextView) view.findViewById(R.id.expert_name);
            jobField = (TextView) view.findViewById(R.id.job_field);
            degreeMajor = (TextView) view.findViewById(R.id.degree_major);
            expertCode = (TextView) view.findViewById(R.id.expert_code);
            province = (TextView) view.findViewById(R.id.province);
            expertImageProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);

            // The stored code is passed on unchanged. The detail views above must be found before
            // this call, since they are the views that show the expert.
            getSelectedExpert(SharedPrefManager.getExpertCode(getContext()));
        }

        sendButton = (TextView) view.findViewById(R.id.send_button);
        previousStepButton = (TextView) view.findViewById(R.id.previous_step_button);
        progressbar = (CardView) view.findViewById(R.id.progress_bar);
        touchDisabler = (LinearLayout) view.findViewById(R.id.touch_disabler);

        // Both buttons exist in either layout, so their listeners are registered after the branch
        // rather than inside it.
        sendButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);
    }

    /**
     * Only pid is written here. The other filter fields are left as they are, and doFilter runs
     * once with that state.
     */
    private void setExpertsAtFirst() {
        filterFields.setPid(SharedPrefManager.getPid(getContext()));
        doFilter();
    }

    /**
     * The checks are separate ifs rather than else-ifs. Because the three ids differ, at most one
     * branch runs for any single click.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.send_button) {

            // Starts from the questionnaire string saved by earlier steps, so the fields set there
            // survive. Pid, farmer code, filler code and source are then overwritten from stored
            // values, in that order.
            Questionnaire questionnaire = ToStringAndStringTo.stringToQuestionnaire(SharedPrefManager.getQuestionnaire(getContext()));
            questionnaire.setPid(SharedPrefManager.getPid(getContext()));
            questionnaire.setFarmerCode(SharedPrefManager.getFarmerCode(getContext()));
            questionnaire.setFillerCode(SharedPrefManager.getFillerCode(getContext()));
            questionnaire.setSource("fieldsite.example");

            // The expert code is written only when one is stored. Otherwise the expert code the
            // stored questionnaire already carries, if any, is kept as deserialized.
            if (!SharedPrefManager.getExpertCode(getContext()).equals("")) {
                questionnaire.setExpertCode(SharedPrefManager.getExpertCode(getContext()));
            }

            String questionnaireString = ToStringAndStringTo.questionnaireToString(questionnaire);

            // Saving before sending keeps the stored copy identical to the text handed to
            // sendQuestionnaire, including the identifiers stamped just above.
            SharedPrefManager.setQuestionnaire(getContext(), questionnaireString);

            sendQuestionnaire(questionnaireString);
        }

        // Goes back one step with the same questionnaireData. The tag string is also stored as the
        // global current-fragment tag inside manageFragment.
        if (viewId == R.id.previous_step_button) {
            manageFragment(new MoreInformationAndSendImageFragment(questionnaireData), "MoreInformationAndSendImageFragment");
        }

        // A click on the header only reveals the help text and never hides it; hiding happens in
        // onTouch when the list is touched.
        if (viewId == R.id.header_container) {
            if (helpText.getVisibility() == View.GONE) {
                helpText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles both spinners. For the province spinner, positions 1 to 31 rebuild the city spinner,
     * and then the province filter is updated. Any other parent is treated as the city spinner and
     * updates only the city filter.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        if (parent.getId() == R.id.province_spinner) {

            // The spinner position is used directly as the province id. Position 0 is the
            // placeholder and position N is the N-th stored province, so the city lists match only
            // while the stored provinces are ordered with ids 1, 2, 3 and so on. Position 0 and
            // positions above 31 match no case and leave the city adapter unchanged.
            switch (provinceSpinner.getSelectedItemPosition()) {
                case 1:

                    // Each case builds a new label list: the placeholder first, then the names of
                    // matching cities in cache order. For example, with cities A in province 1, B
                    // in province 2 and C in province 1, position 1 yields placeholder, A, C.
                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 1) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        // Setting a new adapter replaces the previous province's city choices. The
                        // city filter itself is cleared after the switch, in the branch for a real
                        // province.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 2:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 2) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 3:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 3) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 4:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 4) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 5:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 5) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 6:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 6) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 7:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 7) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 8:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 8) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 9:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 9) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 10:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 10) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 11:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 11) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 12:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 12) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 13:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 13) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 14:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 14) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 15:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 15) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 16:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 16) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 17:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 17) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 18:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 18) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 19:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 19) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 20:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 20) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 21:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 21) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 22:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 22) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 23:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 23) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 24:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 24) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 25:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 25) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 26:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 26) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 27:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 27) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 28:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 28) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;

                case 29:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 29) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;
                case 30:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 30) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;
                // This is the same pattern as case 1 with province id 31, the highest id that has
                // its own case.
                case 31:

                    if (citiesData != null) {
                        List<String> citiesNameData = new ArrayList<>();
                        citiesNameData.add("انتخاب کنید");
                        for (int i = 0; i < citiesData.size(); i++) {
                            if (citiesData.get(i).getProvinceId() == 31) {
                                citiesNameData.add(citiesData.get(i).getName());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesNameData);
                        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                        citiesSpinner.setAdapter(adapter);
                    }

                    break;
            }

            // Placeholder selected: only the province filter is cleared. The city filter and the
            // city spinner's current adapter are left as they were before the filter runs.
            if (provinceSpinner.getSelectedItem().toString().equals("انتخاب کنید")) {
                filterFields.setProvince(null);
                doFilter();
            } else {
                // A real province replaces the province filter and drops any city filter. The city
                // spinner is reset to its placeholder at position 0, so a city chosen under an
                // earlier province is not combined with the new one.
                filterFields.setProvince(provinceSpinner.getSelectedItem().toString());
                filterFields.setCity(null);
                citiesSpinner.setSelection(0);
                doFilter();
            }

        } else {

            // Selecting the placeholder clears the city filter, and any other label sets it by
            // name. The province filter is kept in both cases.
            if (citiesSpinner.getSelectedItem().toString().equals("انتخاب کنید")) {
                filterFields.setCity(null);
                doFilter();
            } else {
                filterFields.setCity(citiesSpinner.getSelectedItem().toString());
                doFilter();
            }

        }
    }

    /**
     * Filters and spinners are kept as they are when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns false so the touch is not consumed and the RecyclerView still scrolls and handles
     * its items. Any touch, including the start of a scroll, hides a visible help text.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.recyclerview) {
            if (helpText.getVisibility() == View.VISIBLE) {
                helpText.setVisibility(View.GONE);
            }
        }

        return false;
    }

    /**
     * Stores the tag in the shared Constants.CURRENT_FRAGMENT_TAG before the transaction, so
     * anything reading it sees the new fragment's tag. The replace is committed without
     * addToBackStack, so system back does not return here; back navigation goes through the
     * callback set in onCreateView. commit() schedules the transaction, so the swap takes place
     * after this method returns.
     */
    private void manageFragment(Fragment fragment, String fragmentTag) {
        // current fragment tag
        Constants.CURRENT_FRAGMENT_TAG = fragmentTag;

        // getActivity() must be non-null here, so this method may only run while the fragment is
        // attached to its activity.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, fragmentTag);
        ft.commit();
    }

    /**
     * Wraps a string as a request body with the application/json media type. It can then be sent
     * as a JSON-typed field of a multipart request.
     */
    private RequestBody createPartFromString(String descriptionString) {

        return RequestBody.create(descriptionString, okhttp3.MediaType.parse("application/json"));
    }

    /**
     * Builds a form-data part named partName whose body is the file's content. The filename sent
     * is file.getName(), the last path segment only, without any directory path.
     */
    private MultipartBody.Part prepareFilePart(String partName, File file) {

        // create RequestBody instance from file
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file
        );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }

    /**
     * Removes the questionnaire folder under the app's internal files directory whose name comes
     * from the stored files-folder preference. Each direct child is deleted first, then the folder
     * itself. File.delete removes only files and empty directories, and its results are not
     * checked here.
     */
    private void deleteAllQuestionnaireFiles() {
        File f = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(getContext()) + "/");
        // When the folder does not exist, nothing is deleted and the method returns.
        if (f.exists()) {
            if (f.listFiles() != null) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
            f.delete();
        }
    }

    // SharedPreference Managing
    private void setProvinces(Spinner farmProvinceSpinner) {
        // Deserializes the stored provinces string, then adds the placeholder followed by each
        // province name in stored order. Spinner position N therefore shows the N-th stored
        // province, the mapping that onItemSelected relies on.
        Provinces provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext()));


        provincesData.add("انتخاب کنید");

        for (int i = 0; i < provinces.getProvinces().size(); i++) {
            provincesData.add(provinces.getProvinces().get(i).getName());
        }

        // The same item and drop-down layouts are used for the city spinner, which is built in
        // onItemSelected.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, provincesData);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down);
        farmProvinceSpinner.setAdapter(adapter);
    }

    /**
     * Deserializes the stored cities string and appends every city to citiesData without
     * filtering. The filtering by province happens again on each province selection.
     */
    private void getCities() {
        Cities cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext()));
        citiesData.addAll(cities.getCities());

    }

    /**
     * Puts a title before the name based on the degree. An exact match with the first literal gets
     * one prefix, a degree containing the second literal gets the other, and any other degree
     * returns the name unchanged. The exact match is tested first. A null degree throws at the
     * equals call.
     */
    private String generateFullName(String fullName, String degree) {
        if (degree.equals("دکتری")) {
            fullName = "دکتر " + fullName;
        } else if (degree.contains("کارشناسی") || degree.contains("کارشناسی ارشد")) {
            fullName = "مهندس " + fullName;
        }

        return fullName;
    }

    /**
     * Joins the activity-field names with a slash and no spaces. Names A, B and C give A/B/C, a
     * single name gives just that name, and an empty list gives an empty string, because the slash
     * is added only while i is below size minus one.
     */
    private String generateActivityFields(List<Expert.ActivityField> activityFields) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < activityFields.size(); i++) {
            stringBuilder.append(activityFields.get(i).getName());
            if (i < activityFields.size() - 1) {
                stringBuilder.append("/");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Returns one fixed label when the degree or the field matches one of two literal names.
     * Otherwise it returns the degree name, a space and the field name, so degree X with field Y
     * gives X Y. Any exception, such as a null degree, field or name, makes it return an empty
     * string instead of failing.
     */
    private String generateDegreeField(Expert.AcademicDegree academicDegree, Expert.AcademicField academicField) {
        try {
            if (academicDegree.getName().equals("فاقد تحصیلات دانشگاهی") || academicField.getName().equals("رشته غیر کشاورزی")) {
                return "کاردان";
            } else {
                return academicDegree.getName() + " " + academicField.getName();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Called after each change to filterFields: on the first load, on a search length divisible by
     * three, and on each province or city selection.
     */
    private void doFilter() {
    }

    /**
     * Receives the stored expert code when setViews shows the selected-expert layout, after the
     * detail views have been found.
     */
    private void getSelectedExpert(String expert_code) {
    }

    /**
     * Called from onClick with the serialized questionnaire, right after the same text has been
     * saved to preferences.
     */
    private void sendQuestionnaire(String questionnaire) {
    }

}

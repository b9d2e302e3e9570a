/*
 * Shows a farmer's dashboard: an avatar and profile fields read from local storage, plus four
 * collapsible sections (nutrient programs, questionnaires, visit reports, visits), each holding a
 * vertical list. onCreateView binds the views and wires the sections as an accordion, where
 * opening one closes the others. It then fills the profile and calls getDatas. setRecyclerViews
 * turns the four model fields into adapters and clears the loading overlay that the phone-change
 * dialog raises; it reads all four fields, so they must be assigned first. The PDF viewer is
 * shared with two of the adapters, and the back handler closes it before leaving for the main
 * menu.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Adapters.NutrientProgramAdapter;
import com.calvaza.www.Adapters.QuestionnaireAdapter;
import com.calvaza.www.Adapters.VisitReportAdapter;
import com.calvaza.www.Adapters.VisitsAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.NutritionPrograms;
import com.calvaza.www.Models.QuestionnairesStatus;
import com.calvaza.www.Models.VisitReports;
import com.calvaza.www.Models.VisitsStatus;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.joanzapata.pdfview.PDFView;
import com.orhanobut.hawk.Hawk;

import io.reactivex.disposables.Disposable;

import soup.neumorphism.NeumorphCardView;

public class FarmerDashboardFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "FarmerDashboardFragment";
    /**
     * Each arrow mirrors its section: expand-less while the section is open and expand-more while
     * it is closed. Only setExpanding's click handler sets them.
     */
    ImageView myProfileImage, nutrientProgramExpandArrow, questionnairesExpandArrow, visitReportExpandArrow
            , visitsExpandArrow;
    TextView myName, farmerCode, farmerPhoneNumber;
    NeumorphCardView nutritionProgramContainer, questionnairesContainer, visitReportContainer
            , myVisitsContainer;
    RelativeLayout nutrientProgramExpandableContainer, questionnairesExpandableContainer
            , visitReportExpandableContainer, visitsExpandableContainer;
    RecyclerView nutrientProgramRecyclerView, questionnairesRecyclerView, visitReportRecyclerView
            , visitsRecyclerView;
    /**
     * progressBar and touchDisabler act as one loading overlay: both are shown when a valid phone
     * number is submitted, and both are hidden at the end of setRecyclerViews.
     */
    CardView progressBar;
    LinearLayout touchDisabler;
    /**
     * Passed to the nutrient program and visit report adapters; its visibility decides what the
     * back button does.
     */
    PDFView pdfView;
    Gson gs = new Gson();
    Disposable requestDatasDisposable;
    /**
     * setRecyclerViews reads these four without a null check, so each must be assigned before it
     * runs or it throws NullPointerException.
     */
    NutritionPrograms nutritionPrograms;
    QuestionnairesStatus questionnairesStatus;
    VisitReports visitReports;
    VisitsStatus visitsStatus;
    TextView phoneNumberChangeLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Order matters below: setViews assigns the fields that setExpanding and setFarmerInfo
        // use, and Hawk must be initialised before setFarmerInfo calls Hawk.get.
        View view = inflater.inflate(R.layout.fragment_farmer_dashboard, container, false);


//      Inits Hawk library
        Hawk.init(getContext()).build();

//      Sets Views
        setViews(view);

//      Set Expanding for each container
        setExpanding(nutritionProgramContainer, nutrientProgramExpandArrow, questionnairesExpandArrow,
                visitReportExpandArrow, visitsExpandArrow, nutrientProgramExpandableContainer,
                questionnairesExpandableContainer, visitReportExpandableContainer,
                visitsExpandableContainer);
        // Every call passes the clicked card, its own arrow, the other three arrows, its own
        // layout, and then the other three layouts in the same order as the arrows. Mixing the
        // order would make a card toggle or collapse the wrong section.
        setExpanding(questionnairesContainer, questionnairesExpandArrow, nutrientProgramExpandArrow,
                visitReportExpandArrow, visitsExpandArrow, questionnairesExpandableContainer,
                nutrientProgramExpandableContainer, visitReportExpandableContainer,
                visitsExpandableContainer);
        setExpanding(visitReportContainer, visitReportExpandArrow, nutrientProgramExpandArrow,
                questionnairesExpandArrow, visitsExpandArrow, visitReportExpandableContainer,
                nutrientProgramExpandableContainer, questionnairesExpandableContainer,
                visitsExpandableContainer);
        setExpanding(myVisitsContainer, visitsExpandArrow, nutrientProgramExpandArrow,
                questionnairesExpandArrow, visitReportExpandArrow, visitsExpandableContainer,
                nutrientProgramExpandableContainer, questionnairesExpandableContainer,
                visitReportExpandableContainer);

//      Updates Farmer's information
        setFarmerInfo();

        getDatas();


        // The callback is enabled from the start, so while this view exists every back press is
        // handled here and the system never pops this fragment on its own.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
//              Closes the pdf viewer if it is open, otherwise goes back to the main menu
                if (pdfView.getVisibility() == View.VISIBLE) {
                    pdfView.setVisibility(View.GONE);
                } else {
                    // The menu replaces this fragment without a back stack entry, so pressing back
                    // from the menu does not return here.
                    manageFragment(new MainMenuFirstFragment(), "MainMenuFirstFragment");
                }
            }
        };
        // Registered against the view lifecycle owner, the callback is removed when the view is
        // destroyed, so a recreated view adds a fresh one instead of stacking duplicates.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }

    /**
     * Also changes views owned by the host activity; calvaza_logo and page_name must exist in its
     * layout or this throws.
     */
    private void setViews(View view) {
//      Changes app logo to page name in action bar
        getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.INVISIBLE);
        TextView pageName = ((TextView) getActivity().findViewById(R.id.page_name));
        pageName.setVisibility(View.VISIBLE);
        // The logo is hidden and the page title shown on the host activity's own views; this
        // fragment does not restore them when it leaves.
        pageName.setText("داشبورد کشاورزی");

        myProfileImage = view.findViewById(R.id.my_profile_image);
        myName = view.findViewById(R.id.my_name_txt);
        farmerCode = view.findViewById(R.id.farmer_code_txt);
        farmerPhoneNumber = view.findViewById(R.id.farmer_phone_number_txt);

        nutritionProgramContainer = view.findViewById(R.id.nutrition_program_container);
        questionnairesContainer = view.findViewById(R.id.questionnaires_container);
        visitReportContainer = view.findViewById(R.id.visit_report_container);
        myVisitsContainer = view.findViewById(R.id.my_visits_container);

        nutrientProgramExpandArrow = view.findViewById(R.id.nutrient_program_expand_arrow);
        questionnairesExpandArrow = view.findViewById(R.id.questionnaires_expand_arrow);
        visitReportExpandArrow = view.findViewById(R.id.visit_report_expand_arrow);
        visitsExpandArrow = view.findViewById(R.id.visits_expand_arrow);

        nutrientProgramExpandableContainer = view.findViewById(R.id.nutrient_program_expandable_container);
        questionnairesExpandableContainer = view.findViewById(R.id.questionnaires_expandable_container);
        visitReportExpandableContainer = view.findViewById(R.id.visit_report_expandable_container);
        visitsExpandableContainer = view.findViewById(R.id.visits_expandable_container);

        nutrientProgramRecyclerView = view.findViewById(R.id.nutrient_program_recyclerview);
        questionnairesRecyclerView = view.findViewById(R.id.questionnaires_recyclerview);
        visitReportRecyclerView = view.findViewById(R.id.visit_report_recyclerview);
        visitsRecyclerView = view.findViewById(R.id.visits_recyclerview);


        // Each RecyclerView gets its own LinearLayoutManager because a layout manager already
        // attached to one RecyclerView cannot be attached to another.
        LinearLayoutManager nutrientProgramLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager questionnairesLayoutManager = new LinearLayoutManager(getContext()
                , LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager visitReportLayoutManager = new LinearLayoutManager(getContext()
                , LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager visitsLayoutManager = new LinearLayoutManager(getContext()
                , LinearLayoutManager.VERTICAL, false);

        nutrientProgramRecyclerView.setItemAnimator(new DefaultItemAnimator());
        nutrientProgramRecyclerView.setLayoutManager(nutrientProgramLayoutManager);

        questionnairesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        questionnairesRecyclerView.setLayoutManager(questionnairesLayoutManager);

        visitReportRecyclerView.setItemAnimator(new DefaultItemAnimator());
        visitReportRecyclerView.setLayoutManager(visitReportLayoutManager);

        visitsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        visitsRecyclerView.setLayoutManager(visitsLayoutManager);

        touchDisabler = view.findViewById(R.id.touch_disabler);
        progressBar = view.findViewById(R.id.progress_bar);
        pdfView = view.findViewById(R.id.pdf_view);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        if (view.getId() == R.id.phone_number_change_link) {
//          Shows phone_number dialog
            showPhoneNumberDialog();
        }
    }

    private void setFarmerInfo() {
        // CircleTransform crops the avatar to a circle, and DiskCacheStrategy.ALL caches both the
        // downloaded and the transformed image on disk for later loads.
        Glide.with(getContext()).load(SharedPrefManager.getAvatarUrl(getContext()))
                .transform(new CircleTransform(getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(myProfileImage);

//      Reads Farmer's info from local storage
        myName.setText((CharSequence) Hawk.get("MyName"));
        // The casts require the stored values to be CharSequence; a missing key gives null, which
        // TextView shows as empty text.
        farmerCode.setText((CharSequence) Hawk.get("FarmerCode"));
        farmerPhoneNumber.setText((CharSequence) Hawk.get("FarmerPhoneNumber"));
    }

    private void showPhoneNumberDialog() {
        new MaterialDialog
                .Builder(getContext())
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .title("تغییر شماره تلفن")
                .content("در صورتی که قصد تغییر شماره تلفن خود را دارید، شماره تلفن جدید را وارد و تایید نمایید.")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("0915*******", "", new MaterialDialog.InputCallback() {
                    // Empty input does nothing and shows no message; any other input must pass the
                    // check below.
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
//                      Gets dialog's input text
                        if (input.length() > 0) {
                            String phoneNumber = String.valueOf(input);

                            // Both Patterns.PHONE and an exact length of 11 must hold. For
                            // example, the hint's 0915 prefix followed by seven more digits
                            // passes, while a ten-digit entry shows the error toast.
                            if (Patterns.PHONE.matcher(phoneNumber).matches() && phoneNumber.length() == 11) {
                                // The overlay is raised before changePhoneNumber so touches are
                                // blocked while it runs; in this class only setRecyclerViews hides
                                // it again.
                                touchDisabler.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);

                                changePhoneNumber(phoneNumber);
                            } else {
//                              Shows error
                                Toast.makeText(getContext(), "شماره تلفن نادرست است.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).show();
    }

    private void changePhoneNumber(String phoneNumber) {

    }

    private void getDatas() {

    }

    private void setRecyclerViews() {
        // All four blocks follow the same rule: only a non-null, non-empty list makes its
        // RecyclerView visible and gets an adapter. An empty or null list leaves the view as the
        // layout set it.
        if (nutritionPrograms.getNutrientPrograms() != null && nutritionPrograms.getNutrientPrograms().size() > 0) {
            nutrientProgramRecyclerView.setVisibility(View.VISIBLE);
            // Up to five items switch the height to WRAP_CONTENT so the box shrinks to its rows;
            // with six or more, the height from the layout is kept and the list scrolls inside it.
            // For example, three programs wrap, while eight keep the layout height.
            if (nutritionPrograms.getNutrientPrograms().size() <= 5) {
                ViewGroup.LayoutParams params = nutrientProgramRecyclerView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                nutrientProgramRecyclerView.setLayoutParams(params);
            }

            // This adapter and the visit report adapter also receive the activity and the shared
            // pdfView; the questionnaire and visits adapters get only the list and the context.
            NutrientProgramAdapter adapter = new NutrientProgramAdapter(nutritionPrograms.getNutrientPrograms(), getContext(), getActivity(), pdfView);
            nutrientProgramRecyclerView.setAdapter(adapter);
        }

        if (questionnairesStatus.getQuestionnaires() != null && !questionnairesStatus.getQuestionnaires().isEmpty()) {
            questionnairesRecyclerView.setVisibility(View.VISIBLE);
            if (questionnairesStatus.getQuestionnaires().size() <= 5) {
                ViewGroup.LayoutParams params = questionnairesRecyclerView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                questionnairesRecyclerView.setLayoutParams(params);
            }

            QuestionnaireAdapter adapter = new QuestionnaireAdapter(questionnairesStatus.getQuestionnaires(), getContext());
            questionnairesRecyclerView.setAdapter(adapter);
        }

        if (visitReports.getVisitReports() != null && visitReports.getVisitReports().size() > 0) {
            visitReportRecyclerView.setVisibility(View.VISIBLE);
            if (visitReports.getVisitReports().size() <= 5) {
                ViewGroup.LayoutParams params = visitReportRecyclerView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                visitReportRecyclerView.setLayoutParams(params);
            }

            VisitReportAdapter adapter = new VisitReportAdapter(visitReports.getVisitReports(), getContext(), getActivity(), pdfView);
            visitReportRecyclerView.setAdapter(adapter);
        }

        if (visitsStatus.getVisitStatuses() != null && !visitsStatus.getVisitStatuses().isEmpty()) {
            visitsRecyclerView.setVisibility(View.VISIBLE);
            if (visitsStatus.getVisitStatuses().size() <= 5) {
                ViewGroup.LayoutParams params = visitsRecyclerView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                visitsRecyclerView.setLayoutParams(params);
            }

            VisitsAdapter adapter = new VisitsAdapter(visitsStatus.getVisitStatuses(), getContext());
            visitsRecyclerView.setAdapter(adapter);
        }

//      Hides loading dialog and allows touch
        progressBar.setVisibility(View.GONE);
        touchDisabler.setVisibility(View.GONE);
    }


    /**
     * arrowIcon and expandLayout belong to the clicked card; the numbered ones belong to the other
     * three sections, which are closed when this one opens.
     */
    private void setExpanding(NeumorphCardView colorCard, ImageView arrowIcon, ImageView arrowIcon2,
                              ImageView arrowIcon3, ImageView arrowIcon4,
                              RelativeLayout expandLayout, RelativeLayout expandLayout2,
                              RelativeLayout expandLayout3, RelativeLayout expandLayout4) {
        colorCard.setOnClickListener(view -> {
            // The open or closed state is read from the layout's visibility, so there is no
            // separate flag to keep in sync.
            if (expandLayout.getVisibility() == View.VISIBLE) {
//              Header is expanded. so we should collapse it
                TransitionManager.beginDelayedTransition(expandLayout,
                        new AutoTransition());
                // beginDelayedTransition is called before the visibility change because it records
                // the current layout and animates to the next frame; calling it afterwards would
                // make the change snap.
                arrowIcon.setImageResource(R.drawable.ic_expand_more);
                expandLayout.setVisibility(View.GONE);

            } else {
//              Header is collapsed. so we should expand it
                TransitionManager.beginDelayedTransition(expandLayout,
                        new AutoTransition());
                arrowIcon.setImageResource(R.drawable.ic_expand_less);
                expandLayout.setVisibility(View.VISIBLE);

//              If any other section has been expanded, it should be collapsed.
                arrowIcon2.setImageResource(R.drawable.ic_expand_more);
                arrowIcon3.setImageResource(R.drawable.ic_expand_more);
                arrowIcon4.setImageResource(R.drawable.ic_expand_more);

                // The other sections are hidden only when this one expands, and without a
                // transition, so after any expand only the clicked section stays open.
                expandLayout2.setVisibility(View.GONE);
                expandLayout3.setVisibility(View.GONE);
                expandLayout4.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The tag is stored in Constants.CURRENT_FRAGMENT_TAG before the replace. commit schedules the
     * transaction instead of running it at once, and it throws IllegalStateException if called
     * after the activity has saved its state.
     */
    private void manageFragment(Fragment actionFragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragment_container, actionFragment, TAG);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The disposable is disposed only when it has been assigned, so destroying the fragment is
        // harmless when it was never set.
        if (requestDatasDisposable != null) {
            requestDatasDisposable.dispose();
        }
    }
}

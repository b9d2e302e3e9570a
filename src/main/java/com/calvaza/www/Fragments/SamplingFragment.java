/*
 * Sampling step of a multi-step experiment flow hosted in ExperimentStepsFragment. It lists
 * samples through a SampleAdapter that is given the touch blocker and the progress card. The
 * finish button checks the shared ExperimentHelper.labRequest: there must be at least one station,
 * and the first station must have at least one sample. It then shows the samples badge and tells
 * the parent to select item 0. The pause button asks for confirmation and on yes replaces the
 * container with LabFragment, back press returns to the main menu, and updateAdapter lets other
 * code refresh a single row.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Adapters.SampleAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.R;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphFloatingActionButton;

public class SamplingFragment extends Fragment implements View.OnClickListener {


    public static final String TAG = "SamplingFragment";
    private LinearLayout touchDisabler;
    private CardView progressbar;



    /**
     * Kept as a field so that updateAdapter can reach the adapter after setViews has run.
     */
    private RecyclerView recyclerView;

    public SamplingFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_sampling, container, false);

        setViews(view);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment( new MainMenuFirstFragment(),
                        "MainMenuFirstFragment");
            }
        };
        // Tied to the view lifecycle owner, so the callback goes away with this view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        return view;
    }



    private void setViews(View view) {
        touchDisabler = view.findViewById(R.id.touch_disabler);
        progressbar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.recyclerview);
        NeumorphButton finishSamplingButton = view.findViewById(R.id.finish_sampling_button);
        NeumorphFloatingActionButton pauseSamplingButton = view.findViewById(R.id.pause_sampling_button);
        finishSamplingButton.setOnClickListener(this);
        pauseSamplingButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the touch blocker and the progress card so it can control them
        // itself.
        SampleAdapter sampleAdapter = new SampleAdapter(getContext(),touchDisabler,progressbar);
        recyclerView.setAdapter(sampleAdapter);

    }

    /**
     * Does nothing before setViews has attached an adapter; otherwise it rebinds only the given
     * row, so position 2 redraws the third item.
     */
    public void updateAdapter(int position){
        if (recyclerView != null && recyclerView.getAdapter()!=null){
            recyclerView.getAdapter().notifyItemChanged(position);
        }

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.finish_sampling_button) {
            // The null check comes first so that isEmpty is never called on a missing station
            // list.
            if (ExperimentHelper.labRequest.getStations() == null || ExperimentHelper.labRequest.getStations().isEmpty()) {
                Toast.makeText(getContext(), "حداقل یک ایستگاه باید ثبت شود", Toast.LENGTH_SHORT).show();
            } else if (ExperimentHelper.labRequest.getStations().get(0).getSamples().size() == 0) {
                Toast.makeText(getContext(), "حداقل یک نمونه باید ثبت شود", Toast.LENGTH_SHORT).show();
            } else {
                // The badge is a static field of ExperimentStepsFragment, and the cast requires
                // this fragment's parent to be that class.
                ExperimentStepsFragment.samplesBadge.setVisible(true);
                ((ExperimentStepsFragment) getParentFragment()).setItem(0);
            }
        }
        // This is a separate if rather than else-if, but a view id can match only one of the two
        // branches.
        if (i == R.id.pause_sampling_button) {
            showPauseSamplingDialog();
        }
    }

    private void showPauseSamplingDialog() {
        new MaterialDialog.Builder(getContext())
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("ذخیره موقت")
                .content("آیا می خواهید به صورت موقت نمونه برداری را متوقف کنید؟ " +
                        "\n " +
                        "نکته: برای ادامه نمونه برداری می توانید از قسمت درخواست های ناتمام اقدام نمایید.")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .cancelListener(dialog -> {
                })
                .onPositive((dialog, which) -> manageFragment(new LabFragment(),
                        "LabFragment"))
                .show();
    }




    private void manageFragment(Fragment fragment, String TAG) {
        // The destination tag is stored before the commit so that shared state matches the
        // fragment that replaces this one.
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }
}

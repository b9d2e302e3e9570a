/*
 * Lists the current station's voice recordings vertically. It uses the same folder and name prefix
 * as the image tab, but keeps files whose names end with Constants.VOICE_MP3. The list is built in
 * setViews and built again in onResume from a fresh directory listing, so it reflects recordings
 * made elsewhere. refreshAdapter lets other code reload the file list into the existing adapter
 * without replacing it. mainActivity is the context for both the adapter and the preference reads,
 * so it must be set before the view is created.
 */
package com.calvaza.www.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Adapters.ChecklistVoicesAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckListVoicesTabFragment extends Fragment {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;

    ChecklistVoicesAdapter adapter;

    /**
     * Set by the one-argument constructor, or in onCreate from the host activity when the
     * no-argument constructor was used.
     */
    MainActivity mainActivity;

    public CheckListVoicesTabFragment(MainActivity mainActivity) { this.mainActivity = mainActivity; }

    /**
     * Used when the fragment is created without an activity argument. onCreate then fills in
     * mainActivity.
     */
    public CheckListVoicesTabFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a MainActivity. Any other host makes this line
        // throw ClassCastException.
        if (mainActivity == null) mainActivity = (MainActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_checklist_voices_tab, container, false);
        setViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, which includes the first display right after setViews
        // has already built it once.
        setRecycler();
    }

    private void setViews(View v) {
        recyclerView = v.findViewById(R.id.voices_tab_recyclerview);
        linearLayoutManager = new LinearLayoutManager(getContext());
        // The adapter is given the activity rather than this fragment as its context.
        adapter = new ChecklistVoicesAdapter(mainActivity, createRelatedFiles(mainActivity, createFilesStartChars(mainActivity)));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void setRecycler() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        adapter = new ChecklistVoicesAdapter(mainActivity, createRelatedFiles(mainActivity, createFilesStartChars(mainActivity)));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same folder rule as the image tab. A missing or unreadable folder makes listFiles return
     * null, and the result is then empty.
     */
    private List<File> createRelatedFiles(Context context, String filesStartChars) {
        File directory = new File(context.getFilesDir().getAbsolutePath() + "/visit/" + SharedPrefManager.getFilesFolder(context) + "/" + SharedPrefManager.getVisitCode(getContext()) + "/"); // create folders path
        File[] files = directory.listFiles(); // create list of all files' names under specific folder
        List<File> relatedFiles = new ArrayList<>();

        if (files != null) {
            // Sorting by lastModified in ascending order puts the oldest recording first.
            Arrays.sort(files, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));

            for (File file : files)
                if (file.getName().startsWith(filesStartChars) && file.getName().endsWith(Constants.VOICE_MP3))
                    relatedFiles.add(file);
        }

        return relatedFiles;
    }

    /**
     * Same prefix as the image tab. Example: visit code "V7", getH 5, plot number 2 and an empty
     * station list give "V7_3_1".
     */
    private String createFilesStartChars(Context context) {

        String visitCode = SharedPrefManager.getVisitCode(getContext());

        String plackNumber = String.valueOf(SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context));

        String stationeNumber;
        String stationListString = SharedPrefManager.getStationList(context);

        if (stationListString.isEmpty())
            stationeNumber = String.valueOf(1);
        else {
            stationeNumber = String.valueOf(1 + ToStringAndStringTo.stringToListOfStations(stationListString).size());
        }

        return visitCode + "_" + plackNumber + "_" + stationeNumber;
    }

    /**
     * Only valid after onCreateView, since adapter is first assigned in setViews. It reuses the
     * current adapter instead of building a new one as onResume does.
     */
    public void refreshAdapter() {
        adapter.refreshAdapter(createRelatedFiles(mainActivity, createFilesStartChars(mainActivity)));
    }
}

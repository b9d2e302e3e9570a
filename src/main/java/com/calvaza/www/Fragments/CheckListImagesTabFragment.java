/*
 * Shows, in a two-column grid, the .jpg files from the current visit's folder whose names start
 * with a prefix built from preference values. setRecycler is run both in onCreateView and in
 * onResume, building a new adapter from a fresh directory listing each time, so images saved while
 * the screen was away appear when it returns. Files are shown oldest first.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.ChecklistImagesAdapter;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckListImagesTabFragment extends Fragment {

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;

    ChecklistImagesAdapter adapter;

    public CheckListImagesTabFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_checklist_images_tab, container, false);
        setViews(view);
        setRecycler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setRecycler();
    }

    private void setViews(View v) {
        recyclerView = v.findViewById(R.id.images_tab_recyclerview);
    }

    private void setRecycler() {
        // Creates a new layout manager and adapter on every call, so the grid is rebuilt from the
        // directory's state at that moment.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        adapter = new ChecklistImagesAdapter(getContext(), createRelatedFiles(createFilesStartChars()));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private List<File> createRelatedFiles(String filesStartChars) {
        // Path under the app's internal files directory: files/visit/ followed by the folder name
        // and the visit code from preferences.
        File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/visit/" + SharedPrefManager.getFilesFolder(getContext()) + "/" + SharedPrefManager.getVisitCode(getContext()) + "/"); // create folders path
        // Returns null when the folder does not exist or cannot be read. The null check below then
        // yields an empty list.
        File[] files = directory.listFiles(); // create list of all files' names under specific folder
        List<File> relatedFiles = new ArrayList<>();

        if (files != null) {
            // Sorting by lastModified in ascending order puts the oldest file first.
            Arrays.sort(files, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));

            for (File file : files)
                if (file.getName().startsWith(filesStartChars) && file.getName().endsWith(".jpg"))
                    relatedFiles.add(file);
        }

        return relatedFiles;
    }

    /**
     * Builds the name prefix as visit code, getH minus plot number, and station number, joined by
     * underscores. The station number is one more than the number of saved stations, and 1 when
     * the saved list string is empty. Example: visit code "V7", getH 5, plot number 2 and two
     * saved stations give "V7_3_3".
     */
    private String createFilesStartChars() {

        String visitCode = SharedPrefManager.getVisitCode(getContext());

        String plackNumber = String.valueOf(SharedPrefManager.getH(getContext()) - SharedPrefManager.getPlotNumber(getContext()));

        String stationeNumber;
        String stationListString = SharedPrefManager.getStationList(getContext());

        if (stationListString.isEmpty())
            stationeNumber = String.valueOf(1);
        else {
            stationeNumber = String.valueOf(1 + ToStringAndStringTo.stringToListOfStations(stationListString).size());
        }

        return visitCode + "_" + plackNumber + "_" + stationeNumber;
    }
}

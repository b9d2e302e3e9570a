/*
 * Loads the checklist questions for the stored plot's growth stage and shows them in a
 * RecyclerView as four fixed groups, with search by condition text. onCreateView reads the plot
 * from shared preferences, picks the stage data set, turns it into ChecklistData, and builds the
 * group lists through setParentAndChildes. The total item count from that build goes into
 * Constants.CHECKLIST_QUESTION_NUMBER. Search submit and the search view's close and magnifier
 * icons rebuild parentObjects from the same checklistData, either in full or filtered. They then
 * hand the new list to the adapter with update followed by notifyDataSetChanged. Because
 * checklistData is loaded once per view creation, every search filters that same stage data rather
 * than the list currently shown.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.MainChecklistAdapterOne;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.ChecklistChild;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ChecklistParent;
import com.calvaza.www.R;
import com.calvaza.www.Utils.JsonParser;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listeners itself: submit goes to onQueryTextSubmit, and the two search view
 * icons go to onClick.
 */
public class CheckListFirstTabFragment extends Fragment implements SearchView.OnQueryTextListener , View.OnClickListener {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    SearchView searchView;
    ImageView closeButton, searchIcon;

    /**
     * The four groups and their child lists are rebuilt as new objects on every full or filtered
     * build, never edited in place.
     */
    ChecklistParent parent1, parent2, parent3, parent4;
    List<ChecklistChild> childList1, childList2, childList3 , childList4;
    /**
     * The list the adapter should show. It is reassigned on each build, so the adapter only sees a
     * new value after adapter.update.
     */
    List<ChecklistParent> parentObjects;

    /**
     * Unfiltered stage data kept for the life of the view. It is the source for every rebuild, so
     * clearing a search can restore the full list.
     */
    ChecklistData checklistData;
    MainChecklistAdapterOne adapter;

    public CheckListFirstTabFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_checklist_first_tab, container, false);
        setViews(view);

        // The plot is kept in preferences as a string and is converted back into an object here
        // only to read its growth stage.
        int growthStage = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(getContext())).getGrowthStage();

        // Stage 1 selects "Stage1" and stage 2 selects "Stage2". Any other value, such as 0, 3 or
        // a negative number, falls through to "Stage3".
        if (growthStage == 1)
            checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(getContext(), "C", "Stage1"));
        else if (growthStage == 2)
            checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(getContext(), "C", "Stage2"));
        else
            checklistData = ToStringAndStringTo.stringToChecklistData(JsonParser.parseJSONData(getContext(), "C", "Stage3"));

        // Example: groups of 5, 3, 4 and 2 items store 14. The value is set only here, so later
        // searches leave it at the unfiltered total.
        Constants.CHECKLIST_QUESTION_NUMBER = setParentAndChildes(checklistData);

        // The adapter receives the list built just above. Searches later replace the field with a
        // new list, which is why each of them calls adapter.update.
        adapter = new MainChecklistAdapterOne(getContext(), parentObjects);
        recyclerView.setAdapter(adapter);

        return view;
    }

    private void setViews(View view) {
        searchView = view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);

        // search_close_btn and search_mag_icon are internal views of the AppCompat SearchView.
        // Setting a click listener replaces the one SearchView put on the close button, so
        // clearing the text is handled in onClick.
        closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(this);
        searchIcon = searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.first_tab_recyclerview);

        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Copies each of the four model lists field by field into ChecklistChild objects, keeping
     * source order. An empty model list still produces its group, just with no children. Returns
     * the number of children across all groups; the four headers are not counted.
     */
    private int setParentAndChildes(ChecklistData checklistData) {

        parentObjects = new ArrayList<>();

        childList1 = new ArrayList<>();

        for (int i = 0; i < checklistData.getMainDataPhysiologicModelList().size(); i++)
            childList1.add(new ChecklistChild(
                    (checklistData.getMainDataPhysiologicModelList().get(i).getConditionDesc()),
                    (checklistData.getMainDataPhysiologicModelList().get(i).getPositionDesc()),
                    (checklistData.getMainDataPhysiologicModelList().get(i).getTypeDesc()),
                    (checklistData.getMainDataPhysiologicModelList().get(i).getTag()),
                    (checklistData.getMainDataPhysiologicModelList().get(i).getBase64()),
                    (checklistData.getMainDataPhysiologicModelList().get(i).getImagesSources())
            ));

        childList2 = new ArrayList<>();

        for (int i = 0; i < checklistData.getMainDataPestsModelList().size(); i++)
            childList2.add(new ChecklistChild(
                    (checklistData.getMainDataPestsModelList().get(i).getConditionDesc()),
                    (checklistData.getMainDataPestsModelList().get(i).getPositionDesc()),
                    (checklistData.getMainDataPestsModelList().get(i).getTypeDesc()),
                    (checklistData.getMainDataPestsModelList().get(i).getTag()),
                    (checklistData.getMainDataPestsModelList().get(i).getBase64()),
                    (checklistData.getMainDataPestsModelList().get(i).getImagesSources())
            ));

        childList3 = new ArrayList<>();

        for (int i = 0; i < checklistData.getMainDataDiseaseModelList().size(); i++)
            childList3.add(new ChecklistChild(
                    (checklistData.getMainDataDiseaseModelList().get(i).getConditionDesc()),
                    (checklistData.getMainDataDiseaseModelList().get(i).getPositionDesc()),
                    (checklistData.getMainDataDiseaseModelList().get(i).getTypeDesc()),
                    (checklistData.getMainDataDiseaseModelList().get(i).getTag()),
                    (checklistData.getMainDataDiseaseModelList().get(i).getBase64()),
                    (checklistData.getMainDataDiseaseModelList().get(i).getImagesSources())
            ));

        childList4 = new ArrayList<>();

        for (int i = 0; i < checklistData.getMainDataPerformanceModelList().size(); i++)
            childList4.add(new ChecklistChild(
                    (checklistData.getMainDataPerformanceModelList().get(i).getConditionDesc()),
                    (checklistData.getMainDataPerformanceModelList().get(i).getPositionDesc()),
                    (checklistData.getMainDataPerformanceModelList().get(i).getTypeDesc()),
                    (checklistData.getMainDataPerformanceModelList().get(i).getTag()),
                    (checklistData.getMainDataPerformanceModelList().get(i).getBase64()),
                    (checklistData.getMainDataPerformanceModelList().get(i).getImagesSources())
            ));

        // The titles are fixed literals, and the order in which the groups are added below is the
        // order they are displayed.
        parent1 = new ChecklistParent("فیزیولوژیک", childList1);
        parent2 = new ChecklistParent("آفات", childList2);
        parent3 = new ChecklistParent("بیماری ها", childList3);
        parent4 = new ChecklistParent("عملکرد", childList4);

        parentObjects.add(parent1);
        parentObjects.add(parent2);
        parentObjects.add(parent3);
        parentObjects.add(parent4);

        return childList1.size() + childList2.size() + childList3.size() + childList4.size();
    }

    /**
     * Same build as setParentAndChildes, but it keeps only entries whose trimmed condition text
     * contains the query. The match is case-sensitive and the query itself is not trimmed: a query
     * of "leaf" does not match "Leaf spot", and "leaf " with a trailing space matches only where a
     * space follows inside the text. Every entry's condition text must be non-null, or calling
     * trim throws. A result of 0 means that all four groups are empty.
     */
    private int setFilteredParentAndChildes(ChecklistData checklistData, String query) {

        parentObjects = new ArrayList<>();

        childList1 = new ArrayList<>();

        for (int i = 0; i < checklistData.getMainDataPhysiologicModelList().size(); i++)
            if (checklistData.getMainDataPhysiologicModelList().get(i).getConditionDesc().trim().contains(query))
                childList1.add(new ChecklistChild(
                        (checklistData.getMainDataPhysiologicModelList().get(i).getConditionDesc()),
                        (checklistData.getMainDataPhysiologicModelList().get(i).getPositionDesc()),
                        (checklistData.getMainDataPhysiologicModelList().get(i).getTypeDesc()),
                        (checklistData.getMainDataPhysiologicModelList().get(i).getTag()),
                        (checklistData.getMainDataPhysiologicModelList().get(i).getBase64()),
                        (checklistData.getMainDataPhysiologicModelList().get(i).getImagesSources())
                ));

        childList2 = new ArrayList<>();

        for (int i = 0; i < checklistData.getMainDataPestsModelList().size(); i++)
            if (checklistData.getMainDataPestsModelList().get(i).getConditionDesc().trim().contains(query))
                childList2.add(new ChecklistChild(
                        (checklistData.getMainDataPestsModelList().get(i).getConditionDesc()),
                        (checklistData.getMainDataPestsModelList().get(i).getPositionDesc()),
                        (checklistData.getMainDataPestsModelList().get(i).getTypeDesc()),
                        (checklistData.getMainDataPestsModelList().get(i).getTag()),
                        (checklistData.getMainDataPestsModelList().get(i).getBase64()),
                        (checklistData.getMainDataPestsModelList().get(i).getImagesSources())
                ));

        childList3 = new ArrayList<>();

        for (int i = 0; i < checklistData.getMainDataDiseaseModelList().size(); i++)
            if (checklistData.getMainDataDiseaseModelList().get(i).getConditionDesc().trim().contains(query))
                childList3.add(new ChecklistChild(
                        (checklistData.getMainDataDiseaseModelList().get(i).getConditionDesc()),
                        (checklistData.getMainDataDiseaseModelList().get(i).getPositionDesc()),
                        (checklistData.getMainDataDiseaseModelList().get(i).getTypeDesc()),
                        (checklistData.getMainDataDiseaseModelList().get(i).getTag()),
                        (checklistData.getMainDataDiseaseModelList().get(i).getBase64()),
                        (checklistData.getMainDataDiseaseModelList().get(i).getImagesSources())
                ));

        childList4 = new ArrayList<>();

        for (int i = 0; i < checklistData.getMainDataPerformanceModelList().size(); i++)
            if (checklistData.getMainDataPerformanceModelList().get(i).getConditionDesc().trim().contains(query))
                childList4.add(new ChecklistChild(
                        (checklistData.getMainDataPerformanceModelList().get(i).getConditionDesc()),
                        (checklistData.getMainDataPerformanceModelList().get(i).getPositionDesc()),
                        (checklistData.getMainDataPerformanceModelList().get(i).getTypeDesc()),
                        (checklistData.getMainDataPerformanceModelList().get(i).getTag()),
                        (checklistData.getMainDataPerformanceModelList().get(i).getBase64()),
                        (checklistData.getMainDataPerformanceModelList().get(i).getImagesSources())
                ));

        parent1 = new ChecklistParent("فیزیولوژیک", childList1);
        parent2 = new ChecklistParent("آفات", childList2);
        parent3 = new ChecklistParent("بیماری ها", childList3);
        parent4 = new ChecklistParent("عملکرد", childList4);

        parentObjects.add(parent1);
        parentObjects.add(parent2);
        parentObjects.add(parent3);
        parentObjects.add(parent4);

        return childList1.size() + childList2.size() + childList3.size() + childList4.size();
    }

    /**
     * An empty query restores the full list. A non-empty query filters the list.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        if (s.isEmpty()) {
            setParentAndChildes(checklistData);
            adapter.update(parentObjects);
            adapter.notifyDataSetChanged();
        } else {
            // When nothing matches, a short toast is shown and the adapter is not updated. The
            // screen keeps its previous list, although parentObjects now holds the empty groups.
            if (setFilteredParentAndChildes(checklistData, s) == 0)
                Toast.makeText(getContext(), "موردی یافت نشد", Toast.LENGTH_SHORT).show();
            else {
                adapter.update(parentObjects);
                adapter.notifyDataSetChanged();
            }
        }
        // Returning false leaves SearchView to apply its default handling after this filtering.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Typing alone does not filter; only submit or the magnifier icon applies a query.
        return false;
    }

    @Override
    public void onClick(View view) {

        // The close button clears the text and restores the full list only when there is text.
        // With an empty field it does nothing.
        if (view.getId() == R.id.search_close_btn) {
            // search_src_text is the SearchView's own input field. Its text is cleared directly
            // here.
            EditText et = searchView.findViewById(R.id.search_src_text);
            if (!et.getText().toString().isEmpty()) {
                et.setText("");
                setParentAndChildes(checklistData);
                adapter.update(parentObjects);
                adapter.notifyDataSetChanged();
            }
        }

        // The magnifier applies the current query the same way submit does, including the toast
        // and unchanged list when there are no matches.
        if (view.getId() == R.id.search_mag_icon) {
            if (searchView.getQuery().toString().isEmpty()) {
                setParentAndChildes(checklistData);
                adapter.update(parentObjects);
                adapter.notifyDataSetChanged();
            } else {
                if (setFilteredParentAndChildes(checklistData, searchView.getQuery().toString()) == 0)
                    Toast.makeText(getContext(), "موردی یافت نشد", Toast.LENGTH_SHORT).show();
                else {
                    adapter.update(parentObjects);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}

/*
 * Binds one child row of an expandable list of a farmer's fields. The last row of each group
 * becomes an "add field" tile, and every other row shows a field's product, name, area, converted
 * registration date and a small map drawn in a WebView from a bundled page. The `from` value
 * ("VISIT" or "LAB") picks the button colours, how the selected row is recognised and which helper
 * is told of a selection. A selection redraws the row stored in the static
 * FieldsAdapter.previousSelectedField and then stores this row's position. Add and edit both hide
 * the bottom sheet, set the static WebAppInterface polygon fields and fieldData, and swap in a
 * FieldRegistrationFragment.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.FieldRegistrationFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Helpers.VisitHelper;
import com.calvaza.www.Models.ExpertSavedCheckList;
import com.calvaza.www.Models.FieldsChild;
import com.calvaza.www.Models.FieldsParent;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;
import com.calvaza.www.Utils.DateConverter;
import com.calvaza.www.Utils.WebAppInterface;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphFloatingActionButton;

/**
 * Child view holder whose context must be a MainActivity, because fragment swaps cast it.
 */
public class FieldsSubCategoryViewHolder extends ChildViewHolder {

    /**
     * Compared only against "VISIT" and "LAB". Any other value keeps the layout's default colour
     * and makes selection clicks do nothing.
     */
    String from;
    /**
     * May be null, so every use checks it before hiding the sheet.
     */
    BottomSheetBehavior<View> bottomSheetBehavior;
    VisitHelper visitHelper;
    ExperimentHelper experimentHelper;

    /**
     * Set just before FieldRegistrationFragment is shown: null for a new field, the tapped child
     * when editing. Being static, it holds whichever row was tapped last.
     */
    public static FieldsChild fieldData;
    /**
     * When null, VISIT clicks fall back to the paid/offline flags and product id kept in
     * SharedPrefManager.
     */
    ExpertSavedCheckList expertSavedCheckList;

    Context context;
    CardView progressBar;
    LinearLayout touchDisabler;
    RelativeLayout selectFieldContainer;
    RelativeLayout addFieldContainer;

    TextView product, plotName, plotArea, regDate;
    WebView fieldView;
    TextView editFieldLink;
    NeumorphButton selectFieldButton;
    NeumorphFloatingActionButton addFieldButton;

    /**
     * Resolves all views once, so later binds only change their content. `from` must be non-null
     * because equals is called on it.
     */
    public FieldsSubCategoryViewHolder(View itemView, Context context, CardView progressBar, LinearLayout touchDisabler, String from, BottomSheetBehavior<View> bottomSheetBehavior, VisitHelper visitHelper, ExperimentHelper experimentHelper, ExpertSavedCheckList expertSavedCheckList) {
        super(itemView);

        this.context = context;
        this.progressBar = progressBar;
        this.touchDisabler = touchDisabler;
        this.from = from;
        this.bottomSheetBehavior = bottomSheetBehavior;
        this.visitHelper = visitHelper;
        this.experimentHelper = experimentHelper;
        this.expertSavedCheckList = expertSavedCheckList;

        selectFieldContainer = itemView.findViewById(R.id.select_field_container);
        addFieldContainer = itemView.findViewById(R.id.add_field_container);

        product = itemView.findViewById(R.id.product);
        plotName = itemView.findViewById(R.id.plot_name);
        plotArea = itemView.findViewById(R.id.plot_area);
        regDate = itemView.findViewById(R.id.reg_date);

        fieldView = itemView.findViewById(R.id.field_view);

        editFieldLink = itemView.findViewById(R.id.edit_field_link);

        selectFieldButton = itemView.findViewById(R.id.select_field_button);

        // Initial colour of the select button. Binding later replaces it through toSelected or
        // toUnSelected.
        if (from.equals("VISIT"))
            selectFieldButton.setBackgroundColor(context.getResources().getColor(R.color.agrovisit));
        if (from.equals("LAB"))
            selectFieldButton.setBackgroundColor(context.getResources().getColor(R.color.agrolab));

        addFieldButton = itemView.findViewById(R.id.add_field_button);
    }

    /**
     * The last index is reserved for the add tile. In a group of 3 items, index 2 is the tile and
     * 0 and 1 are fields. Both containers get their visibility set in each branch because recycled
     * holders may come from the other kind of row.
     */
    public void setChild(FieldsAdapter fieldsAdapter, FieldsChild child, int childIndex, ExpandableGroup<FieldsParent> fieldsParentExpandableGroup) {
        // ⭐ ADD BUTTON (last)
        if (childIndex == fieldsParentExpandableGroup.getItemCount() - 1) {
            // Hide the field-detail layout so only the add button shows.
            selectFieldContainer.setVisibility(View.GONE);
            addFieldContainer.setVisibility(View.VISIBLE);
            addFieldButton.setOnClickListener(v -> {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setHideable(true);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                // Clears the shared polygon values so registration starts with no shape and an
                // area of "0".
                WebAppInterface.POLYGON_COORDINATES = "";
                WebAppInterface.POLYGON_CENTER = "";
                WebAppInterface.POLYGON_AREA = "0";

                // A null fieldData marks the registration as a new field rather than an edit.
                fieldData = null;
                manageFragment(new FieldRegistrationFragment(from, bottomSheetBehavior), "FieldRegistrationFragment");
            });
        }
        else { // ⭐ FIELD DETAIL
            addFieldContainer.setVisibility(View.GONE);
            selectFieldContainer.setVisibility(View.VISIBLE);

            // A null product name shows a fixed Persian label instead.
            product.setText((child.getProductPersianName() != null) ? child.getProductPersianName() : "زمین آیش است");
            plotName.setText(child.getFarmName());
            // Area is shown with a Persian hectare suffix appended.
            plotArea.setText(child.getFarmArea() + " هکتار");
            regDate.setText(convertDateToPersian(child.getRegDate()));

            // A new client per bind carries this field's polygon and centre, plus the progress
            // card and touch blocker it drives while the map loads.
            CalvazaWebViewClient webChromeClient = new CalvazaWebViewClient(context, progressBar, touchDisabler, fieldView, "FIELDS", child.getPolygonCoordinates(), child.getCenterCoordinates());
            fieldView.setWebChromeClient(webChromeClient);

            // The bundled page needs JavaScript. Initial scale 1 with overview mode and a wide
            // viewport fit the whole map into the small card.
            fieldView.getSettings().setJavaScriptEnabled(true);
            fieldView.setInitialScale(1);
            fieldView.getSettings().setLoadWithOverviewMode(true);
            fieldView.getSettings().setUseWideViewPort(true);
            fieldView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            fieldView.loadUrl("file:///android_asset/leaflet/mini_index.html");

            // VISIT marks the row selected when its id equals the farm id stored in
            // SharedPrefManager. That stored id must be non-null here.
            if (from.equals("VISIT")) {
                if(SharedPrefManager.getFarmId(context).equals(child.getFarmerFieldId()))
                    toSelected(selectFieldButton);
                else
                    toUnSelected(selectFieldButton);
            }
            if (from.equals("LAB")) {
                // LAB compares with the pending lab request's farm id. While that id is null, the
                // button colour and text are left as they are.
                if(ExperimentHelper.labRequest.getFarmId() != null)
                    if(ExperimentHelper.labRequest.getFarmId().equals(child.getFarmerFieldId()))
                        toSelected(selectFieldButton);
                    else
                        toUnSelected(selectFieldButton);
            }

            // On a successful pick, the button is marked, the helper is told, the old row is
            // redrawn and this row's position is stored.
            selectFieldButton.setOnClickListener(v -> {
                if (from.equals("VISIT")) {
                    // A saved checklist, when present, overrides SharedPrefManager as the source
                    // of the paid and offline-visit state.
                    if (expertSavedCheckList != null) {
                        // For a paid or offline visit, the field's product id must equal the
                        // visit's. Otherwise a dialog asks the user to edit the field and nothing
                        // is selected.
                        if (expertSavedCheckList.isPaid()) {
                            if (expertSavedCheckList.getPid() != child.getPid())
                                showProductConflictDialog("بازدید برای کشت " + expertSavedCheckList.getProductPersianName() + " درخواست شده است. اما کشت زمین انتخابی شما " + child.getProductPersianName() + " است. در صورتی که زمین را به درستی انتخاب کرده اید اطلاعات آن را ویرایش کنید.");
                            else {
                                toSelected(selectFieldButton);
                                visitHelper.handleVisit(VisitHelper.VisitCurrentState.FIELD_IS_SELECTED, child);
                                // Redraws the previously selected row so it rebinds as unselected.
                                // childIndex + 1 is stored as that row's position, so childIndex 2
                                // stores 3.
                                fieldsAdapter.notifyItemChanged(FieldsAdapter.previousSelectedField);
                                FieldsAdapter.previousSelectedField = childIndex + 1;
                            }
                        } else if (expertSavedCheckList.isOfflineVisit()) {
                            if (expertSavedCheckList.getPid() != child.getPid())
                                showProductConflictDialog("بازدید برای کشت " + expertSavedCheckList.getProductPersianName() + " انجام شده است. اما کشت زمین انتخابی شما " + child.getProductPersianName() + " است. در صورتی که زمین را به درستی انتخاب کرده اید اطلاعات آن را ویرایش کنید.");
                            else {
                                toSelected(selectFieldButton);
                                visitHelper.handleVisit(VisitHelper.VisitCurrentState.FIELD_IS_SELECTED, child);
                                fieldsAdapter.notifyItemChanged(FieldsAdapter.previousSelectedField);
                                FieldsAdapter.previousSelectedField = childIndex + 1;
                            }
                        } else {
                            toSelected(selectFieldButton);
                            visitHelper.handleVisit(VisitHelper.VisitCurrentState.FIELD_IS_SELECTED, child);
                            fieldsAdapter.notifyItemChanged(FieldsAdapter.previousSelectedField);
                            FieldsAdapter.previousSelectedField = childIndex + 1;
                        }
                    } else {
                        // No saved checklist: the same paid and offline rules are applied to the
                        // values kept in SharedPrefManager.
                        if (SharedPrefManager.isPaid(context)) {
                            if (SharedPrefManager.getPid(context) != child.getPid())
                                showProductConflictDialog("بازدید برای کشت " + SharedPrefManager.getProductPersianName(context) + " درخواست شده است. اما کشت زمین انتخابی شما " + child.getProductPersianName() + " است. در صورتی که زمین را به درستی انتخاب کرده اید اطلاعات آن را ویرایش کنید.");
                            else {
                                toSelected(selectFieldButton);
                                visitHelper.handleVisit(VisitHelper.VisitCurrentState.FIELD_IS_SELECTED, child);
                                fieldsAdapter.notifyItemChanged(FieldsAdapter.previousSelectedField);
                                FieldsAdapter.previousSelectedField = childIndex + 1;
                            }
                        } else if (SharedPrefManager.isOfflineVisit(context)) {
                            if (SharedPrefManager.getPid(context) != child.getPid())
                                showProductConflictDialog("بازدید برای کشت " + SharedPrefManager.getProductPersianName(context) + " انجام شده است. اما کشت زمین انتخابی شما " + child.getProductPersianName() + " است. در صورتی که زمین را به درستی انتخاب کرده اید اطلاعات آن را ویرایش کنید.");
                            else {
                                toSelected(selectFieldButton);
                                visitHelper.handleVisit(VisitHelper.VisitCurrentState.FIELD_IS_SELECTED, child);
                                fieldsAdapter.notifyItemChanged(FieldsAdapter.previousSelectedField);
                                FieldsAdapter.previousSelectedField = childIndex + 1;
                            }
                        } else {
                            toSelected(selectFieldButton);
                            visitHelper.handleVisit(VisitHelper.VisitCurrentState.FIELD_IS_SELECTED, child);
                            fieldsAdapter.notifyItemChanged(FieldsAdapter.previousSelectedField);
                            FieldsAdapter.previousSelectedField = childIndex + 1;
                        }
                    }
                }
                // LAB selection has no product check and hands the field to ExperimentHelper.
                if (from.equals("LAB")) {
                    toSelected(selectFieldButton);
                    experimentHelper.handleExperiment(ExperimentHelper.ExperimentCurrentState.FIELD_IS_SELECTED, child);
                    fieldsAdapter.notifyItemChanged(FieldsAdapter.previousSelectedField);
                    FieldsAdapter.previousSelectedField = childIndex + 1;
                }
            });

            // Editing loads this field's shape into the shared polygon values so the registration
            // screen opens pre-filled.
            editFieldLink.setOnClickListener(v -> {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setHideable(true);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                WebAppInterface.POLYGON_COORDINATES = child.getPolygonCoordinates();
                WebAppInterface.POLYGON_CENTER = child.getCenterCoordinates();
                // The area is stored as text, matching the "0" string used for a new field.
                WebAppInterface.POLYGON_AREA = String.valueOf(child.getFarmArea());

                fieldData = child;
                manageFragment(new FieldRegistrationFragment(from, bottomSheetBehavior), "FieldRegistrationFragment");
            });
        }
    }

    /**
     * Selected look: the brand colour and a Persian "selected" label.
     */
    private void toSelected(NeumorphButton selectFieldButton) {
        selectFieldButton.setBackgroundColor(context.getResources().getColor(R.color.calvaza_color));
        selectFieldButton.setText("انتخاب شد");
    }

    /**
     * Restores the flow-specific colour and the Persian "select this field" label.
     */
    private void toUnSelected(NeumorphButton selectFieldButton) {
        if (from.equals("VISIT")) selectFieldButton.setBackgroundColor(context.getResources().getColor(R.color.agrovisit));
        if (from.equals("LAB")) selectFieldButton.setBackgroundColor(context.getResources().getColor(R.color.agrolab));
        selectFieldButton.setText("انتخاب این زمین");
    }

    /**
     * Reads a date laid out as yyyy-MM-dd at fixed offsets and returns it as Persian
     * year/month/day. "2021-03-05" yields year 2021, month 3 and day 5, which go to DateConverter.
     * Any failure (null, a short string or non-digits) returns an empty string, so the row shows
     * no date instead of crashing.
     */
    private String convertDateToPersian(String dateFromServer) {
        String persianDate;
        try {
            String year = dateFromServer.substring(0, 4);
            String month = dateFromServer.substring(5, 7);
            String day = dateFromServer.substring(8, 10);
            if (month.startsWith("0")) month = month.substring(1);
            if (day.startsWith("0")) day = day.substring(1);

            DateConverter dateConverter = new DateConverter();
            dateConverter.gregorianToPersian(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));

            // Parts are joined with "/" and no zero padding.
            persianDate = dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay();
        } catch (Exception e) { persianDate = ""; }

        return persianDate;
    }

    // show product conflict dialog (only VISIT)
    private void showProductConflictDialog(String message) {
        // Informational dialog that touching outside cannot cancel. Only the confirm button closes
        // it, and it does nothing else.
        new MaterialDialog.Builder(context)
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .title("توجه")
                .content(message)
                .positiveText("متوجه شدم")
                .canceledOnTouchOutside(false)
                .cancelListener(dialog -> {

                })
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

    // change current active fragment
    private void manageFragment(Fragment argFragment, String argFragmentTag) {
        // The shared tag is updated before the transaction so it names the fragment being shown.
        Constants.CURRENT_FRAGMENT_TAG = argFragmentTag;

        // The cast throws if the holder was built with a context other than MainActivity.
        FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, argFragment, argFragmentTag);
        // commit schedules the replacement and does not run it at once, so the new fragment is
        // attached on a later main-thread pass.
        transaction.commit();
    }
}

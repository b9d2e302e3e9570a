/*
 * Shows a form for registering a new farm field or editing an existing one, and sends it to the
 * server. Form values are kept in the shared FieldsSubCategoryViewHolder.fieldData object, and the
 * drawn boundary in the static WebAppInterface polygon strings. Both survive a trip to the full
 * map screen and back, where onCreateView restores them. Spinner lists are built from JSON held in
 * SharedPrefManager, and spinner names are turned back into ids with linear scans when the request
 * is built. The city spinner is refilled whenever the province changes. After a successful call
 * the polygon statics are reset, and the screen moves on according to the "VISIT" or "LAB" origin
 * held in from.
 */
package com.calvaza.www.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Adapters.FieldsSubCategoryViewHolder;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Models.CalvazaServerResponse;
import com.calvaza.www.Models.Cities;
import com.calvaza.www.Models.City;
import com.calvaza.www.Models.FarmersStaticFields;
import com.calvaza.www.Models.FieldReg;
import com.calvaza.www.Models.FieldsChild;
import com.calvaza.www.Models.Product;
import com.calvaza.www.Models.Products;
import com.calvaza.www.Models.Province;
import com.calvaza.www.Models.Provinces;
import com.calvaza.www.R;
import com.calvaza.www.Utils.CalvazaWebViewClient;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.calvaza.www.Utils.WebAppInterface;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import soup.neumorphism.NeumorphButton;

/**
 * Acts as its own listener for the province spinner's selection and for both buttons' clicks, so
 * onClick and onItemSelected tell their sources apart by view id and by reading provinceSpinner
 * directly.
 */
public class FieldRegistrationFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    public static final String TAG = "FieldRegistrationFragment";
    /**
     * Handed on unchanged to MapWebViewFragment when the boundary editor opens; it is null when
     * the no-argument constructor was used.
     */
    BottomSheetBehavior<View> bottomSheetBehavior;
    WebView fieldView;
    /**
     * Shown together with progressBar while a request is in flight, so the form cannot be touched
     * until the callback hides both again.
     */
    LinearLayout touchDisabler;
    NeumorphButton addEditFieldButton, registerFieldButton;
    CardView progressBar;
    /**
     * Every stored city, across all provinces, loaded once by getCities; onItemSelected filters it
     * by province id each time the province changes.
     */
    List<City> citiesData = new ArrayList<>();
    /**
     * Each list starts with the same placeholder entry, so position 0 always means nothing chosen;
     * validation relies on this when it rejects position 0, and loaded names begin at position 1.
     */
    List<String> ownershipTypeData = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
    /**
     * Two fixed entries come first, the placeholder and an entry the code treats as a product-less
     * field, so stored product names start at position 2; getProductId returns null for the second
     * fixed entry.
     */
    List<String> productsData = new ArrayList<>(Arrays.asList("انتخاب کنید", "زمین آیش است"));
    List<String> irrigationSourceData = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
    List<String> provincesData = new ArrayList<>(Collections.singletonList("انتخاب کنید"));

    /**
     * Used only to JSON-encode the server's success message, which wraps it in quotes and escapes
     * it; a message hello is toasted as "hello" with the quotes.
     */
    Gson gson = new Gson();
    EditText inputPlotName, inputZone, inputDescription;
    TextView plotArea;
    Spinner ownershipTypeSpinner, productSpinner, irrigationSourceSpinner, provinceSpinner, citySpinner;
    /**
     * Either "VISIT" or "LAB" for the visible behaviour; any other value, such as the empty string
     * from the no-argument constructor, gets the lab button colour and the lab user id, and its
     * back press does nothing.
     */
    String from;

    /**
     * Creates the shared fieldData only when none exists, so an edit flow that filled it
     * beforehand keeps its values, while a cleared one (set to null after a successful update)
     * starts empty.
     */
    public FieldRegistrationFragment(String from, BottomSheetBehavior<View> bottomSheetBehavior) {
        this.from = from;
        this.bottomSheetBehavior = bottomSheetBehavior;
        if (FieldsSubCategoryViewHolder.fieldData == null)
            FieldsSubCategoryViewHolder.fieldData = new FieldsChild();

    }

    /**
     * Delegates with an empty origin and no bottom sheet, which makes from match neither origin
     * string.
     */
    public FieldRegistrationFragment() {
        this("", null);
    }

    /**
     * Order matters here: setViews must come first because every later step uses the found views,
     * and citiesData is loaded before the province listener is attached because onItemSelected
     * filters that list to build the city spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call's returned view is ignored; this fragment inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View viewFragment = inflater.inflate(R.layout.fragment_field_registration, container, false);
        setViews(viewFragment);
        setFieldImage();
        setOwnershipCultivationIrrigationSpinner();
        setProductSpinner();
        // Filling citiesData here is what lets the first onItemSelected call, for the saved
        // province, show that province's cities with the saved city selected.
        getCities();
        setProvinces(provinceSpinner);
        // Attached after setProvinces has already selected the saved province, so the first
        // callback reports that province and builds the matching city list.
        provinceSpinner.setOnItemSelectedListener(this);

        // Restores the text inputs from fieldData, which onClick fills just before opening the
        // map, so typed values reappear when the user comes back from drawing the boundary.
        inputPlotName.setText(FieldsSubCategoryViewHolder.fieldData.getFarmName());
        inputZone.setText(FieldsSubCategoryViewHolder.fieldData.getZone());
        inputDescription.setText(FieldsSubCategoryViewHolder.fieldData.getDescription());

        // Handle back button press
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Shows the farmer info dialog first, then removes this fragment in a separate
                // transaction, so the dialog appears over whatever screen remains.
                if (from.equals("VISIT")) {
                    FarmerInfoFragment.newInstance().show(((MainActivity) getContext()).getSupportFragmentManager(), "FarmerInfoFragment");
                    getActivity().getSupportFragmentManager().beginTransaction().remove(FieldRegistrationFragment.this).commit();
                }
                // Replaces the container's content with the experiment steps screen through
                // manageFragment, which also records the current tag.
                if (from.equals("LAB")) {
                    manageFragment(new ExperimentStepsFragment(true), "ExperimentStepsFragment");
                }
            }
        };
        // Bound to the view's lifecycle owner, so the callback is active only while this view
        // exists and is dropped when the view is destroyed, without manual removal.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return viewFragment;
    }

    /**
     * Finds all form views once and sets up the boundary button, whose colour depends on the
     * origin and whose label depends on whether a polygon is already stored.
     */
    private void setViews(View viewFragment) {
        progressBar = viewFragment.findViewById(R.id.progressbar);
        touchDisabler = viewFragment.findViewById(R.id.touch_disabler);
        inputPlotName = viewFragment.findViewById(R.id.input_plot_name);
        inputZone = viewFragment.findViewById(R.id.input_zone);
        inputDescription = viewFragment.findViewById(R.id.input_description);
        fieldView = viewFragment.findViewById(R.id.field_view);
        plotArea = viewFragment.findViewById(R.id.plot_area);
        ownershipTypeSpinner = viewFragment.findViewById(R.id.ownership_type_spinner);
        productSpinner = viewFragment.findViewById(R.id.product_spinner);
        irrigationSourceSpinner = viewFragment.findViewById(R.id.irrigation_source_spinner);
        provinceSpinner = viewFragment.findViewById(R.id.province_spinner);
        citySpinner = viewFragment.findViewById(R.id.city_spinner);
        addEditFieldButton = viewFragment.findViewById(R.id.add_edit_field_button);
        addEditFieldButton.setBackgroundColor(from.equals("VISIT") ? getResources().getColor(R.color.agrovisit) : getResources().getColor(R.color.agrolab));
        // An empty coordinate string means no boundary has been drawn yet, so the button shows the
        // set-boundary label; any stored coordinates switch it to the edit label.
        addEditFieldButton.setText(WebAppInterface.POLYGON_COORDINATES.equals("") ? "تعیین محدوده زمین" : "ویرایش محدوده زمین");
        addEditFieldButton.setOnClickListener(this);
        registerFieldButton = viewFragment.findViewById(R.id.register_field_button);
        registerFieldButton.setOnClickListener(this);
    }

    /**
     * Shows the stored area and loads a small preview map of the stored polygon into the embedded
     * web view.
     */
    private void setFieldImage() {
        // The string "0" is the reset value written after a successful call, shown as a dash; any
        // other value gets the unit suffix, so "2.5" shows as 2.5 followed by the unit.
        plotArea.setText(WebAppInterface.POLYGON_AREA.equals("0") ? "-" : WebAppInterface.POLYGON_AREA + " هکتار");

        WebSettings settings;
        // The coordinates and centre are passed in as strings at this moment, so the preview
        // reflects the polygon stored when the view is created.
        fieldView.setWebChromeClient(new CalvazaWebViewClient(getContext(), progressBar, touchDisabler, fieldView, "FIELDS", WebAppInterface.POLYGON_COORDINATES, WebAppInterface.POLYGON_CENTER));
        settings = fieldView.getSettings();
        // The preview is a local page that runs scripts, so JavaScript must be enabled for the map
        // to appear.
        fieldView.getSettings().setJavaScriptEnabled(true);
        // A scale of 1 together with overview mode and a wide viewport makes the page zoom out to
        // fit its whole width into the view.
        fieldView.setInitialScale(1);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        fieldView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // The small preview page; the full editor opened from onClick uses a different asset page
        // passed as a URL argument.
        String localUrl = "file:///android_asset/leaflet/mini_index.html";
        fieldView.loadUrl(localUrl);
    }

    /**
     * Parses the stored static fields and appends ownership and irrigation names after each list's
     * placeholder, then selects the names saved in fieldData. ArrayAdapter.getPosition returns -1
     * for a saved name that is not in the list, including an empty one.
     */
    private void setOwnershipCultivationIrrigationSpinner() {
        FarmersStaticFields farmersStaticFields = ToStringAndStringTo.stringToFarmersStaticFields(SharedPrefManager.getFarmersStaticFields(getContext()));
        // Appends in stored order, so a stored list of two ownership types gives positions 1 and
        // 2, after the placeholder at 0.
        for (int i = 0; i < farmersStaticFields.getStaticFields().getOwnerShipTypes().size(); i++) {
            ownershipTypeData.add(farmersStaticFields.getStaticFields().getOwnerShipTypes().get(i).getName());
        }

        for (int i = 0; i < farmersStaticFields.getStaticFields().getIrrigationSource().size(); i++) {
            irrigationSourceData.add(farmersStaticFields.getStaticFields().getIrrigationSource().get(i).getName());
        }

        // Both adapters wrap the field lists directly, so their contents are the lists built just
        // above.
        ArrayAdapter<String> ownershipAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, ownershipTypeData);
        ArrayAdapter<String> irrigationAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, irrigationSourceData);

        ownershipAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        irrigationAdapter.setDropDownViewResource(R.layout.spinner_drop_down);

        ownershipTypeSpinner.setAdapter(ownershipAdapter);
        irrigationSourceSpinner.setAdapter(irrigationAdapter);

        // Matches by display name, so a saved value selects the entry with exactly the same text.
        ownershipTypeSpinner.setSelection(ownershipAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getOwnershipType()));
        irrigationSourceSpinner.setSelection(irrigationAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getIrrigationSource()));

    }

    /**
     * Appends each product's Persian name after the two fixed entries; with stored products A and
     * B the list reads placeholder, fixed entry, A, B, so A sits at position 2. The saved product
     * name is then selected by its text.
     */
    private void setProductSpinner() {
        Products products = ToStringAndStringTo.stringToProducts(SharedPrefManager.getProducts(getContext()));
        for (int i = 0; i < products.getProducts().size(); i++) {
            productsData.add(products.getProducts().get(i).getPersianName());
        }
        ArrayAdapter<String> productAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, productsData);
        productAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        productSpinner.setAdapter(productAdapter);
        productSpinner.setSelection(productAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getProductPersianName()));
    }

    /**
     * Only loads the data; the city spinner's adapter is set later, per province, in
     * onItemSelected.
     */
    private void getCities() {
        Cities cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext()));
        citiesData.addAll(cities.getCities());
    }

    /**
     * The parameter shadows the provinceSpinner field, but onCreateView passes that same field, so
     * both refer to one spinner.
     */
    private void setProvinces(Spinner provinceSpinner) {
        Provinces provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext()));
        // Province names follow the placeholder in stored order; onItemSelected treats spinner
        // position n as province id n, so this order decides which cities are shown.
        for (int i = 0; i < provinces.getProvinces().size(); i++) {
            provincesData.add(provinces.getProvinces().get(i).getName());
        }
        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, provincesData);
        provinceAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceSpinner.setSelection(provinceAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getProvince()));
    }

    /**
     * Two buttons: the first saves the form into fieldData and opens the boundary editor; the
     * second validates and sends the form to the server.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_edit_field_button) {
            // Every form value is copied into the shared fieldData before leaving, because this
            // fragment is replaced and a new one restores the form from that object on return.
            FieldsSubCategoryViewHolder.fieldData.setFarmName(inputPlotName.getText().toString());
            FieldsSubCategoryViewHolder.fieldData.setOwnershipType(ownershipTypeSpinner.getSelectedItem().toString());
            FieldsSubCategoryViewHolder.fieldData.setProductPersianName(productSpinner.getSelectedItem().toString());
            FieldsSubCategoryViewHolder.fieldData.setIrrigationSource(irrigationSourceSpinner.getSelectedItem().toString());
            FieldsSubCategoryViewHolder.fieldData.setProvince(provinceSpinner.getSelectedItem().toString());
            // The city spinner has no adapter until a province with a matching case is selected,
            // so its selected item can be null; the saved city is then left unchanged.
            if (citySpinner.getSelectedItem() != null)
                FieldsSubCategoryViewHolder.fieldData.setCity(citySpinner.getSelectedItem().toString());
            FieldsSubCategoryViewHolder.fieldData.setZone(inputZone.getText().toString());
            FieldsSubCategoryViewHolder.fieldData.setDescription(inputDescription.getText().toString());
            // Given the same origin and bottom sheet, so the map editor can return to the right
            // flow; the URL argument tells it to load the full editor page.
            MapWebViewFragment mapWebViewFragment = new MapWebViewFragment(from, bottomSheetBehavior);
            Bundle args = new Bundle();
            args.putString("URL", "file:///android_asset/leaflet/index.html");
            mapWebViewFragment.setArguments(args);
            manageFragment(mapWebViewFragment, "MapWebViewFragment");
        }
        if (view.getId() == R.id.register_field_button) {
            // A field that has an id (opened with edit) takes the update path; a new one, whose
            // fieldData the constructor made empty, is registered. updateField clears fieldData
            // once the update succeeds; a refused or failed update keeps it for the next try.
            if (FieldsSubCategoryViewHolder.fieldData != null && FieldsSubCategoryViewHolder.fieldData.getFarmerFieldId() != null) {
                updateField();
            } else
                registerField();
        }
    }

    /**
     * Checks in a fixed order and stops at the first problem, showing a single toast for it: plot
     * name, then product, irrigation source, province and city. Ownership type is not checked, so
     * its placeholder passes and getOwnershipTypeId later returns null for it.
     */
    private boolean validation() {
        if (inputPlotName.getText().toString().isEmpty()) {
            toastError("لطفا نام قطعه را وارد کنید");
            return false;
        } else if (productSpinner.getSelectedItemPosition() == 0) {
            toastError("لطفا نام محصول را انتخاب کنید");
            return false;
        } else if (irrigationSourceSpinner.getSelectedItemPosition() == 0) {
            toastError("لطفا نوع منبع آبی را انتخاب کنید");
            return false;
        } else if (provinceSpinner.getSelectedItemPosition() == 0) {
            toastError("لطفا استان محل مزرعه را انتخاب کنید");
            return false;
        } else if (citySpinner.getSelectedItemPosition() == 0) {
            toastError("لطفا شهر محل مزرعه را انتخاب کنید");
            return false;
        } else
            return true;
    }

    /**
     * Builds the request body from the current form and the stored polygon, then posts it for the
     * user chosen by origin. Success toasts the server message, navigates away and resets the
     * polygon statics; an error response shows the first error the server returns.
     */
    private void registerField() {
        if (validation() == false)
            return;
        // The progress card and the touch-blocking layer are shown together so the form cannot be
        // edited or submitted again while the call is running.
        progressBar.setVisibility(View.VISIBLE);
        touchDisabler.setVisibility(View.VISIBLE);
        // Spinner names are mapped back to ids by scanning the stored lists again. Lookups that
        // find nothing give null for the Integer ids and -1 for province and city; the last
        // argument is true only for the fixed product-less entry, whose product id is null.
        FieldReg fieldReg = new FieldReg(
                inputPlotName.getText().toString(),
                getOwnershipTypeId(ownershipTypeSpinner.getSelectedItem().toString()),
                getProductId(productSpinner.getSelectedItem().toString()),
                getIrrigationSourceId(irrigationSourceSpinner.getSelectedItem().toString()),
                ToStringAndStringTo.stringToPolygon(WebAppInterface.POLYGON_COORDINATES),
                ToStringAndStringTo.stringToCenterCoordinates(WebAppInterface.POLYGON_CENTER),
                Float.parseFloat(WebAppInterface.POLYGON_AREA),
                getProvinceId(provinceSpinner.getSelectedItem().toString()),
                getCityId(citySpinner.getSelectedItem().toString()),
                inputZone.getText().toString(),
                inputDescription.getText().toString(),
                productSpinner.getSelectedItem().toString().equals("زمین آیش است")
        );
        // Authenticates with the cookie value held in Hawk under GuestCookieToken; the callback
        // below replaces that value whenever the server sends a new one.
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("GuestCookieToken"), getContext());
        // A visit registers the field for the farmer id held in SharedPrefManager; any other
        // origin uses the user id of the farmer in the current lab request.
        String farmerOrExperimentUserId = from.equals("VISIT") ? SharedPrefManager.getFarmerId(getContext()) : ExperimentHelper.labRequest.getFarmer().getUserId();
        Call<CalvazaServerResponse> call = apiClient.registerField(farmerOrExperimentUserId, fieldReg);
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                if (response.isSuccessful()) {
                    // Keeps only the name=value part of the first Set-Cookie header, so "sid=abc;
                    // Path=/" is stored as "sid=abc".
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("GuestCookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }

                    CalvazaServerResponse result = response.body();
                    if (result != null) {
                        // The message is turned into a JSON string literal, so the toast shows it
                        // quoted.
                        String message = gson.toJson(result.getResult().getMessage().toString());
                        progressBar.setVisibility(View.GONE);
                        touchDisabler.setVisibility(View.GONE);
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        // Navigation mirrors the back-press handler, so finishing a registration
                        // lands on the same screen as going back.
                        if (from.equals("VISIT")) {
                            FarmerInfoFragment.newInstance().show(((MainActivity) getContext()).getSupportFragmentManager(), "FarmerInfoFragment");
                            getActivity().getSupportFragmentManager().beginTransaction().remove(FieldRegistrationFragment.this).commit();
                        }
                        if (from.equals("LAB")) {
                            manageFragment(new ExperimentStepsFragment(true), "ExperimentStepsFragment");
                        }
                        // Clearing the statics after navigating makes the next form start with no
                        // boundary: the area shows a dash and the button shows the set-boundary
                        // label.
                        WebAppInterface.POLYGON_COORDINATES = "";
                        WebAppInterface.POLYGON_CENTER = "";
                        WebAppInterface.POLYGON_AREA = "0";
                    }
                } else {
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    CalvazaServerResponse result = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(getContext(), result.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // A network or conversion failure only hides the overlay and reports it, so the form
            // and stored polygon stay as they were for a retry.
            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Toast.makeText throws when the context is gone, for example after the fragment
                // was detached; the catch keeps that from escaping the callback, and the failure
                // is still logged.
                try {
                    Toast.makeText(getContext(), "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
            }

        });
    }

    /**
     * Same body and handling as registerField, but sent to the update endpoint together with the
     * field's id from fieldData; only this path clears fieldData after success.
     */
    private void updateField() {
        if (validation() == false)
            return;
        // Blocks input for the duration of the call, as in registerField.
        progressBar.setVisibility(View.VISIBLE);
        touchDisabler.setVisibility(View.VISIBLE);
        FieldReg fieldReg = new FieldReg(
                inputPlotName.getText().toString(),
                getOwnershipTypeId(ownershipTypeSpinner.getSelectedItem().toString()),
                getProductId(productSpinner.getSelectedItem().toString()),
                getIrrigationSourceId(irrigationSourceSpinner.getSelectedItem().toString()),
                ToStringAndStringTo.stringToPolygon(WebAppInterface.POLYGON_COORDINATES),
                ToStringAndStringTo.stringToCenterCoordinates(WebAppInterface.POLYGON_CENTER),
                Float.parseFloat(WebAppInterface.POLYGON_AREA),
                getProvinceId(provinceSpinner.getSelectedItem().toString()),
                getCityId(citySpinner.getSelectedItem().toString()),
                inputZone.getText().toString(),
                inputDescription.getText().toString(),
                productSpinner.getSelectedItem().toString().equals("زمین آیش است")
        );
        // Uses the same cookie-based client and the same origin-dependent user id as registration.
        ApiClient apiClient = ServiceGenerator.createServiceWithCookieAuthForCalvaza(ApiClient.class, Hawk.get("GuestCookieToken"), getContext());
        String farmerOrExperimentUserId = from.equals("VISIT") ? SharedPrefManager.getFarmerId(getContext()) : ExperimentHelper.labRequest.getFarmer().getUserId();
        // getFarmerFieldId is read from fieldData here; fieldData is cleared once the update succeeds.
        Call<CalvazaServerResponse> call = apiClient.updateField(farmerOrExperimentUserId, FieldsSubCategoryViewHolder.fieldData.getFarmerFieldId(), fieldReg);
        call.enqueue(new Callback<CalvazaServerResponse>() {
            @Override
            public void onResponse(Call<CalvazaServerResponse> call, Response<CalvazaServerResponse> response) {
                // As in registerField, a new cookie is stored only when the reply carries a
                // Set-Cookie header.
                if (response.isSuccessful()) {
                    if (!response.headers().values("Set-Cookie").isEmpty()) {
                        Hawk.put("GuestCookieToken", response.headers().values("Set-Cookie").get(0).split(";")[0]);
                    }

                    CalvazaServerResponse result = response.body();
                    if (result != null) {
                        String message = gson.toJson(result.getResult().getMessage().toString());
                        progressBar.setVisibility(View.GONE);
                        touchDisabler.setVisibility(View.GONE);
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        // Moves on exactly as a successful registration does, chosen by origin.
                        if (from.equals("VISIT")) {
                            FarmerInfoFragment.newInstance().show(((MainActivity) getContext()).getSupportFragmentManager(), "FarmerInfoFragment");
                            getActivity().getSupportFragmentManager().beginTransaction().remove(FieldRegistrationFragment.this).commit();
                        }
                        if (from.equals("LAB")) {
                            manageFragment(new ExperimentStepsFragment(true), "ExperimentStepsFragment");
                        }
                        WebAppInterface.POLYGON_COORDINATES = "";
                        WebAppInterface.POLYGON_CENTER = "";
                        WebAppInterface.POLYGON_AREA = "0";
                        // With fieldData null, the next instance's constructor creates an empty
                        // one, so the following form starts blank and onClick routes it to
                        // registration.
                        FieldsSubCategoryViewHolder.fieldData = null;
                    }
                } else {
                    touchDisabler.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    CalvazaServerResponse result = ErrorUtils.CalvazaServerResponseParseError(response);
                    Toast.makeText(getContext(), result.getErrors().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Same failure handling as registration: the overlay is hidden and the stored state is
            // kept.
            @Override
            public void onFailure(Call<CalvazaServerResponse> call, Throwable t) {
                touchDisabler.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getContext(), "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                } catch (Exception e) {
                    Log.d("TAG1", "onFailure: " + t.getMessage());
                }
            }

        });
    }

    /**
     * Parses the stored static fields on every call and returns the id of the first ownership type
     * whose name matches exactly; the placeholder or any unknown name falls through to null, and
     * among duplicate names the first one's id wins.
     */
    private Integer getOwnershipTypeId(String ownershipTypeName) {
        FarmersStaticFields farmersStaticFields = ToStringAndStringTo.stringToFarmersStaticFields(SharedPrefManager.getFarmersStaticFields(getContext()));
        for (int i = 0; i < farmersStaticFields.getStaticFields().getOwnerShipTypes().size(); i++) {
            if (farmersStaticFields.getStaticFields().getOwnerShipTypes().get(i).getName().equals(ownershipTypeName))
                return farmersStaticFields.getStaticFields().getOwnerShipTypes().get(i).getId();
        }
        return null;
    }

    /**
     * Same linear, exact-name scan as getOwnershipTypeId, over the irrigation sources; the
     * placeholder or an unknown name gives null.
     */
    private Integer getIrrigationSourceId(String irrigationSourceName) {
        FarmersStaticFields farmersStaticFields = ToStringAndStringTo.stringToFarmersStaticFields(SharedPrefManager.getFarmersStaticFields(getContext()));
        for (int i = 0; i < farmersStaticFields.getStaticFields().getIrrigationSource().size(); i++) {
            if (farmersStaticFields.getStaticFields().getIrrigationSource().get(i).getName().equals(irrigationSourceName))
                return farmersStaticFields.getStaticFields().getIrrigationSource().get(i).getId();
        }
        return null;
    }

    /**
     * Returns null for the fixed product-less entry before scanning, so that choice is sent
     * without a product id; otherwise the first product whose Persian name matches exactly gives
     * its pid.
     */
    private Integer getProductId(String productName) {
        List<Product> products = ToStringAndStringTo.stringToProducts(SharedPrefManager.getProducts(getContext())).getProducts();
        if (productName.equals("زمین آیش است"))
            return null;
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getPersianName().equals(productName))
                return products.get(i).getPid();
        }
        return null;
    }

    /**
     * Returns a primitive, so "not found" is -1 rather than null; the first province whose name
     * matches exactly is used.
     */
    private int getProvinceId(String provinceName) {
        List<Province> provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext())).getProvinces();
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getName().equals(provinceName))
                return provinces.get(i).getId();
        }
        return -1;
    }

    /**
     * Searches every stored city, not only those of the selected province, so when two provinces
     * have a city with the same name the first one in storage supplies the id.
     */
    private int getCityId(String cityName) {
        List<City> cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext())).getCities();
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getName().equals(cityName))
                return cities.get(i).getId();
        }
        return -1;
    }

    /**
     * Shows one short toast; validation calls it once per failed check before returning false.
     */
    private void toastError(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Refills the city spinner for the province now selected. Position n shows the cities whose
     * province id equals n, so positions and ids are expected to line up. Position 0, the
     * placeholder, and any position above 31 match no case, and the city spinner keeps its
     * previous adapter, or none on first display.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the province spinner directly instead of the position argument; both are the same,
        // since this listener is attached only to that spinner.
        switch (provinceSpinner.getSelectedItemPosition()) {
            // With cities whose province ids are 1, 2 and 1, this case lists the first and third
            // after the placeholder.
            case 1:
                if (citiesData != null) {
                    List<String> citiesOfAzarbaijanSharghi = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 1) {
                            citiesOfAzarbaijanSharghi.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfAzarbaijanSharghi);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    // The list starts with the placeholder, so a saved city's position is its
                    // own; one that is not in the list gives getPosition -1, shown as 0, the
                    // placeholder.
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            // Setting a new adapter resets the city selection, so each case reselects the saved
            // city; after the user switches province, the saved city is usually absent from the
            // new list and the placeholder is shown.
            case 2:
                if (citiesData != null) {
                    List<String> citiesOfAzarbaijanGharbi = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 2) {
                            citiesOfAzarbaijanGharbi.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfAzarbaijanGharbi);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    // The null check matters because a successful update sets fieldData to null
                    // while this view may still be showing.
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 3:
                if (citiesData != null) {
                    List<String> citiesOfArdibil = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 3) {
                            citiesOfArdibil.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfArdibil);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 4:
                if (citiesData != null) {
                    List<String> citiesOfAsfahan = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 4) {
                            citiesOfAsfahan.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfAsfahan);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            // Each case builds a fresh list starting with the placeholder, so validation's
            // position-0 check also applies to cities.
            case 5:
                if (citiesData != null) {
                    List<String> citiesOfAlborz = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 5) {
                            citiesOfAlborz.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfAlborz);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 6:
                if (citiesData != null) {
                    List<String> citiesOfIlam = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 6) {
                            citiesOfIlam.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfIlam);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 7:
                if (citiesData != null) {
                    List<String> citiesOfBushehr = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 7) {
                            citiesOfBushehr.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfBushehr);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 8:
                if (citiesData != null) {
                    List<String> citiesOfTehran = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 8) {
                            citiesOfTehran.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfTehran);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 9:
                if (citiesData != null) {
                    List<String> citiesOfChaharMahal = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 9) {
                            citiesOfChaharMahal.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfChaharMahal);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            // Cities keep their stored order within a province; only those with province id 10 are
            // kept here.
            case 10:
                if (citiesData != null) {
                    List<String> citiesOfKhorasanRazavi = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 10) {
                            citiesOfKhorasanRazavi.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfKhorasanRazavi);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 11:
                if (citiesData != null) {
                    List<String> citiesOfSistanBalouchestan = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 11) {
                            citiesOfSistanBalouchestan.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfSistanBalouchestan);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 12:
                if (citiesData != null) {
                    List<String> citiesOfFars = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 12) {
                            citiesOfFars.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfFars);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 13:
                if (citiesData != null) {
                    List<String> citiesOfKerman = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 13) {
                            citiesOfKerman.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfKerman);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            // A province with no stored cities gives a list holding only the placeholder, so
            // validation will reject the city until another province is chosen.
            case 14:
                if (citiesData != null) {
                    List<String> citiesOfKermanshah = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 14) {
                            citiesOfKermanshah.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfKermanshah);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 15:
                if (citiesData != null) {
                    List<String> citiesOfKohkilooyeVaBooyerahmad = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 15) {
                            citiesOfKohkilooyeVaBooyerahmad.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfKohkilooyeVaBooyerahmad);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 16:
                if (citiesData != null) {
                    List<String> citiesOfKordestan = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 16) {
                            citiesOfKordestan.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfKordestan);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 17:
                if (citiesData != null) {
                    List<String> citiesOfGolestan = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 17) {
                            citiesOfGolestan.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfGolestan);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            // Identical to the other cases apart from the compared id; only the number decides
            // which cities appear.
            case 18:
                if (citiesData != null) {
                    List<String> citiesOfGilan = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 18) {
                            citiesOfGilan.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfGilan);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 19:
                if (citiesData != null) {
                    List<String> citiesOfLorestan = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 19) {
                            citiesOfLorestan.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfLorestan);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 20:
                if (citiesData != null) {
                    List<String> citiesOfMazandaran = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 20) {
                            citiesOfMazandaran.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfMazandaran);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 21:
                if (citiesData != null) {
                    List<String> citiesOfMarkazi = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 21) {
                            citiesOfMarkazi.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfMarkazi);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            // Choosing a city here does not fire this handler, because only the province spinner
            // has this listener.
            case 22:
                if (citiesData != null) {
                    List<String> citiesOfHormozgan = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 22) {
                            citiesOfHormozgan.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfHormozgan);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 23:
                if (citiesData != null) {
                    List<String> citiesOfHamedan = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 23) {
                            citiesOfHamedan.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfHamedan);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 24:
                if (citiesData != null) {
                    List<String> citiesOfYazd = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 24) {
                            citiesOfYazd.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfYazd);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 25:
                if (citiesData != null) {
                    List<String> citiesOfGhazvin = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 25) {
                            citiesOfGhazvin.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfGhazvin);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            // The selected city's name is what onClick stores and getCityId later maps to an id.
            case 26:
                if (citiesData != null) {
                    List<String> citiesOfGhom = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 26) {
                            citiesOfGhom.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfGhom);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 27:
                if (citiesData != null) {
                    List<String> citiesOfNorthKhorasaun = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 27) {
                            citiesOfNorthKhorasaun.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfNorthKhorasaun);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 28:
                if (citiesData != null) {
                    List<String> citiesOfRazavi = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 28) {
                            citiesOfRazavi.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfRazavi);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            case 29:
                if (citiesData != null) {
                    List<String> citiesOfSouthKhorasaun = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 29) {
                            citiesOfSouthKhorasaun.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfSouthKhorasaun);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            // A saved city matching an entry at position 3 is selected at 3, because the
            // placeholder shifts every city by one.
            case 30:
                if (citiesData != null) {
                    List<String> citiesOfKhorasaunBozorg = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 30) {
                            citiesOfKhorasaunBozorg.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfKhorasaunBozorg);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                break;
            // The highest province position handled; any province listed beyond this position
            // never gets a city list.
            case 31:
                if (citiesData != null) {
                    List<String> citiesOfAlborzAlias = new ArrayList<>(Collections.singletonList("انتخاب کنید"));
                    for (int iii = 0; iii < citiesData.size(); iii++) {
                        if (citiesData.get(iii).getProvinceId() == 31) {
                            citiesOfAlborzAlias.add(citiesData.get(iii).getName());
                        }
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, citiesOfAlborzAlias);
                    cityAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(cityAdapter);
                    if (FieldsSubCategoryViewHolder.fieldData != null)
                        citySpinner.setSelection(Math.max(cityAdapter.getPosition(FieldsSubCategoryViewHolder.fieldData.getCity()), 0));
                }
                // Leaving the switch without a match changes nothing, which is how the placeholder
                // province leaves the city spinner as it was.
                break;
        }

    }

    /**
     * Required by the listener interface; losing the selection leaves the city list unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Records the tag in Constants.CURRENT_FRAGMENT_TAG, then swaps the given fragment into the
     * activity's container. The transaction is not added to the back stack, and commit runs it
     * asynchronously.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, TAG);
        fragmentTransaction.commit();
    }
}

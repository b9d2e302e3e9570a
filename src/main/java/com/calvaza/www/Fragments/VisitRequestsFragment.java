/*
 * Builds a form where the user enters a full name and mobile number plus any number of farm or
 * orchard visit entries, each an inflated card in layoutList with province, city and crop
 * spinners, a distance, an area with a hectare or square-metre unit, and a transportation
 * checkbox. Pressing the add card first validates every existing entry, then inflates another one
 * and collapses the previous one into a one-line header; the field position tracks the index of
 * the newest entry. Each entry's area and unit live in two parallel lists indexed by the entry's
 * child index. Each card's text watcher and radio listener keep those lists up to date, and
 * validateAndCollectData reads them when it copies the whole form into the shared VisitRequests
 * object, which the send button requires to hold a list. Province, city and crop choices come from
 * lists loaded through SharedPrefManager.
 */
package com.calvaza.www.Fragments;

import CustomMeowNavigationView.MeowBottomNavigation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.Cities;
import com.calvaza.www.Models.City;
import com.calvaza.www.Models.Products;
import com.calvaza.www.Models.Provinces;
import com.calvaza.www.Models.VisitRequests;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphCardView;

/**
 * Implements View.OnClickListener so the add card and the send button share the single onClick
 * handler, which tells them apart by view id.
 */
public class VisitRequestsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "VisitRequestsFragment";

    CardView progressbar;


    /**
     * Holds one inflated card per visit entry, appended in order. A card's child index is also its
     * index in farmOrchardTotalAreas and farmOrchardTotalAreasRadio and the integer value of its
     * tag, so all three must change together when a card is added or cleared.
     */
    LinearLayout layoutList;
    NeumorphCardView addRequestButton;
    NeumorphButton sendRequestButton;
    EditText inputFirstAndLastName;
    EditText inputMobileNumber;
    /**
     * Index of the newest card in layoutList, or -1 before any card exists. onClick increments it
     * after each add and the clear button decrements it, so with three cards it is 2 and after
     * clearing one it is 1.
     */
    int position = -1;


    /**
     * Area text per card, indexed by child index. It holds the typed text when hectares or no unit
     * are selected, and the value already converted to hectares when square metres are selected,
     * so "2500" typed in metres is stored as "0.25".
     */
    List<String> farmOrchardTotalAreas = new ArrayList<>();
    /**
     * Unit code per card, indexed like farmOrchardTotalAreas: 0 after the hectare radio button is
     * chosen, 1 after the square-metre one. Its size tells the radio listener whether a card has
     * recorded a unit yet.
     */
    List<Integer> farmOrchardTotalAreasRadio = new ArrayList<>();
    /**
     * Single request object that validateAndCollectData fills with the name, phone number and the
     * list of per-card entries; its entry list stays null until a validation pass reaches the end
     * of a card.
     */
    VisitRequests visitRequest = new VisitRequests();
    Gson gs;
    /**
     * These three lists are created once in the constructor and then cleared and refilled in
     * place, so the adapters and listeners of every card keep pointing at the same list objects.
     */
    List<String> provincesData;
    List<City> citiesData;
    List<String> productData;

    public VisitRequestsFragment() {
        // Required empty public constructor
        provincesData = new ArrayList<>();
        citiesData = new ArrayList<>();
        productData = new ArrayList<>();
        gs = new Gson();
    }


    /**
     * Inflates the form, hides the activity's bottom navigation, wires the views through setViews
     * and installs a back handler; setViews must run before the first click because it assigns the
     * fields onClick and validation read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visit_requests, container, false);

        // The hosting activity must contain a view with this id, otherwise findViewById returns
        // null and the next call throws.
        MeowBottomNavigation meowBottomNavigation = getActivity().findViewById(R.id.meow_bottom_navigation);
        meowBottomNavigation.setVisibility(View.GONE);

        //Setup View Items
        setViews(view);

        //Intercept Pressing Back
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                //Back to Main Menu Fragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Back returns to the main menu by replacing this fragment in the container; no
                // back-stack entry is added, so the main menu does not come back to this form on a
                // further back press.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, new MainMenuFirstFragment(), "MainMenuFirstFragment");
                transaction.commit();
            }
        };
        // Tying the callback to the view lifecycle owner removes it automatically when this
        // fragment's view is destroyed, so it cannot intercept back presses for other screens.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);

        return view;
    }


    @Override
    public void onClick(View v) {
        // Both buttons are handled in one method; each branch compares the clicked view's id, so
        // one click only runs the branch for its own button.
        int id = v.getId();
        if (id == R.id.add_request_button) {
            //First Time
            if (position != -1) {
                // Before a new card is added, every existing card, together with the name and
                // phone fields, must pass validation; on failure the error is shown and no card is
                // added. The first click skips this because no card exists yet.
                if (!validateAndCollectData())
                    return;
            }

            // Example: on the first click position is -1, so addTheView(-1) only appends card 0
            // and position becomes 0; on the second click, after validation, addTheView(0) appends
            // card 1, collapses card 0 and position becomes 1.
            addTheView(position);
            position++;
        }
        if (id == R.id.send_request_button) {
            //If the list is Not Empty
            if (visitRequest.getVisitRequests() != null) {
                // The entry list becomes non-null once validateAndCollectData has stored one, so
                // pressing send before any successful validation only shows the toast.
                sendVisitRequest();
            } else {
                Toast.makeText(getContext(), "هنوز بازدید ثبت نشده است.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setViews(View view) {
        // The logo and the page title live in the activity's shared toolbar, not in this
        // fragment's layout, which is why they are looked up through getActivity().
        getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.INVISIBLE);
        View pageName = getActivity().findViewById(R.id.page_name);
        pageName.setVisibility(View.VISIBLE);
        ((TextView)pageName).setText("درخواست بازدید");




        // These views belong to the fragment's own layout; the per-card views are looked up later
        // inside each inflated card instead.
        layoutList = (LinearLayout) view.findViewById(R.id.layout_list);
        addRequestButton = (NeumorphCardView) view.findViewById(R.id.add_request_button);
        sendRequestButton = (NeumorphButton) view.findViewById(R.id.send_request_button);
        inputFirstAndLastName = (EditText) view.findViewById(R.id.input_first_and_last_name);
        inputMobileNumber = (EditText) view.findViewById(R.id.input_mobile_number);
        progressbar=(CardView)view.findViewById(R.id.progress_bar);

        addRequestButton.setOnClickListener(this);
        sendRequestButton.setOnClickListener(this);
    }

    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentTransaction transaction =
                getParentFragmentManager().beginTransaction();
        transaction
                .add(R.id.fragment_container, fragment, TAG)
                .addToBackStack(TAG);
        transaction.commit();
    }


    /**
     * Checks the name, then the phone number, then each card in child order, stopping at the first
     * problem with a field error or toast and returning false. Name and phone are stored into
     * visitRequest as soon as each passes, even if a later check fails. A fresh list is built on
     * every call, so the stored entry list always mirrors the current cards rather than
     * accumulating earlier passes.
     */
    private boolean validateAndCollectData() {
        List<VisitRequests.VisitRequest> visitRequests = new ArrayList<>();


        String firstAndLastName = inputFirstAndLastName.getText().toString();
        String mobileNumber = inputMobileNumber.getText().toString();


        if (firstAndLastName.isEmpty()) {
            inputFirstAndLastName.setError("لطفا نام و نام خانوادگی را وارد کنید.");
            return false;
        } else {
            inputFirstAndLastName.setError(null);
            visitRequest.setFullName(firstAndLastName);
            // A number passes only if it is non-empty, matches Android's Patterns.PHONE and is
            // exactly 11 characters long, so "12345" fails on length and a number written with
            // separators fails if they push it past 11 characters.
            if (mobileNumber.isEmpty() || !Patterns.PHONE.matcher(mobileNumber).matches() || mobileNumber.length() != 11) {
                inputMobileNumber.setError("لطفا شماره تلفن معتبر (با صفر) وارد کنید");
                return false;
            } else {
                inputMobileNumber.setError(null);
                visitRequest.setPhoneNumber(mobileNumber);
                // Every card is read again on each call, so editing an already collapsed card is
                // picked up the next time the add, save or send path validates.
                for (int i = 0; i < layoutList.getChildCount(); i++) {
                    View view = layoutList.getChildAt(i);
                    VisitRequests.VisitRequest visitRequestP = new VisitRequests.VisitRequest();


                    Spinner spinnerProvinces_selected = (Spinner) view.findViewById(R.id.farm_province_spinner);
                    Spinner spinnerCities_selected = (Spinner) view.findViewById(R.id.farm_cities_spinner);
                    Spinner spinnerProducts_selected = (Spinner) view.findViewById(R.id.farm_orchard_type_spinner);

                    EditText distanceKmPerHour = (EditText) view.findViewById(R.id.input_distance);
                    AppCompatCheckBox noTransportationCost = (AppCompatCheckBox) view.findViewById(R.id.transportation_checkbox);
                    EditText totalArea = (EditText) view.findViewById(R.id.input_farm_orchard_total_area);
                    RadioButton radioButton_hectare = (RadioButton) view.findViewById(R.id.farm_orchard_total_area_first_rb);
                    RadioButton radioButton_meter = (RadioButton) view.findViewById(R.id.farm_orchard_total_area_second_rb);

                    // Spinner.getSelectedItemId returns the adapter's item id, which for an
                    // ArrayAdapter equals the selected position.
                    int productId = (int) spinnerProducts_selected.getSelectedItemId();
                    // Province and city are stored as the spinner's displayed text, which
                    // setProvinces and the province listener fill with names, so these strings are
                    // names rather than numeric ids.
                    String  provinceId = spinnerProvinces_selected.getSelectedItem().toString();
                    String cityId = spinnerCities_selected.getSelectedItem().toString();
                    String distance = distanceKmPerHour.getText().toString();
                    String area = totalArea.getText().toString();


                    //Product Id
                    if (String.valueOf(productId).isEmpty()) {
                        Toast.makeText(getContext(), "لطفا کشت خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        productId++; //Spinner positions start at 0, product ids at 1
                        visitRequestP.setPid(productId);
                    }

                    //Province Id
                    if (provinceId.isEmpty()) {
                        Toast.makeText(getContext(), "لطفا استان محل سکونت خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        visitRequestP.setProvince(provinceId);
                    }



                    //City Id
                    if (cityId.isEmpty()) {
                        Toast.makeText(getContext(), "لطفا شهر محل سکونت خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {

                        visitRequestP.setCity(cityId);
                    }

                    //Distance Km per Hour

                    if (distance.isEmpty()) {
                        Toast.makeText(getContext(), "لطفا فاصله تا نزدیک ترین شهرستان را وارد کنید", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        // Non-integer text such as "12.5" is rejected with the same message.
                        try {
                            visitRequestP.setDistance(Integer.parseInt(distance));
                        } catch (NumberFormatException e) {
                            Toast.makeText(getContext(), "لطفا فاصله تا نزدیک ترین شهرستان را وارد کنید", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }

                    //Farm Orchard Total Area Radio Group
                    if (!area.isEmpty() && (radioButton_hectare.isChecked() || radioButton_meter.isChecked())) {
                        visitRequestP.setArea(Float.parseFloat(String.valueOf(farmOrchardTotalAreas.get(i))));
                    } else {
                        Toast.makeText(getContext(), "لطفا مساحت مزرعه/ باغ خود را به هکتار یا متر مربع وارد کنید", Toast.LENGTH_SHORT).show();
                        return false;
                    }


                    //No Transportation Cost
                    visitRequestP.setTransportationCost(!noTransportationCost.isChecked());

                    visitRequests.add(visitRequestP);
                    // The same list object is set on each iteration, so after the loop
                    // visitRequest holds one entry per card in child order.
                    visitRequest.setVisitRequests(visitRequests);

                }


                return true;
            }
        }


    }

    /**
     * Inflates a new card, tags it with its future child index and lets setChildView wire it and
     * append it last. It then collapses the card at the given index, the previously newest one,
     * showing its header titled with its area in hectares and its crop name.
     */
    private void addTheView(int position) {
        View child = getLayoutInflater().inflate(R.layout.visit_request_layout, null, false);
        // Cards are always appended at the end, so position + 1 is the index the card receives;
        // with position -1 the first card is tagged 0.
        child.setTag(position + 1);

        // setChildView appends the card to layoutList as its final step, so the collapse below can
        // address the previous card by index.
        setChildView(child);

        try {
            // With position -1, getChildAt returns null and the call throws; the catch below
            // swallows it, so on the first add nothing is collapsed. A card with no stored area is
            // likewise left expanded.
            TextView child_visit_title = layoutList.getChildAt(position).findViewById(R.id.visit_title_text);
            Spinner spinnerProducts = (Spinner) layoutList.getChildAt(position).findViewById(R.id.farm_orchard_type_spinner);

            // Example title: area "0.25" and crop name X give "0.25 هکتار X", the Persian word for
            // hectare between them.
            child_visit_title.setText(farmOrchardTotalAreas.get(position) + " هکتار " + spinnerProducts.getSelectedItem().toString());

            //Collapse the previous entry into its header
            layoutList.getChildAt(position).findViewById(R.id.header).setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition(layoutList.getChildAt(position).findViewById(R.id.header), new AutoTransition());
            layoutList.getChildAt(position).findViewById(R.id.main).setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(layoutList.getChildAt(position).findViewById(R.id.main), new AutoTransition());
        } catch (Exception e) {

        }
    }

    /**
     * Wires one card: fills its three spinners, attaches the area watcher, the unit radio
     * listener, the province listener and the show-details, clear and save handlers, then appends
     * the card. Every listener captures the card and looks up its index with indexOfChild at the
     * time it runs, so a card's index changes correctly when an earlier card is removed.
     */
    private void setChildView(View child) {
        //View Items
        NeumorphCardView main = child.findViewById(R.id.main);
        NeumorphCardView showDetails = child.findViewById(R.id.show_details);
        Spinner spinnerProvinces = (Spinner) child.findViewById(R.id.farm_province_spinner);
        Spinner spinnerCities = (Spinner) child.findViewById(R.id.farm_cities_spinner);
        Spinner spinnerProducts = (Spinner) child.findViewById(R.id.farm_orchard_type_spinner);
        RadioGroup radioGroup = child.findViewById(R.id.farm_orchard_total_area_radio_group);
        RadioButton radioButton_hectare = child.findViewById(R.id.farm_orchard_total_area_first_rb);
        RadioButton radioButton_meter = child.findViewById(R.id.farm_orchard_total_area_second_rb);
        EditText totalArea = (EditText) child.findViewById(R.id.input_farm_orchard_total_area);
        TextView clear_btn = child.findViewById(R.id.clear_button);
        NeumorphCardView save_btn = child.findViewById(R.id.save_button);


        //Setup the Item
        main.setVisibility(View.VISIBLE);


        //Set Spinners
        //Set Cities Data
        getCities();

        ///Set Provinces and Cities
        setProvinces(spinnerProvinces);

        //Set Products
        Products products = ToStringAndStringTo.stringToProducts(SharedPrefManager.getProducts(getContext()));
        // productData backs the product adapter of every card, since ArrayAdapter keeps the list
        // it is given; clearing and refilling it here refreshes all cards' product lists with the
        // same stored products, in stored order.
        productData.clear();
        for (int i = 0; i < products.getProducts().size(); i++) {
            productData.add(products.getProducts().get(i).getPersianName());
        }
        // The crop spinner's position is what validateAndCollectData turns into a product id by
        // adding one, so the order of the stored products determines the id sent.
        ArrayAdapter productsAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, productData);
        productsAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        spinnerProducts.setAdapter(productsAdapter);


        //Watching the Total Area
        totalArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (radioButton_hectare.isChecked()) {
                    //سمت چپ
                    //هکتار
                    try {
                        // ArrayList.set throws IndexOutOfBoundsException when the index equals the
                        // list size, meaning this card has no slot yet, so the catch appends the
                        // value at that index instead.
                        farmOrchardTotalAreas.set(layoutList.indexOfChild(child), totalArea.getText().toString());
                    } catch (Exception e) {
                        farmOrchardTotalAreas.add(layoutList.indexOfChild(child), totalArea.getText().toString());
                    }

                } else if (radioButton_meter.isChecked()) {
                    //سمت راست
                    //مترمربع
                    try {
                        // The metre text is parsed with tryParseInt and converted by
                        // meterToHectare: "2500" gives "0.25", while "" or "1.5" parse as 0 and
                        // give "0".
                        farmOrchardTotalAreas.set(layoutList.indexOfChild(child), meterToHectare(tryParseInt(totalArea.getText().toString())));

                    } catch (Exception e) {
                        farmOrchardTotalAreas.add(layoutList.indexOfChild(child), meterToHectare(tryParseInt(totalArea.getText().toString())));
                    }

                } else {
                    //No unit selected: store the raw value
                    try {
                        // Without a unit the typed text is kept as is; validation still refuses
                        // the card until one radio button is checked.
                        farmOrchardTotalAreas.set(layoutList.indexOfChild(child), totalArea.getText().toString());
                    } catch (Exception e) {
                        farmOrchardTotalAreas.add(layoutList.indexOfChild(child), totalArea.getText().toString());
                    }
                }
            }
        });

        //Radio Group
        //Hectare OR Meter
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // availability is true once this card already has a unit code recorded, meaning its
            // index lies inside farmOrchardTotalAreasRadio; the first unit choice for a card sees
            // false.
            boolean availability = false;
            if (layoutList.indexOfChild(child) >= 0 && layoutList.indexOfChild(child) < farmOrchardTotalAreasRadio.size()) {
                availability = true;
            }

            // First hectare choice with text present: the typed value is stored unchanged together
            // with unit code 0, using the same set-or-append fallback as the watcher.
            if (checkedId == R.id.farm_orchard_total_area_first_rb) {
                if (!totalArea.getText().toString().isEmpty() && !availability) {
                    //InputField Is not Empty and Value Is Not Availabe

                    try {
                        farmOrchardTotalAreas.set(layoutList.indexOfChild(child), totalArea.getText().toString());
                        farmOrchardTotalAreasRadio.set(layoutList.indexOfChild(child), 0);
                    } catch (Exception e) {
                        farmOrchardTotalAreas.add(layoutList.indexOfChild(child), totalArea.getText().toString());
                        farmOrchardTotalAreasRadio.add(layoutList.indexOfChild(child), 0);
                    }

                } else {
                    // The unit list is read here only when the field is non-empty; with an empty
                    // field the condition short-circuits and the branch below stores "0" with the
                    // unit code.
                    if (!totalArea.getText().toString().isEmpty() && farmOrchardTotalAreasRadio.get(layoutList.indexOfChild(child)) != null) {
                        //تغییر از
                        //متر مربع به هکتار
                        try {
                            farmOrchardTotalAreas.set(layoutList.indexOfChild(child), meterToHectareReverse(Double.parseDouble(farmOrchardTotalAreas.get(layoutList.indexOfChild(child))), "متر مربع"));

                            farmOrchardTotalAreasRadio.set(layoutList.indexOfChild(child), 0);
                        } catch (Exception e) {
                            farmOrchardTotalAreas.add(layoutList.indexOfChild(child), meterToHectareReverse(Double.parseDouble(farmOrchardTotalAreas.get(layoutList.indexOfChild(child))), "متر مربع"));
                            farmOrchardTotalAreasRadio.add(layoutList.indexOfChild(child), 0);
                        }

                    } else {
                        //Do nothing but Put Zero
                        try {
                            farmOrchardTotalAreas.set(layoutList.indexOfChild(child), "0");
                            farmOrchardTotalAreasRadio.set(layoutList.indexOfChild(child), 0);
                        } catch (Exception e) {
                            farmOrchardTotalAreas.add(layoutList.indexOfChild(child), "0");
                            farmOrchardTotalAreasRadio.add(layoutList.indexOfChild(child), 0);
                        }
                    }
                }
            }




            // Second radio button: square metres. The first time, the field is parsed as an
            // integer metre value and stored as hectares. Text such as "1.5" is stored as 0, as in
            // the text watcher.
            if (checkedId == R.id.farm_orchard_total_area_second_rb) {
                if (!totalArea.getText().toString().isEmpty() && !availability) {
                    //InputField Is not Empty and Value Is Not Availabe

                    try {
                        farmOrchardTotalAreas.set(layoutList.indexOfChild(child), meterToHectare(tryParseInt(totalArea.getText().toString())));
                        farmOrchardTotalAreasRadio.set(layoutList.indexOfChild(child), 1);
                    } catch (Exception e) {
                        farmOrchardTotalAreas.add(layoutList.indexOfChild(child), meterToHectare(tryParseInt(totalArea.getText().toString())));
                        farmOrchardTotalAreasRadio.add(layoutList.indexOfChild(child), 1);
                    }

                } else {
                    if (!totalArea.getText().toString().isEmpty() && (radioButton_hectare.isChecked() || radioButton_meter.isChecked())) {
                        //تغییر از
                        //هکتار به متر مربع
                        try {
                            farmOrchardTotalAreas.set(layoutList.indexOfChild(child), meterToHectareReverse(Double.parseDouble(farmOrchardTotalAreas.get(layoutList.indexOfChild(child))), "هکتار"));
                            farmOrchardTotalAreasRadio.set(layoutList.indexOfChild(child), 1);
                        } catch (Exception e) {
                            farmOrchardTotalAreas.add(layoutList.indexOfChild(child), meterToHectareReverse(Double.parseDouble(farmOrchardTotalAreas.get(layoutList.indexOfChild(child))), "هکتار"));
                            farmOrchardTotalAreasRadio.add(layoutList.indexOfChild(child), 1);
                        }

                    } else {
                        //Do nothing but Put Zero
                        try {
                            farmOrchardTotalAreas.set(layoutList.indexOfChild(child), "0");
                            farmOrchardTotalAreasRadio.set(layoutList.indexOfChild(child), 1);
                        } catch (Exception e) {
                            farmOrchardTotalAreas.add(layoutList.indexOfChild(child), "0");
                            farmOrchardTotalAreasRadio.add(layoutList.indexOfChild(child), 1);
                        }
                    }
                }
            }
        });


        //Spinner Province Click Listener
        spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Filtering is purely positional: spinner position p keeps the cities whose
                // province id is p + 1, so position 4 keeps province id 5. Positions 0 to 30 are
                // handled; any other position falls to default and leaves the city spinner as it
                // was.
                int spinnerSelectedItem = spinnerProvinces.getSelectedItemPosition();
                List<String> citiesBasedProvinceData;
                switch (spinnerSelectedItem) {
                    case 0:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 1) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            // A new adapter is built for each selection, replacing the city list
                            // of this card only; the city lists of other cards are untouched.
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 1:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 2) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 2:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 3) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 3:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 4) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 4:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 5) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 5:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 6) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 6:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 7) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 7:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 8) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 8:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 9) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 9:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 10) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 10:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 11) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 11:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 12) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 12:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 13) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 13:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 14) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 14:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 15) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 15:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 16) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 16:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 17) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 17:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 18) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 18:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 19) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 19:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 20) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 20:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 21) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 21:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 22) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 22:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 23) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 23:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 24) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 24:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 25) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 25:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 26) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 26:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 27) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 27:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 28) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 28:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 29) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 29:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 30) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    case 30:
                        if (citiesData != null) {
                            citiesBasedProvinceData = new ArrayList<>();
                            for (int i = 0; i < citiesData.size(); i++) {
                                if (citiesData.get(i).getProvinceId() == 31) {

                                    citiesBasedProvinceData.add(citiesData.get(i).getName());
                                }
                            }
                            ArrayAdapter citiesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, citiesBasedProvinceData);
                            citiesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
                            spinnerCities.setAdapter(citiesAdapter);
                        }
                        break;
                    default:

                }
            }

            // Nothing to do when the selection is cleared; the city spinner keeps its last
            // adapter.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Show Details Button
        showDetails.setOnClickListener(v -> {
            // The card's tag is kept equal to its child index, so setExpanding can find it by
            // index; the clear handler keeps that true by renumbering later cards.
            setExpanding(child.getTag().toString());

        });

        //Clear Button
        clear_btn.setOnClickListener(v -> {
            //First, update the Tag of each Child
            int position = Integer.parseInt(child.getTag().toString());

            // Renumbers the cards after the removed one before it disappears. Example with cards
            // 0, 1, 2 and card 1 cleared: card 2 gets tag "1", and after removal it is indeed
            // child 1. Tags become strings here, which toString and parseInt handle the same as
            // the original integers.
            for (int i = 0; i < layoutList.getChildCount(); i++) {
                if (i > position) {
                    layoutList.getChildAt(i).setTag(String.valueOf(i - 1));
                }
            }
            //Remove the current view
            removeView(child);
            // The newest card's index drops by one because a card left the list, keeping position
            // equal to the last child index.
            this.position--;
            try {
                // Both lists use remove(int), which removes by index, also for the Integer list,
                // so each entry of the cleared card is dropped and later entries shift down in
                // step with the cards. A failure, such as a card that never recorded a unit, is
                // only logged.
                farmOrchardTotalAreas.remove(position);
                farmOrchardTotalAreasRadio.remove(position);
            } catch (Exception e) {
                Log.d(TAG, "setChildView: " + e.getMessage());
            }


        });
        //Save Button
        save_btn.setOnClickListener(v -> {
            // Saving validates every card, then collapses the card at this.position, the newest
            // one, into its header with its area and crop title; on failed validation the card
            // stays open with the error shown.
            if (validateAndCollectData()) {
                try {
                    // Any exception while building the title or switching visibility is swallowed,
                    // so the card is left as it was.
                    TextView child_visit_title = layoutList.getChildAt(this.position).findViewById(R.id.visit_title_text);
                    Spinner spinnerProducts_selected = (Spinner) layoutList.getChildAt(this.position).findViewById(R.id.farm_orchard_type_spinner);

                    child_visit_title.setText(farmOrchardTotalAreas.get(this.position) + " هکتار " + spinnerProducts_selected.getSelectedItem().toString());

                    //Collapse the entry into its header
                    layoutList.getChildAt(this.position).findViewById(R.id.header).setVisibility(View.VISIBLE);
                    TransitionManager.beginDelayedTransition(layoutList.getChildAt(this.position).findViewById(R.id.header), new AutoTransition());
                    layoutList.getChildAt(this.position).findViewById(R.id.main).setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(layoutList.getChildAt(this.position).findViewById(R.id.main), new AutoTransition());
                } catch (Exception e) {

                }
            }


        });

        layoutList.addView(child);
    }

    /**
     * Loads the stored provinces and shows their names in the given spinner in stored order; that
     * order decides which province id each position maps to in the province listener.
     */
    private void setProvinces(Spinner spinnerProvinces) {
        Provinces provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext()));
        // provincesData is shared by all cards' province adapters, so refilling it in place
        // refreshes their backing list too.
        provincesData.clear();
        for (int i = 0; i < provinces.getProvinces().size(); i++) {
            provincesData.add(provinces.getProvinces().get(i).getName());
        }
        ArrayAdapter provincesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item, provincesData);
        provincesAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        spinnerProvinces.setAdapter(provincesAdapter);
    }

    /**
     * Replaces the shared city list with the cities stored through SharedPrefManager; the province
     * listeners filter this list by province id each time a selection happens.
     */
    private void getCities() {
        Cities cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext()));
        citiesData.clear();
        citiesData.addAll(cities.getCities());
    }

    /**
     * Removes only the view; the caller is responsible for renumbering tags and trimming the
     * parallel lists, as the clear handler does.
     */
    private void removeView(View v) {
        layoutList.removeView(v);
    }

    private void sendVisitRequest() {

    }

    /**
     * Converts whole square metres to hectares as text with at most four decimals and no trailing
     * zeros: 2500 gives "0.25", 12345 gives "1.2345", 1 gives "0.0001" and 0 gives "0". English
     * symbols keep '.' as the decimal separator and Latin digits, so Float.parseFloat and
     * Double.parseDouble can read the result back.
     */
    private String meterToHectare(int number) {
        DecimalFormat formatter = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(formatter.format(number / 10000.0));
    }

    /**
     * Makes the card whose index equals the given tag toggle between expanded, with the form
     * visible and header hidden, and collapsed, with its title refreshed. Every other card is
     * collapsed and retitled, so at most one card is open after the call.
     */
    private void setExpanding(String position) {
        for (int i = 0; i < layoutList.getChildCount(); i++) {
            if (Integer.parseInt(position) == i) {
                // A visible header means the card is currently collapsed, so this branch opens it.
                if (layoutList.getChildAt(i).findViewById(R.id.header).getVisibility() == View.VISIBLE) {
                    layoutList.getChildAt(i).findViewById(R.id.header).setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(layoutList.getChildAt(i).findViewById(R.id.header), new AutoTransition());
                    layoutList.getChildAt(i).findViewById(R.id.main).setVisibility(View.VISIBLE);
                    TransitionManager.beginDelayedTransition(layoutList.getChildAt(i).findViewById(R.id.main), new AutoTransition());

                } else {
                    // Retitling needs the card's stored area; a card without one throws
                    // IndexOutOfBoundsException, which is logged while the collapse below still
                    // happens.
                    try {
                        TextView child_visit_title = layoutList.getChildAt(i).findViewById(R.id.visit_title_text);
                        Spinner spinnerProducts = (Spinner) layoutList.getChildAt(i).findViewById(R.id.farm_orchard_type_spinner);
                        child_visit_title.setText(farmOrchardTotalAreas.get(i) + " هکتار " + spinnerProducts.getSelectedItem().toString());
                    } catch (IndexOutOfBoundsException e) {
                        Log.d(TAG, "");
                    }
                    layoutList.getChildAt(i).findViewById(R.id.header).setVisibility(View.VISIBLE);
                    TransitionManager.beginDelayedTransition(layoutList.getChildAt(i).findViewById(R.id.header), new AutoTransition());
                    layoutList.getChildAt(i).findViewById(R.id.main).setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(layoutList.getChildAt(i).findViewById(R.id.main), new AutoTransition());
                }
            } else {
                //Collapse
                try {
                    //Set The Title
                    TextView child_visit_title = layoutList.getChildAt(i).findViewById(R.id.visit_title_text);
                    Spinner spinnerProducts = (Spinner) layoutList.getChildAt(i).findViewById(R.id.farm_orchard_type_spinner);
                    child_visit_title.setText(farmOrchardTotalAreas.get(i) + " هکتار " + spinnerProducts.getSelectedItem().toString());

                } catch (IndexOutOfBoundsException e) {
                    Log.d(TAG, "");
                }
                layoutList.getChildAt(i).findViewById(R.id.main).setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition((ViewGroup) layoutList.getChildAt(i).findViewById(R.id.main), new AutoTransition());

                layoutList.getChildAt(i).findViewById(R.id.header).setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(layoutList.getChildAt(i).findViewById(R.id.header), new AutoTransition());
            }
        }
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, so an empty field, "1.5" or a number beyond
     * int range all count as 0 square metres.
     */
    private int tryParseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Double tryParseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * Rescales a value by 10000 and formats it like meterToHectare: with the hectare label it
     * divides, so 2500 gives "0.25"; with any other label it multiplies, so 1.5 gives "15000".
     */
    private String meterToHectareReverse(double accurateValue, String relatedTo) {
        double theNumber = 0;
        if (relatedTo.equals("هکتار")) {
            theNumber = accurateValue / 10000;
        } else {
            theNumber = accurateValue * 10000;
        }

        // Same four-decimal English formatting as meterToHectare, so values stored in
        // farmOrchardTotalAreas always use '.' and parse back the same way.
        DecimalFormat formatter = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return String.valueOf(formatter.format(theNumber));

    }

}

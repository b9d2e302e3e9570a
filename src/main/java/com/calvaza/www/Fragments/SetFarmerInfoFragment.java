/*
 * Runs the farmer registration form: it fills province, city and crop pickers from lists cached
 * through SharedPrefManager, takes a Persian birth date, and gets an avatar from the gallery or
 * camera. The avatar path always goes the same way: createImageFile fixes currentPhotoPath, an
 * outside app is started, onActivityResult writes and recompresses the image at that path and then
 * opens the cropper, and setFarmerAvatar shows the resulting file. validation checks the fields
 * top to bottom and collects the chosen crop ids. The nested AsyncTask stores an incomplete visit
 * in the local database and then moves on to SelectFarmOrchardFragment.
 */
package com.calvaza.www.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.DatabaseClient;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.Cities;
import com.calvaza.www.Models.City;
import com.calvaza.www.Models.ExpertIncompleteVisit;
import com.calvaza.www.Models.Products;
import com.calvaza.www.Models.Provinces;
import com.calvaza.www.R;
import com.calvaza.www.Utils.NationalCodeUtil;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.theartofdev.edmodo.cropper.CropImage;

import id.zelory.compressor.Compressor;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import soup.neumorphism.NeumorphButton;

/**
 * One handler of each kind serves many views: onItemSelected listens only to the province spinner,
 * and onClick receives every tappable view wired in setViews, told apart by view id.
 */
public class SetFarmerInfoFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    public static final String TAG = "SetFarmerInfoFragment";

    /**
     * Positions in the crop list that are checked, kept sorted so the summary text names crops in
     * list order. It only drives that text; validation reads selectedProducts instead.
     */
    List<Integer> productsList = new ArrayList<>();
    /**
     * Product ids (getPid) that validation collects from the checked flags; validation appends to
     * this list and nothing shown here clears it.
     */
    List<Integer> farmerProducts = new ArrayList<>();
    /**
     * One checked flag per cached product, in the same order as the product list. The multi-choice
     * dialog writes each tick straight into this array, and validation reads it by the same index.
     */
    boolean[] selectedProducts;
    Gson gs = new Gson();
    /**
     * Province names in cached order, so a spinner position is also an index into this list.
     */
    List<String> provincesData = new ArrayList<>();
    /**
     * Every cached city, loaded once by getCities; onItemSelected filters it by province id each
     * time the province changes.
     */
    List<City> citiesData = new ArrayList<>();

    NeumorphButton selectAvatarButton;
    ImageView selectedAvatar;

    EditText inputFirstName,
             inputLastName,
             inputBirthDate,
             inputNationalCode,
             inputPhoneNumber,
             inputZone;

    Spinner provinceSpinner,
            citySpinner;

    TextView productList;

    Button birthDateButton;

    MaterialCheckBox agroiranfarmerCheckbox;

    TextView checkboxHyperlink;

    NeumorphButton submitButton;

    CardView progressBar;

    LinearLayout touchDisabler;

    /**
     * Request code sent with the gallery chooser, so that onActivityResult can tell its result
     * apart from the camera's Constants.REQUEST_TAKE_PHOTO.
     */
    public static final int GALLERY_AVATAR_SELECT_REQUEST = 909;

    /**
     * Absolute path of the avatar file that createImageFile picks. Both result branches read and
     * overwrite this file, so it has to be set before the outside app is started.
     */
    private String currentPhotoPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the avatar path. The fragment can be recreated while the camera or picker is in
        // front, and onActivityResult then still needs the same path.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path so that onCreate can restore it after recreation. If no image was started
        // yet, the value is null.
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_set_farmer_info, container, false);

        Hawk.init(getContext()).build();

        // Views must be bound first, because the province, city and crop setup below uses
        // provinceSpinner, citySpinner and productList.
        setViews(rootView);

        // Cities are loaded before the province adapter and listener are set. The spinner reports
        // its first selection once it is laid out, and that first onItemSelected call filters
        // citiesData.
        getCities();

        setProvinces(provinceSpinner);
        // The listener is registered after the adapter. The city list for the first province then
        // appears through the spinner's first selection event, with no direct call here.
        provinceSpinner.setOnItemSelectedListener(this);

        setProductsSpinner();

        /******Handle Back Button Pressed******/
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new VisitFragment(),"VisitFragment");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        /**************************************/

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each id is tested in its own if. The ids are different, so at most one branch runs for a
        // tap.
        int id = view.getId();

        // The empty-avatar button and the shown avatar image open the same chooser, so tapping a
        // chosen avatar starts the replacement of it.
        if (id == R.id.select_avatar_button || id == R.id.selected_avatar) {
            showSelectGalleryOrCamera();
        }
        if (id == R.id.birth_date_button) {
            showDatePicker();
        }
        if (id == R.id.checkbox_hyperlink) {
            // Opens a web page in an in-app web view fragment; the address is passed under the
            // argument key "URL".
            AgroIranFarmerWebViewFragment agroIranFarmerWebViewFragment = new AgroIranFarmerWebViewFragment();
            Bundle b = new Bundle();
            b.putString("URL", "https://farmers.example");
            agroIranFarmerWebViewFragment.setArguments(b);
            manageFragment(agroIranFarmerWebViewFragment, "AgroIranFarmerWebViewFragment");
        }
        if (id == R.id.submit_button) {
            saveFarmer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the chosen image comes back as a content Uri in data. It is copied byte
        // for byte into currentPhotoPath before being compressed, so the rest of the code always
        // works on a plain file.
        if (requestCode == GALLERY_AVATAR_SELECT_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            InputStream imageStream = null;

            try {
                // Opening through the content resolver works for any provider Uri, not only for
                // file paths.
                imageStream = getContext().getContentResolver().openInputStream(imageUri);
                try {
                    OutputStream out = null;
                    out = new FileOutputStream(currentPhotoPath);

                    // Copies in 1024-byte chunks. The loop stops when read returns -1 at the end
                    // of the stream.
                    byte[] buf = new byte[1024];
                    int length;

                    while ((length = imageStream.read(buf)) > 0) {
                        out.write(buf, 0, length);
                    }
                    out.close();

                    // f points to the same path that was just written, so the compressor reads the
                    // full copied original.
                    File f = new File(currentPhotoPath);
                    Compressor compressor = new Compressor(getContext());
                    // The compressor decodes the file at quality 50. getImageBytes then encodes it
                    // again as JPEG at quality 75, and the result overwrites the same file, so the
                    // cropper gets the smaller image.
                    Bitmap bitmap = compressor
                            .setQuality(50)
                            .compressToBitmap(f);
                    byte[] compressedImageByteArray = getImageBytes(bitmap);
                    out = new FileOutputStream(currentPhotoPath);
                    out.write(compressedImageByteArray);

                    out.close();
                    imageStream.close();

                    try {
                        // Sets a shared static marker before the crop screen opens. The cropper is
                        // started with getActivity(), so its result goes to the host activity and
                        // not to this fragment.
                        Constants.CROP_SOURCE = 1;
                        // The FileProvider authority must match the provider declared for the app.
                        // The content Uri lets the crop screen reach a file kept in internal
                        // storage.
                        Uri photoUri = FileProvider.getUriForFile(getContext().getApplicationContext(), "com.calvaza.www.provider", f);
                        CropImage.activity(photoUri)
                                .start(getActivity());
                    } catch (ActivityNotFoundException anfe) {
                        //display an error message
                        String errorMessage = "متاسفانه دستگاه شما قابلیت برش عکس را ندارد.";
                        Toast toast = Toast.makeText((MainActivity) getContext(), errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (IOException e) {
                    // A failed copy or compression is only printed. The user sees no message, and
                    // the avatar stays as it was.
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Camera result: the camera wrote the photo straight to currentPhotoPath through
        // EXTRA_OUTPUT. data is therefore not read, and the file only needs the same
        // compress-then-crop steps as the gallery branch.
        if (requestCode == Constants.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                File f = new File(currentPhotoPath);
                Compressor compressor = new Compressor(getContext());
                Bitmap bitmap = compressor
                        .setQuality(50)
                        .compressToBitmap(f);
                byte[] compressedImageByteArray = getImageBytes(bitmap);
                OutputStream out = null;
                out = new FileOutputStream(currentPhotoPath);
                out.write(compressedImageByteArray);
                out.close();

                try {
                    Constants.CROP_SOURCE = 1;
                    Uri photoUri = FileProvider.getUriForFile(getContext().getApplicationContext(), "com.calvaza.www.provider", f);
                    CropImage.activity(photoUri)
                            .start(getActivity());
                } catch (ActivityNotFoundException anfe) {
                    //display an error message
                    String errorMessage = "متاسفانه دستگاه شما قابلیت برش عکس را ندارد.";
                    Toast toast = Toast.makeText((MainActivity) getContext(), errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the given file and shows it in place of the select button. decodeFile returns null
     * for a file it cannot decode, which leaves the image view empty while it still becomes
     * visible.
     */
    public void setFarmerAvatar(File f) {
        Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        selectedAvatar.setImageBitmap(myBitmap);
        selectAvatarButton.setVisibility(View.INVISIBLE);
        selectedAvatar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        ArrayAdapter<String> adapter;
        List<String> list;

        switch (provinceSpinner.getSelectedItemPosition()) {
            case 0:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 1) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    // A new adapter replaces the whole city list and resets the city selection to
                    // its first item. If no city matches, the list is empty.
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            // Same filter as position 0, with province id 2. Each later case adds one to both
            // numbers.
            case 1:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 2) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 2:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 3) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 3:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 4) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 4:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 5) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 5:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 6) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 6:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 7) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 7:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 8) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 8:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 9) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 9:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 10) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 10:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 11) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 11:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 12) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 12:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 13) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 13:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 14) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 14:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 15) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 15:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 16) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 16:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 17) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 17:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 18) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 18:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 19) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 19:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 20) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 20:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 21) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 21:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 22) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 22:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 23) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 23:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 24) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 24:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 25) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 25:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 26) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 26:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 27) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 27:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 28) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 28:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 29) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 29:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 30) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                break;

            case 30:
                if (citiesData != null) {
                    list = new ArrayList<String>();
                    for (int j = 0; j < citiesData.size(); j++) {
                        if (citiesData.get(j).getProvinceId() == 31) {
                            list.add(citiesData.get(j).getName());
                        }
                    }
                    adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
                    adapter.setDropDownViewResource(R.layout.spinner_drop_down);
                    citySpinner.setAdapter(adapter);
                }
                // Last handled position. Positions 31 and above match no case, and the city
                // spinner keeps its previous list.
                break;
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Reaches into the host activity's toolbar views, so it must run after the fragment is
     * attached to an activity that contains calvaza_logo and page_name.
     */
    private void setViews(View view) {
        // Switches the host toolbar from the logo to this page's title; both views belong to the
        // activity layout, not to this fragment's view.
        getActivity().findViewById(R.id.calvaza_logo).setVisibility(View.INVISIBLE);
        TextView pageName = getActivity().findViewById(R.id.page_name);
        pageName.setVisibility(View.VISIBLE);
        pageName.setText("ثبت نام کشاورز");

        // Every tappable view here uses this fragment as its click listener, so onClick is where
        // each of them is handled.
        selectAvatarButton = view.findViewById(R.id.select_avatar_button);
        selectAvatarButton.setOnClickListener(this);
        selectedAvatar = view.findViewById(R.id.selected_avatar);
        selectedAvatar.setOnClickListener(this);

        inputFirstName = view.findViewById(R.id.input_firstname);
        inputLastName = view.findViewById(R.id.input_lastname);
        inputBirthDate = view.findViewById(R.id.input_birth_date);
        birthDateButton = view.findViewById(R.id.birth_date_button);
        birthDateButton.setOnClickListener(this);
        inputNationalCode = view.findViewById(R.id.input_national_code);
        inputPhoneNumber = view.findViewById(R.id.input_phone_number);
        inputZone = view.findViewById(R.id.input_zone);
        provinceSpinner = view.findViewById(R.id.province_spinner);
        citySpinner = view.findViewById(R.id.city_spinner);
        productList = view.findViewById(R.id.product_list);

        agroiranfarmerCheckbox = view.findViewById(R.id.agroiranfarmer_checkbox);
        checkboxHyperlink = view.findViewById(R.id.checkbox_hyperlink);
        checkboxHyperlink.setOnClickListener(this);

        submitButton = view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        touchDisabler = view.findViewById(R.id.touch_disabler);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    /**
     * Checks the fields in screen order, shows a toast for the first failure only and returns
     * false. It returns true only after at least one crop is found among the checked flags.
     */
    private boolean validation() {

        // Only an empty field fails. A name made only of spaces passes.
        if (inputFirstName.getText().toString().equals("")) {
            toastError("لطفا نام را وارد کنید");
            return false;
        }

        if (inputLastName.getText().toString().equals("")) {
            toastError("لطفا نام خانوادگی را وارد کنید");
            return false;
        }

        // The empty check comes first, so NationalCodeUtil only sees text the user actually typed.
        if (inputNationalCode.getText().toString().equals("") || !NationalCodeUtil.checkNationalCode(inputNationalCode.getText().toString())) {
            toastError("لطفا کد ملی معتبر وارد کنید");
            return false;
        }

        // Only the length is checked: an 11-character entry passes, and a 10- or 12-character one
        // fails. The digits themselves are not checked here.
        if (inputPhoneNumber.getText().toString().equals("") || inputPhoneNumber.getText().toString().length() != 11) {
            toastError("لطفا شماره موبایل معتبر وارد کنید");
            return false;
        }

        // Compares the shown province name with an empty string; any real name from the cached
        // list passes.
        if (provinceSpinner.getSelectedItem().toString().equals("")) {
            toastError("لطفا استان محل سکونت را انتخاب کنید");
            return false;
        }

        if (citySpinner.getSelectedItem().toString().equals("")) {
            toastError("لطفا شهر محل سکونت را انتخاب کنید");
            return false;
        }

        // Parses the same cached product string as setProductsSpinner, so index j here is the same
        // product as checkbox j in the dialog.
        Products products = ToStringAndStringTo.stringToProducts(SharedPrefManager.getProducts(getContext()));

        // For example, flags {false, true, true} add the pids of products 1 and 2, in that order.
        for (int j = 0; j < selectedProducts.length; j++) {
            if (selectedProducts[j]) {
                farmerProducts.add(products.getProducts().get(j).getPid());
            }
        }
        // With no checked crop, farmerProducts stays empty and the form is rejected.
        if (farmerProducts.size() <= 0) {
            toastError("لطفا کشت (های) خود را انتخاب کنید");
            return false;
        }

        return true;
    }

    private void toastError(String msg) {
        Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Wraps a text value as a request body with the JSON media type, for use as one part of a
     * multipart request.
     */
    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                descriptionString, MediaType.parse("application/json"));
    }

    /**
     * Builds a multipart part named "avatar" that carries the file's own name. The file contents
     * are read when the request is written, not here.
     */
    @NonNull
    private MultipartBody.Part prepareFilePart(File file) {
        RequestBody surveyFile = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData("avatar", file.getName(), surveyFile);
    }

    /**
     * Opens the Persian date picker as a bottom sheet, limited to years 1300 to 1420 and starting
     * at 1371/1/18, with the shared bold font.
     */
    private void showDatePicker() {
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.shabnambold);

        PersianDatePickerDialog picker = new PersianDatePickerDialog(getContext());
        picker.setPositiveButtonString("انتخاب");
        picker.setNegativeButton("لغو");
        picker.setTodayButton("امروز");
        picker.setTodayButtonVisible(true);
        picker.setMinYear(1300);
        picker.setMaxYear(1420);
        picker.setInitDate(1371, 1, 18);
        picker.setActionTextColor(Color.GRAY);
        picker.setTypeFace(typeface);
        picker.setTitleType(2);
        picker.setShowInBottomSheet(true);
        picker.setListener(new PersianPickerListener() {
            @Override
            public void onDateSelected(PersianPickerDate persianPickerDate) {
                // Writes year/month/day without zero padding; for example, the start date gives
                // "1371/1/18". The birth-date field is filled only here.
                inputBirthDate.setText(persianPickerDate.getPersianYear() + "/" +
                        persianPickerDate.getPersianMonth() + "/" +
                        persianPickerDate.getPersianDay());
            }

            @Override
            public void onDismissed() {

            }
        });

        picker.show();
    }

    /**
     * Appends each cached province name to provincesData and binds that list to the spinner. The
     * adapter set on the last pass holds every name. With no provinces, no adapter is set and the
     * spinner stays empty.
     */
    private void setProvinces(Spinner spinner) {
        Provinces provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext()));
        for (int i = 0; i < provinces.getProvinces().size(); i++) {
            provincesData.add(provinces.getProvinces().get(i).getName());

            ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, provincesData);
            spAdapter.setDropDownViewResource(R.layout.spinner_drop_down);

            spinner.setAdapter(spAdapter);
        }
    }

    private void getCities() {
        // Parses the cached city string once per view creation. addAll appends, so each extra call
        // would add every city again.
        Cities cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext()));
        citiesData.addAll(cities.getCities());
    }

    /**
     * Sizes selectedProducts to the product count and builds the Persian display names in the same
     * order. The dialog is built again on each tap of productList, but it shares selectedProducts
     * and productsList, so earlier ticks carry over.
     */
    private void setProductsSpinner() {
        Products products = ToStringAndStringTo.stringToProducts(SharedPrefManager.getProducts(getContext()));
        selectedProducts = new boolean[products.getProducts().size()];

        List<String> predefinedProductNames = new ArrayList<>();
        for (int j = 0; j < products.getProducts().size(); j++) {
            predefinedProductNames.add(products.getProducts().get(j).getPersianName());
        }
        final String[] predefinedProducts = predefinedProductNames.toArray(new String[0]);

        productList.setOnClickListener(view -> {
            // create builder of Alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("انتخاب کشت");
            // The dialog cannot be closed by tapping outside it, only by one of its three buttons.
            builder.setCancelable(false);

            // Initialize dialog
            builder.setMultiChoiceItems(predefinedProducts, selectedProducts, (dialogInterface, i, b) -> {
                // check condition
                if (b) {
                    // when checkbox selected
                    // Add position to products list
                    productsList.add(i);
                    // Sort array list
                    Collections.sort(productsList);
                } else {
                    // when checkbox unselected
                    // Remove position from products list
                    productsList.remove(Integer.valueOf(i));
                }
            });

            // Builds the summary from the sorted positions, separated by a Persian comma and a
            // space. For example, productsList [0, 2] gives the names of products 0 and 2 with one
            // separator between them and none after the last.
            builder.setPositiveButton("تایید", (dialogInterface, i) -> {
                // Initialize string builder
                StringBuilder stringBuilder = new StringBuilder();
                // use for loop
                for (int j = 0; j < productsList.size(); j++) {
                    // concat array value
                    stringBuilder.append(predefinedProducts[productsList.get(j)]);
                    // check condition
                    if (j != productsList.size() - 1) {
                        // when j is not the last index
                        // add comma
                        stringBuilder.append("، ");
                    }
                }
                // set text on textView
                productList.setText(stringBuilder.toString());
            });

            // Cancel closes the dialog without changing the summary text.
            builder.setNegativeButton("لغو", (dialogInterface, which) -> dialogInterface.dismiss());

            // Unchecks every flag and empties both the position list and the summary text, so the
            // next dialog opens with nothing checked.
            builder.setNeutralButton("حذف همه", (dialogInterface, i) -> {
                // use for loop
                for (int j = 0; j < selectedProducts.length; j++) {
                    // remove all selection
                    selectedProducts[j] = false;
                    // clear list-data
                    productsList.clear();
                    // clear text view value
                    productList.setText("");
                }
            });
            // show dialog
            AlertDialog dialog = builder.create();
            // Sets right-to-left layout on the dialog window once it is shown, so the list and
            // buttons read right to left. A failure is only printed, and the dialog still shows.
            dialog.setOnShowListener(d -> {
                try {
                    dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            dialog.show();
        });
    }

    /**
     * Linear search by exact name that returns the matching province's id. When no name matches,
     * and also when the list is empty, it returns 1.
     */
    private int getProvinceId(String str) {
        Provinces provinces = ToStringAndStringTo.stringToProvinces(SharedPrefManager.getProvinces(getContext()));

        for (int j = 0; j < provinces.getProvinces().size(); j++) {
            if (provinces.getProvinces().get(j).getName().equals(str)) {
                return provinces.getProvinces().get(j).getId();
            }
        }
        return 1;
    }

    /**
     * Same search over cities. If two cities share a name, the first in cached order wins,
     * whatever its province. When nothing matches, it returns 1.
     */
    private int getCityId(String str) {
        Cities cities = ToStringAndStringTo.stringToCities(SharedPrefManager.getCities(getContext()));

        for (int j = 0; j < cities.getCities().size(); j++) {
            if (cities.getCities().get(j).getName().equals(str)) {
                return cities.getCities().get(j).getId();
            }
        }
        return 1;
    }

    /**
     * Builds 5 random uppercase letters followed by 6 random digits; for example, "KQZAB" and
     * "048213" give "KQZAB048213". There are 26^5 × 10^6, about 1.19 × 10^13, possible codes.
     * Nothing here checks a new code against existing ones.
     */
    private String generateFarmerCode() {
        StringBuilder sbAlpha = new StringBuilder();
        StringBuilder sbNum = new StringBuilder();
        Random random = new Random();
        String alphaChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String numChar = "0123456789";
        int j = 5;
        int k = 6;
        for (int i = 0; i < j; i++)
            sbAlpha.append(alphaChar.charAt(random.nextInt(alphaChar.length())));
        for (int i = 0; i < k; i++)
            sbNum.append(numChar.charAt(random.nextInt(numChar.length())));
        String code = sbAlpha.toString() + sbNum.toString();
        return code;
    }

    /**
     * Encodes the bitmap as JPEG at quality 75 into memory; the caller writes these bytes over the
     * avatar file.
     */
    private byte[] getImageBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return byteArray;
    }

    private void showSelectGalleryOrCamera() {
        // Shows a centered dialog with the gallery/camera layout and custom fonts. The two buttons
        // are wired only when the custom view can be found.
        MaterialDialog dialog =
                new MaterialDialog.Builder(this.getContext())
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .buttonsGravity(GravityEnum.CENTER)
                        .btnStackedGravity(GravityEnum.CENTER)
                        .typeface("shabnambold.ttf", "shabnam.ttf")
                        .customView(R.layout.bottomsheet_gallery_camera, false)
                        .show();
        View view = dialog.getCustomView();

        if (view != null) {
            View open_gallery_button = view.findViewById(R.id.open_gallery_button);
            open_gallery_button.setOnClickListener(v -> {
                dialog.dismiss();
                selectImageFromGallery();
            });

            View open_camera_button = view.findViewById(R.id.open_camera_button);
            open_camera_button.setOnClickListener(v -> {
                dialog.dismiss();
                // The camera needs the runtime CAMERA permission. When it is not granted, only the
                // request is made, and this tap does not start the camera.
                boolean permissionGranted = checkCameraPermission();
                if (permissionGranted) {
                    dispatchTakePictureIntent();
                } else {
                    requestCameraPermission();
                }
            });
        }
    }

    /**
     * Starts a chooser for any image content. The target file is created first, so that
     * currentPhotoPath is set before the result comes back.
     */
    private void selectImageFromGallery() {
        Intent selectPictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        selectPictureIntent.setType("image/*");
        // Lists every app that can handle the intent, so each one can be given read and write
        // access to the file Uri below.
        List<ResolveInfo> resolvedIntentActivities =
                getContext().getPackageManager().queryIntentActivities(selectPictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // If no app can handle picking an image, nothing happens and the user sees no message.
        if (selectPictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = null;
            photoFile = createImageFile();
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getContext(), "com.calvaza.www.provider",
                        photoFile);
                // The output Uri and grants are passed to the picker. The result branch, however,
                // reads the returned data Uri and copies it into this file itself.
                selectPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(Intent.createChooser(selectPictureIntent, "انتخاب تصویر پروفایل"), GALLERY_AVATAR_SELECT_REQUEST);
            }
        }
    }

    /**
     * Starts the camera with EXTRA_OUTPUT pointing at the avatar file, so the full-size photo is
     * written there and not returned as a thumbnail.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resolvedIntentActivities =
                getActivity().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            photoFile = createImageFile();
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.calvaza.www.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Each app that can take the picture gets read and write access to the file Uri,
                // because the camera app must write into the app's private storage through the
                // provider.
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The result comes back in onActivityResult's REQUEST_TAKE_PHOTO branch, which
                // compresses and crops the file.
                startActivityForResult(takePictureIntent, Constants.REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Builds the path filesDir/FARMER_AVATAR_FOLDER_NAME/avatar name + ".jpg" and creates the
     * folder if needed; the file itself is not created here. It returns null, leaving
     * currentPhotoPath unchanged, only when the folder is missing and mkdirs fails. The name comes
     * from SharedPrefManager, so each new image overwrites the last one.
     */
    private File createImageFile() {
        // Create an image file in the app's avatar folder
        File image = null;
        File avatarsDir;
        avatarsDir = new File(((MainActivity) getContext()).getFilesDir().getAbsolutePath() + "/" + Constants.FARMER_AVATAR_FOLDER_NAME + "/");
        if (!avatarsDir.exists()) {
            if (avatarsDir.mkdirs()) {
                image = new File(((MainActivity) getContext()).getFilesDir().getAbsolutePath() + "/" + Constants.FARMER_AVATAR_FOLDER_NAME + "/" + SharedPrefManager.getFarmerAvatarName(getContext()) + ".jpg");
                currentPhotoPath = image.getAbsolutePath();
            }
        } else {
            image = new File(((MainActivity) getContext()).getFilesDir().getAbsolutePath() + "/" + Constants.FARMER_AVATAR_FOLDER_NAME + "/" + SharedPrefManager.getFarmerAvatarName(getContext()) + ".jpg");
            currentPhotoPath = image.getAbsolutePath();
        }
        return image;
    }

    private boolean checkCameraPermission() {
        // True only when CAMERA is already granted to the app.
        return ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        // The system shows the permission prompt, and the answer goes to the host activity's
        // permission callback with Constants.CAMERA_PERMISSION_ID.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, Constants.CAMERA_PERMISSION_ID);
    }

    /**
     * Records the tag in the shared Constants field and then replaces the container's content. No
     * back-stack entry is added, so the system back button cannot pop back to this screen.
     */
    private void manageFragment(Fragment fragment, String TAG) {
        Constants.CURRENT_FRAGMENT_TAG = TAG;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }

    private void saveFarmer() {
    }

    /**
     * A static nested task keeps no hidden reference to the fragment. The views and the activity
     * are held only weakly, so a finished screen can still be freed while the insert runs.
     */
    private static class SaveIncompleteVisitInDB extends AsyncTask<Void, Void, Void> {

        private final boolean isPaid;
        private final boolean offlineVisit;
        private final String farmerCode,
                             farmerFormData,
                             firstName,
                             lastName,
                             city,
                             farmerAvatarName;

        private final WeakReference<CardView> progressbarWeakReference;
        private final WeakReference<LinearLayout> touchDisablerWeakReference;
        private final WeakReference<MainActivity> activityWeakReference;

        /**
         * Copies the visit values and wraps the overlay views and the activity in weak references.
         * A strong reference is kept only for the duration of the call.
         */
        public SaveIncompleteVisitInDB(boolean isPaid, boolean offlineVisit, String farmerCode, String farmerFormData, String firstName, String lastName, String city, String farmerAvatarName, CardView progressbar, LinearLayout touchDisabler, MainActivity activity) {

            this.isPaid = isPaid;
            this.offlineVisit = offlineVisit;
            this.farmerCode = farmerCode;
            this.farmerFormData = farmerFormData;
            this.firstName = firstName;
            this.lastName = lastName;
            this.city = city;
            this.farmerAvatarName = farmerAvatarName;

            this.progressbarWeakReference = new WeakReference<>(progressbar);
            this.touchDisablerWeakReference = new WeakReference<>(touchDisabler);
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ExpertIncompleteVisit expertIncompleteVisit = new ExpertIncompleteVisit();

            //creating a visit
            expertIncompleteVisit.setPaid(isPaid);
            expertIncompleteVisit.setOfflineVisit(offlineVisit);
            expertIncompleteVisit.setFarmerCode(farmerCode);
            expertIncompleteVisit.setFarmerFirstName(firstName);
            expertIncompleteVisit.setFarmerLastName(lastName);
            expertIncompleteVisit.setFarmCity(city);

            //adding to database
            DatabaseClient.getInstance(activityWeakReference.get().getApplicationContext()).getAppDatabase().expertIncompleteVisitDao().insert(expertIncompleteVisit);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressbarWeakReference.get().setVisibility(View.GONE);
            touchDisablerWeakReference.get().setVisibility(View.GONE);

            SelectFarmOrchardFragment selectFarmOrchardFragment = new SelectFarmOrchardFragment();
            FragmentManager fragmentManager = activityWeakReference.get().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container,selectFarmOrchardFragment);
            transaction.commit();
        }
    }
}

/*
 * Builds an editable list of fertilizer cards. Each card holds a name, an amount, a type chosen
 * from a spinner, and two photos (the pack and a table of elements), taken with the camera or
 * picked from the gallery. Card data lives in the static list
 * QuestionnaireZoneInformationFragment.fertilizers, where each entry's index matches the card's
 * child index in layoutList. validateAndCollectData copies the text fields into that list, and the
 * photo flows write image file names into it. Each photo button stores the card index and request
 * code in shared fields and in Constants before launching another activity, and onActivityResult
 * reads them back, so only one photo request can be in flight at a time. The next button writes
 * the list into the questionnaire kept by SharedPrefManager and swaps in SelectFertilizerFragment;
 * the previous button swaps back to QuestionnaireZoneInformationFragment.
 */
package com.calvaza.www.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Models.Questionnaire;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import soup.neumorphism.NeumorphCardView;

/**
 * Handles clicks on the three fixed buttons through onClick; the buttons inside each card use
 * their own lambdas, set up in setChildView or resumeData.
 */
public class FertilizerInformationFragment extends Fragment implements View.OnClickListener {


    /**
     * Static tag for this fragment; manageFragment takes its own TAG parameter, which hides this
     * field inside that method.
     */
    public static final String TAG = "FertilizerInformationFragment";


    //views and list initialization
    LinearLayout layoutList;
    /**
     * These buttons are TextViews in the layout; setViews sets this fragment as the click listener
     * of all three.
     */
    TextView addFertilizerButton, nextStepButton, previousStepButton;
    /**
     * Index of the most recently added card, with -1 meaning no card exists yet. The add button
     * passes the old value to addTheView and then increments it. Clearing a card decrements it,
     * and setViews leaves it at the last restored index; for example, three stored entries leave
     * it at 2.
     */
    int position = -1;
    /**
     * Filled once from the fertilizer_type string array in setViews; every card's spinner adapter
     * shares this list, and resumeData finds a saved type's spinner row with indexOf.
     */
    List<String> typeList = new ArrayList<>();

    //file path initialization
    String currentPhotoPath;

    //request code initialization
    private static final int CAMERA_ON_PACK_REQUEST = 100;
    /**
     * The four photo request codes go to startActivityForResult and select the branch in
     * onActivityResult; createImageFile also reads the field holding one of them to choose the
     * image name prefix.
     */
    private static final int CAMERA_TABLE_OF_ELEMENTS_REQUEST = 200;
    private static final int GALLERY_ON_PACK_REQUEST = 300;
    private static final int GALLERY_TABLE_OF_ELEMENTS_REQUEST = 400;
    /**
     * Used only to match the camera permission reply in onRequestPermissionsResult; it never
     * reaches onActivityResult.
     */
    private static final int CAMERA_PERMISSION_ID = 500;

    /**
     * Child index of the card whose photo button was pressed last; onActivityResult looks up that
     * card's image views through it, so the card must still sit at this index when the result
     * arrives.
     */
    int viewPos;
    /**
     * Set by every photo button before launching; it is read later by createImageFile and
     * dispatchTakePictureIntent. The parameters of onActivityResult and onRequestPermissionsResult
     * share this name and hide the field inside those methods.
     */
    private int requestCode;

    //models initialization
    QuestionnaireData questionnaireData;


    /**
     * The questionnaire data is not read here; it is only passed on to the next or previous
     * fragment when navigating.
     */
    public FertilizerInformationFragment(QuestionnaireData questionnaireData) {
        this.questionnaireData = questionnaireData;
    }

    /**
     * Leaves questionnaireData null, which is then passed on unchanged when navigating.
     */
    public FertilizerInformationFragment() {
    }

    /**
     * Inflates the list layout; setViews then finds the views, wires the buttons and rebuilds one
     * card for each entry already in the static fertilizer list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_fertilizer_information, container, false);

        // Must run before the view is returned, because it fills layoutList with any saved cards.
        setViews(view);

        return view;
    }

    @Override
    public void onClick(View v) {

        // The three ids are tested one after another in separate ifs rather than else-ifs; a view
        // matches only one of them.
        int id = v.getId();

        if (id == R.id.add_fertilizer_button) {

            // With no card yet there is nothing to check. Otherwise every existing card must pass
            // validation before a new one is added, and validation also stores the fields in the
            // static list.
            if (position != -1) {

                if (!validateAndCollectData()) {

                    return;

                }

            }

            // The old position is the index of the previous last card, which addTheView collapses;
            // incrementing afterwards makes position the new card's index. For example, with one
            // card present position goes from 0 to 1 and the new card is tagged 1.
            addTheView(position);
            position++;

        }

        if (id == R.id.next_step_button) {


            // No validation runs on this path. The saved questionnaire string is parsed, given the
            // current static fertilizer list as its inventory, serialized and written back.
            Questionnaire questionnaire = ToStringAndStringTo.stringToQuestionnaire(SharedPrefManager.getQuestionnaire(getContext()));

            questionnaire.getData().setInventory(QuestionnaireZoneInformationFragment.fertilizers);

            SharedPrefManager.setQuestionnaire(getContext(), ToStringAndStringTo.questionnaireToString(questionnaire));

            // Replaces this fragment in the activity's fragment container, carrying
            // questionnaireData forward.
            manageFragment(new SelectFertilizerFragment(questionnaireData), "SelectFertilizerFragment");

        }

        if (id == R.id.previous_step_button) {

            // Goes back to the zone information step without saving; the static list keeps
            // whatever was collected so far.
            manageFragment(new QuestionnaireZoneInformationFragment(questionnaireData), "QuestionnaireZoneInformationFragment");

        }

    }

    private void setViews(View view) {

        // The card container; each child is one inflated fertilizer_layout, and its index is the
        // index of its entry in the static fertilizer list.
        layoutList = view.findViewById(R.id.layout_list);

        addFertilizerButton = view.findViewById(R.id.add_fertilizer_button);

        nextStepButton = view.findViewById(R.id.next_step_button);

        previousStepButton = view.findViewById(R.id.previous_step_button);

        addFertilizerButton.setOnClickListener(this);

        nextStepButton.setOnClickListener(this);

        previousStepButton.setOnClickListener(this);

        // The spinner entries come from a string-array resource, so the stored type is whichever
        // display string was selected.
        typeList.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.fertilizer_type)));

        // Rebuilds cards when the fragment returns and the static list still holds entries from an
        // earlier visit.
        if (QuestionnaireZoneInformationFragment.fertilizers.size() > 0) {

            for (int i = 0; i < QuestionnaireZoneInformationFragment.fertilizers.size(); i++) {

                // Setting position to i - 1 and then incrementing leaves it equal to i after each
                // card, so after the loop it points at the last restored card.
                position = i - 1;
                resumeData(i);
                position++;

            }

        }

    }

    /**
     * Walks every card in order and reads its name, amount and type. It stops at the first empty
     * field, shows an error on that field and returns false. Each field is written into the list
     * entry at the card's index as soon as it passes, so earlier cards and earlier fields of the
     * failing card are already stored when it stops.
     */
    private boolean validateAndCollectData() {

        for (int i = 0; i < layoutList.getChildCount(); i++) {

            View view = layoutList.getChildAt(i);

            EditText fertilizerName = view.findViewById(R.id.input_fertilizer_name);
            EditText fertilizerInventory = view.findViewById(R.id.input_fertilizer_inventory);
            Spinner fertilizerType = view.findViewById(R.id.spinner_fertilizer_type);

            String uacAreaName = fertilizerName.getText().toString();
            String uacAreaInventory = fertilizerInventory.getText().toString();
            // The spinner always has an adapter over typeList, so the selected item is one of the
            // resource strings.
            String uacAreaType = fertilizerType.getSelectedItem().toString();

            Questionnaire.Inventory inventory;

            if (uacAreaName.isEmpty()) {

                // Shows an error on the name field and stops the walk at this card.
                fertilizerName.setError("\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u06a9\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");

                return false;

            }

            // Reuses the entry at index i if the list reaches that far; checkNull returns true
            // when i is past the end, and then a fresh Inventory is created.
            if (QuestionnaireZoneInformationFragment.fertilizers.isEmpty() || checkNull(QuestionnaireZoneInformationFragment.fertilizers, i)) {

                inventory = new Questionnaire.Inventory();

            } else {

                inventory = QuestionnaireZoneInformationFragment.fertilizers.get(i);

            }

            inventory.setFertilizerName(uacAreaName);

            // set replaces the entry at i; when i equals the list size it throws, and add appends
            // instead. Because cards are walked from 0 upward, the appended entry lands at index
            // i; for example, with two entries, card 2 is appended at index 2.
            try {

                QuestionnaireZoneInformationFragment.fertilizers.set(i, inventory);

            } catch (IndexOutOfBoundsException e) {

                QuestionnaireZoneInformationFragment.fertilizers.add(inventory);

            }

            // An empty amount stops the walk here, after the name has already been stored for this
            // card.
            if (uacAreaInventory.isEmpty()) {

                fertilizerInventory.setError("\u0644\u0637\u0641\u0627 \u0645\u0642\u062f\u0627\u0631 \u06a9\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");

                return false;

            }

            // After the name step, an entry exists at i, so this normally fetches the same object
            // and only adds the amount to it.
            if (QuestionnaireZoneInformationFragment.fertilizers.isEmpty() || checkNull(QuestionnaireZoneInformationFragment.fertilizers, i)) {

                inventory = new Questionnaire.Inventory();

            } else {

                inventory = QuestionnaireZoneInformationFragment.fertilizers.get(i);

            }

            // The amount is stored as the raw text of the input field, with no parsing into a
            // number.
            inventory.setInventory(uacAreaInventory);

            try {

                QuestionnaireZoneInformationFragment.fertilizers.set(i, inventory);

            } catch (IndexOutOfBoundsException e) {

                QuestionnaireZoneInformationFragment.fertilizers.add(inventory);

            }

            if (uacAreaType.isEmpty()) {

                fertilizerInventory.setError("\u0644\u0637\u0641\u0627 \u0646\u0648\u0639 \u06a9\u0648\u062f \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f.");

                return false;

            }

            // Same reuse-or-create step for the type, so all three fields end up on one Inventory
            // object per card.
            if (QuestionnaireZoneInformationFragment.fertilizers.isEmpty() || checkNull(QuestionnaireZoneInformationFragment.fertilizers, i)) {

                inventory = new Questionnaire.Inventory();

            } else {

                inventory = QuestionnaireZoneInformationFragment.fertilizers.get(i);

            }

            inventory.setFertilizerType(uacAreaType);

            try {

                QuestionnaireZoneInformationFragment.fertilizers.set(i, inventory);

            } catch (IndexOutOfBoundsException e) {

                QuestionnaireZoneInformationFragment.fertilizers.add(inventory);

            }

        }

        // Reached only when every card had a non-empty name, amount and type, which means each
        // card has an entry in the list.
        return true;

    }

    /**
     * Inflates a new card and appends it through setChildView, then collapses the card at the
     * given index by showing its header and hiding its main section. When position is -1,
     * getChildAt returns null and the lookup throws; the empty catch swallows this, so the first
     * card simply stays open.
     */
    private void addTheView(int position) {

        View view = getLayoutInflater().inflate(R.layout.fertilizer_layout, null, false);
        // The tag is the card's intended index in layoutList; setExpanding compares it to child
        // indices to find the tapped card.
        view.setTag(position + 1);

        setChildView(view);

        try {

            TextView fertilizerTitle = layoutList.getChildAt(position).findViewById(R.id.fertilizer_title_text);
            // The collapsed header title is a fixed prefix string followed by whatever name the
            // card currently holds.
            fertilizerTitle.setText("\u06a9\u0648\u062f " + ((EditText) layoutList.getChildAt(position).findViewById(R.id.input_fertilizer_name)).getText().toString());

            View viewHeader = layoutList.getChildAt(position).findViewById(R.id.header);
            viewHeader.setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition((ViewGroup) viewHeader, new AutoTransition());

            View viewMain = layoutList.getChildAt(position).findViewById(R.id.main);
            viewMain.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition((ViewGroup) viewMain, new AutoTransition());

        } catch (Exception e) {



        }

    }

    /**
     * Sets up a freshly inflated, empty card and appends it to layoutList. Every photo button
     * looks up its card's index with indexOfChild at click time, not when the card is built, so
     * the index stays correct after earlier cards are removed.
     */
    private void setChildView(View view) {

        NeumorphCardView neumorphCardView = view.findViewById(R.id.main);
        TextView showDetails = view.findViewById(R.id.show_details);
        Spinner spinner_fertilizer_type = view.findViewById(R.id.spinner_fertilizer_type);

        // Each card gets its own adapter, but all of them share typeList.
        spinner_fertilizer_type.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, typeList));

        Button cameraOnPackImageButton = view.findViewById(R.id.camera_on_pack_image_button);
        cameraOnPackImageButton.setOnClickListener((v) -> {

            // CURRENT_POSITION, viewPos and the picture number all receive the same child index:
            // the first two pick the list entry and image view for the result, and the picture
            // number becomes the suffix of the image file name.
            Constants.CURRENT_POSITION = layoutList.indexOfChild(view);
            requestCode = CAMERA_ON_PACK_REQUEST;

            viewPos = layoutList.indexOfChild(view);

            Constants.QUESTIONNAIRE_FERTILIZERS_ON_PACK_IMAGE_PICTURE_NUMBER = viewPos;

            // The camera opens only with permission; otherwise a request is made, and
            // onRequestPermissionsResult opens the camera on grant using the requestCode already
            // set here.
            if (checkCameraPermission()) {

                dispatchTakePictureIntent();

            } else {

                requestCameraPermission();

            }

        });

        Button galleryOnPackImageButton = view.findViewById(R.id.gallery_on_pack_image_button);
        galleryOnPackImageButton.setOnClickListener((v) -> {

            Constants.CURRENT_POSITION = layoutList.indexOfChild(view);
            requestCode = GALLERY_ON_PACK_REQUEST;

            viewPos = layoutList.indexOfChild(view);

            Constants.QUESTIONNAIRE_FERTILIZERS_ON_PACK_IMAGE_PICTURE_NUMBER = viewPos;

            // The gallery path asks for no permission before launching the picker.
            setupIntent();

        });

        Button cameraTabelOfElementsImageButton = view.findViewById(R.id.camera_table_of_elements_button);
        cameraTabelOfElementsImageButton.setOnClickListener((v) -> {

            Constants.CURRENT_POSITION = layoutList.indexOfChild(view);
            requestCode = CAMERA_TABLE_OF_ELEMENTS_REQUEST;

            viewPos = layoutList.indexOfChild(view);

            // Table-of-elements photos use their own picture-number counter, separate from the
            // on-pack one.
            Constants.QUESTIONNAIRE_FERTILIZERS_TABLE_OF_ELEMENTS_PICTURE_NUMBER = viewPos;

            if (checkCameraPermission()) {

                dispatchTakePictureIntent();

            } else {

                requestCameraPermission();

            }

        });

        Button galleryTabelOfElementsImageButton = view.findViewById(R.id.gallery_table_of_elements_button);
        galleryTabelOfElementsImageButton.setOnClickListener((v) -> {

            Constants.CURRENT_POSITION = layoutList.indexOfChild(view);
            requestCode = GALLERY_TABLE_OF_ELEMENTS_REQUEST;

            viewPos = layoutList.indexOfChild(view);

            Constants.QUESTIONNAIRE_FERTILIZERS_TABLE_OF_ELEMENTS_PICTURE_NUMBER = viewPos;

            setupIntent();

        });

        TextView clearButton = view.findViewById(R.id.clear_button);

        TextView saveButton = view.findViewById(R.id.save_button);

        // New cards start expanded so the fields can be filled in right away.
        neumorphCardView.setVisibility(View.VISIBLE);

        showDetails.setOnClickListener((v) -> {

            // Tags are parsed through toString because the clear button below stores them as
            // Strings, while addTheView and resumeData store Integers.
            setExpanding(Integer.parseInt(view.getTag().toString()));

        });

        clearButton.setOnClickListener((v) -> {

            // Later cards get their tags shifted down by one so that each tag again equals its
            // child index after the removal. For example, tags 0, 1, 2 with card 1 cleared leave
            // the last card tagged "1".
            int viewTag = Integer.parseInt(view.getTag().toString());

            for (int i = 0; i < layoutList.getChildCount(); i++) {

                if (i > viewTag) {

                    layoutList.getChildAt(i).setTag(String.valueOf(i - 1));

                }

            }

            removeView(view);
            // Keeps position pointing at the last card after the list shrinks by one.
            position = position - 1;

        });

        saveButton.setOnClickListener((w) -> {

            // Validates and stores every card, not only this one, and leaves the card open if any
            // field is empty.
            if (!validateAndCollectData()) {

                return;

            }

            try {

                // Collapses the card at index position, the most recently added card, and not
                // necessarily the card whose save button was pressed.
                TextView fertilizerTitle = layoutList.getChildAt(position).findViewById(R.id.fertilizer_title_text);
                fertilizerTitle.setText("\u06a9\u0648\u062f " + ((EditText) layoutList.getChildAt(position).findViewById(R.id.input_fertilizer_name)).getText().toString());

                View viewHeader = layoutList.getChildAt(position).findViewById(R.id.header);
                viewHeader.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition((ViewGroup) viewHeader, new AutoTransition());

                View viewMain = layoutList.getChildAt(position).findViewById(R.id.main);
                viewMain.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition((ViewGroup) viewMain, new AutoTransition());

            } catch (Exception e) {



            }

        });

        // Appending puts the card at the index equal to the child count before the add, which
        // matches the tag addTheView gave it.
        layoutList.addView(view);

    }

    /**
     * Cancelled or failed results are ignored. Camera results are read from the file at
     * currentPhotoPath, and gallery results come as a content URI in the intent. Either way, the
     * image name is stored on the list entry at Constants.CURRENT_POSITION and the image is shown
     * on the card at viewPos.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Read before the result check; only the gallery branches use it, to build the copied
        // file's name.
        String questionnaireCode = SharedPrefManager.getQuestionnaireCode(getContext());

        if (resultCode != Activity.RESULT_OK) {

            return;

        }

        switch (requestCode) {

            case CAMERA_ON_PACK_REQUEST: {

                try {

                    File imgFile = new File(currentPhotoPath);
                    // Loading the full bitmap serves as a check that the camera wrote a readable
                    // image; a missing or unreadable file throws and is only printed by the catch
                    // below.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(imgFile));

                    if (bitmap != null) {

                        // viewPos is the card index recorded by the button that launched the
                        // camera.
                        ImageView onPackImage = layoutList.getChildAt(viewPos).findViewById(R.id.on_pack_image);

                        Questionnaire.Inventory inventory;

                        if (QuestionnaireZoneInformationFragment.fertilizers.isEmpty() || checkNull(QuestionnaireZoneInformationFragment.fertilizers, Constants.CURRENT_POSITION)) {

                            inventory = new Questionnaire.Inventory();

                        } else {

                            inventory = QuestionnaireZoneInformationFragment.fertilizers.get(Constants.CURRENT_POSITION);

                        }

                        // Only the bare file name is stored, not the path; resumeData later finds
                        // the file by this name in the questionnaire folder.
                        inventory.setOnPackImageName(imgFile.getName());

                        try {

                            QuestionnaireZoneInformationFragment.fertilizers.set(Constants.CURRENT_POSITION, inventory);

                        } catch (IndexOutOfBoundsException e) {

                            QuestionnaireZoneInformationFragment.fertilizers.add(inventory);

                        }

                        // The preview is a downsampled copy, since decodeFile halves the size
                        // while both sides stay at least 200 pixels.
                        onPackImage.setImageBitmap(decodeFile(imgFile, 200, 200));

                        onPackImage.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

                break;

            }

            case CAMERA_TABLE_OF_ELEMENTS_REQUEST: {

                try {

                    File imgFile = new File(currentPhotoPath);
                    // Same check-then-store flow as the on-pack branch, but for the
                    // table-of-elements name and image view.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(imgFile));

                    if (bitmap != null) {

                        ImageView tableOfElementsImage = layoutList.getChildAt(viewPos).findViewById(R.id.table_of_elements_image);

                        Questionnaire.Inventory inventory;

                        if (QuestionnaireZoneInformationFragment.fertilizers.isEmpty() || checkNull(QuestionnaireZoneInformationFragment.fertilizers, Constants.CURRENT_POSITION)) {

                            inventory = new Questionnaire.Inventory();

                        } else {

                            inventory = QuestionnaireZoneInformationFragment.fertilizers.get(Constants.CURRENT_POSITION);

                        }

                        inventory.setTableOfElementsImageName(imgFile.getName());

                        try {

                            QuestionnaireZoneInformationFragment.fertilizers.set(Constants.CURRENT_POSITION, inventory);

                        } catch (IndexOutOfBoundsException e) {

                            QuestionnaireZoneInformationFragment.fertilizers.add(inventory);

                        }

                        tableOfElementsImage.setImageBitmap(decodeFile(imgFile, 200, 200));

                        tableOfElementsImage.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

                break;

            }

            case GALLERY_ON_PACK_REQUEST: {

                // The name is the on-pack prefix, the questionnaire code and the card's picture
                // number joined by underscores; for card 2 it ends in "_2" and gets ".jpg"
                // appended below. removeView relies on this suffix to find and renumber files.
                String fileName = Constants.ON_PACK_IMAGE + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_FERTILIZERS_ON_PACK_IMAGE_PICTURE_NUMBER;

                Questionnaire.Inventory inventory;

                if (QuestionnaireZoneInformationFragment.fertilizers.isEmpty() || checkNull(QuestionnaireZoneInformationFragment.fertilizers, Constants.CURRENT_POSITION)) {

                    inventory = new Questionnaire.Inventory();

                } else {

                    inventory = QuestionnaireZoneInformationFragment.fertilizers.get(Constants.CURRENT_POSITION);

                }

                inventory.setOnPackImageName(fileName + ".jpg");

                try {

                    QuestionnaireZoneInformationFragment.fertilizers.set(Constants.CURRENT_POSITION, inventory);

                } catch (IndexOutOfBoundsException e) {

                    QuestionnaireZoneInformationFragment.fertilizers.add(inventory);

                }

                // The picked image's content URI; it is shown directly and then copied into the
                // app's files folder.
                final Uri imageUri = data.getData();

                ImageView onPackImage = layoutList.getChildAt(viewPos).findViewById(R.id.on_pack_image);

                onPackImage.setImageURI(imageUri);

                onPackImage.setVisibility(View.VISIBLE);

                // Creates the questionnaire folder before the copy, because FileOutputStream does
                // not create missing parent directories.
                File file = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(getContext()) + "/");
                if (!file.exists()) {

                    file.mkdirs();

                }

                try {

                    // Opening the URI throws FileNotFoundException if the provider cannot supply
                    // it; the outer catch only prints this, and the card still shows the image set
                    // from the URI.
                    final InputStream imageStream = getContext().getContentResolver().openInputStream(imageUri);
                    try {

                        // The target sits under the canonical files dir, in the same folder
                        // created above and scanned by resumeData and removeView.
                        OutputStream output = new FileOutputStream(new File(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(getContext()) + "/" + fileName + ".jpg"));
                        byte[] buffer = new byte[1024];
                        int read;

                        // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the
                        // loop.
                        while ((read = imageStream.read(buffer)) > 0) {

                            output.write(buffer, 0, read);

                        }

                        output.close();
                        imageStream.close();

                    } catch (IOException e) {

                        e.printStackTrace();

                    }

                } catch (FileNotFoundException e) {

                    e.printStackTrace();

                }

                break;

            }

            case GALLERY_TABLE_OF_ELEMENTS_REQUEST: {

                // Same naming scheme as the on-pack branch, but with the table-element prefix and
                // its own picture-number counter.
                String fileName = Constants.TABLE_ELEMENT + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_FERTILIZERS_TABLE_OF_ELEMENTS_PICTURE_NUMBER;

                Questionnaire.Inventory inventory;

                if (QuestionnaireZoneInformationFragment.fertilizers.isEmpty() || checkNull(QuestionnaireZoneInformationFragment.fertilizers, Constants.CURRENT_POSITION)) {

                    inventory = new Questionnaire.Inventory();

                } else {

                    inventory = QuestionnaireZoneInformationFragment.fertilizers.get(Constants.CURRENT_POSITION);

                }

                inventory.setTableOfElementsImageName(fileName + ".jpg");

                try {

                    QuestionnaireZoneInformationFragment.fertilizers.set(Constants.CURRENT_POSITION, inventory);

                } catch (IndexOutOfBoundsException e) {

                    QuestionnaireZoneInformationFragment.fertilizers.add(inventory);

                }

                final Uri imageUri = data.getData();

                ImageView tableOfElementsImage = layoutList.getChildAt(viewPos).findViewById(R.id.table_of_elements_image);

                tableOfElementsImage.setImageURI(imageUri);

                tableOfElementsImage.setVisibility(View.VISIBLE);

                File file = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(getContext()) + "/");
                if (!file.exists()) {

                    file.mkdirs();

                }

                try {

                    final InputStream imageStream = getContext().getContentResolver().openInputStream(imageUri);
                    try {

                        // Overwrites any earlier table-of-elements image for this card, since the
                        // name depends only on the code and the card index.
                        OutputStream output = new FileOutputStream(new File(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(getContext()) + "/" + fileName + ".jpg"));
                        byte[] buffer = new byte[1024];
                        int read;

                        while ((read = imageStream.read(buffer)) > 0) {

                            output.write(buffer, 0, read);

                        }

                        output.close();
                        imageStream.close();

                    } catch (IOException e) {

                        e.printStackTrace();

                    }

                } catch (FileNotFoundException e) {

                    e.printStackTrace();

                }

                break;

            }

        }

    }

    /**
     * Removes one card, its list entry and its photos, then renumbers later photo files so their
     * index suffixes stay in step with the shifted list. When no on-pack photo exists for the
     * card, the entry and the card are removed before the file loop. Otherwise they go only if
     * that photo is deleted. A deleted table-of-elements photo triggers renaming of later table
     * files but does not remove the card by itself.
     */
    private void removeView(View v) {

        // The child index must be taken before the view is removed; it is the index used for the
        // list entry and for the file suffix.
        int removeIndex = layoutList.indexOfChild(v);
        // Upper bound for the renumbering loops; for example, three cards give 3 * 2 - 1 = 5.
        int size = (layoutList.getChildCount() * 2) - 1;

        File fileDirectory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(getContext()) + "/");
        // listFiles returns null when the folder does not exist, which sends control to the else
        // branch below.
        File[] filesList = fileDirectory.listFiles();

        if (filesList != null) {

            // Sorted oldest first, so the renaming loops below walk files in the order they were
            // written.
            Arrays.sort(filesList, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));

            boolean hasOnPackImage = false;

            for (File file : filesList) {

                // Matches by prefix and by the exact "_index.jpg" suffix, so card 1 matches a name
                // ending in "_1.jpg" but not one ending in "_11.jpg".
                if (file.getName().startsWith(Constants.ON_PACK_IMAGE) && file.getName().endsWith("_" + removeIndex + ".jpg")) {

                    hasOnPackImage = true;

                }

            }

            if (!hasOnPackImage) {

                // The entry may be missing if the card was never validated or photographed;
                // checkNull guards the remove against an out-of-range index.
                if (!checkNull(QuestionnaireZoneInformationFragment.fertilizers, removeIndex)) {

                    QuestionnaireZoneInformationFragment.fertilizers.remove(removeIndex);

                }

                layoutList.removeView(v);

            }

            for (File file : filesList) {

                if (file.getName().startsWith(Constants.ON_PACK_IMAGE) && file.getName().endsWith("_" + removeIndex + ".jpg")) {

                    if (file.delete()) {

                        // The row and the card are removed only when the on-pack photo was
                        // actually deleted. When no such photo exists, they are removed before
                        // this loop.
                        QuestionnaireZoneInformationFragment.fertilizers.remove(removeIndex);
                        layoutList.removeView(v);

                        // For each file from removeIndex on, every later index j is tried. A file
                        // ending in _(j + 1).jpg is renamed to end in _j.jpg, so the photos follow
                        // their entries as the list shifts down by one.
                        for (int i = removeIndex; i <= size && i < filesList.length; i++) {

                            File f = filesList[i];
                            if (size != removeIndex) {

                                for (int j = removeIndex; j <= size; j++) {

                                    if (f.getName().startsWith(Constants.ON_PACK_IMAGE) && f.getName().endsWith("_" + (j + 1) + ".jpg")) {

                                        // Keeps the first prefix length plus code length plus 2
                                        // characters, which covers the prefix, the code and the
                                        // two underscores, and then appends the new index; for
                                        // example, a name ending in "_3" with j = 2 becomes the
                                        // same text ending in "_2".
                                        String newName = f.getName().substring(0, SharedPrefManager.getQuestionnaireCode(getContext()).length() + (Constants.ON_PACK_IMAGE.length()) + 2) + j;

                                        if (f.renameTo(new File(fileDirectory, newName + ".jpg"))) {

                                            // After the earlier remove, the entry that was at j +
                                            // 1 now sits at j, so the new name goes onto the
                                            // shifted entry.
                                            QuestionnaireZoneInformationFragment.fertilizers.get(j).setOnPackImageName(newName + ".jpg");

                                        }

                                    }

                                }

                            }

                        }

                    }

                    // Decrements whenever a matching on-pack file was found, whether or not the
                    // delete succeeded.
                    Constants.QUESTIONNAIRE_FERTILIZERS_ON_PACK_IMAGE_PICTURE_NUMBER--;

                }

                if (file.getName().startsWith(Constants.TABLE_ELEMENT) && file.getName().endsWith("_" + removeIndex + ".jpg")) {

                    if (file.delete()) {

                        for (int i = removeIndex; i <= size && i < filesList.length; i++) {

                            File f = filesList[i];
                            if (size != removeIndex) {

                                for (int j = removeIndex; j <= size; j++) {

                                    if (f.getName().startsWith(Constants.TABLE_ELEMENT) && f.getName().endsWith("_" + (j + 1) + ".jpg")) {

                                        // Same length arithmetic as the on-pack rename, using the
                                        // table-element prefix length.
                                        String newName = f.getName().substring(0, SharedPrefManager.getQuestionnaireCode(getContext()).length() + (Constants.TABLE_ELEMENT.length()) + 2) + j;

                                        if (f.renameTo(new File(fileDirectory, newName + ".jpg"))) {

                                            QuestionnaireZoneInformationFragment.fertilizers.get(j).setTableOfElementsImageName(newName + ".jpg");

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        } else {

            // With no folder there are no photos to clean up, so the entry and the card are
            // removed directly.
            QuestionnaireZoneInformationFragment.fertilizers.remove(removeIndex);
            layoutList.removeView(v);

        }

    }

    /**
     * Returns true only when CAMERA is currently granted.
     */
    private boolean checkCameraPermission() {

        int cameraPermissionStatus = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

        return cameraPermissionStatus == PackageManager.PERMISSION_GRANTED;

    }

    private void requestCameraPermission() {

        // The reply arrives in onRequestPermissionsResult with CAMERA_PERMISSION_ID.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_ID);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Here requestCode is the parameter; the field of the same name still holds the photo
        // request code set by the button.
        if (requestCode == CAMERA_PERMISSION_ID) {

            // An empty result array means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                dispatchTakePictureIntent();

            } else {

                // Shows a short message and launches nothing, so the user has to press the button
                // again.
                Toast.makeText(getContext(), "\u062f\u0633\u062a\u0631\u0633\u06cc \u062a\u0627\u06cc\u06cc\u062f \u0646\u0634\u062f.", Toast.LENGTH_SHORT).show();

            }

        }

    }

    /**
     * Launches the camera only if some activity handles ACTION_IMAGE_CAPTURE and createImageFile
     * succeeds. The camera is told to write into a FileProvider content URI for that file, and
     * each matching package gets read and write access to it. The result comes back in
     * onActivityResult with the requestCode set by the button.
     */
    private void dispatchTakePictureIntent() {

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Lists all matching camera apps up front so that each one can be granted access to the
        // URI below.
        List<ResolveInfo> resolvedIntentActivities = getContext().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {

            Uri photoURI = null;
            File imageFile = null;

            try {

                // Also stores the planned image name on the list entry and sets currentPhotoPath
                // as a side effect; if it throws, the empty catch leaves imageFile null and
                // nothing is launched.
                imageFile = createImageFile();

            } catch (IOException e) {



            }

            if (imageFile != null) {

                // getUriForFile throws unless this authority matches a FileProvider declared by
                // the app whose paths cover the questionnaire folder.
                photoURI = FileProvider.getUriForFile(
                        getContext(),
                        "com.calvaza.www.provider",
                        imageFile);

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {

                    String packageName = resolvedIntentInfo.activityInfo.packageName;

                    // The grant is needed because the camera app writes into a content URI owned
                    // by this app.
                    getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }

                startActivityForResult(cameraIntent, requestCode);

            }

        }

    }

    /**
     * Builds the file name from the prefix, questionnaire code and picture number for the current
     * camera request, and stores that name on the list entry at CURRENT_POSITION using the same
     * reuse-or-append step as validation. It then makes sure the folder exists and records the
     * absolute path. The name is stored before the camera runs, and onActivityResult stores it
     * again once a photo arrives.
     */
    private File createImageFile() throws IOException {

        String imageFileName = null;
        String questionnaireCode = SharedPrefManager.getQuestionnaireCode(getContext());

        // Only the two camera request codes set a name here; each uses its own prefix and
        // picture-number counter.
        if (requestCode == CAMERA_ON_PACK_REQUEST) {

            imageFileName = Constants.ON_PACK_IMAGE + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_FERTILIZERS_ON_PACK_IMAGE_PICTURE_NUMBER;

            Questionnaire.Inventory inventory;

            if (QuestionnaireZoneInformationFragment.fertilizers.isEmpty() || checkNull(QuestionnaireZoneInformationFragment.fertilizers, Constants.CURRENT_POSITION)) {

                inventory = new Questionnaire.Inventory();

            } else {

                inventory = QuestionnaireZoneInformationFragment.fertilizers.get(Constants.CURRENT_POSITION);

            }

            inventory.setOnPackImageName(imageFileName + ".jpg");

            try {

                QuestionnaireZoneInformationFragment.fertilizers.set(Constants.CURRENT_POSITION, inventory);

            } catch (IndexOutOfBoundsException e) {

                QuestionnaireZoneInformationFragment.fertilizers.add(inventory);

            }

        }

        if (requestCode == CAMERA_TABLE_OF_ELEMENTS_REQUEST) {

            imageFileName = Constants.TABLE_ELEMENT + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_FERTILIZERS_TABLE_OF_ELEMENTS_PICTURE_NUMBER;

            Questionnaire.Inventory inventory;

            if (QuestionnaireZoneInformationFragment.fertilizers.isEmpty() || checkNull(QuestionnaireZoneInformationFragment.fertilizers, Constants.CURRENT_POSITION)) {

                inventory = new Questionnaire.Inventory();

            } else {

                inventory = QuestionnaireZoneInformationFragment.fertilizers.get(Constants.CURRENT_POSITION);

            }

            inventory.setTableOfElementsImageName(imageFileName + ".jpg");

            try {

                QuestionnaireZoneInformationFragment.fertilizers.set(Constants.CURRENT_POSITION, inventory);

            } catch (IndexOutOfBoundsException e) {

                QuestionnaireZoneInformationFragment.fertilizers.add(inventory);

            }

        }

        // Creates the per-questionnaire folder under the app's files dir; mkdirs also creates the
        // intermediate questionnaire directory.
        File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(getContext()) + "/");
        if (!directory.exists()) {

            directory.mkdirs();

        }

        File imageFile = new File(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(getContext()) + "/" + imageFileName + ".jpg");
        currentPhotoPath = imageFile.getAbsolutePath();

        //the stored path is read back in onActivityResult

        return imageFile;

    }

    /**
     * Opens a chooser for any app that returns an image through ACTION_GET_CONTENT. It also
     * prepares a file and a FileProvider URI through createImageFile and grants access to each
     * matching package, as the camera path does. The picked image arrives in onActivityResult's
     * gallery branches, which read the intent's data URI and copy it into the folder.
     */
    private void setupIntent() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        List<ResolveInfo> resolvedIntentActivities = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {

            Uri photoURI = null;
            File imageFile = null;

            try {

                imageFile = createImageFile();

            } catch (IOException ex) {



            }

            if (imageFile != null) {

                photoURI = FileProvider.getUriForFile(
                        getContext(),
                        "com.calvaza.www.provider",
                        imageFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {

                    String packageName = resolvedIntentInfo.activityInfo.packageName;

                    getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }

                // The chooser's title is fixed English text, and the result is routed by the
                // gallery request code set by the button.
                startActivityForResult(Intent.createChooser(intent, "Select Image"), requestCode);

            }

        }

    }

    /**
     * Rebuilds one card from the saved entry at index count. It starts collapsed, its fields are
     * filled from the entry, and its photo buttons are wired as in setChildView. Any image in the
     * folder whose name equals a stored name is shown.
     */
    private void resumeData(int count) {

        Questionnaire.Inventory inventory = QuestionnaireZoneInformationFragment.fertilizers.get(count);

        View view = getLayoutInflater().inflate(R.layout.fertilizer_layout, null, false);
        // The tag is stored as an Integer equal to the entry index, so setExpanding can match it
        // against child indices.
        view.setTag(count);

        NeumorphCardView neumorphCardView = view.findViewById(R.id.main);
        RelativeLayout header = view.findViewById(R.id.header);

        TextView showDetails = view.findViewById(R.id.show_details);

        EditText fertilizerName = view.findViewById(R.id.input_fertilizer_name);
        EditText fertilizerInventory = view.findViewById(R.id.input_fertilizer_inventory);
        Spinner spinner_fertilizer_type = view.findViewById(R.id.spinner_fertilizer_type);

        spinner_fertilizer_type.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, typeList));

        Button cameraOnPackImageButton = view.findViewById(R.id.camera_on_pack_image_button);
        cameraOnPackImageButton.setOnClickListener((v) -> {

            Constants.CURRENT_POSITION = layoutList.indexOfChild(view);
            requestCode = CAMERA_ON_PACK_REQUEST;

            viewPos = layoutList.indexOfChild(view);

            Constants.QUESTIONNAIRE_FERTILIZERS_ON_PACK_IMAGE_PICTURE_NUMBER = viewPos;

            if (checkCameraPermission()) {

                dispatchTakePictureIntent();

            } else {

                requestCameraPermission();

            }

        });

        Button galleryOnPackImageButton = view.findViewById(R.id.gallery_on_pack_image_button);
        galleryOnPackImageButton.setOnClickListener((v) -> {

            Constants.CURRENT_POSITION = layoutList.indexOfChild(view);
            requestCode = GALLERY_ON_PACK_REQUEST;

            viewPos = layoutList.indexOfChild(view);

            Constants.QUESTIONNAIRE_FERTILIZERS_ON_PACK_IMAGE_PICTURE_NUMBER = viewPos;

            setupIntent();

        });

        Button cameraTabelOfElementsImageButton = view.findViewById(R.id.camera_table_of_elements_button);
        cameraTabelOfElementsImageButton.setOnClickListener((v) -> {

            Constants.CURRENT_POSITION = layoutList.indexOfChild(view);
            requestCode = CAMERA_TABLE_OF_ELEMENTS_REQUEST;

            viewPos = layoutList.indexOfChild(view);

            Constants.QUESTIONNAIRE_FERTILIZERS_TABLE_OF_ELEMENTS_PICTURE_NUMBER = viewPos;

            if (checkCameraPermission()) {

                dispatchTakePictureIntent();

            } else {

                requestCameraPermission();

            }

        });

        Button galleryTabelOfElementsImageButton = view.findViewById(R.id.gallery_table_of_elements_button);
        galleryTabelOfElementsImageButton.setOnClickListener((v) -> {

            Constants.CURRENT_POSITION = layoutList.indexOfChild(view);
            requestCode = GALLERY_TABLE_OF_ELEMENTS_REQUEST;

            viewPos = layoutList.indexOfChild(view);

            Constants.QUESTIONNAIRE_FERTILIZERS_TABLE_OF_ELEMENTS_PICTURE_NUMBER = viewPos;

            setupIntent();

        });

        TextView clearButton = view.findViewById(R.id.clear_button);

        TextView saveButton = view.findViewById(R.id.save_button);

        // Added before the image lookup below, because that lookup fetches the card with
        // layoutList.getChildAt(count). This only works because setViews restores cards in order
        // into an empty layout, so the card lands at index count.
        layoutList.addView(view);

        header.setVisibility(View.VISIBLE);
        neumorphCardView.setVisibility(View.GONE);

        showDetails.setOnClickListener((v) -> {

            // Captures count itself rather than the tag, so this toggle keeps the original index
            // even if clearing an earlier card renumbers the tags.
            setExpanding(count);

        });

        // A null name and an empty name both leave the field blank.
        if (inventory.getFertilizerName() != null) {

            if (!inventory.getFertilizerName().isEmpty()) {

                fertilizerName.setText(inventory.getFertilizerName());

            } else {

                fertilizerName.setText("");

            }

        } else {

            fertilizerName.setText("");

        }

        if (inventory.getInventory() != null) {

            if (!inventory.getInventory().isEmpty()) {

                fertilizerInventory.setText(inventory.getInventory());

            } else {

                fertilizerInventory.setText("");

            }

        } else {

            fertilizerInventory.setText("");

        }

        if (inventory.getFertilizerType() != null) {

            if (!inventory.getFertilizerType().isEmpty()) {

                // indexOf gives -1 when the saved type is not in typeList.
                spinner_fertilizer_type.setSelection(typeList.indexOf(inventory.getFertilizerType()));

            }

        }

        File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(getContext()) + "/");
        // A missing folder gives null, and then no images are shown.
        File[] files = directory.listFiles();

        if (files != null) {

            for (File file : files) {

                // A null stored name never equals a file name, so a card without a photo keeps its
                // image hidden.
                if (file.getName().equals(inventory.getOnPackImageName())) {

                    ImageView onPackImage = layoutList.getChildAt(count).findViewById(R.id.on_pack_image);

                    // Sets the name to the file name it already equals, so the entry is left
                    // unchanged.
                    inventory.setOnPackImageName(file.getName());

                    onPackImage.setImageBitmap(decodeFile(file, 200, 200));

                    onPackImage.setVisibility(View.VISIBLE);

                }

                if (file.getName().equals(inventory.getTableOfElementsImageName())) {

                    ImageView tableOfElementsImage = layoutList.getChildAt(count).findViewById(R.id.table_of_elements_image);

                    inventory.setTableOfElementsImageName(file.getName());

                    tableOfElementsImage.setImageBitmap(decodeFile(file, 200, 200));

                    tableOfElementsImage.setVisibility(View.VISIBLE);

                }

            }

        }


        clearButton.setOnClickListener((v) -> {

            int viewTag = Integer.parseInt(view.getTag().toString());

            for (int i = 0; i < layoutList.getChildCount(); i++) {

                if (i > viewTag) {

                    // Same tag renumbering as in setChildView; the tags become Strings here, which
                    // the parseInt on toString handles.
                    layoutList.getChildAt(i).setTag(String.valueOf(i - 1));

                }

            }


            removeView(view);
            position = position - 1;

        });

        saveButton.setOnClickListener((w) -> {

            if (!validateAndCollectData()) {

                return;

            }

            try {

                // Like the save handler in setChildView, this collapses the card at index
                // position, which is the last card after restoring.
                TextView fertilizerTitle = layoutList.getChildAt(position).findViewById(R.id.fertilizer_title_text);
                fertilizerTitle.setText("\u06a9\u0648\u062f " + ((EditText) layoutList.getChildAt(position).findViewById(R.id.input_fertilizer_name)).getText().toString());

                View viewHeader = layoutList.getChildAt(position).findViewById(R.id.header);
                viewHeader.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition((ViewGroup) viewHeader, new AutoTransition());

                View viewMain = layoutList.getChildAt(position).findViewById(R.id.main);
                viewMain.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition((ViewGroup) viewMain, new AutoTransition());

            } catch (Exception e) {



            }

        });

    }

    /**
     * Makes the card list behave like an accordion. The card whose tag matches a child index is
     * toggled between its collapsed header and its open main section. Every other card is
     * collapsed, with its title refreshed from its name field. This relies on each tag equalling
     * its child index, which the clear handlers maintain; for example, tapping tag 1 of three
     * cards toggles card 1 and collapses cards 0 and 2.
     */
    private void setExpanding(int viewTag) {

        for (int i = 0; i < layoutList.getChildCount(); i++) {

            if (viewTag == i) {

                // A visible header means the card is collapsed, so this branch opens it.
                if (layoutList.getChildAt(i).findViewById(R.id.header).getVisibility() == View.VISIBLE) {

                    layoutList.getChildAt(i).findViewById(R.id.header).setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition((ViewGroup) layoutList.getChildAt(i).findViewById(R.id.header), new AutoTransition());
                    layoutList.getChildAt(i).findViewById(R.id.main).setVisibility(View.VISIBLE);
                    TransitionManager.beginDelayedTransition((ViewGroup) layoutList.getChildAt(i).findViewById(R.id.main), new AutoTransition());

                } else {

                    try {

                        TextView fertilizerTitle = layoutList.getChildAt(i).findViewById(R.id.fertilizer_title_text);
                        // The catch covers only IndexOutOfBoundsException; any other error from
                        // these lookups still propagates.
                        fertilizerTitle.setText("\u06a9\u0648\u062f " + ((EditText) layoutList.getChildAt(i).findViewById(R.id.input_fertilizer_name)).getText().toString());

                    } catch (IndexOutOfBoundsException e) {



                    }

                    layoutList.getChildAt(i).findViewById(R.id.header).setVisibility(View.VISIBLE);
                    TransitionManager.beginDelayedTransition((ViewGroup) layoutList.getChildAt(i).findViewById(R.id.header), new AutoTransition());
                    layoutList.getChildAt(i).findViewById(R.id.main).setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition((ViewGroup) layoutList.getChildAt(i).findViewById(R.id.main), new AutoTransition());

                }

            } else {

                try {

                    TextView fertilizerTitle = layoutList.getChildAt(i).findViewById(R.id.fertilizer_title_text);
                    fertilizerTitle.setText("\u06a9\u0648\u062f " + ((EditText) layoutList.getChildAt(i).findViewById(R.id.input_fertilizer_name)).getText().toString());

                } catch (IndexOutOfBoundsException e) {



                }

                // Other cards are always collapsed, so at most one card is open after a tap.
                layoutList.getChildAt(i).findViewById(R.id.main).setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition((ViewGroup) layoutList.getChildAt(i).findViewById(R.id.main), new AutoTransition());
                layoutList.getChildAt(i).findViewById(R.id.header).setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition((ViewGroup) layoutList.getChildAt(i).findViewById(R.id.header), new AutoTransition());

            }

        }

    }

    /**
     * Returns true when position is outside the list, including negative values, and false
     * otherwise, even if the element stored there is null. For example, a list of size 2 gives
     * false for 1 and true for 2.
     */
    private boolean checkNull(List<Questionnaire.Inventory> fList, int position) {

        try {

            fList.get(position);
            return false;

        } catch (IndexOutOfBoundsException e) {

            return true;

        }

    }

    /**
     * Decodes an image file downsampled by a power of two. The first pass reads only the
     * dimensions; the scale then doubles while both halved sides stay at least the requested size.
     * For a 1600x1200 image and a 200x200 target, scale goes 1, 2, 4, and stops because 1200 / 4 /
     * 2 = 150 is below 200, giving a 400x300 bitmap. Returns null on an IOException.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {

        try {

            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight but allocates
            // no pixels.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {

                BitmapFactory.decodeStream(in, null, o);

            } catch (IOException e) {

                e.printStackTrace();

            }

            int scale = 1;
            while (true) {

                // Integer division keeps the test conservative; both sides must still reach the
                // target after one more halving.
                if (o.outWidth / scale / 2 >= WIDTH && o.outHeight / scale / 2 >= HIGHT) {

                    scale *= 2;

                } else {

                    break;

                }

            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The decoder uses this sample size to read every scale-th pixel in each direction, so
            // a scale of 4 yields one sixteenth of the pixels.
            o2.inSampleSize = scale;
            // A new stream is opened because the bounds pass already consumed the first one.
            try (FileInputStream in = new FileInputStream(f)) {

                return BitmapFactory.decodeStream(in, null, o2);

            }

        } catch (IOException e) {

            e.printStackTrace();

        }

        return null;

    }

    /**
     * Records the tag in Constants, then replaces whatever is in fragment_container with the given
     * fragment and commits. No back-stack entry is added, so navigation between steps goes only
     * through these buttons.
     */
    private void manageFragment(Fragment fragment, String TAG) {

        Constants.CURRENT_FRAGMENT_TAG = TAG;
        androidx.fragment.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment, TAG);
        ft.commit();

    }

}

/*
 * Runs the questionnaire step where the user adds a text description, voice notes, farm or orchard
 * photos, and soil, water and leaf test images or PDFs. Each click stores a request code in a
 * field and then either launches the camera with a FileProvider output file or opens a content
 * picker. onActivityResult uses the returned code to confirm or copy the file into the
 * questionnaire's folder under app storage, and to advance a counter kept in Constants. Every list
 * on screen is rebuilt by scanning that folder with createRelatedFiles, and the next button writes
 * the scanned names into the questionnaire stored by SharedPrefManager.
 */
package com.calvaza.www.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Adapters.QuestionnaireFarmOrchardImagesAdapter;
import com.calvaza.www.Adapters.QuestionnaireLeafTestImagesPdfAdapter;
import com.calvaza.www.Adapters.QuestionnaireMoreDescriptionVoicesAdapter;
import com.calvaza.www.Adapters.QuestionnaireSoilTestImagesPdfAdapter;
import com.calvaza.www.Adapters.QuestionnaireWaterTestImagesPdfAdapter;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.EditTextWatcher;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Interfaces.DialogCloseListener;
import com.calvaza.www.Models.Questionnaire;
import com.calvaza.www.Models.QuestionnaireData;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One listener, onClick, serves all fourteen clickable views registered in setViews, so adding a
 * button means wiring it there and adding a branch in onClick.
 */
public class MoreInformationAndSendImageFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "MoreInformationAndSendImageFragment";
    /**
     * Request code for the runtime camera permission prompt, matched in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_ID = 600;
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them to tell
     * which section (farm, soil, water, leaf) and which source (camera, gallery or PDF picker) a
     * result belongs to.
     */
    private static final int CAMERA_FARM_ORCHARD_IMAGES_REQUEST = 100;
    private static final int GALLERY_FARM_ORCHARD_IMAGES_REQUEST = 200;
    private static final int CAMERA_SOIL_TEST_IMAGES_REQUEST = 300;
    private static final int GALLERY_SOIL_TEST_IMAGES_REQUEST = 400;
    private static final int SOIL_TEST_PDF_REQUEST = 500;
    private static final int CAMERA_WATER_TEST_IMAGES_REQUEST = 600;
    private static final int GALLERY_WATER_TEST_IMAGES_REQUEST = 700;
    private static final int WATER_TEST_PDF_REQUEST = 800;
    private static final int CAMERA_LEAF_TEST_IMAGES_REQUEST = 900;
    private static final int GALLERY_LEAF_TEST_IMAGES_REQUEST = 1000;
    private static final int LEAF_TEST_PDF_REQUEST = 1100;

    /**
     * Names recorded per section as results arrive, each placed at the index given by its section
     * counter in Constants. Saving does not read these lists: it rescans the folder instead.
     */
    List<String> farmOrchardImagesList = new ArrayList<>();
    List<String> soilTestFilesList = new ArrayList<>();
    List<String> waterTestFilesList = new ArrayList<>();
    List<String> leafTestFilesList = new ArrayList<>();

    Button gallerySelectFarmOrchardImageButton, cameraSelectFarmOrchardImageButton, gallerySelectSoilTestImageButton,
            cameraSelectSoilTestImageButton, selectSoilTestPdfButton, gallerySelectWaterTestImageButton,
            cameraSelectWaterTestImageButton, selectWaterTestPdfButton, gallerySelectLeafTestImageButton,
            cameraSelectLeafTestImageButton, selectLeafTestPdfButton;

    TextView previousStepButton, nextStepButton;

    /**
     * currentPhotoPath is set by createImageFile and read back by the camera cases of
     * onActivityResult, so it must hold the file last handed to the camera. questionnaireCode is
     * read from preferences in onCreateView and forms the middle part of every generated file
     * name.
     */
    String currentPhotoPath, currentPdfPath, questionnaireCode;

    ImageView recordVoiceButton;

    EditText inputMoreDescriptions;

    RecyclerView moreDescriptionVoicesRecyclerview, farmOrchardImagesRecyclerview,
            soilTestImagesPdfRecyclerview, waterTestImagesPdfRecyclerview, leafTestImagesPdfRecyclerview;

    /**
     * Used only for the voice list, which is laid out as a single vertical column.
     */
    LinearLayoutManager linearLayoutManager;

    /**
     * Reassigned by each grid recycler setup, so after onCreateView it refers to the leaf test
     * grid's manager.
     */
    GridLayoutManager gridLayoutManager;

    QuestionnaireMoreDescriptionVoicesAdapter questionnaireMoreDescriptionVoicesAdapter;

    QuestionnaireFarmOrchardImagesAdapter questionnaireFarmOrchardImagesAdapter;

    QuestionnaireSoilTestImagesPdfAdapter questionnaireSoilTestImagesPdfAdapter;

    QuestionnaireWaterTestImagesPdfAdapter questionnaireWaterTestImagesPdfAdapter;

    QuestionnaireLeafTestImagesPdfAdapter questionnaireLeafTestImagesPdfAdapter;

    /**
     * Passed on to the previous and next fragments. It stays null when the framework rebuilds this
     * fragment through the no-argument constructor.
     */
    QuestionnaireData questionnaireData;

    CardView progressBar;
    LinearLayout touchDisabler;

    /**
     * Request code of the last button pressed. setupIntent, createImageFile, createPdfFile and
     * dispatchTakePictureIntent read it instead of taking a parameter, so onClick must set it
     * before calling them.
     */
    int requestCode;

    /**
     * Runs when the voice recorder dialog closes. It rescans the folder in voice mode (0) and
     * hands the new list to the adapter, so a new recording shows up without rebuilding the view.
     */
    DialogCloseListener dialogCloseListener = new DialogCloseListener() {
        @Override
        public void handleDialogClose(DialogInterface dialogInterface) {
            questionnaireMoreDescriptionVoicesAdapter.refreshAdapter(createRelatedFiles(Constants.MORE_DESCRIPTIONS_VOICES, 0));
        }
    };

    /**
     * Keeps the questionnaire data so it can be handed to the neighbouring steps when the user
     * navigates.
     */
    public MoreInformationAndSendImageFragment(QuestionnaireData questionnaireData) {
        this.questionnaireData = questionnaireData;
    }

    /**
     * Needed by the framework to recreate the fragment. In that case questionnaireData is left
     * null.
     */
    public MoreInformationAndSendImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more_information_and_send_image, container, false);

        // Read before any file name is built, because every name for camera, gallery and PDF files
        // includes this code.
        questionnaireCode = SharedPrefManager.getQuestionnaireCode(getContext());

        // Must run before the recycler setup below, since those methods attach adapters to
        // RecyclerView fields that setViews assigns.
        setViews(view);

        moreDescriptionVoicesRecyclerView();
        setFarmOrchardImagesRecycler();
        setSoilTestImagesPdfRecycler();
        setWaterTestImagesPdfRecycler();
        setLeafTestImagesPdfRecycler();

        // Replaces the system back action so it swaps in FertilizerInformationFragment. This is
        // needed because manageFragment adds no back stack entry that default back handling could
        // pop.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                manageFragment(new FertilizerInformationFragment(questionnaireData), "FertilizerInformationFragment");
            }
        };

        // Tied to the view lifecycle owner, so the callback is removed when this fragment's view
        // is destroyed and does not fire on a later screen.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                backPressedCallback);

        return view;
    }

    private void setViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        touchDisabler = view.findViewById(R.id.touch_disabler);

        inputMoreDescriptions = (EditText) view.findViewById(R.id.input_more_descriptions);
        // Marks the description field as optional through a tag under R.id.required. The tag value
        // is the string "false", not a Boolean.
        inputMoreDescriptions.setTag(R.id.required, String.valueOf(false));
        recordVoiceButton = (ImageView) view.findViewById(R.id.record_voice_button);

        gallerySelectFarmOrchardImageButton = (Button) view.findViewById(R.id.gallery_select_farm_orchard_image_button);
        cameraSelectFarmOrchardImageButton = (Button) view.findViewById(R.id.camera_select_farm_orchard_image_button);

        gallerySelectSoilTestImageButton = (Button) view.findViewById(R.id.gallery_select_soil_test_image_button);
        cameraSelectSoilTestImageButton = (Button) view.findViewById(R.id.camera_select_soil_test_image_button);
        selectSoilTestPdfButton = (Button) view.findViewById(R.id.select_soil_test_pdf_button);

        gallerySelectWaterTestImageButton = (Button) view.findViewById(R.id.gallery_select_water_test_image_button);
        cameraSelectWaterTestImageButton = (Button) view.findViewById(R.id.camera_select_water_test_image_button);
        selectWaterTestPdfButton = (Button) view.findViewById(R.id.select_water_test_pdf_button);

        gallerySelectLeafTestImageButton = (Button) view.findViewById(R.id.gallery_select_leaf_test_image_button);
        cameraSelectLeafTestImageButton = (Button) view.findViewById(R.id.camera_select_leaf_test_image_button);
        selectLeafTestPdfButton = (Button) view.findViewById(R.id.select_leaf_test_pdf_button);

        nextStepButton = (TextView) view.findViewById(R.id.next_step_button);
        previousStepButton = (TextView) view.findViewById(R.id.previous_step_button);

        moreDescriptionVoicesRecyclerview = (RecyclerView) view.findViewById(R.id.more_description_voices_recyclerview);
        farmOrchardImagesRecyclerview = (RecyclerView) view.findViewById(R.id.farm_orchard_images_recyclerview);
        soilTestImagesPdfRecyclerview = (RecyclerView) view.findViewById(R.id.soil_test_images_pdf_recyclerview);
        waterTestImagesPdfRecyclerview = (RecyclerView) view.findViewById(R.id.water_test_images_pdf_recyclerview);
        leafTestImagesPdfRecyclerview = (RecyclerView) view.findViewById(R.id.leaf_test_images_pdf_recyclerview);

        // The watcher is given the context, the field and a key string for this step, and is
        // attached before the text is restored.
        EditTextWatcher editTextWatcher = new EditTextWatcher(getContext(), inputMoreDescriptions, "MoreInformationAndSendImage", null);
        inputMoreDescriptions.addTextChangedListener(editTextWatcher);

        // Refills the description from the temporary save each time the view is built. Because the
        // watcher is already attached, it also sees this change.
        inputMoreDescriptions.setText(SharedPrefManager.getTemporarySave(getContext()));

        // Every listed view routes its clicks to onClick, which tells them apart by view id.
        recordVoiceButton.setOnClickListener(this);
        gallerySelectFarmOrchardImageButton.setOnClickListener(this);
        cameraSelectFarmOrchardImageButton.setOnClickListener(this);
        gallerySelectSoilTestImageButton.setOnClickListener(this);
        cameraSelectSoilTestImageButton.setOnClickListener(this);
        selectSoilTestPdfButton.setOnClickListener(this);
        gallerySelectWaterTestImageButton.setOnClickListener(this);
        cameraSelectWaterTestImageButton.setOnClickListener(this);
        selectWaterTestPdfButton.setOnClickListener(this);
        gallerySelectLeafTestImageButton.setOnClickListener(this);
        cameraSelectLeafTestImageButton.setOnClickListener(this);
        selectLeafTestPdfButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        previousStepButton.setOnClickListener(this);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or picker leaves files, lists and counters
     * unchanged. The parameter requestCode shadows the field, so the switch uses the code the
     * activity was started with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera wrote the photo to currentPhotoPath through EXTRA_OUTPUT. Decoding it
                // as a Bitmap only checks that a readable image exists there before it is
                // recorded. Any exception, including one from a null path, is printed, and the
                // counter is not advanced.
                case CAMERA_FARM_ORCHARD_IMAGES_REQUEST:
                    try {
                        File f = new File(currentPhotoPath);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(f));
                        if (bitmap != null) {
                            try {
                                // If the counter points inside the list, the name replaces that
                                // slot. Otherwise ArrayList.set throws and the name is appended.
                                // Example: a list of size 2 with counter 2 makes set throw, and
                                // add puts the name at index 2.
                                farmOrchardImagesList.set(Constants.QUESTIONNAIRE_FARM_ORCHARD_IMAGE_NUMBER, f.getName());
                            } catch (IndexOutOfBoundsException e) {
                                farmOrchardImagesList.add(f.getName());
                            }

                            // The adapter gets a fresh scan (jpg only, mode 1) before the counter
                            // moves on. The next capture therefore gets a new number instead of
                            // overwriting this photo.
                            questionnaireFarmOrchardImagesAdapter.refreshAdapter(createRelatedFiles(Constants.FARM_ORCHARD_IMAGES, 1));
                            Constants.QUESTIONNAIRE_FARM_ORCHARD_IMAGE_NUMBER += 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GALLERY_FARM_ORCHARD_IMAGES_REQUEST:
                    // The name is prefix, questionnaire code and current counter joined by
                    // underscores. With code Q7 and counter 3 it ends in _Q7_3, and ".jpg" is
                    // added when the file is written.
                    String galleryFarmImgName = Constants.FARM_ORCHARD_IMAGES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_FARM_ORCHARD_IMAGE_NUMBER;

                    // The picked item's content URI comes from the result intent. The bytes are
                    // copied from it, not from the EXTRA_OUTPUT file prepared in setupIntent.
                    Uri galleryFilePath = data.getData();

                    try {
                        // The name is recorded before the copy. If the copy fails, the counter is
                        // not advanced, so the next pick lands on the same index through set and
                        // replaces it.
                        farmOrchardImagesList.set(Constants.QUESTIONNAIRE_FARM_ORCHARD_IMAGE_NUMBER, galleryFarmImgName);
                    } catch (IndexOutOfBoundsException e) {
                        farmOrchardImagesList.add(galleryFarmImgName);
                    }

                    // Creates the questionnaire folder and any missing parents before writing,
                    // because FileOutputStream cannot create missing directories.
                    File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                            + SharedPrefManager.getFilesFolder(getContext()) + "/");
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(galleryFilePath);
                        try {
                            // Written with a .jpg extension under the same prefix, so the mode 1
                            // scan in createRelatedFiles includes it.
                            final OutputStream output = new FileOutputStream(new File(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/"
                                    + SharedPrefManager.getFilesFolder(getContext()) + "/" + galleryFarmImgName + ".jpg"));
                            // Copies in 1024-byte chunks. read returns -1 at end of stream, and
                            // the > 0 test also stops the loop on a zero-length read.
                            byte[] buffer = new byte[1024];
                            int size;
                            while ((size = inputStream.read(buffer)) > 0) {
                                output.write(buffer, 0, size);
                            }
                            // Streams are closed only on the success path. An IOException during
                            // the copy skips the closes, the refresh and the counter increment.
                            output.close();
                            inputStream.close();

                            questionnaireFarmOrchardImagesAdapter.refreshAdapter(createRelatedFiles(Constants.FARM_ORCHARD_IMAGES, 1));
                            Constants.QUESTIONNAIRE_FARM_ORCHARD_IMAGE_NUMBER += 1;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // Soil camera result: same flow as the farm camera, but scanned with mode 2 so the
                // grid shows images and PDFs together.
                case CAMERA_SOIL_TEST_IMAGES_REQUEST:
                    try {
                        File f = new File(currentPhotoPath);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(f));
                        if (bitmap != null) {
                            try {
                                soilTestFilesList.set(Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER, f.getName());
                            } catch (IndexOutOfBoundsException e) {
                                soilTestFilesList.add(f.getName());
                            }

                            questionnaireSoilTestImagesPdfAdapter.refreshAdapter(createRelatedFiles(Constants.SOIL_TEST_FILES, 2));
                            Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER += 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GALLERY_SOIL_TEST_IMAGES_REQUEST:
                    // Soil gallery image. It uses the soil counter, which is shared with soil
                    // PDFs.
                    String galleryImgName = Constants.SOIL_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER;

                    Uri galleryImgFilePath = data.getData();

                    try {
                        soilTestFilesList.set(Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER, galleryImgName);
                    } catch (IndexOutOfBoundsException e) {
                        soilTestFilesList.add(galleryImgName);
                    }

                    File imgDirectory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                            + SharedPrefManager.getFilesFolder(getContext()) + "/");
                    if (!imgDirectory.exists()) {
                        imgDirectory.mkdirs();
                    }
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(galleryImgFilePath);
                        try {
                            final OutputStream output = new FileOutputStream(new File(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/"
                                    + SharedPrefManager.getFilesFolder(getContext()) + "/" + galleryImgName + ".jpg"));
                            byte[] buffer = new byte[1024];
                            int size;
                            while ((size = inputStream.read(buffer)) > 0) {
                                output.write(buffer, 0, size);
                            }
                            output.close();
                            inputStream.close();

                            questionnaireSoilTestImagesPdfAdapter.refreshAdapter(createRelatedFiles(Constants.SOIL_TEST_FILES, 2));
                            Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER += 1;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case SOIL_TEST_PDF_REQUEST:
                    // Soil PDFs use the same counter as soil images, so both kinds form one
                    // numbered sequence. For example, an image saved as _0.jpg is followed by a
                    // PDF saved as _1.pdf.
                    String Pdfname = Constants.SOIL_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER;

                    Uri pdfPath = data.getData();


                    try {
                        soilTestFilesList.set(Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER, Pdfname);
                    } catch (IndexOutOfBoundsException e) {
                        soilTestFilesList.add(Pdfname);
                    }

                    File pdfDirectory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                            + SharedPrefManager.getFilesFolder(getContext()) + "/");
                    if (!pdfDirectory.exists()) {
                        pdfDirectory.mkdirs();
                    }
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(pdfPath);
                        try {
                            // Saved with a .pdf extension, which the mode 2 scan accepts alongside
                            // .jpg.
                            final OutputStream output = new FileOutputStream(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/"
                                    + SharedPrefManager.getFilesFolder(getContext()) + "/" + Pdfname + ".pdf");
                            byte[] buffer = new byte[1024];
                            int size;
                            while ((size = inputStream.read(buffer)) > 0) {
                                output.write(buffer, 0, size);
                            }
                            output.close();
                            inputStream.close();

                            // Refreshes the soil grid from a mode 2 scan, then advances the shared
                            // soil counter.
                            questionnaireSoilTestImagesPdfAdapter.refreshAdapter(createRelatedFiles(Constants.SOIL_TEST_FILES, 2));
                            Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER += 1;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // Water camera result. It mirrors the soil camera case with the water list,
                // adapter and counter.
                case CAMERA_WATER_TEST_IMAGES_REQUEST:
                    try {
                        File f = new File(currentPhotoPath);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(f));
                        if (bitmap != null) {
                            try {
                                waterTestFilesList.set(Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER, f.getName());
                            } catch (IndexOutOfBoundsException e) {
                                waterTestFilesList.add(f.getName());
                            }

                            questionnaireWaterTestImagesPdfAdapter.refreshAdapter(createRelatedFiles(Constants.WATER_TEST_FILES, 2));
                            Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER += 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GALLERY_WATER_TEST_IMAGES_REQUEST:
                    // Java switch cases share one scope, so this reuses the galleryImgName and
                    // galleryImgFilePath variables declared in the soil gallery case instead of
                    // declaring new ones.
                    galleryImgName = Constants.WATER_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER;

                    galleryImgFilePath = data.getData();


                    try {
                        waterTestFilesList.set(Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER, galleryImgName);
                    } catch (IndexOutOfBoundsException e) {
                        waterTestFilesList.add(galleryImgName);
                    }

                    // Reuses imgDirectory from the soil gallery case, pointing it at the same
                    // questionnaire folder.
                    imgDirectory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                            + SharedPrefManager.getFilesFolder(getContext()) + "/");
                    if (!imgDirectory.exists()) {
                        imgDirectory.mkdirs();
                    }
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(galleryImgFilePath);
                        try {
                            final OutputStream output = new FileOutputStream(new File(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/"
                                    + SharedPrefManager.getFilesFolder(getContext()) + "/" + galleryImgName + ".jpg"));
                            byte[] buffer = new byte[1024];
                            int size;
                            while ((size = inputStream.read(buffer)) > 0) {
                                output.write(buffer, 0, size);
                            }
                            output.close();
                            inputStream.close();

                            // Water grid refresh from a mode 2 scan, followed by the water counter
                            // increment.
                            questionnaireWaterTestImagesPdfAdapter.refreshAdapter(createRelatedFiles(Constants.WATER_TEST_FILES, 2));
                            Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER += 1;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // Water PDF. Like soil, it shares the water counter with water images, so a PDF
                // takes the next number after the last image.
                case WATER_TEST_PDF_REQUEST:
                    Pdfname = Constants.WATER_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER;

                    pdfPath = data.getData();

                    try {
                        waterTestFilesList.set(Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER, Pdfname);
                    } catch (IndexOutOfBoundsException e) {
                        waterTestFilesList.add(Pdfname);
                    }

                    // Reuses pdfDirectory from the soil PDF case and makes sure the folder exists.
                    pdfDirectory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                            + SharedPrefManager.getFilesFolder(getContext()) + "/");
                    if (!pdfDirectory.exists()) {
                        pdfDirectory.mkdirs();
                    }
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(pdfPath);
                        try {
                            final OutputStream output = new FileOutputStream(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/"
                                    + SharedPrefManager.getFilesFolder(getContext()) + "/" + Pdfname + ".pdf");
                            byte[] buffer = new byte[1024];
                            int size;
                            while ((size = inputStream.read(buffer)) > 0) {
                                output.write(buffer, 0, size);
                            }
                            output.close();
                            inputStream.close();

                            questionnaireWaterTestImagesPdfAdapter.refreshAdapter(createRelatedFiles(Constants.WATER_TEST_FILES, 2));
                            Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER += 1;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // Leaf camera result, using the leaf list, adapter and counter in the same order
                // as the other camera cases.
                case CAMERA_LEAF_TEST_IMAGES_REQUEST:
                    try {
                        File f = new File(currentPhotoPath);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(f));
                        if (bitmap != null) {
                            try {
                                leafTestFilesList.set(Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER, f.getName());
                            } catch (IndexOutOfBoundsException e) {
                                leafTestFilesList.add(f.getName());
                            }

                            questionnaireLeafTestImagesPdfAdapter.refreshAdapter(createRelatedFiles(Constants.LEAF_TEST_FILES, 2));
                            Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER += 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GALLERY_LEAF_TEST_IMAGES_REQUEST:
                    // Leaf gallery image, named with the leaf prefix and the current leaf counter.
                    galleryImgName = Constants.LEAF_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER;

                    galleryImgFilePath = data.getData();


                    try {
                        leafTestFilesList.set(Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER, galleryImgName);
                    } catch (IndexOutOfBoundsException e) {
                        leafTestFilesList.add(galleryImgName);
                    }

                    imgDirectory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                            + SharedPrefManager.getFilesFolder(getContext()) + "/");
                    if (!imgDirectory.exists()) {
                        imgDirectory.mkdirs();
                    }
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(galleryImgFilePath);
                        try {
                            final OutputStream output = new FileOutputStream(new File(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/"
                                    + SharedPrefManager.getFilesFolder(getContext()) + "/" + galleryImgName + ".jpg"));
                            byte[] buffer = new byte[1024];
                            int size;
                            while ((size = inputStream.read(buffer)) > 0) {
                                output.write(buffer, 0, size);
                            }
                            output.close();
                            inputStream.close();

                            // Refresh before increment, matching every other case, so the next
                            // leaf file gets a fresh number.
                            questionnaireLeafTestImagesPdfAdapter.refreshAdapter(createRelatedFiles(Constants.LEAF_TEST_FILES, 2));
                            Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER += 1;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case LEAF_TEST_PDF_REQUEST:
                    // Leaf PDF, numbered from the leaf counter it shares with leaf images.
                    Pdfname = Constants.LEAF_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER;

                    pdfPath = data.getData();


                    try {
                        leafTestFilesList.set(Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER, Pdfname);
                    } catch (IndexOutOfBoundsException e) {
                        leafTestFilesList.add(Pdfname);
                    }

                    pdfDirectory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                            + SharedPrefManager.getFilesFolder(getContext()) + "/");
                    if (!pdfDirectory.exists()) {
                        pdfDirectory.mkdirs();
                    }
                    try {
                        InputStream inputStream = getContext().getContentResolver().openInputStream(pdfPath);
                        try {
                            final OutputStream output = new FileOutputStream(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/"
                                    + SharedPrefManager.getFilesFolder(getContext()) + "/" + Pdfname + ".pdf");
                            byte[] buffer = new byte[1024];
                            int size;
                            while ((size = inputStream.read(buffer)) > 0) {
                                output.write(buffer, 0, size);
                            }
                            output.close();
                            inputStream.close();

                            // Leaf grid refresh from a mode 2 scan, then the leaf counter moves
                            // on.
                            questionnaireLeafTestImagesPdfAdapter.refreshAdapter(createRelatedFiles(Constants.LEAF_TEST_FILES, 2));
                            Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER += 1;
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

    @Override
    public void onClick(View v) {
        // Each branch first stores its request code in the field, because the helpers it calls
        // read the field. The ifs are independent, but a view has one id, so at most one branch
        // runs.
        if (v.getId() == R.id.gallery_select_farm_orchard_image_button) {
            this.requestCode = GALLERY_FARM_ORCHARD_IMAGES_REQUEST;
            setupIntent();
        }

        // When the permission is missing, the prompt is shown and the field keeps this camera
        // code. onRequestPermissionsResult can then continue the same capture.
        if (v.getId() == R.id.camera_select_farm_orchard_image_button) {
            this.requestCode = CAMERA_FARM_ORCHARD_IMAGES_REQUEST;
            if (checkCameraPermission()) {
                dispatchTakePictureIntent();
            } else {
                requestCameraPermission();
            }
        }

        if (v.getId() == R.id.gallery_select_soil_test_image_button) {
            this.requestCode = GALLERY_SOIL_TEST_IMAGES_REQUEST;
            setupIntent();
        }

        if (v.getId() == R.id.gallery_select_water_test_image_button) {
            this.requestCode = GALLERY_WATER_TEST_IMAGES_REQUEST;
            setupIntent();
        }

        if (v.getId() == R.id.gallery_select_leaf_test_image_button) {
            this.requestCode = GALLERY_LEAF_TEST_IMAGES_REQUEST;
            setupIntent();
        }

        if (v.getId() == R.id.camera_select_soil_test_image_button) {
            this.requestCode = CAMERA_SOIL_TEST_IMAGES_REQUEST;
            if (checkCameraPermission()) {
                dispatchTakePictureIntent();
            } else {
                requestCameraPermission();
            }
        }

        if (v.getId() == R.id.camera_select_water_test_image_button) {
            this.requestCode = CAMERA_WATER_TEST_IMAGES_REQUEST;
            if (checkCameraPermission()) {
                dispatchTakePictureIntent();
            } else {
                requestCameraPermission();
            }
        }

        if (v.getId() == R.id.camera_select_leaf_test_image_button) {
            this.requestCode = CAMERA_LEAF_TEST_IMAGES_REQUEST;
            if (checkCameraPermission()) {
                dispatchTakePictureIntent();
            } else {
                requestCameraPermission();
            }
        }

        if (v.getId() == R.id.select_soil_test_pdf_button) {
            this.requestCode = SOIL_TEST_PDF_REQUEST;
            setupIntent();
        }

        if (v.getId() == R.id.select_water_test_pdf_button) {
            this.requestCode = WATER_TEST_PDF_REQUEST;
            setupIntent();
        }

        if (v.getId() == R.id.select_leaf_test_pdf_button) {
            this.requestCode = LEAF_TEST_PDF_REQUEST;
            setupIntent();
        }

        // Stores 1 as the record-for value before showing the recorder dialog. The close listener
        // is attached after show and refreshes the voice list when the dialog is dismissed.
        if (v.getId() == R.id.record_voice_button) {
            SharedPrefManager.setRecordFor(getContext(), 1);
            VoiceRecorderFragment voiceRecorderFragment = VoiceRecorderFragment.newInstance();
            voiceRecorderFragment.show(getActivity().getSupportFragmentManager(), "VoiceRecorderFragment");
            voiceRecorderFragment.DismissListener(dialogCloseListener);
        }

        // Saves the collected file names into the stored questionnaire and moves on to the expert
        // selection step.
        if (v.getId() == R.id.next_step_button) {
            saveMoreInformationAndImages();
        }

        if (v.getId() == R.id.previous_step_button) {
            // Goes back by replacing this fragment with SelectFertilizerFragment, registered under
            // the tag string given here.
            manageFragment(new SelectFertilizerFragment(questionnaireData), "FertilizerInformationFragment");
        }
    }

    /**
     * Opens a content picker typed for PDFs or images, depending on the stored request code. It
     * also prepares an output file, adds its FileProvider URI as EXTRA_OUTPUT and grants read and
     * write on it to each matching activity. The chosen item comes back in onActivityResult under
     * the same code.
     */
    private void setupIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (requestCode == SOIL_TEST_PDF_REQUEST || requestCode == WATER_TEST_PDF_REQUEST || requestCode == LEAF_TEST_PDF_REQUEST) {
            intent.setType("application/pdf");
            // Lists every activity that can handle the intent, so each one can be granted access
            // to the output URI below.
            List<ResolveInfo> resInfoList =
                    getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // If no app can handle the intent, nothing is launched and no message is shown.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                try {
                    File photoFile = createPdfFile();

                    Uri uri = FileProvider.getUriForFile(getContext(),
                            "com.calvaza.www.provider",
                            photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // Wrapped in a chooser titled for PDFs. If the output file cannot be prepared,
                    // the IOException is swallowed and no picker opens.
                    startActivityForResult(Intent.createChooser(intent, "Select PDF"), this.requestCode);
                } catch (IOException ex) {
                }
            }
        } else {
            // Image branch, used for all gallery buttons. It follows the same steps as the PDF
            // branch, with an image MIME type and createImageFile.
            intent.setType("image/*");
            List<ResolveInfo> resInfoList =
                    getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                try {
                    File photoFile = createImageFile();

                    Uri uri = FileProvider.getUriForFile(getContext(),
                            "com.calvaza.www.provider",
                            photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(Intent.createChooser(intent, "Select Image"), this.requestCode);
                } catch (IOException ex) {
                }
            }

        }
    }

    /**
     * Builds the image file name from the section prefix, the questionnaire code and the section
     * counter chosen by requestCode. The counter is only read here, and onActivityResult advances
     * it once the image is confirmed. As a side effect it stores the path in currentPhotoPath,
     * which the camera result depends on.
     */
    private File createImageFile() throws IOException {
        String imageFileName = null;
        if (requestCode == CAMERA_FARM_ORCHARD_IMAGES_REQUEST) {
            imageFileName = Constants.FARM_ORCHARD_IMAGES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_FARM_ORCHARD_IMAGE_NUMBER;
        }

        if (requestCode == CAMERA_SOIL_TEST_IMAGES_REQUEST) {
            imageFileName = Constants.SOIL_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER;
        }

        if (requestCode == CAMERA_WATER_TEST_IMAGES_REQUEST) {
            imageFileName = Constants.WATER_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER;
        }

        if (requestCode == CAMERA_LEAF_TEST_IMAGES_REQUEST) {
            imageFileName = Constants.LEAF_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER;
        }

        // Makes sure the questionnaire folder exists, so the camera app can write the file through
        // the content URI.
        File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                + SharedPrefManager.getFilesFolder(getContext()) + "/");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Only a path is built here. The file itself is created by whatever app writes to the URI.
        File image = new File(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/"
                + SharedPrefManager.getFilesFolder(getContext()) + "/" + imageFileName + ".jpg");

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Same naming as createImageFile for the three PDF request codes, with a .pdf extension. The
     * path is stored in currentPdfPath.
     */
    private File createPdfFile() throws IOException {
        String PdfFileName = null;
        if (requestCode == SOIL_TEST_PDF_REQUEST) {
            PdfFileName = Constants.SOIL_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER;
        }

        if (requestCode == WATER_TEST_PDF_REQUEST) {
            PdfFileName = Constants.WATER_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER;
        }

        if (requestCode == LEAF_TEST_PDF_REQUEST) {
            PdfFileName = Constants.LEAF_TEST_FILES + "_" + questionnaireCode + "_" + Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER;
        }

        // Creates the questionnaire folder if needed before the path is handed out.
        File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                + SharedPrefManager.getFilesFolder(getContext()) + "/");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File pdf = new File(getContext().getFilesDir().getCanonicalFile().getPath() + "/questionnaire/"
                + SharedPrefManager.getFilesFolder(getContext()) + "/" + PdfFileName + ".pdf");

        currentPdfPath = pdf.getAbsolutePath();
        return pdf;
    }

    private boolean checkCameraPermission() {
        // True only when the CAMERA permission is currently granted to this app.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        // Uses the fragment's requestPermissions, so the answer arrives in this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_ID);
    }

    /**
     * The requestCode parameter here is the permission code. The field this.requestCode still
     * holds the camera request chosen in onClick, and dispatchTakePictureIntent reads it. An empty
     * grantResults array, as when the prompt is interrupted, counts as a denial and shows a short
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSION_ID) {
            // Checking whether user granted the permission or not.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(getContext(), "دسترسی تایید نشد.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Launches the camera app with the output file's content URI as EXTRA_OUTPUT, so the photo is
     * written straight into the questionnaire folder. No chooser is used, and the result returns
     * under the stored camera request code.
     */
    private void dispatchTakePictureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every activity that can take a picture is granted read and write on the output URI,
        // since the system may pick any of them.
        List<ResolveInfo> resInfoList =
                getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If createImageFile throws, photoFile stays null and the camera is not launched.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.calvaza.www.provider",
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(intent, this.requestCode);
            }
        }
    }

    /**
     * Voice notes are listed oldest first from a mode 0 scan of the questionnaire folder.
     */
    private void moreDescriptionVoicesRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        questionnaireMoreDescriptionVoicesAdapter = new QuestionnaireMoreDescriptionVoicesAdapter(getContext(), createRelatedFiles(Constants.MORE_DESCRIPTIONS_VOICES, 0));
        moreDescriptionVoicesRecyclerview.setLayoutManager(linearLayoutManager);
        moreDescriptionVoicesRecyclerview.setItemAnimator(new DefaultItemAnimator());
        moreDescriptionVoicesRecyclerview.setAdapter(questionnaireMoreDescriptionVoicesAdapter);
    }

    private void setFarmOrchardImagesRecycler() {
        // A fresh GridLayoutManager with two columns is made for each grid, because a
        // LayoutManager can be attached to only one RecyclerView at a time.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);

        // Farm photos use mode 1, so only .jpg files with the farm prefix are shown.
        questionnaireFarmOrchardImagesAdapter = new QuestionnaireFarmOrchardImagesAdapter(getContext(), createRelatedFiles(Constants.FARM_ORCHARD_IMAGES, 1));

        farmOrchardImagesRecyclerview.setLayoutManager(gridLayoutManager);
        farmOrchardImagesRecyclerview.setItemAnimator(new DefaultItemAnimator());
        farmOrchardImagesRecyclerview.setAdapter(questionnaireFarmOrchardImagesAdapter);
    }

    private void setSoilTestImagesPdfRecycler() {
        gridLayoutManager = new GridLayoutManager(getContext(), 2);

        // Soil, water and leaf grids use mode 2, so both .jpg and .pdf files with the section
        // prefix are shown.
        questionnaireSoilTestImagesPdfAdapter = new QuestionnaireSoilTestImagesPdfAdapter(getContext(), createRelatedFiles(Constants.SOIL_TEST_FILES, 2));

        soilTestImagesPdfRecyclerview.setLayoutManager(gridLayoutManager);
        soilTestImagesPdfRecyclerview.setItemAnimator(new DefaultItemAnimator());
        soilTestImagesPdfRecyclerview.setAdapter(questionnaireSoilTestImagesPdfAdapter);
    }

    private void setWaterTestImagesPdfRecycler() {
        gridLayoutManager = new GridLayoutManager(getContext(), 2);

        questionnaireWaterTestImagesPdfAdapter = new QuestionnaireWaterTestImagesPdfAdapter(getContext(), createRelatedFiles(Constants.WATER_TEST_FILES, 2));

        waterTestImagesPdfRecyclerview.setLayoutManager(gridLayoutManager);
        waterTestImagesPdfRecyclerview.setItemAnimator(new DefaultItemAnimator());
        waterTestImagesPdfRecyclerview.setAdapter(questionnaireWaterTestImagesPdfAdapter);
    }

    private void setLeafTestImagesPdfRecycler() {
        gridLayoutManager = new GridLayoutManager(getContext(), 2);

        questionnaireLeafTestImagesPdfAdapter = new QuestionnaireLeafTestImagesPdfAdapter(getContext(), createRelatedFiles(Constants.LEAF_TEST_FILES, 2));

        leafTestImagesPdfRecyclerview.setLayoutManager(gridLayoutManager);
        leafTestImagesPdfRecyclerview.setItemAnimator(new DefaultItemAnimator());
        leafTestImagesPdfRecyclerview.setAdapter(questionnaireLeafTestImagesPdfAdapter);
    }

    /**
     * Scans the questionnaire folder and returns the files whose name starts with the given prefix
     * and whose extension fits the mode: 1 for .jpg, 2 for .jpg or .pdf, 0 for names ending in
     * Constants.VOICE_MP3. Any other mode returns an empty list. Example: with A_1.jpg, A_2.pdf
     * and B_1.jpg present and prefix A, mode 1 gives [A_1.jpg] and mode 2 gives A_1.jpg and
     * A_2.pdf in modification order. Matching is by prefix only.
     */
    private List<File> createRelatedFiles(String findForRelatedImages, int isImage) {
        File directory = new File(getContext().getFilesDir().getAbsolutePath() + "/questionnaire/"
                + SharedPrefManager.getFilesFolder(getContext()) + "/");

        // listFiles returns null when the folder is missing or unreadable. The method then returns
        // an empty list, which covers a questionnaire with no files yet.
        File[] directoryFiles = directory.listFiles();

        List<File> directoryFile = new ArrayList<>();
        if (directoryFiles != null) {
            // Sorts by last-modified time, oldest first, so newly added files appear at the end of
            // each list.
            Arrays.sort(directoryFiles, (o1, o2) -> {
                return Long.compare(o1.lastModified(), o2.lastModified());
            });

            switch (isImage) {
                case 1: // Images
                    for (File count : directoryFiles) {
                        if (count.getName().startsWith(findForRelatedImages) && count.getName().endsWith(".jpg")) {
                            directoryFile.add(count);
                        }
                    }
                    break;
                case 2: // Files(Images and PDFs)
                    for (File count : directoryFiles) {
                        Arrays.sort(directoryFiles, (o1, o2) -> {
                            return Long.compare(o1.lastModified(), o2.lastModified());
                        });
                        if ((count.getName().startsWith(findForRelatedImages) && count.getName().endsWith(".jpg")) ||
                                (count.getName().startsWith(findForRelatedImages) && count.getName().endsWith(".pdf"))) {
                            directoryFile.add(count);
                        }
                    }
                    break;
                case 0: // Voices mp3
                    for (File count : directoryFiles) {
                        Arrays.sort(directoryFiles, (o1, o2) -> {
                            return Long.compare(o1.lastModified(), o2.lastModified());
                        });
                        if (count.getName().startsWith(findForRelatedImages) && count.getName().endsWith(Constants.VOICE_MP3)) {
                            directoryFile.add(count);
                        }
                    }
                    break;

            }
        }

        return directoryFile;
    }

    /**
     * Reads the stored questionnaire string from preferences and parses it. It then replaces its
     * five file lists with names from fresh folder scans and writes the result back before
     * swapping in SelectExpertFragment. Because the scans read the folder, anything found there is
     * saved, whatever the in-memory lists hold.
     */
    private void saveMoreInformationAndImages() {

        Questionnaire questionnaire = ToStringAndStringTo.stringToQuestionnaire(SharedPrefManager.getQuestionnaire(getContext()));
        questionnaire.getData().setFarmOrchardImages(createFarmOrchardImageList(createRelatedFiles(Constants.FARM_ORCHARD_IMAGES, 1)));
        questionnaire.getData().setSoilTestFiles(createSoilTestFilesList(createRelatedFiles(Constants.SOIL_TEST_FILES, 2)));
        questionnaire.getData().setWaterTestFiles(createWaterTestFilesList(createRelatedFiles(Constants.WATER_TEST_FILES, 2)));
        questionnaire.getData().setLeafTestFiles(createLeafTestFilesList(createRelatedFiles(Constants.LEAF_TEST_FILES, 2)));
        questionnaire.getData().setMoreDescriptionsVoices(createDescriptionVoicesFilesList(createRelatedFiles(Constants.MORE_DESCRIPTIONS_VOICES, 0)));

        SharedPrefManager.setQuestionnaire(getContext(), ToStringAndStringTo.questionnaireToString(questionnaire));

        manageFragment(new SelectExpertFragment(questionnaireData), "SelectExpertFragment");
    }

    /**
     * Keeps only file names, not full paths, in the order the scan returned them.
     */
    private List<String> createDescriptionVoicesFilesList(List<File> descriptionVoicesFolder) {
        List<String> descriptionVoices = new ArrayList<>();
        for (File file : descriptionVoicesFolder) {
            descriptionVoices.add(file.getName());
        }
        return descriptionVoices;
    }

    /**
     * Turns the scanned farm photo files into their bare names, oldest first.
     */
    private List<String> createFarmOrchardImageList(List<File> farmOrchardImagesFolder) {
        List<String> farmOrchardImages = new ArrayList<>();
        for (File file : farmOrchardImagesFolder) {
            farmOrchardImages.add(file.getName());
        }
        return farmOrchardImages;
    }

    /**
     * Bare names of soil test images and PDFs, in modification order.
     */
    private List<String> createSoilTestFilesList(List<File> soilTestFilesFolder) {
        List<String> soilTestFiles = new ArrayList<>();
        for (File file : soilTestFilesFolder) {
            soilTestFiles.add(file.getName());
        }
        return soilTestFiles;
    }

    /**
     * Bare names of water test images and PDFs, in modification order.
     */
    private List<String> createWaterTestFilesList(List<File> waterTestFilesFolder) {
        List<String> waterTestFiles = new ArrayList<>();
        for (File file : waterTestFilesFolder) {
            waterTestFiles.add(file.getName());
        }
        return waterTestFiles;
    }

    /**
     * Bare names of leaf test images and PDFs, in modification order.
     */
    private List<String> createLeafTestFilesList(List<File> leafTestFilesFolder) {
        List<String> leafTestFiles = new ArrayList<>();
        for (File file : leafTestFilesFolder) {
            leafTestFiles.add(file.getName());
        }
        return leafTestFiles;
    }

    /**
     * Records the new fragment's tag in Constants.CURRENT_FRAGMENT_TAG before replacing this
     * fragment in R.id.fragment_container. No back stack entry is added, and commit schedules the
     * transaction instead of running it at once.
     */
    private void manageFragment(Fragment fragment, String fragmentName) {
        Constants.CURRENT_FRAGMENT_TAG = fragmentName;

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragmentName);
        fragmentTransaction.commit();
    }

}

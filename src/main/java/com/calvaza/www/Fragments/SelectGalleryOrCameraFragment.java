/*
 * Bottom sheet that gets a photo from the gallery or the camera, shrinks it and hands it to a crop
 * screen. Both routes first call createImageFile, which fixes currentPhotoPath to a .jpg in the
 * app's files directory named after the stored farmer avatar name. That path is kept in the
 * instance state so it survives recreation while another app is in front. On a successful result,
 * onActivityResult recompresses the file at currentPhotoPath, overwrites it, sets
 * Constants.CROP_SOURCE to 1 and starts the cropper with a FileProvider URI. The camera route
 * checks the CAMERA permission first and asks for it when it is missing.
 */
package com.calvaza.www.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.orhanobut.hawk.Hawk;
import com.theartofdev.edmodo.cropper.CropImage;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import soup.neumorphism.NeumorphButton;

public class SelectGalleryOrCameraFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    public static final String TAG = "SelectGalleryOrCameraFragment";
    /**
     * Request code that onActivityResult matches to recognise the gallery result.
     */
    public static final int GALLERY_AVATAR_SELECT_REQUEST = 909;
    /**
     * Assigned by createImageFile and read in onActivityResult. It is saved in onSaveInstanceState
     * because the fragment can be recreated while the picker or camera is open.
     */
    public String currentPhotoPath;


    NeumorphButton openGalleryButton, openCameraButton;


    public SelectGalleryOrCameraFragment() {

    }

    public static SelectGalleryOrCameraFragment newInstance() {
        return new SelectGalleryOrCameraFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottomsheet_gallery_camera, container, false);
        Hawk.init(getContext()).build();


        setViews(view);

        openGalleryButton.setOnClickListener(this);
        openCameraButton.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.open_gallery_button) {

            selectImageFromGallery();
            // The sheet closes right after the chooser starts; the camera route leaves it open.
            dismiss();
        }
        if (id == R.id.open_camera_button) {

            // When permission is missing, only the request is made; the camera starts on a later
            // tap once the permission is granted.
            if (checkCameraPermission()) {
                dispatchTakePictureIntent();
            } else {
                requestCameraPermission();
            }
        }



    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery Result
        if (requestCode == GALLERY_AVATAR_SELECT_REQUEST && resultCode == Activity.RESULT_OK) {

            // The URI is used only to open a stream that is closed later; the image bytes are read
            // from the file at currentPhotoPath.
            Uri uri = data.getData();
            ContentResolver cR = getContext().getContentResolver();
            InputStream imageStream;
            try {
                imageStream = cR.openInputStream(uri);
                try {
                    File newFile = new File(currentPhotoPath);


                    // Compressor at quality 50 produces a bitmap, getImageBytes re-encodes it as
                    // JPEG at quality 75, and the bytes overwrite the same file.
                    byte[] imageBytes = getImageBytes(new Compressor(getContext()).setQuality(50).compressToBitmap(newFile));
                    FileOutputStream fos = new FileOutputStream(currentPhotoPath);
                    fos.write(imageBytes);
                    fos.close();
                    imageStream.close();
                    try {
                        Constants.CROP_SOURCE = 1;

                        // The file goes to the cropper as a content URI under the same provider
                        // authority used when the capture was set up. The crop is started on the
                        // activity, so its result is delivered to the activity rather than to this
                        // sheet.
                        CropImage.activity(FileProvider.getUriForFile(getContext().getApplicationContext(), "com.calvaza.www.provider", newFile))
                                .start(getActivity());

                    } catch (ActivityNotFoundException anfe) {
                        // Shown when no activity can run the crop screen.
                        Toast toast = Toast.makeText((MainActivity) getContext(), "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0642\u0627\u0628\u0644\u06cc\u062a \u0628\u0631\u0634 \u0639\u06a9\u0633 \u0631\u0627 \u0646\u062f\u0627\u0631\u062f.", Toast.LENGTH_SHORT);
                        toast.show();
                    }


                } catch (IOException e) {

                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Camera Result
        if (requestCode == Constants.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {


            try {

                // The camera wrote its picture straight into currentPhotoPath through
                // EXTRA_OUTPUT, so it is read back from there.
                File newFile = new File(currentPhotoPath);
                byte[] imageBytes = getImageBytes(new Compressor(getContext()).setQuality(50).compressToBitmap(newFile));


                FileOutputStream fos = new FileOutputStream(currentPhotoPath);
                fos.write(imageBytes);
                fos.close();


                try {
                    Constants.CROP_SOURCE = 1;
                    CropImage.activity(FileProvider.getUriForFile(getContext().getApplicationContext(), "com.calvaza.www.provider", newFile))
                            .start(getActivity());
                } catch (ActivityNotFoundException anfe) {
                    Toast toast = Toast.makeText((com.calvaza.www.Activities.MainActivity) getContext(), "\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0642\u0627\u0628\u0644\u06cc\u062a \u0628\u0631\u0634 \u0639\u06a9\u0633 \u0631\u0627 \u0646\u062f\u0627\u0631\u062f.", Toast.LENGTH_SHORT);
                    toast.show();
                }


            } catch (Exception e) {
                // Any failure here, including a null currentPhotoPath or a read error, is only
                // logged, and no crop screen opens.
                e.printStackTrace();
            }


        }
    }


    /**
     * Encodes the bitmap as JPEG at quality 75 into memory and returns the encoded bytes.
     */
    private byte[] getImageBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);

        return stream.toByteArray();
    }


    private void setViews(View view) {

        openGalleryButton = view.findViewById(R.id.open_gallery_button);
        openCameraButton = view.findViewById(R.id.open_camera_button);

    }

    private void selectImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        //get the list of activities that can handle the intent
        List<ResolveInfo> allResolveInfo = getActivity().getPackageManager().queryIntentActivities(galleryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Nothing happens when no app resolves the intent or when createImageFile returns null.
        if (galleryIntent.resolveActivity(getActivity().getPackageManager()) != null) {

            File photoFile = createImageFile();

            if (photoFile != null) {
                Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.calvaza.www.provider", photoFile);
                galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                //grant permission to all resolve info activities
                for (ResolveInfo resInfo : allResolveInfo) {
                    String packageName = resInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }


                // The chooser is started through the hosting activity with
                // GALLERY_AVATAR_SELECT_REQUEST as the request code.
                getActivity().startActivityForResult(Intent.createChooser(galleryIntent, "\u0627\u0646\u062a\u062e\u0627\u0628 \u062a\u0635\u0648\u06cc\u0631 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644"), GALLERY_AVATAR_SELECT_REQUEST);
            }

        }

    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //get the list of activities that can handle the intent
        List<ResolveInfo> allResolveInfo = getActivity().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createImageFile();

            // Continue only if the File was successfully created
            if (photoFile != null) {

                Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.calvaza.www.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                //grant permission to all resolve info activities
                for (ResolveInfo resInfo : allResolveInfo) {
                    String packageName = resInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Started from the fragment itself, so this fragment's onActivityResult receives
                // REQUEST_TAKE_PHOTO.
                startActivityForResult(takePictureIntent, Constants.REQUEST_TAKE_PHOTO);
            }
        }

    }


    /**
     * Builds filesDir/FARMER_AVATAR_FOLDER_NAME/<avatar name>.jpg and creates the folder if it is
     * missing; for example, the name "f12" gives ".../f12.jpg". It returns null and leaves
     * currentPhotoPath untouched only when the folder is missing and mkdirs fails. Because the
     * name is fixed, each new photo overwrites the previous one.
     */
    private File createImageFile() {
        File file = null;
        File sdCardFile;

        // The context is cast to MainActivity, so this sheet must be hosted by that activity.
        sdCardFile = new File(((com.calvaza.www.Activities.MainActivity) getContext()).getFilesDir().getAbsolutePath() + "/" + Constants.FARMER_AVATAR_FOLDER_NAME + "/");
        if (!sdCardFile.exists()) {
            if (sdCardFile.mkdirs()) {

                file = new File(((com.calvaza.www.Activities.MainActivity) getContext()).getFilesDir().getAbsolutePath() + "/" + Constants.FARMER_AVATAR_FOLDER_NAME + "/" + SharedPrefManager.getFarmerAvatarName(getContext()) + ".jpg");
                currentPhotoPath = file.getAbsolutePath();
            }
        } else {

            file = new File(((com.calvaza.www.Activities.MainActivity) getContext()).getFilesDir().getAbsolutePath() + "/" + Constants.FARMER_AVATAR_FOLDER_NAME + "/" + SharedPrefManager.getFarmerAvatarName(getContext()) + ".jpg");
            currentPhotoPath = file.getAbsolutePath();
        }
        return file;
    }

    private boolean checkCameraPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.CAMERA);
        // True only when the CAMERA permission is currently granted.
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCameraPermission() {
        // 300 is the request code sent with the permission request.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA},
                300);
    }


}

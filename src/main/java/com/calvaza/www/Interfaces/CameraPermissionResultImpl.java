/*
 * Turns a camera-permission answer into a photo capture. When permission is granted, it creates a
 * uniquely named JPEG path in the current visit's folder. It then passes that file's content URI
 * to a camera app and starts the capture through the supplied ActivityResultLauncher. The path is
 * kept in Constants.currentPhotoPath and a shared picture counter is advanced, so the path stays
 * available after the capture without passing through the Intent.
 */
package com.calvaza.www.Interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraPermissionResultImpl implements CameraPermissionResult {
    private final ActivityResultLauncher<Intent> takePictureLauncher;
    Context context;
    public CameraPermissionResultImpl(Context context, ActivityResultLauncher<Intent> takePictureLauncher) {
        this.context = context;
        this.takePictureLauncher = takePictureLauncher;
    }

    @Override
    public void onCameraPermissionResult(boolean isGranted) {
        // A denial only shows a toast; any failure while preparing the camera intent is printed
        // and swallowed, so the user sees nothing.
        if (isGranted) {
            try {
                openCameraIntent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "دسترسی تایید نشد.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openCameraIntent() throws Exception {
        Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager pm = context.getPackageManager();
        // Lists every activity that can handle the capture intent, so each one can be given access
        // to the output URI below.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(takePicIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // With no camera app installed nothing happens and no path is prepared.
        if (takePicIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            try
            {
                // An IOException leaves photoFile null and skips the launch silently; other
                // exceptions from createImageFile propagate up to onCameraPermissionResult.
                photoFile = createImageFile();
            }
            catch (IOException ignored)
            {

            }

            if (photoFile != null) {
                // The authority must match the FileProvider declared in the manifest, and the file
                // must sit under a path that provider exposes, or getUriForFile throws.
                Uri photoUri = FileProvider.getUriForFile(context, "com.calvaza.www.provider", photoFile);
                takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // Grants read and write access to each candidate package explicitly, because
                    // the camera app writes the picture into a URI owned by this app.
                    context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                takePictureLauncher.launch(takePicIntent);
            }
        }
    }

    private File createImageFile() throws Exception {
        String visitCode = SharedPrefManager.getVisitCode(context);
        // Subtracts getPlotNumber from getH; for example 5 and 2 give "3".
        String plotNumber = String.valueOf(SharedPrefManager.getH(context) - SharedPrefManager.getPlotNumber(context));
        String stationLine = SharedPrefManager.getStationList(context);


        // The name is visitCode_plot_station_counter, where station is the number of stored
        // stations plus one (1 when none are stored). For example, "V12", plot "3", two stations
        // and counter 0 give V12_3_3_0.
        String photoFileName = visitCode + "_" + plotNumber + "_" + (stationLine.isEmpty() ? 1 : ToStringAndStringTo.stringToListOfStations(stationLine).size() + 1) + "_" + Constants.CHECKLIST_IN_STATION_PICTURE_NUMBER;
        // The static counter advances on every call, even if the capture is later cancelled, so
        // successive pictures get distinct names.
        Constants.CHECKLIST_IN_STATION_PICTURE_NUMBER++;

        File storageDir = new File(context.getFilesDir().getAbsolutePath() + "/visit/" +
                SharedPrefManager.getFilesFolder(context) + "/" +
                SharedPrefManager.getVisitCode(context) + "/");

        // Creates the visit folder and its parents on first use; the mkdirs result is not checked.
        if(!storageDir.exists()) {
            storageDir.mkdirs();
        }

        // The file path is built from the canonical files directory, while the folder above uses
        // the absolute one; no file is created here, since the camera app writes to the URI.
        File image = new File(context.getFilesDir().getCanonicalFile().getPath() + "/visit/" +
                SharedPrefManager.getFilesFolder(context) + "/" +
                SharedPrefManager.getVisitCode(context) + "/" + photoFileName + ".jpg");
        // Stored globally so the photo's location is still known when the capture result comes
        // back.
        Constants.currentPhotoPath = image.getAbsolutePath();

        return image;
    }
}

// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper.CropImageActivity): takes the
// library's default crop window (the centre, 10% in from each edge; no aspect ratio is requested) without
// user interaction, writes it as a JPEG to the cache dir and returns RESULT_OK with its Uri, or result
// code 204 with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final float CROP_WINDOW_PADDING_RATIO = 0.1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Intent result = new Intent();
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + source);
            }
            int x = Math.round(bitmap.getWidth() * CROP_WINDOW_PADDING_RATIO);
            int y = Math.round(bitmap.getHeight() * CROP_WINDOW_PADDING_RATIO);
            Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, bitmap.getWidth() - 2 * x, bitmap.getHeight() - 2 * y);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}

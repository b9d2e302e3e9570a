/*
 * Shows a list of files as cards. Files whose names end in .jpg appear as downscaled thumbnails
 * that open in a lightbox when tapped, and all other files show a PDF icon. Each card's delete
 * icon opens a confirmation dialog. Deleting a file removes it from the questionnaire folder,
 * shifts the numeric suffix of later water-test files down by one to close the gap, updates the
 * shared list and the adapter, and decrements a static image counter. The context passed in must
 * be a MainActivity.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.LightBoxFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class QuestionnaireWaterTestImagesPdfAdapter extends RecyclerView.Adapter<QuestionnaireWaterTestImagesPdfAdapter.MyViewHolder> {

    Context context;
    MainActivity activity;
    List<File> fileList;

    public QuestionnaireWaterTestImagesPdfAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        // The cast throws a ClassCastException unless the context is a MainActivity, which is
        // needed for its fragment manager when opening the lightbox.
        this.activity = (MainActivity) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.questionnaire_test_images_pdf_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // - get File from file list based on given position
        final File file = fileList.get(position);
        // - check if the file type is image or pdf
        if (file.getName().endsWith(".jpg")) {
            // - set file thumbnail to the image holder
            Bitmap bmp = decodeFile(file, 200, 500);
            // decodeFile returns null when the file can't be read, so the image view then gets a
            // null bitmap.
            holder.waterTestImage.setImageBitmap(bmp);
            // Only .jpg rows open the lightbox on click. PDF rows clear any listener left on a
            // recycled holder.
            holder.fileContainerCard.setOnClickListener(v -> LightBoxFragment.display(activity.getSupportFragmentManager(), null, file.getAbsolutePath()));
        } else {
            holder.fileContainerCard.setOnClickListener(null);
            // - set a pdf icon for pdf file
            holder.waterTestImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pdf_image, null));
        }

        // - set deleteImage onclick listener
        holder.deleteImage.setOnClickListener(view -> {
            // Only the positive button deletes anything. It passes the file's URI and the position
            // this row had when it was bound.
            new MaterialDialog.Builder(context)
                    .title("حذف فایل")
                    .content("فایل بصورت دائم حذف شود؟")
                    .positiveText("بله")
                    .negativeText("خیر")
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> delete(file.toURI(), position))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    private void delete(URI uri, int position) {
        // This is the last index once the file is gone, for example 3 when four files are listed.
        int itemCount = getItemCount() - 1;


        File folder = new File(context.getFilesDir().getAbsolutePath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(context) + "/");


        // - get deleting file
        File file = new File(uri.getPath());
        // - list files of the questionnaire folder
        File[] files = folder.listFiles();
        if (files != null) {

            // The files are sorted oldest-first by modification time. The renaming loop below
            // starts at array index position, so this order is what lines array indexes up with
            // adapter positions.
            Arrays.sort(files, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));
            // - loop through files
            for (File f : files) {
                // - check if file equals the given uri
                if (f.equals(file)) {
                    // - try to delete file retrieved from list
                    if (f.delete()) {
                        // - remove file from local array then update and rename files
                        fileList.remove(f);
                        notifyItemRemoved(position);
                        // Later rows are rebound so their delete listeners capture their new
                        // positions.
                        notifyItemRangeChanged(position, getItemCount() - position);

                        // Worked example: the files end in _0 to _3 and index 1 is deleted, so
                        // itemCount is 3. As j runs from 1 to 3 and l from 2 to 4, the file ending
                        // _2 becomes _1 and the file ending _3 becomes _2, leaving no gap in the
                        // numbering.
                        for (int i = position; i < files.length; i++) {

                            File currentFile = files[i];
                            // When the deleted file was the last item, nothing follows it, so
                            // nothing is renamed.
                            if (itemCount != position) {
                                for (int j = position; j <= itemCount; j++) {
                                    int l = j + 1;
                                    if (currentFile.getName().startsWith(Constants.WATER_TEST_FILES) && currentFile.getName().endsWith("_" + l + ".jpg")) {

                                        // This keeps the first (questionnaire code length +
                                        // WATER_TEST_FILES length + 2) characters and appends j.
                                        // The kept part must end right before the old index for
                                        // the new name to read as the same file with index j.
                                        String newFileName = currentFile.getName().substring(0, SharedPrefManager.getQuestionnaireCode(context).length() + Constants.WATER_TEST_FILES.length() + 2) + j;
                                        File newFile = new File(folder, newFileName + ".jpg");

                                        // - rename file
                                        currentFile.renameTo(newFile);

                                        // - change local image path
                                        fileList.set(j, newFile);
                                    }

                                    // PDFs are renamed the same way, but the list entry is
                                    // replaced only when renameTo reports success.
                                    if (currentFile.getName().startsWith(Constants.WATER_TEST_FILES) && currentFile.getName().endsWith("_" + l + ".pdf")) {

                                        String newFileName = currentFile.getName().substring(0, SharedPrefManager.getQuestionnaireCode(context).length() + Constants.WATER_TEST_FILES.length() + 2) + j;
                                        File newFile = new File(folder, newFileName + ".pdf");

                                        // - rename file
                                        boolean success = currentFile.renameTo(newFile);

                                        if (success) {
                                            // - change local image path
                                            fileList.set(j, newFile);
                                        }
                                    }
                                }
                            }
                        }

                        Toast.makeText(context, "فایل با موفقیت حذف شد.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "فایل پیدا نشد.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // - decrement static water test files count
            Constants.QUESTIONNAIRE_WATER_TEST_IMAGE_NUMBER--;
        }
    }

    /**
     * This swaps in a new list reference and redraws every row. Later deletes call remove and set
     * on this same list object.
     */
    public void refreshAdapter(List<File> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the thumbnail, delete icon and card views once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView waterTestImage;
        public ImageView deleteImage;
        public CardView fileContainerCard;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            waterTestImage = itemView.findViewById(R.id.test_image);
            deleteImage = itemView.findViewById(R.id.delete_image);
            fileContainerCard = itemView.findViewById(R.id.file_container_card);
        }
    }

    /**
     * Decodes in two passes. The first reads only the image size, and the second decodes with the
     * largest power-of-two sample size that keeps both halved dimensions at or above WIDTH and
     * HIGHT. It returns null if the second open or decode throws an IOException.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
        try {    //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            try (FileInputStream in = new FileInputStream(f)) {
                // If this open fails, outWidth and outHeight stay 0, the loop below ends at once
                // and scale stays 1.
                BitmapFactory.decodeStream(in, null, o);
            } catch (IOException e) {
                e.printStackTrace();
            }

            int scale = 1;
            // Example with a 1600x2400 image and targets 200 and 500. Scale 1 gives 800 and 1200,
            // both large enough, so scale becomes 2. That gives 400 and 600, so scale becomes 4.
            // That gives 200 and 300, and 300 is below 500, so the loop stops at 4 and the bitmap
            // decodes at about 400x600.
            while (o.outWidth / scale / 2 >= WIDTH && o.outHeight / scale / 2 >= HIGHT) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }

        } catch (IOException e) {
        }
        return null;
    }
}

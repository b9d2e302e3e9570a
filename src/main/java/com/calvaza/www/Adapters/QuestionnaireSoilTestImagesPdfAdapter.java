/*
 * Shows soil-test attachments from the questionnaire folder, with .jpg files as downsampled
 * thumbnails that open in a lightbox and all other files as a fixed PDF drawable. A confirmed
 * delete removes the file and renames the later .jpg and .pdf files so their numbers close the
 * gap. It then decrements the shared soil-test counter. decodeFile is a static helper that picks a
 * power-of-two sample size before decoding.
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

public class QuestionnaireSoilTestImagesPdfAdapter extends RecyclerView.Adapter<QuestionnaireSoilTestImagesPdfAdapter.MyViewHolder> {

    Context context;
    List<File> fileList;
    MainActivity activity;

    public QuestionnaireSoilTestImagesPdfAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        activity = (MainActivity) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.questionnaire_test_images_pdf_layout, parent, false);
        return new QuestionnaireSoilTestImagesPdfAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        File file = fileList.get(position);
        if (file.getName().endsWith(".jpg")) {
            // Decodes a reduced bitmap no smaller than roughly 200 by 500 pixels instead of
            // loading the full photo for a list row.
            Bitmap b = decodeFile(file, 200, 500);
            holder.soilTestImage.setImageBitmap(b);
            // Only images get a click handler; PDF rows clear any listener left on a recycled
            // holder.
            holder.fileContainerCard.setOnClickListener(view -> LightBoxFragment.display(activity.getSupportFragmentManager(), null, file.getAbsolutePath()));
        } else {
            holder.fileContainerCard.setOnClickListener(null);
            holder.soilTestImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pdf_image, null));
        }
        // The delete dialog passes the position captured when this row was bound.
        holder.deleteImage.setOnClickListener(view -> new MaterialDialog.Builder(context).title("حذف فایل").content("فایل بصورت دائم حذف شود؟")
                .positiveText("بله").negativeText("خیر").canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> delete(file.toURI(), position))
                .onNegative(((dialog, which) -> dialog.dismiss())).show());
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Uses the same sort, scan and rename scheme as the voices adapter, but matches numbers
     * followed by .jpg or .pdf under the soil-test prefix.
     */
    private void delete(URI uri, int position) {
        int totalSize = getItemCount() - 1;
        File filesDir = context.getFilesDir();
        filesDir = new File(filesDir.getAbsolutePath() + "/questionnaire/" + SharedPrefManager.getFilesFolder(context) + "/");
        File fileObj = new File(uri.getPath());
        File[] files = filesDir.listFiles();
        if (files != null) {
            // Sorting by modification time orders the files by when they were added before the
            // scan from the deleted row's index.
            Arrays.sort(files, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
            for (File file : files) {
                if (file.equals(fileObj)) {
                    if (file.delete()) {
                        fileList.remove(file);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount() - position);
                        // Renumber the remaining soil test files so their indexes stay contiguous
                        for (int i = position; i < files.length; i++) {
                            File file1 = files[i];
                            // Deleting the last row leaves nothing to renumber.
                            if (totalSize != position) {
                                for (int j = position; j <= totalSize; j++) {
                                    // The underscore before the number keeps a name ending in
                                    // _12.jpg from matching when the code looks for 2.
                                    if (file1.getName().startsWith(Constants.SOIL_TEST_FILES) && file1.getName().endsWith("_" + (j + 1) + ".jpg")) {
                                        String fileName = file1.getName();
                                        // Keeps the questionnaire code, the prefix and two more
                                        // characters, then appends the new number j.
                                        fileName = fileName.substring(0, SharedPrefManager.getQuestionnaireCode(context).length() + Constants.SOIL_TEST_FILES.length() + 2) + j;
                                        File newFile = new File(filesDir, fileName + ".jpg");
                                        file1.renameTo(newFile);
                                        fileList.set(j, newFile);
                                    }
                                    // PDFs are handled by a separate check, and the list entry is
                                    // replaced only if the rename succeeds.
                                    if (file1.getName().startsWith(Constants.SOIL_TEST_FILES) && file1.getName().endsWith("_" + (j + 1) + ".pdf")) {
                                        String fileName = file1.getName();
                                        fileName = fileName.substring(0, SharedPrefManager.getQuestionnaireCode(context).length() + Constants.SOIL_TEST_FILES.length() + 2) + j;
                                        File newFile = new File(filesDir, fileName + ".pdf");
                                        if (file1.renameTo(newFile)) {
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
            // Decremented once per call whenever the folder could be listed.
            Constants.QUESTIONNAIRE_SOIL_TEST_IMAGE_NUMBER--;
        }
    }

    public void refreshAdapter(List<File> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    /**
     * Reads only the image bounds first, then decodes with the largest power-of-two sample size
     * that keeps both sides at least the requested size. Example: 1600 by 2400 with 200 and 500
     * stops at scale 4, because halving again would give a height of 300, under 500. The result is
     * about 400 by 600. Returns null if the file cannot be opened for the second decode.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
        try {
            //Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight
            // are filled in.
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }


            int scale = 1;
            while (true) {
                // If the bounds come back zero or negative, the loop stops at once and scale stays
                // 1.
                if ((options.outWidth / scale / 2 < WIDTH) || (options.outHeight / scale / 2 < HIGHT))
                    break;
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Each step of inSampleSize divides each side by that factor.
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView soilTestImage, deleteImage;
        public CardView fileContainerCard;

        public MyViewHolder(View itemView) {
            super(itemView);
            soilTestImage = (itemView.findViewById(R.id.test_image));
            deleteImage = (itemView.findViewById(R.id.delete_image));
            fileContainerCard = itemView.findViewById(R.id.file_container_card);
        }
    }
}

/*
 * Shows the images saved for the current visit as thumbnails, opens a full view on tap, and
 * deletes an image after a confirmation dialog. Thumbnails are decoded by decodeFile, which
 * downsamples by a power of two. delete removes the file from disk, from fileList and from the
 * name list kept through SharedPrefManager. It then renames the later files so their numeric
 * suffix drops by one, and updates ChecklistFragment.imagesBadge and
 * Constants.CHECKLIST_IN_STATION_PICTURE_NUMBER. The context must be a MainActivity.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.ChecklistFragment;
import com.calvaza.www.Fragments.LightBoxFragment;
import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Helpers.SharedPrefManager;
import com.calvaza.www.R;
import com.calvaza.www.Utils.ToStringAndStringTo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class ChecklistImagesAdapter extends RecyclerView.Adapter<ChecklistImagesAdapter.MyViewHolder> {

    List<File> fileList;
    Context context;
    MainActivity activity;


    // Provide a suitable constructor (depends on the kind of dataset)
    public ChecklistImagesAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        // The cast throws unless the context is a MainActivity; the lightbox needs its support
        // fragment manager.
        activity = (MainActivity) context;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ChecklistImagesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checklist_images_layout, parent, false);
        return new MyViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ChecklistImagesAdapter.MyViewHolder holder, int position) {
        final File file = fileList.get(position);

        // decodeFile may return null on a read error, which leaves the ImageView without a bitmap.
        Bitmap bitmap = decodeFile(file, 200, 500);
        holder.checklistImage.setImageBitmap(bitmap);

        // The delete handler captures the bind-time position; after a deletion,
        // notifyItemRangeChanged rebinds the rows that follow, so their captured positions are
        // refreshed.
        holder.deleteImage.setOnClickListener(view -> new MaterialDialog.Builder(context)
                .title("حذف فایل")
                .typeface("shabnambold.ttf", "shabnam.ttf")
                .itemsGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .titleGravity(GravityEnum.CENTER)
                .buttonsGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .content("فایل بصورت دائم حذف شود؟")
                .positiveText("بله")
                .negativeText("خیر")
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> delete(file.toURI(), position))
                .onNegative((dialog, which) -> dialog.dismiss())
                .show());

        holder.imageContainerCard.setOnClickListener(v ->
                LightBoxFragment.display(activity.getSupportFragmentManager(), null, file.getAbsolutePath()));

    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView checklistImage, deleteImage;
        public RelativeLayout imageContainerCard;

        public MyViewHolder(View view) {
            super(view);

            checklistImage = (ImageView) view.findViewById(R.id.checklist_image);
            deleteImage = (ImageView) view.findViewById(R.id.delete_image);
            imageContainerCard = (RelativeLayout) view.findViewById(R.id.image_container_card);
        }
    }

    private void delete(URI uri, int position) {
        // Indexed with the same j as fileList below, so this name list must be in the same order
        // as the adapter's files.
        List<String> stationImageList = ToStringAndStringTo.stringToListOfStrings(SharedPrefManager.getStationImages(context));
        // The item count before removal minus one: the old last index, which is also the new item
        // count.
        int imageResizingValue = getItemCount() - 1;
        // Builds the folder filesDir/visit/<files folder>/<visit code>/ from the values stored in
        // SharedPrefManager.
        File visitFileFolder = new File(context.getFilesDir().getAbsolutePath()
                + File.separator + "visit"
                + File.separator + SharedPrefManager.getFilesFolder(context)
                + File.separator + SharedPrefManager.getVisitCode(context)
                + File.separator);

        File deleteFile = new File(uri.getPath());
        // Listed before the deletion, so the array still holds the deleted file; the index loop
        // below walks from position over this longer array.
        File[] files = visitFileFolder.listFiles();

        if (files != null) {
            // Oldest first, so array order follows capture order; the renaming assumes this
            // matches fileList order.
            Arrays.sort(files, (object1, object2) ->
                    Long.compare(object1.lastModified(), object2.lastModified()));

            for (File file : files) {
                // File.equals compares abstract paths, so the URI's path has to resolve to the
                // same absolute path as the listed file.
                if (file.equals(deleteFile)) {
                    if (file.delete()) {
                        // Removes by name and by File object, not by index.
                        stationImageList.remove(file.getName());
                        fileList.remove(file);
                        notifyItemRemoved(position);
                        // Rebinds every row after the removed one so their click handlers capture
                        // their new positions.
                        notifyItemRangeChanged(position, getItemCount() - position);

                        for (int i = position; i <files.length ; i++) {
                            File newFile = files[i];
                            // Deleting the last image leaves no later file to renumber.
                            if(imageResizingValue != position){
                                for(int j=position; j <= imageResizingValue; j++){
                                    String suffix = (j+1) + ".jpg";
                                    String name = newFile.getName();
                                    // Names end in their zero-based index. The non-digit check
                                    // stops "st_12.jpg" from matching the suffix "2.jpg". For
                                    // example, deleting index 1 of st_0, st_1, st_2 matches
                                    // st_2.jpg when j is 1.
                                    if(name.endsWith(suffix) && (name.length() == suffix.length()
                                            || !Character.isDigit(name.charAt(name.length() - suffix.length() - 1)))){
                                        // Cuts the whole index plus ".jpg" and appends j, e.g.
                                        // "st_3.jpg" becomes "st_2.jpg" when j is 2.
                                        String updatedFile = name.substring(0, name.length() - suffix.length()) + j;
                                        File updatedImage = new File(visitFileFolder, updatedFile + ".jpg");
                                        // The renamed file replaces entry j in both fileList and
                                        // the stored name list, keeping them aligned with the new
                                        // names.
                                        newFile.renameTo(updatedImage);
                                        fileList.set(j, updatedImage);
                                        stationImageList.set(j, updatedFile + ".jpg");
                                    }
                                }
                            }
                        }
                        ChecklistFragment.imagesBadge.setNumber(fileList.size());
                        Toast.makeText(context, "تصویر با موفقیت حذف شد.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "تصویر پیدا نشد.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Runs whenever the folder could be listed, whether or not a file matched: the name
            // list is written back and the counter is decremented.
            SharedPrefManager.setStationImages(context, ToStringAndStringTo.listOfStringsToString(stationImageList));
            Constants.CHECKLIST_IN_STATION_PICTURE_NUMBER--;
        }
    }

    /**
     * Two passes. The first sets inJustDecodeBounds, so only the dimensions are read. The scale
     * doubles while both halved sizes still meet the targets. A 4000x3000 image with targets
     * 200x500 goes 1, 2, 4 and stops because 3000/4/2 = 375 is below 500, so it decodes at
     * 1000x750.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
        try {//Decode the image bounds to find the minimal sample size
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, op);
            } catch (IOException e) {
                // A failed bounds read is only logged; an IOException while opening the file again
                // for the second pass reaches the outer catch and returns null.
                e.printStackTrace();
            }
            int scale = 1;
            while ((op.outWidth / scale / 2 >= WIDTH) &&
                    (op.outHeight / scale / 2 >= HIGHT)) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The scale is always a power of two, which the decoder applies as an exact subsample
            // factor.
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
            Log.d("TAG1", "decodeFile: " + e.getMessage());
        }
        return null;
    }
}

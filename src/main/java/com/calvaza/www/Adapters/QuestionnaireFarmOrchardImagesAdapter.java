/*
 * Shows the current questionnaire's farm and orchard photo files as downscaled thumbnails, opens a
 * tapped photo in LightBoxFragment, and deletes a photo after a yes/no dialog. A delete removes
 * the file from the app's questionnaire folder, drops it from the held list and notifies
 * RecyclerView. It then renames later files so their trailing numbers close the gap, and writes
 * the new File objects back into the list. The folder name comes from SharedPrefManager, and a
 * static photo counter in Constants is decremented, so both are shared with other code.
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

public class QuestionnaireFarmOrchardImagesAdapter extends RecyclerView.Adapter<QuestionnaireFarmOrchardImagesAdapter.MyViewHolder> {

    //------------------------------------------------------------|Variables
     Context context;
     MainActivity activity;
     List<File> fileList;

    //------------------------------------------------------------|Constructor
    public QuestionnaireFarmOrchardImagesAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        // The cast throws ClassCastException for any Context that is not a MainActivity; the
        // activity supplies the support FragmentManager for the lightbox.
        activity = (MainActivity)context;
    }
    //------------------------------------------------------------|MyViewHolder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
         public ImageView farmOrchardImage, deleteImage;
         public CardView imageContainerCard;

        public MyViewHolder(View view) {
            super(view);
            farmOrchardImage = view.findViewById(R.id.farm_orchard_image);
            deleteImage = view.findViewById(R.id.delete_image);
            imageContainerCard = view.findViewById(R.id.image_container_card);
        }
    }


    //------------------------------------------------------------|Adapter Methods
    @Override
    public QuestionnaireFarmOrchardImagesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.questionnaire_farm_orchard_images_layout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(QuestionnaireFarmOrchardImagesAdapter.MyViewHolder holder, final int position) {

        //------------------------------------------------------------|Open Picture
        final File farmOrchardImageFile = fileList.get(position);
        // Decoding runs during the bind; a null result leaves the ImageView without an image.
        Bitmap bitmap = decodeFile(farmOrchardImageFile, 200, 500);
        holder.farmOrchardImage.setImageBitmap(bitmap);
        //------------------------------------------------------------|On Delete Image
        holder.deleteImage.setOnClickListener(view -> {
            new MaterialDialog.Builder(context)
                    .title("حذف فایل")
                    .content("فایل بصورت دائم حذف شود؟")
                    .positiveText("بله")
                    .negativeText("خیر")
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> {
                        // This uses the position captured at bind time; after a delete, the
                        // range-changed notification rebinds later rows so they capture their new
                        // positions.
                        delete(farmOrchardImageFile.toURI(), position);
                    })
                    .onNegative((dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        });
        //------------------------------------------------------------|On Click Image
        holder.imageContainerCard.setOnClickListener(view -> {
            LightBoxFragment.display(activity.getSupportFragmentManager(), null, farmOrchardImageFile.getAbsolutePath());
        });

    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }



    //------------------------------------------------------------|Delete Function
    private void delete(URI fileURI, int position){
        // This is the last valid index before removal; when it equals position, the deleted file
        // was last and nothing is renamed.
        int length = getItemCount()-1;
        File path = new File(context.getFilesDir().getAbsolutePath()  + "/questionnaire/" + SharedPrefManager.getFilesFolder(context) + "/"); //Path Of Folder
        File FileToDelete = new File(fileURI.getPath());
        File[] files = path.listFiles();
        if (files != null) {
            // The listing is sorted oldest first, and the renaming loop below treats index
            // position in this array as the adapter's position.
            Arrays.sort(files, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));
            for (File F : files) {
                // File.equals compares paths, so the bound file matches only when its path equals
                // the listed one; fileList.remove uses the same comparison.
                if (F.equals(FileToDelete)) {
                    if (F.delete()) {
                        fileList.remove(F);
                        notifyItemRemoved(position);
                        // This rebinds every row from position to the end; for example, with 5
                        // items and position 1, 4 remain and rows 1 to 3 are rebound.
                        notifyItemRangeChanged(position, getItemCount() - position);
                        for(int i=position; i < files.length; i++) {
                            File file = files[i];
                            if(length != position) {
                                for(int j=position; j<=length ; j++) {
                                    //Edit Farm Orchard Images File Name
                                    if (file.getName().startsWith(Constants.FARM_ORCHARD_IMAGES)
                                            && file.getName().endsWith((j+1) + ".jpg")
                                            && file.getName().length() > ((j+1) + ".jpg").length()
                                            && !Character.isDigit(file.getName().charAt(file.getName().length() - ((j+1) + ".jpg").length() - 1))) {
                                        // A name matches slot j+1 when it starts with the
                                        // farm-orchard prefix and ends in (j+1).jpg with a
                                        // non-digit right before the number, so for j+1 = 2 a name
                                        // ending in 12.jpg is skipped. The name's first (prefix
                                        // length + code length + 2) characters are kept and j is
                                        // appended, so with j = 2 the file ending in 3.jpg becomes
                                        // that head plus 2.jpg.
                                        String fileNameSubName = file.getName().substring(0,
                                                SharedPrefManager.getQuestionnaireCode(context).length() + Constants.FARM_ORCHARD_IMAGES.length() + 2)
                                                + j;
                                        File newFileName = new File(path, fileNameSubName + ".jpg");
                                        // List slot j takes the new File only if the rename
                                        // succeeded.
                                        if (file.renameTo(newFileName)) {
                                            fileList.set(j, newFileName);
                                        }
                                    }
                                }
                            }
                        }
                        Toast.makeText(context, "تصویر با موفقیت حذف شد.", Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(context, "تصویر پیدا نشد.", Toast.LENGTH_SHORT).show();
                }
            }
            // This runs whenever the folder could be listed, whether or not a matching file was
            // deleted.
            Constants.QUESTIONNAIRE_FARM_ORCHARD_IMAGE_NUMBER--;
        }
    }


    //------------------------------------------------------------|Refresh adapter
    public void refreshAdapter(final List<File> fileList) {
        // This replaces the list reference and rebinds all rows; later deletes and renames act on
        // the new list.
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    //------------------------------------------------------------|Decode file
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
        // The first pass reads only the image's dimensions. The second decodes with a power-of-two
        // inSampleSize that keeps both sides at or above the requested size.
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_WIDTH = WIDTH;
            final int REQUIRED_HIGHT = HIGHT;
            int scale = 1;
            while (true) {
                // The scale doubles while one more halving still meets both minimums. For a
                // 3000x4000 image with 200x500 it goes 1, 2, 4, 8, then stops because 3000/16 =
                // 187 < 200, decoding about 375x500.
                if (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HIGHT)
                    scale *= 2;
                else
                    break;
            }

            //decode with current scale values
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }

        } catch (IOException e) {
        }
        // This is reached when the second open throws IOException, so the caller gets null.
        return null;
    }

}
//---------------------------------------------------------------------------------------------|End

/*
 * Lists the leaf-test files of the current questionnaire, which can be JPG images or other files
 * shown with a PDF icon. Only JPGs are decoded to thumbnails and open in LightBoxFragment when
 * tapped. Every row has a delete button that asks for confirmation, removes the file from the
 * app's questionnaire folder and the held list, and notifies RecyclerView. It then renames later
 * files in both formats so their trailing _N numbers close the gap, updating the list slots to
 * match. The folder comes from SharedPrefManager, a static counter in Constants is decremented,
 * and the context must be a MainActivity.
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

public class QuestionnaireLeafTestImagesPdfAdapter extends RecyclerView.Adapter<QuestionnaireLeafTestImagesPdfAdapter.MyViewHolder> {

    //------------------------------------------------------------|Variables
     Context context;
     MainActivity activity;
     List<File> fileList;

    //------------------------------------------------------------|Constructor
    public QuestionnaireLeafTestImagesPdfAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        // The cast throws ClassCastException for any Context that is not a MainActivity; its
        // support FragmentManager opens the lightbox.
        activity = (MainActivity)context;
    }
    //------------------------------------------------------------|MyViewHolder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
         public ImageView leafTestImage, deleteImage;
         public CardView fileContainerCard;

        public MyViewHolder(View view) {
            super(view);
            leafTestImage = view.findViewById(R.id.test_image);
            deleteImage = view.findViewById(R.id.delete_image);
            fileContainerCard = view.findViewById(R.id.file_container_card);
        }
    }


    //------------------------------------------------------------|Adapter Methods
    @Override
    public QuestionnaireLeafTestImagesPdfAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.questionnaire_test_images_pdf_layout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(QuestionnaireLeafTestImagesPdfAdapter.MyViewHolder holder, final int position) {


        //------------------------------------------------------------|Open Picture
        final File file = fileList.get(position);
        // Only names ending in .jpg are decoded and made tappable; every other extension shows the
        // PDF drawable.
        if(file.getName().endsWith(".jpg")) {
            Bitmap bitmap = decodeFile(file, 200, 500);
            holder.leafTestImage.setImageBitmap(bitmap);

            //------------------------------------------------------------|On Click Image
            holder.fileContainerCard.setOnClickListener(view -> {
                LightBoxFragment.display(activity.getSupportFragmentManager(), null, file.getAbsolutePath());
            });
        }
        //------------------------------------------------------------|PDF
        else {
            // Recycled holders may carry an earlier JPG click listener, so it is cleared here.
            holder.fileContainerCard.setOnClickListener(null);
            holder.leafTestImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pdf_image, null));
        }


        //------------------------------------------------------------|On Delete Image
        holder.deleteImage.setOnClickListener(view -> {
            new MaterialDialog.Builder(context)
                    .title("حذف فایل")
                    .content("فایل بصورت دائم حذف شود؟")
                    .positiveText("بله")
                    .negativeText("خیر")
                    .canceledOnTouchOutside(false)
                    .onPositive((dialog, which) -> {
                        // This uses the position captured at bind time; the range-changed
                        // notification in delete rebinds later rows with their new positions.
                        delete(file.toURI(), position);
                    })
                    .onNegative((dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }



    //------------------------------------------------------------|Delete Function
    private void delete(URI fileURI, int position){
        // This is the last valid index before removal; if it equals position, the deleted file was
        // last and the renaming loop is skipped.
        int length = getItemCount()-1;
        File path = new File(context.getFilesDir().getAbsolutePath()  + "/questionnaire/" + SharedPrefManager.getFilesFolder(context) + "/"); //Path Of Folder
        File FileToDelete = new File(fileURI.getPath());
        File[] files = path.listFiles();
        if (files != null) {
            // The listing is sorted oldest first, and the loop below treats index position in this
            // array as the adapter's position.
            Arrays.sort(files, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));
            for (File F : files) {
                // File.equals compares paths, and fileList.remove depends on the same comparison
                // to find the bound entry.
                if (F.equals(FileToDelete)) {
                    if (F.delete()) {
                        fileList.remove(F);
                        notifyItemRemoved(position);
                        // This rebinds every row from position onward; for example, with 4 items
                        // and position 2, 3 remain and only row 2 is rebound.
                        notifyItemRangeChanged(position, getItemCount() - position);
                        for(int i=position; i < files.length; i++) {
                            File file = files[i];
                            if(length != position) {
                                for(int j=position; j<=length ; j++) {
                                    //Edit Leaf Test Files Name (JPG)
                                    if (file.getName().startsWith(Constants.LEAF_TEST_FILES)
                                            && file.getName().endsWith("_" + (j+1) + ".jpg")) {
                                        // The leading underscore in the suffix means j+1 = 2
                                        // matches a name ending in _2.jpg but not one ending in
                                        // _12.jpg. The name's first (prefix length + code length +
                                        // 2) characters are kept and j is appended, so with j = 2
                                        // the file ending in _3.jpg becomes that head plus 2.jpg.
                                        String fileNameSubName = file.getName().substring(0,
                                                SharedPrefManager.getQuestionnaireCode(context).length() + Constants.LEAF_TEST_FILES.length() + 2)
                                                + j;
                                        File newFileName = new File(path, fileNameSubName + ".jpg");
                                        file.renameTo(newFileName);
                                        fileList.set(j, newFileName);
                                    }
                                    //Edit Leaf Test Files Name (PDF)
                                    if (file.getName().startsWith(Constants.LEAF_TEST_FILES)
                                            && file.getName().endsWith("_" + (j+1) + ".pdf")) {
                                        // PDFs use the same slot rule with the .pdf extension, and
                                        // their list slot changes only when renameTo succeeds.
                                        String fileNameSubName = file.getName().substring(0,
                                                SharedPrefManager.getQuestionnaireCode(context).length() + Constants.LEAF_TEST_FILES.length() + 2)
                                                + j;
                                        File newFileName = new File(path, fileNameSubName + ".pdf");
                                        if (file.renameTo(newFileName)) {
                                            fileList.set(j, newFileName);
                                        }
                                    }
                                }
                            }
                        }
                        Toast.makeText(context, "فایل با موفقیت حذف شد.", Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(context, "فایل پیدا نشد.", Toast.LENGTH_SHORT).show();
                }
            }
            // This runs whenever the folder could be listed, even if no listed file matched.
            Constants.QUESTIONNAIRE_LEAF_TEST_IMAGE_NUMBER--;
        }
    }


    //------------------------------------------------------------|Refresh adapter
    public void refreshAdapter(final List<File> fileList) {
        // This swaps in the caller's list and rebinds every row; deletes then work on the new
        // list.
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    //------------------------------------------------------------|Decode file
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
        // The first pass reads only the bounds; the second decodes with the power-of-two
        // inSampleSize chosen between them.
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
                // The scale doubles while another halving keeps both sides at or above the
                // minimums. A 1000x1200 image with 200x500 goes to 2, then stops because 1200/4 =
                // 300 < 500, decoding about 500x600.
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
        // This is reached when the second open throws IOException; for non-JPG files this method
        // is not called from onBindViewHolder.
        return null;
    }

}
//---------------------------------------------------------------------------------------------|End

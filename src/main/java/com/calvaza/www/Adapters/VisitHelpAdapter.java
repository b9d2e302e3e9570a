/*
 * Shows a list of help images stored as Base64 strings, each with a caption naming its source, and
 * opens a tapped image full-size through LightBoxFragment. Each position pairs an entry of
 * base64StringList with the same index of imageSourcesList, and the first list sets the row count.
 */
package com.calvaza.www.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.LightBoxFragment;
import com.calvaza.www.R;

import java.util.ArrayList;

public class VisitHelpAdapter extends RecyclerView.Adapter<VisitHelpAdapter.MyViewHolder> {

    Context context;
    MainActivity activity;
    ArrayList<String> base64StringList, imageSourcesList;

    public VisitHelpAdapter(Context context, ArrayList<String> base64StringList, ArrayList<String> imageSourcesList) {
        this.context = context;
        // The context must be a MainActivity, whose fragment manager shows the light box.
        this.activity = (MainActivity) context;
        this.base64StringList = base64StringList;
        this.imageSourcesList = imageSourcesList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.visit_help_item, parent, false);
        return new MyViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        String myBase64Image = base64StringList.get(position);
        String imageSource = "";
        // imageSourcesList may be shorter than base64StringList; a missing entry is caught and
        // leaves the caption as "reference: " with nothing after it.
        try {
            imageSource = imageSourcesList.get(position);
        } catch (Exception e) {
        }
        // The decoded bytes become the bitmap, and BitmapFactory returns null for bytes that are
        // not an image, leaving the view blank. The same byte array goes to LightBoxFragment on
        // tap, so the image is not decoded from Base64 again.
        byte[] encodeByte = Base64.decode(myBase64Image, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        holder.visitHelpImage.setImageBitmap(bitmap);
        holder.imageSource.setText("reference: " + imageSource);
        byte[] finalI = encodeByte;
        holder.visitHelpCard.setOnClickListener(view -> {
            LightBoxFragment.display(activity.getSupportFragmentManager(), finalI, null);
        });
    }

    @Override
    public int getItemCount() {
        return base64StringList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView visitHelpImage;
        public RelativeLayout visitHelpCard;
        public TextView imageSource;

        public MyViewHolder(View view) {
            super(view);
            visitHelpImage = view.findViewById(R.id.visit_help_image);
            visitHelpCard = view.findViewById(R.id.visit_help_card);
            imageSource = view.findViewById(R.id.image_source);
        }
    }
}

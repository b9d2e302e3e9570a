/*
 * Shows checklist stage images decoded from Base64 strings and lets the user mark one of them as
 * chosen. The image strings come from the ChecklistData passed to the constructor, and their count
 * sets the number of rows. The chosen position is kept in index, which starts at -1 so no card is
 * outlined. It is also copied to Constants.STAGE_ITEM for other code to read.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.Models.ChecklistData;
import com.calvaza.www.Models.ChecklistModels;
import com.calvaza.www.R;
import com.orhanobut.hawk.Hawk;

import soup.neumorphism.NeumorphCardView;

public class StageAdapter extends RecyclerView.Adapter<StageAdapter.MyViewHolder> {
    private final Context context;
    ChecklistModels checklistModels;
    ChecklistData checklistData;
    int index = -1;
    public StageAdapter(Context context, ChecklistData checklistData) {
        this.context = context;
        this.checklistData = checklistData;
        this.checklistModels = checklistData.getStageImagesModel();
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_stage_item, parent, false);
        Hawk.init(context).build();
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Each bind decodes the string at this position into a new bitmap, so position must be
        // below the size of getBase64().
        byte[] decodedImage = Base64.decode(checklistModels.getBase64().get(position), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
        holder.stageImage.setImageBitmap(bitmap);
        holder.stageCard.setOnClickListener(view -> {
            // A tap records the position, then notifyDataSetChanged rebinds every row so the
            // outline moves: the newly chosen card gets a stroke and the one chosen before is
            // redrawn with width 0.
            index = position;
            notifyDataSetChanged();
            Constants.STAGE_ITEM = position;
        });
        // The else branch has to reset the stroke because holders are reused; without it a
        // recycled card could keep the outline from an earlier selection.
        if (index == position) {
            holder.stageCard.setStrokeWidth(10);
            holder.stageCard.setStrokeColor(ColorStateList.valueOf(0xFF00A9BF));
        } else {
            holder.stageCard.setStrokeWidth(0);
        }
    }

    @Override
    public int getItemCount() {
        return checklistModels.getBase64().size();
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView stageImage;
        public NeumorphCardView stageCard;

        public MyViewHolder(final View itemView) {
            super(itemView);
            stageImage = itemView.findViewById(R.id.stage_image);
            stageCard = itemView.findViewById(R.id.stage_card);
        }
    }
}

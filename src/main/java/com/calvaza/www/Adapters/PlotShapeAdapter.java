/*
 * Shows four selectable plot-shape images, loaded from assets named 1.png to 4.png, and outlines
 * the one last tapped. The tapped position is kept in index for drawing the stroke and copied to
 * Constants.PLOT_SHAPE_ITEM. notifyDataSetChanged then rebinds every row, so only the new choice
 * keeps the stroke.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Helpers.Constants;
import com.calvaza.www.R;

import java.io.IOException;
import java.io.InputStream;

import soup.neumorphism.NeumorphCardView;

public class PlotShapeAdapter extends RecyclerView.Adapter<PlotShapeAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Position of the selected shape; -1 means nothing is selected, so no row has a stroke until
     * the first tap.
     */
    int index = -1;

    public PlotShapeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_plotshape_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // position + 1 is evaluated as int addition before the string concatenation, so position 0
        // opens "1.png" and position 3 opens "4.png". A missing asset throws IOException, which is
        // only printed, and no image is set.
        try {
            // get input stream
            InputStream ims = context.getAssets().open(position + 1 + ".png");
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            holder.plotShapeImage.setImageDrawable(d);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The lambda keeps this bind's position; because every row is rebound after a tap, the
        // strokes and listeners are refreshed together.
        holder.plotShapeCard.setOnClickListener(v -> {
            index = position;
            notifyDataSetChanged();

            Constants.PLOT_SHAPE_ITEM = position;

        });

        if (index == position) {
            holder.plotShapeCard.setStrokeWidth(10f);
            holder.plotShapeCard.setStrokeColor(ColorStateList.valueOf(0xff00a9bf));
        } else {
            // Width 0 clears the stroke on every row except the selected one, including recycled
            // holders that were outlined before.
            holder.plotShapeCard.setStrokeWidth(0);
        }

    }

    @Override
    public int getItemCount() {
        // Fixed at four, matching the asset names 1.png to 4.png that onBindViewHolder builds.
        return 4;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView plotShapeImage;
        public NeumorphCardView plotShapeCard;

        public MyViewHolder(View view) {
            super(view);
            plotShapeImage = view.findViewById(R.id.plot_shape_image);
            plotShapeCard = view.findViewById(R.id.plot_shape_card);
        }
    }
}

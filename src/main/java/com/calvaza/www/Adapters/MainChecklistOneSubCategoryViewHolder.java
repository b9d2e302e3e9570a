/*
 * Binds one checklist question row. It decodes the first Base64 image into a bitmap and loads it
 * through Glide into the help thumbnail with rounded corners, then fills the three description
 * texts. It also wires a 0–100 NumberPicker whose changes are written to a static map keyed by the
 * child's tag. Because that map is static, a value survives view recycling and new holder
 * instances, and each rebind restores the picker from it. Tapping the thumbnail opens
 * VisitHelpFragment with all of the child's images and sources.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Fragments.VisitHelpFragment;
import com.calvaza.www.Models.ChecklistChild;
import com.calvaza.www.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.util.HashMap;

public class MainChecklistOneSubCategoryViewHolder extends ChildViewHolder {

    MainActivity activity;

    ImageView help;
    TextView conditionDesc;
    TextView positionDesc;
    TextView typeDesc;
    NumberPicker percentageDesc;
    /**
     * Shared by every instance: it maps a child tag to the picker value stored as a decimal
     * string, for example "40".
     */
    public static HashMap<String, String> mainEditedMapList1 = new HashMap<>();



    public MainChecklistOneSubCategoryViewHolder(View itemView, Context mContext) {
        super(itemView);

        help = itemView.findViewById(R.id.help);
        conditionDesc = itemView.findViewById(R.id.condition_desc);
        positionDesc = itemView.findViewById(R.id.position_desc);
        typeDesc = itemView.findViewById(R.id.type_desc);
        percentageDesc = itemView.findViewById(R.id.percentage_desc);
        percentageDesc.setMinValue(0);
        percentageDesc.setMaxValue(100);


        // The context must be a MainActivity, or the cast throws ClassCastException. Glide and the
        // fragment manager both rely on it.
        activity = (MainActivity) mContext;
  }


    public void setChild(ChecklistChild mainChecklistModel, int position) {

        // Only the first Base64 entry becomes the thumbnail, so getBase64() must not be empty, or
        // get(0) throws.
        byte[] decodedString = Base64.decode(mainChecklistModel.getBase64().get(0), Base64.DEFAULT);
        Bitmap helpPic = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        Glide.with(activity)
                .load(helpPic)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCorners(30)))
                .into(help);

        conditionDesc.setText(mainChecklistModel.getChecklistChildConditionDesc());
        positionDesc.setText(mainChecklistModel.getChecklistChildPositionDesc());
        typeDesc.setText(mainChecklistModel.getChecklistChildTypeDesc());

        // The listener is replaced on every bind, so a recycled picker writes under the current
        // child's tag and not the previous row's. NumberPicker.setValue does not fire this
        // listener, so the restore below does not write back.
        percentageDesc.setOnValueChangedListener((NumberPicker picker, int oldVal, int newVal) -> {
            mainEditedMapList1.put(mainChecklistModel.getChecklistChildTag(), String.valueOf(newVal));
        });
        // If a value was saved, it is restored. For example, if tag "a" was set to 40 and its row
        // was scrolled away and back, the map gives "40" and parseInt gives 40. Otherwise the
        // picker is reset to 0, so it does not keep the value of the row this view showed before.
        if(mainEditedMapList1.containsKey(String.valueOf(mainChecklistModel.getChecklistChildTag()))){
            percentageDesc.setValue(Integer.parseInt(mainEditedMapList1.get(mainChecklistModel.getChecklistChildTag())));
        }else{
            percentageDesc.setValue(0);
        }

        help.setOnClickListener(view -> {
            VisitHelpFragment.display(activity.getSupportFragmentManager(), mainChecklistModel.getBase64(),mainChecklistModel.getImageSources());
        });


    }
}

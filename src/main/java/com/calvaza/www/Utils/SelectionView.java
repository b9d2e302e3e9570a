/*
 * Builds a card holding a group checkbox labelled with groupName and, below it, two equal columns
 * of checkboxes, one per ExperimentParameter. Checking a parameter's box puts its id into the
 * shared ExperimentHelper.labRequest id list and unchecking takes it out, so labRequest must exist
 * before the user interacts. The group box sets every enabled parameter box, which in turn fires
 * their listeners. Only the list constructor builds this content; the AttributeSet constructor
 * adds no children.
 */
package com.calvaza.www.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvaza.www.Helpers.ExperimentHelper;
import com.calvaza.www.Models.ExperimentParameter;
import com.calvaza.www.R;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.List;

import soup.neumorphism.NeumorphCardView;

public class SelectionView extends RelativeLayout {

    public SelectionView(Context context, List<ExperimentParameter> experimentParameterList, String groupName) {
        super(context);
        init(context, experimentParameterList, groupName);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled attributes are obtained and recycled without reading any value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectionView);
        a.recycle();
    }


    private void init(Context context, List<ExperimentParameter> experimentParameterList, String groupName) {

        Typeface persian = Typeface.createFromAsset(context.getAssets(),
                "fonts/shabnam.ttf");

        LayoutParams cardLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // These margins and the card height below are raw pixels, not density-scaled.
        cardLayoutParam.setMargins(16, 0, 16, 0);
        setLayoutParams(cardLayoutParam);

        NeumorphCardView select_all = new NeumorphCardView(context);

        // A generated id lets the column row be placed BELOW the card by a RelativeLayout rule.
        int neumorphCardId = View.generateViewId();
        select_all.setId(neumorphCardId);

        LayoutParams neumorphCardLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 140);

        select_all.setLayoutParams(neumorphCardLayoutParams);
        addView(select_all);

        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams horizontalLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(horizontalLayoutParam);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The card is already a child here, so findViewById returns it; the rule goes on the same
        // params object already set on linearLayout, so it still applies.
        horizontalLayoutParam.addRule(RelativeLayout.BELOW, findViewById(neumorphCardId).getId());




        // Both columns share these params: width 0 with weight 0.5 each splits the row evenly.
        LinearLayout.LayoutParams verticalLayoutParam = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 0.5f);

        LinearLayout lv1 = new LinearLayout(getContext());
        lv1.setLayoutParams(verticalLayoutParam);
        lv1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout lv2 = new LinearLayout(getContext());
        lv2.setLayoutParams(verticalLayoutParam);

        lv2.setOrientation(LinearLayout.VERTICAL);


        linearLayout.addView(lv1);
        linearLayout.addView(lv2);


        MaterialCheckBox bold_and_icon = new MaterialCheckBox(getContext());
        LayoutParams boldParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        bold_and_icon.setLayoutParams(boldParams);

        bold_and_icon.setId(View.generateViewId());

        bold_and_icon.setText(groupName);
        bold_and_icon.setTypeface(persian);
        // Disabled boxes keep their state; the cast holds because the columns contain only
        // MaterialCheckBox views, and each setChecked that changes a state fires that box's own
        // listener.
        bold_and_icon.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (int i=0; i<lv1.getChildCount(); i++){
                if(!lv1.getChildAt(i).isEnabled()) continue;
                ((MaterialCheckBox) lv1.getChildAt(i)).setChecked(isChecked);
            }
            for (int i=0; i<lv2.getChildCount(); i++){
                if(!lv2.getChildAt(i).isEnabled()) continue;
                ((MaterialCheckBox) lv2.getChildAt(i)).setChecked(isChecked);
            }
        });


        select_all.addView(bold_and_icon);

        addView(linearLayout);



        for (int i = 0; i < experimentParameterList.size(); i++) {
            ExperimentParameter param = experimentParameterList.get(i);

            MaterialCheckBox materialCheckBox = new MaterialCheckBox(getContext());
            materialCheckBox.setText(param.getPersianName() + " " + param.getName());
            materialCheckBox.setTextSize(12);
            materialCheckBox.setTypeface(persian);
            materialCheckBox.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


            // Any status other than exactly "ACTIVE" disables the box, which the group checkbox
            // then skips.
            if (param.getStatus().equals("ACTIVE")) {
                materialCheckBox.setEnabled(true);
            } else {
                materialCheckBox.setEnabled(false);
            }
            materialCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    // indexOf returns -1 for an absent id, so set throws and the catch appends the
                    // id; a present id is overwritten with itself, leaving no duplicate. For
                    // example, ids [4, 7] with 9 checked become [4, 7, 9].
                    try {
                        ExperimentHelper.labRequest.getParametersIds()
                                .set(ExperimentHelper.labRequest.getParametersIds().indexOf(param.getId()), param.getId());
                    }catch (Exception ex){
                        ExperimentHelper.labRequest.getParametersIds().add(param.getId());
                    }
                }else {
                    ExperimentHelper.labRequest.getParametersIds().remove(param.getId());
                }

            });

            // Even indexes go to the first column and odd to the second: items 0, 2, 4 in lv1 and
            // 1, 3 in lv2.
            if (i % 2 == 0) {
                lv1.addView(materialCheckBox);
            } else {
                lv2.addView(materialCheckBox);
            }
        }
    }
}

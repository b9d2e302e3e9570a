/*
 * Scales the view's current height and width by the display density and returns both, height
 * first, in a two-element list.
 */
package com.calvaza.www.Utils;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewFix{

    public static List<Integer> fixSize(Context context, ImageView imageView) {

        List<Integer> size = new ArrayList<>();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: height 101 at density 1.5 gives 152.
        int pixels_height = (int) (imageView.getHeight() * scale + 0.5f);
        int pixels_width = (int) (imageView.getWidth() * scale + 0.5f);
        size.add(pixels_height);
        size.add(pixels_width);
        return size;
    }
}

/*
 * Returns the pixel text size of the style that a theme attribute points to.
 */
package com.calvaza.www.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public final class TextUtils {
    public static float getFontSize( Context ctx , int androidStyleId ) {
        TypedValue typedValue = new TypedValue();
        ctx.getTheme().resolveAttribute(androidStyleId, typedValue, true);
        int[] attribute = new int[] { android.R.attr.textSize };
        // typedValue.data holds the resource the attribute resolved to; the result is -1 when that
        // style sets no textSize.
        TypedArray array = ctx.obtainStyledAttributes(typedValue.data, attribute);
        float size = array.getDimensionPixelSize(0, -1);
        array.recycle();
        return size ;
    }
}

// Stand-in for ColorPrefUtil (akndmr.github.io.colorprefutil): applies a theme style to a context.
package akndmr.github.io.colorprefutil;

import android.content.Context;

public class ColorPrefUtil {

    public static void changeThemeStyle(Context context, Integer styleId) {
        context.setTheme(styleId);
    }
}

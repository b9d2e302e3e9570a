// Stands in for the app's own CustomMeowNavigationView module (a titled fork of MeowBottomNavigation), which
// is not in the tree: a bottom bar of icon cells in a row; the shown cell is highlighted, tapping another
// cell shows it and tells the click listener, tapping the shown one tells the reselect listener.
package CustomMeowNavigationView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each add builds a cell of an icon in a tinted oval above a title and keeps it at the same index
 * in models and cells. Show and taps repaint every cell against selectedId, and add paints its new
 * cell the same way, so an id shown before its cell exists is highlighted once that cell is added.
 */
public class MeowBottomNavigation extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF00A9BF;
    private static final int ICON_COLOR = 0xFF616161;
    private static final int SELECTED_ICON_COLOR = 0xFFFFFFFF;

    private final List<Model> models = new ArrayList<>();
    private final List<LinearLayout> cells = new ArrayList<>();
    private int selectedId = -1;
    private ClickListener onClickMenuListener;
    private ShowListener onShowListener;
    private ReselectListener onReselectListener;

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void add(Model model) {
        Context context = getContext();
        int size = dp(40);
        ImageView icon = new ImageView(context);
        icon.setImageResource(model.icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = dp(8);
        icon.setPadding(pad, pad, pad, pad);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        icon.setBackground(circle);

        TextView title = new TextView(context);
        title.setText(model.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);

        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.addView(icon, new LayoutParams(size, size));
        cell.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cell.setOnClickListener(v -> {
            if (model.id == selectedId) {
                if (onReselectListener != null) onReselectListener.onReselectItem(model);
            } else {
                show(model.id, true);
                if (onClickMenuListener != null) onClickMenuListener.onClickItem(model);
            }
        });
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        models.add(model);
        cells.add(cell);
        paint(cell, model.id == selectedId);
    }

    /** Highlights the cell of the given id (also one added later) and tells the show listener. */
    public void show(int id, boolean enableAnimation) {
        selectedId = id;
        for (int i = 0; i < models.size(); i++) {
            boolean shown = models.get(i).id == id;
            paint(cells.get(i), shown);
            if (shown) {
                if (enableAnimation) {
                    ImageView icon = (ImageView) cells.get(i).getChildAt(0);
                    icon.setScaleX(0.6f);
                    icon.setScaleY(0.6f);
                    icon.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                }
                if (onShowListener != null) onShowListener.onShowItem(models.get(i));
            }
        }
    }

    public void setOnClickMenuListener(ClickListener listener) {
        onClickMenuListener = listener;
    }

    public void setOnShowListener(ShowListener listener) {
        onShowListener = listener;
    }

    public void setOnReselectListener(ReselectListener listener) {
        onReselectListener = listener;
    }

    private void paint(LinearLayout cell, boolean shown) {
        ImageView icon = (ImageView) cell.getChildAt(0);
        ((GradientDrawable) icon.getBackground()).setColor(shown ? SELECTED_COLOR : 0);
        icon.setImageTintList(ColorStateList.valueOf(shown ? SELECTED_ICON_COLOR : ICON_COLOR));
        ((TextView) cell.getChildAt(1)).setTextColor(shown ? SELECTED_COLOR : ICON_COLOR);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Model {
        private final int id;
        private final int icon;
        private final String title;

        public Model(int id, int icon, String title) {
            this.id = id;
            this.icon = icon;
            this.title = title;
        }

        public int getId() {
            return id;
        }
    }

    public interface ClickListener {
        void onClickItem(Model item);
    }

    public interface ShowListener {
        void onShowItem(Model item);
    }

    public interface ReselectListener {
        void onReselectItem(Model item);
    }
}

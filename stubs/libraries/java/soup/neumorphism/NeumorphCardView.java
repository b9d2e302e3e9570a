// Stand-in for com.github.fornewid:neumorphism (soup.neumorphism.NeumorphCardView): a FrameLayout drawn as a
// neumorph card (NeumorphShapeDrawable, app:neumorph_* attributes); its children sit inside the room kept
// for the shadows.
package soup.neumorphism;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calvaza.www.R;

public class NeumorphCardView extends FrameLayout {

    private final NeumorphShapeDrawable shape;

    public NeumorphCardView(Context context) {
        this(context, null);
    }

    public NeumorphCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new NeumorphShapeDrawable(context, 12);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NeumorphCardView);
        shape.read(a, R.styleable.NeumorphCardView_neumorph_shapeType,
                R.styleable.NeumorphCardView_neumorph_shadowElevation,
                R.styleable.NeumorphCardView_neumorph_shadowColorLight,
                R.styleable.NeumorphCardView_neumorph_shadowColorDark,
                R.styleable.NeumorphCardView_neumorph_backgroundColor,
                R.styleable.NeumorphCardView_neumorph_strokeColor,
                R.styleable.NeumorphCardView_neumorph_strokeWidth,
                R.styleable.NeumorphCardView_neumorph_cornerSize);
        a.recycle();
        // Shadow layers are drawn by hardware only from API 28.
        if (Build.VERSION.SDK_INT < 28) setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackground(shape);
        int inset = shape.getInset();
        setPaddingRelative(getPaddingStart() + inset, getPaddingTop() + inset,
                getPaddingEnd() + inset, getPaddingBottom() + inset);
    }

    public void setStrokeWidth(float strokeWidth) {
        shape.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(ColorStateList strokeColor) {
        shape.strokeColor = strokeColor;
        invalidate();
    }
}

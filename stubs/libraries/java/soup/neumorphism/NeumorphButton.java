// Stand-in for com.github.fornewid:neumorphism (soup.neumorphism.NeumorphButton): a button with its text on a
// neumorph shape (NeumorphShapeDrawable, app:neumorph_* attributes); setBackgroundColor recolours the shape.
package soup.neumorphism;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.calvaza.www.R;

public class NeumorphButton extends AppCompatButton {

    private final NeumorphShapeDrawable shape;

    public NeumorphButton(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.buttonStyle);
        shape = new NeumorphShapeDrawable(context, 12);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NeumorphButton);
        shape.read(a, R.styleable.NeumorphButton_neumorph_shapeType,
                R.styleable.NeumorphButton_neumorph_shadowElevation,
                R.styleable.NeumorphButton_neumorph_shadowColorLight,
                R.styleable.NeumorphButton_neumorph_shadowColorDark,
                R.styleable.NeumorphButton_neumorph_backgroundColor,
                R.styleable.NeumorphButton_neumorph_strokeColor,
                R.styleable.NeumorphButton_neumorph_strokeWidth,
                R.styleable.NeumorphButton_neumorph_cornerSize);
        a.recycle();
        // Shadow layers are drawn by hardware only from API 28.
        if (Build.VERSION.SDK_INT < 28) setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackground(shape);
        int inset = shape.getInset();
        setPaddingRelative(getPaddingStart() + inset, getPaddingTop() + inset,
                getPaddingEnd() + inset, getPaddingBottom() + inset);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.fillColor = color;
        invalidate();
    }
}

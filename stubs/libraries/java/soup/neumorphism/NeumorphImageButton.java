// Stand-in for com.github.fornewid:neumorphism (soup.neumorphism.NeumorphImageButton): an image button on a
// neumorph shape (NeumorphShapeDrawable, app:neumorph_* attributes) whose shape type (0 flat, 1 pressed,
// 2 basin) can be switched.
package soup.neumorphism;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.calvaza.www.R;

public class NeumorphImageButton extends AppCompatImageButton {

    private final NeumorphShapeDrawable shape;

    public NeumorphImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.imageButtonStyle);
        shape = new NeumorphShapeDrawable(context, 12);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NeumorphImageButton);
        shape.read(a, R.styleable.NeumorphImageButton_neumorph_shapeType,
                R.styleable.NeumorphImageButton_neumorph_shadowElevation,
                R.styleable.NeumorphImageButton_neumorph_shadowColorLight,
                R.styleable.NeumorphImageButton_neumorph_shadowColorDark,
                R.styleable.NeumorphImageButton_neumorph_backgroundColor,
                R.styleable.NeumorphImageButton_neumorph_strokeColor,
                R.styleable.NeumorphImageButton_neumorph_strokeWidth,
                R.styleable.NeumorphImageButton_neumorph_cornerSize);
        a.recycle();
        // Shadow layers are drawn by hardware only from API 28.
        if (Build.VERSION.SDK_INT < 28) setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackground(shape);
        int inset = shape.getInset();
        setPaddingRelative(getPaddingStart() + inset, getPaddingTop() + inset,
                getPaddingEnd() + inset, getPaddingBottom() + inset);
    }

    public void setShapeType(int shapeType) {
        shape.shapeType = shapeType;
        invalidate();
    }
}

// Stand-in for com.github.fornewid:neumorphism (soup.neumorphism.NeumorphFloatingActionButton): a round image
// button on a neumorph shape (NeumorphShapeDrawable, app:neumorph_* attributes; fully rounded unless
// app:neumorph_cornerSize says otherwise).
package soup.neumorphism;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.calvaza.www.R;

public class NeumorphFloatingActionButton extends AppCompatImageButton {

    public NeumorphFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.imageButtonStyle);
        NeumorphShapeDrawable shape = new NeumorphShapeDrawable(context, -1);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NeumorphFloatingActionButton);
        shape.read(a, R.styleable.NeumorphFloatingActionButton_neumorph_shapeType,
                R.styleable.NeumorphFloatingActionButton_neumorph_shadowElevation,
                R.styleable.NeumorphFloatingActionButton_neumorph_shadowColorLight,
                R.styleable.NeumorphFloatingActionButton_neumorph_shadowColorDark,
                R.styleable.NeumorphFloatingActionButton_neumorph_backgroundColor,
                R.styleable.NeumorphFloatingActionButton_neumorph_strokeColor,
                R.styleable.NeumorphFloatingActionButton_neumorph_strokeWidth,
                R.styleable.NeumorphFloatingActionButton_neumorph_cornerSize);
        a.recycle();
        // Shadow layers are drawn by hardware only from API 28.
        if (Build.VERSION.SDK_INT < 28) setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackground(shape);
        int inset = shape.getInset();
        setPaddingRelative(getPaddingStart() + inset, getPaddingTop() + inset,
                getPaddingEnd() + inset, getPaddingBottom() + inset);
    }
}

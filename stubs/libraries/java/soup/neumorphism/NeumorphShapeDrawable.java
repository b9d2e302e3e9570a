// Stand-in for com.github.fornewid:neumorphism (soup.neumorphism.NeumorphShapeDrawable): the background the
// neumorph views draw: a rounded shape in its fill colour, set in from the bounds to leave room for the
// shadows, with a light shadow towards the top-left and a dark one towards the bottom-right (outside the
// shape when flat, inside it when pressed, both for basin), and an optional stroke.
package soup.neumorphism;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class NeumorphShapeDrawable extends Drawable {

    static final int FLAT = 0;
    static final int PRESSED = 1;
    static final int BASIN = 2;

    int shapeType = FLAT;
    float elevation;
    int shadowColorLight = 0xFFFFFFFF;
    int shadowColorDark = 0xFFC8CED6;
    int fillColor = 0xFFECF0F3;
    ColorStateList strokeColor;
    float strokeWidth;
    /** Corner radius in pixels; below 0 the shorter side is rounded off completely. */
    float cornerSize;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shape = new Path();
    private final Path frame = new Path();
    private final RectF rect = new RectF();
    private int alpha = 255;

    NeumorphShapeDrawable(Context context, float cornerSizeDp) {
        float density = context.getResources().getDisplayMetrics().density;
        elevation = 6 * density;
        cornerSize = cornerSizeDp < 0 ? -1 : cornerSizeDp * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        frame.setFillType(Path.FillType.EVEN_ODD);
    }

    /** Reads the app:neumorph_* attributes, given their indices in the view's styleable. */
    void read(TypedArray a, int shapeTypeIndex, int elevationIndex, int lightIndex, int darkIndex,
              int backgroundIndex, int strokeColorIndex, int strokeWidthIndex, int cornerSizeIndex) {
        shapeType = a.getInt(shapeTypeIndex, shapeType);
        elevation = a.getDimension(elevationIndex, elevation);
        shadowColorLight = a.getColor(lightIndex, shadowColorLight);
        shadowColorDark = a.getColor(darkIndex, shadowColorDark);
        fillColor = a.getColor(backgroundIndex, fillColor);
        if (a.hasValue(strokeColorIndex)) strokeColor = a.getColorStateList(strokeColorIndex);
        strokeWidth = a.getDimension(strokeWidthIndex, strokeWidth);
        cornerSize = a.getDimension(cornerSizeIndex, cornerSize);
    }

    /** The room kept around the shape for its shadows; the views add it to their padding. */
    int getInset() {
        return Math.round(elevation * 2);
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = getInset();
        rect.set(getBounds());
        rect.inset(inset, inset);
        if (rect.width() <= 0 || rect.height() <= 0) return;
        float radius = cornerSize < 0 ? Math.min(rect.width(), rect.height()) / 2 : cornerSize;
        shape.reset();
        shape.addRoundRect(rect, radius, radius, Path.Direction.CW);
        float offset = elevation / 2;

        fillPaint.setColor(fillColor);
        fillPaint.setAlpha(Color.alpha(fillColor) * alpha / 255);
        if (shapeType != PRESSED) {
            fillPaint.setShadowLayer(elevation, -offset, -offset, shadowColorLight);
            canvas.drawPath(shape, fillPaint);
            fillPaint.setShadowLayer(elevation, offset, offset, shadowColorDark);
        }
        canvas.drawPath(shape, fillPaint);
        fillPaint.clearShadowLayer();

        if (shapeType != FLAT) {
            // A frame around the shape casts its shadows inwards; the clip lets only what falls inside the shape through.
            frame.reset();
            frame.addRect(rect.left - inset, rect.top - inset, rect.right + inset, rect.bottom + inset, Path.Direction.CW);
            frame.addPath(shape);
            canvas.save();
            canvas.clipPath(shape);
            fillPaint.setShadowLayer(elevation, offset, offset, shadowColorDark);
            canvas.drawPath(frame, fillPaint);
            fillPaint.setShadowLayer(elevation, -offset, -offset, shadowColorLight);
            canvas.drawPath(frame, fillPaint);
            fillPaint.clearShadowLayer();
            canvas.restore();
        }

        if (strokeColor != null && strokeWidth > 0) {
            strokePaint.setColor(strokeColor.getDefaultColor());
            strokePaint.setAlpha(Color.alpha(strokeColor.getDefaultColor()) * alpha / 255);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawPath(shape, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Clips the image to a rounded rectangle covering the whole view, with a fixed 18-pixel corner
 * radius not scaled by density; the clip shape is rebuilt on every draw from the current size.
 */
package com.calvaza.www.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedCornerImageView extends androidx.appcompat.widget.AppCompatImageView {
    private Path path;
    private final RectF rect;
    private final float radius;
    public RoundedCornerImageView(Context context) {
        super(context);
        this.radius = 18.0f;
        // Width and height are still 0 before layout, so this rectangle starts empty until onDraw
        // sets the real bounds.
        this.rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.radius = 18.0f;
        this.rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.radius = 18.0f;
        this.rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        init();
    }

    private void init() {
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the view has its real size only once laid out
        rect.set(0, 0, getWidth(), getHeight());
        // Without reset, each draw would add another rounded rectangle to the same path.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the rounded corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

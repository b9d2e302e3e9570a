package com.calvaza.www.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest block of 16-bit PCM samples from the recorder as a waveform: one vertical line
 * per pixel column from the lowest to the highest sample in that column's slice, centred on the
 * middle of the view.
 */
public class WaveformView extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Set from the recording thread and read in onDraw on the main thread.
    private volatile short[] samples;

    public WaveformView(Context context) {
        super(context);
        init();
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokePaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        strokePaint.setStyle(Paint.Style.STROKE);
        // Stroke one dp wide: density pixels, e.g. 3 px at xxhdpi.
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Called from the recording thread with the buffer it reuses for the next read, so the samples
     * are copied before the redraw is posted to the main thread.
     */
    public void setSamples(short[] samples) {
        this.samples = samples.clone();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        short[] current = samples;
        int width = getWidth();
        // Width is 0 before the first layout, and there are no samples before the recorder's first
        // block.
        if (current == null || current.length == 0 || width == 0) return;

        // One column per pixel, or per sample when the block is shorter than the view is wide.
        int columns = Math.min(width, current.length);
        // step is never below 1. Example: 1080 px and 400 samples give 400 columns 2.7 px apart.
        float step = (float) width / columns;
        float centerY = getHeight() / 2f;
        // Short.MAX_VALUE reaches the top edge. Short.MIN_VALUE lands 32768/32767 of centerY below
        // the centre, one unit past the bottom.
        float scale = centerY / Short.MAX_VALUE;
        short[][] extremes = SamplingUtils.getExtremes(current, columns);
        for (int i = 0; i < columns; i++) {
            float x = i * step;
            // Screen y grows downwards, so a positive sample is drawn above the centre line.
            float top = centerY - extremes[i][0] * scale;
            float bottom = centerY - extremes[i][1] * scale;
            canvas.drawLine(x, top, x, bottom, strokePaint);
        }
    }
}

/*
 * Draws a page indicator for a horizontal RecyclerView: a row of grey circles, one per adapter
 * item, plus a coloured circle that follows the current page while swiping. getItemOffsets
 * reserves a strip under each item. onDrawOver centres the row in that strip, draws every grey
 * circle, finds the active position from the LinearLayoutManager, and draws the highlight shifted
 * by the interpolated scroll progress. Because isRtlLanguage always returns true, the active item
 * is the last visible one and positions count leftward from the row's right end. The layout
 * manager must be a LinearLayoutManager.
 */
package com.calvaza.www.Utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once, when the class loads. Every size below is a dp value turned into pixels, so a
     * density of 2 gives a 32 px strip.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    private final int mIndicatorHeight = (int) (DP * 16);

    /**
     * Circle diameter; the circles are drawn with half of it as their radius.
     */
    private final float mIndicatorItemLength = DP * 4;
    /**
     * Padding between indicators.
     */
    private final float mIndicatorItemPadding = DP * 8;

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private final Paint mPaint = new Paint();

    /**
     * Default ARGB colour; the constructor always replaces it.
     */
    private int colorActive = 0xDE000000;

    public CirclePagerIndicatorDecoration(int color) {
        mPaint.setStrokeWidth(DP * 4);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        this.colorActive = color;
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        final int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        final float totalLength = mIndicatorItemLength * itemCount;
        // Math.max keeps the padding from going negative with zero items. With three items at
        // density 1 the row is 12 + 16 = 28 px wide and starts at (width - 28) / 2.
        final float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
        final float indicatorTotalWidth = totalLength + paddingBetweenItems;
        final float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        final float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;

        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

        // find active page (which should be highlighted)
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        int activePosition = isRtlLanguage() ? layoutManager.findLastVisibleItemPosition() : layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // find offset of active page (if the user is scrolling)
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();
        int right = activeChild.getRight();

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        float progress = mInterpolator.getInterpolation(left * -1 / (float) width);

        // In RTL, (width + total)/2 is the row's right end. Subtracting 4 dp lands on the centre
        // of the last grey circle, because the slots are 12 dp apart and the row is 12n - 8 dp
        // wide.
        float pos = isRtlLanguage() ? (parent.getWidth() + indicatorTotalWidth) / 2F - (mIndicatorItemLength + (DP * 4)) / 2F : indicatorStartX;
        drawHighlights(c, pos, indicatorPosY, activePosition, progress);
    }

    private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        mPaint.setColor(0xFF7D818A);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            // draw a circle for every item
            c.drawCircle(start, indicatorPosY, mIndicatorItemLength / 2, mPaint);
            start += itemWidth;

        }
    }

    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY, int highlightPosition, float progress) {
        mPaint.setColor(colorActive);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        if (progress == 0F) {
            // no swipe, draw a normal indicator
            float highlightStart = isRtlLanguage() ? indicatorStartX - (itemWidth * highlightPosition) : indicatorStartX + (itemWidth * highlightPosition);
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength / 2, mPaint);
        } else {
            float highlightStart = isRtlLanguage() ? indicatorStartX - (itemWidth * highlightPosition) : indicatorStartX + (itemWidth * highlightPosition);
            // calculate partial highlight
            float partialLength = mIndicatorItemLength * progress + mIndicatorItemPadding * progress;

            // draw the partial highlight
            c.drawCircle(highlightStart + partialLength, indicatorPosY, mIndicatorItemLength / 2, mPaint);

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the strip below it, which is where onDrawOver paints the indicator.
        outRect.bottom = mIndicatorHeight;
    }

    // the indicator is always laid out right-to-left
    private boolean isRtlLanguage() {
        return true;
    }

}

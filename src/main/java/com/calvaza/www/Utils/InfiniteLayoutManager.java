/*
 * Extends LinearLayoutManager so that, after each vertical scroll, children lying past the padded
 * container edges are recycled and the remaining children shift by the whole container height,
 * while programmatic scroll requests are moved by a large fixed offset.
 */
package com.calvaza.www.Utils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteLayoutManager extends LinearLayoutManager {

    /**
     * Equals 1073741823, so scrollToPosition(0) and smoothScrollToPosition(0) both target position
     * 1073741823.
     */
    private int offset = Integer.MAX_VALUE / 2; // large number so positions can go either way

    public InfiniteLayoutManager(Context context) {
        super(context);
    }
    @Override
    public int scrollVerticallyBy(final int dy, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        // The base class performs the scroll first, and its consumed distance is returned
        // unchanged after the pass below.
        final int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        final int containerHeight = getHeight();
        final int firstViewTop = getPaddingTop();
        final int lastViewBottom = containerHeight -getPaddingBottom();
        for(int i=0, n=getChildCount(); i<n; i++){
            final View v = getChildAt(i);
            getPosition(v);
            final int topDecorationHeight = getTopDecorationHeight(v);
            final int bottomDecorationHeight = getBottomDecorationHeight(v);
            final int viewBottom = getDecoratedTop(v) - topDecorationHeight;
            final int viewTop = getDecoratedBottom(v) + bottomDecorationHeight;
            if(viewBottom < firstViewTop){
                offsetChildrenVertical(containerHeight);
                removeAndRecycleView(v, recycler);
                // Removing a child shifts later children down one index, so i and n both drop to
                // revisit the same slot.
                i--;
                n--;
                continue;
            }
            if(viewTop > lastViewBottom){
                offsetChildrenVertical(-containerHeight);
                removeAndRecycleView(v, recycler);
                i--;
                n--;
            }
        }
        return scrolled;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position+offset);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position + offset);
    }

}

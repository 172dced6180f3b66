/*
 * Item decoration that draws a thin line after every item except the last. getItemOffsets reserves
 * m_size pixels below each item (vertical) or to its right (otherwise), and onDraw paints a
 * rectangle into exactly that gap, so the two must agree on size and side. Any orientation value
 * other than VERTICAL is treated as horizontal.
 */
package com.privolin.app.vpro.view.commen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 px line between rows (orientation VERTICAL, 1) or between columns (HORIZONTAL, 0).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Measured in pixels, not dp, so the line stays one pixel thick on any density.
     */
    private static final int m_size = 1;
    private final Paint m_paint = new Paint();
    private final int m_orientation;

    public RecycleViewDivider(Context context, int orientation) {
        m_orientation = orientation;
        m_paint.setColor(0x33888888);
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the item's adapter position with the item count in the layout state, so the
        // last item gets neither a gap nor a line.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (m_orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, m_size);
        } else {
            outRect.set(0, 0, m_size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            if (m_orientation == LinearLayoutManager.VERTICAL) {
                // The line starts at the child's bottom edge, inside the reserved gap, and spans
                // the width between the parent's paddings.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + m_size, m_paint);
            } else {
                // Mirrors the vertical case: a column m_size pixels wide, starting at the child's
                // right edge.
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop(), left + m_size, parent.getHeight() - parent.getPaddingBottom(), m_paint);
            }
        }
    }
}

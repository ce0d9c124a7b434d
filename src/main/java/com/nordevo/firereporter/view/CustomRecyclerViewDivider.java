/*
 * Adds a solid strip after each item of a RecyclerView. getItemOffsets reserves mDividerHeight
 * pixels below each child when mOrientation is 0, or to its right for any other value. onDraw then
 * paints a rectangle with mPaint into that reserved gap. Both methods branch on the same
 * mOrientation, so the reserved space and the painted strip stay in line.
 */
package com.nordevo.firereporter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A plain line between the rows of a list. Orientation 0 draws a horizontal line under each row of
 * a vertical list; 1 draws a vertical line right of each item of a horizontal list.
 */
public class CustomRecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A 1 px light grey line.
     */
    public CustomRecyclerViewDivider(Context context, int orientation) {
        // The height of 1 is in pixels and serves as both the strip thickness and the reserved
        // gap.
        this(context, orientation, 1, Color.parseColor("#E5E5E5"));
    }

    public CustomRecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == 0) {
            // Only a bottom inset is reserved, so the next row is pushed down by exactly the strip
            // thickness.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == 0) {
                // The strip starts just past the child's bottom margin. For example, a child
                // ending at 200 with bottomMargin 8 and height 1 gets a strip from 208 to 209.
                int top = child.getBottom() + params.bottomMargin;
                // The strip spans the list's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                // This is the horizontal counterpart: the strip starts past the right margin and
                // runs the list's height inside its vertical padding.
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}

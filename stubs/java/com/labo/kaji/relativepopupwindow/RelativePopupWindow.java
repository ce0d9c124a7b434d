/*
 * Stand-in for RelativePopupWindow (com.labo.kaji.relativepopupwindow), a library no registry here
 * serves. A PopupWindow shown at a vertical and horizontal position relative to an anchor view.
 */
package com.labo.kaji.relativepopupwindow;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

public class RelativePopupWindow extends PopupWindow {

    /** Vertical positions: the popup's centre, above, below, top edges aligned, bottom edges aligned. */
    public static final int VERTICAL_CENTER = 0, ABOVE = 1, BELOW = 2, ALIGN_TOP = 3, ALIGN_BOTTOM = 4;
    /** Horizontal positions: the popup's centre, left of, right of, left edges aligned, right edges aligned. */
    public static final int HORIZONTAL_CENTER = 0, LEFT = 1, RIGHT = 2, ALIGN_LEFT = 3, ALIGN_RIGHT = 4;

    public RelativePopupWindow() {
        super();
    }

    /**
     * Shows the popup next to the anchor.
     *
     * @param vertPos  one of VERTICAL_CENTER, ABOVE, BELOW, ALIGN_TOP, ALIGN_BOTTOM
     * @param horizPos one of HORIZONTAL_CENTER, LEFT, RIGHT, ALIGN_LEFT, ALIGN_RIGHT
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        int widthSpec;
        if (getWidth() > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
        } else if (getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(anchor.getRootView().getWidth(), View.MeasureSpec.EXACTLY);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        content.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // offsets from the anchor's bottom-left corner, where a drop-down starts
        int y;
        switch (vertPos) {
            case ABOVE:
                y = -anchor.getHeight() - height;
                break;
            case ALIGN_TOP:
                y = -anchor.getHeight();
                break;
            case ALIGN_BOTTOM:
                y = -height;
                break;
            case BELOW:
                y = 0;
                break;
            default:
                y = -anchor.getHeight() / 2 - height / 2;
                break;
        }
        int x;
        switch (horizPos) {
            case LEFT:
                x = -width;
                break;
            case RIGHT:
                x = anchor.getWidth();
                break;
            case ALIGN_LEFT:
                x = 0;
                break;
            case ALIGN_RIGHT:
                x = anchor.getWidth() - width;
                break;
            default:
                x = anchor.getWidth() / 2 - width / 2;
                break;
        }
        PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
    }
}

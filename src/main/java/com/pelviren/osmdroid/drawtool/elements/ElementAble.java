package com.pelviren.osmdroid.drawtool.elements;

import org.osmdroid.util.GeoPoint;

/**
 * A single drawn element (a point or a vertex).
 */
public interface ElementAble {

    /**
     * A copy that later changes of this element do not touch.
     */
    ElementAble cloneInstance();

    /**
     * Whether a midpoint of this element has the focus.
     */
    boolean isSubFocus();

    GeoPoint getPosition();
}

package com.pelviren.osmdroid.drawtool.elements;

import org.osmdroid.util.GeoPoint;

import java.util.List;

/**
 * A drawn line or polygon made of vertex elements.
 */
public interface ElementGroupAble {

    /**
     * A copy whose children are copies too.
     */
    ElementGroupAble cloneInstance();

    /**
     * The vertices in drawing order; the list itself may be changed.
     */
    List<ElementAble> getChildren();

    /**
     * A new list of the vertex positions on every call, free for the caller to change.
     */
    List<GeoPoint> getPoints();
}

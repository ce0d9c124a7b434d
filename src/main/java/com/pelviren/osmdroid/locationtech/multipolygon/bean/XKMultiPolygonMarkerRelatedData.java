package com.pelviren.osmdroid.locationtech.multipolygon.bean;

import com.pelviren.osmdroid.locationtech.multipolygon.core.PolygonOutlineHoleListPackage;

/**
 * Carried by each editing marker: the package it belongs to, and whether it is the marker being
 * edited (bound).
 */
public class XKMultiPolygonMarkerRelatedData {
    private final PolygonOutlineHoleListPackage mPackage;
    private boolean mBound;

    public XKMultiPolygonMarkerRelatedData(PolygonOutlineHoleListPackage ohPackage, boolean bound) {
        mPackage = ohPackage;
        mBound = bound;
    }

    public PolygonOutlineHoleListPackage getPackage() {
        return mPackage;
    }

    public boolean isBound() {
        return mBound;
    }

    public void setBound(boolean bound) {
        mBound = bound;
    }
}

package com.pelviren.osmdroid.locationtech.multipolygon.option;

/**
 * Marker styles of a multipolygon in one state: vertex (key) markers and midpoint (mid) markers.
 */
public class XKMultiPolygonMarkerOption {
    private final XKMarkerOption mKeyMarkerOption;
    private final XKMarkerOption mMidMarkerOption;

    public XKMultiPolygonMarkerOption(XKMarkerOption keyMarkerOption, XKMarkerOption midMarkerOption) {
        mKeyMarkerOption = keyMarkerOption;
        mMidMarkerOption = midMarkerOption;
    }

    public XKMarkerOption getKeyMarkerOption() {
        return mKeyMarkerOption;
    }

    public XKMarkerOption getMidMarkerOption() {
        return mMidMarkerOption;
    }
}

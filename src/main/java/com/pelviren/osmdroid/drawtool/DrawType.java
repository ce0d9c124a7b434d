package com.pelviren.osmdroid.drawtool;

/**
 * What a DrawOperation draws.
 */
public enum DrawType {
    POINT, POLYLINE, POLYGON
}

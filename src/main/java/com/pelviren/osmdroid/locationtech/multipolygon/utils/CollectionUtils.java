package com.pelviren.osmdroid.locationtech.multipolygon.utils;

import java.util.List;

/**
 * Index arithmetic on a list read as a ring.
 */
public class CollectionUtils {

    /**
     * The index before i; before 0 comes the last one.
     */
    public static int getPreviousIndex(List<?> list, int i) {
        return i == 0 ? list.size() - 1 : i - 1;
    }

    /**
     * The index after i; after the last one comes 0.
     */
    public static int getNextIndex(List<?> list, int i) {
        return i == list.size() - 1 ? 0 : i + 1;
    }
}

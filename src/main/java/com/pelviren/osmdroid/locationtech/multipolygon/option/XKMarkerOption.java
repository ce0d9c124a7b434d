package com.pelviren.osmdroid.locationtech.multipolygon.option;

/**
 * Icons of one kind of editing marker: while it is edited (bound) and otherwise.
 */
public class XKMarkerOption {
    private final int mBindIconId;
    private final int mUnBindIconId;

    public XKMarkerOption(int bindIconId, int unBindIconId) {
        mBindIconId = bindIconId;
        mUnBindIconId = unBindIconId;
    }

    public int getBindIconId() {
        return mBindIconId;
    }

    public int getUnBindIconId() {
        return mUnBindIconId;
    }
}

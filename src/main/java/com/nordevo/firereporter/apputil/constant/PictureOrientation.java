package com.nordevo.firereporter.apputil.constant;

/**
 * How a photo was held, as the EXIF orientation tag records it.
 */
public enum PictureOrientation {
    /** No orientation recorded. */
    UNKNOWN(0),
    /** Normal landscape (ORIENTATION_NORMAL), shown as is. */
    LEFT_LANDSCAPE(1),
    /** Landscape upside down (ORIENTATION_ROTATE_180). */
    RIGHT_LANDSCAPE(3),
    /** Portrait (ORIENTATION_ROTATE_90). */
    PORTRAIT(6),
    /** Portrait upside down (ORIENTATION_ROTATE_270). */
    PORTRAIT_REVERSE(8);

    private final int value;

    PictureOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Each constant carries the MIME string that SelectionCreator passes to the picker as
 * EXTRA_MIME_TYPES. ofImage returns a new set of all five.
 */
package com.pelviren.photo.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * 可选择的媒体类型
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mMimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }
}

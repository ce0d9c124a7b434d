/*
 * Unchecked, so it passes through callers without throws clauses. getSource tells a handler which
 * photo failed.
 */
package com.pelviren.photo.watermark;

import com.pelviren.photo.matisse.internal.entity.Item;

/**
 * 照片缺少水印所需的数据（经纬度、地址、时间）或水印文件保存失败；source 是出错的照片
 */
public class IllegalMetaDataException extends RuntimeException {
    private final Item mSource;

    public IllegalMetaDataException(Item source, String message) {
        super(message);
        mSource = source;
    }

    public Item getSource() {
        return mSource;
    }
}

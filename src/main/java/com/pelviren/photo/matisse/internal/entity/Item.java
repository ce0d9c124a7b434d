/*
 * Stands for one photo by its local file path. Equality and hashCode both use only the path, so
 * Items work as keys in the Item-keyed maps of the listeners. Serializable lets a list of them
 * travel in a Bundle or Intent.
 */
package com.pelviren.photo.matisse.internal.entity;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 一张已选择的照片：拍照或选择后保存在本地的文件。两个 Item 的路径相同即相等。
 */
public class Item implements Serializable {
    private final String mPath;

    public Item(@NonNull String path) {
        mPath = path;
    }

    /**
     * 照片文件的绝对路径
     */
    public String getContentPath(Context context) {
        return mPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof Item && mPath.equals(((Item) o).mPath);
    }

    @Override
    public int hashCode() {
        return mPath.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return mPath;
    }
}

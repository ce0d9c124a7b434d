/*
 * Carries what one capture or selection produced back to OnResultListener. CaptureCreator fills
 * only the capture path. SelectionCreator fills only the item list.
 */
package com.pelviren.photo.matisse.internal.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照或选择的结果。取消时拍照路径为空，选择列表为原来的选择。
 */
public class MatisseResult {
    private String mCapturePath;
    private String mCropPath;
    /**
     * Final and filled in place by SelectionCreator.deliver through getSelectItemList.
     */
    private final List<Item> mSelectItemList = new ArrayList<>();

    public String getCapturePath() {
        return mCapturePath;
    }

    public void setCapturePath(String capturePath) {
        mCapturePath = capturePath;
    }

    /**
     * 裁剪后的路径；系统相机和相册不裁剪，所以总是为空
     */
    public String getCropPath() {
        return mCropPath;
    }

    /**
     * 一个新的列表，不是调用方传给 selectedItemList 的那个
     */
    public List<Item> getSelectItemList() {
        return mSelectItemList;
    }
}

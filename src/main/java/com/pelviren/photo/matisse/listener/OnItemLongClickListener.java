/*
 * Gives the whole path list and the long-pressed position within it.
 */
package com.pelviren.photo.matisse.listener;

import java.util.List;

/**
 * 照片长按回调
 */
public interface OnItemLongClickListener {
    void onItemLongClick(List<String> pathList, int position);
}

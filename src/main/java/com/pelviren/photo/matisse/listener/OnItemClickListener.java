/*
 * Gives the whole path list and the tapped position within it.
 */
package com.pelviren.photo.matisse.listener;

import java.util.List;

/**
 * 照片点击回调
 */
public interface OnItemClickListener {
    void onItemClick(List<String> pathList, int position);
}

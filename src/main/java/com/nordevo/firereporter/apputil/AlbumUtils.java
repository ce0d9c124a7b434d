/*
 * Turns the Uri returned by an image picker into a file path, read from MediaStore's DATA column,
 * and reports it through PhotoCallBack. Document Uris are resolved by looking up their numeric id
 * in the external images table; other Uris are queried directly. Each path that returns normally
 * calls exactly one of onSuccess or onFailure.
 */
package com.nordevo.firereporter.apputil;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class AlbumUtils {

	public interface PhotoCallBack {
		void onSuccess(String path);

		void onFailure();
	}

	public static void getPhotoURLByAlbum(Context context, Intent data, PhotoCallBack callBack) {

		if (data == null) {
			callBack.onFailure();
			return;
		}
		Uri currentUri = data.getData();
		if (currentUri == null) {
			callBack.onFailure();
			return;
		}
		String photoPath = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, currentUri)) {
			// if document type uri, then handle by the document id
			String wholeID = DocumentsContract.getDocumentId(currentUri);
			//  分割具体id:image:7829；没有冒号的 id（如下载目录的文档）不是图库的 id
			if (!wholeID.contains(":")) {
				callBack.onFailure();
				return;
			}
			// The segment after the first colon is matched against _ID in the external images
			// table.
			String id = wholeID.split(":")[1];
			String[] projection = {MediaStore.Images.Media.DATA};
			String selection = MediaStore.Images.Media._ID + "=?";
			String[] selectionArgs = {id};
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToNext()) {
				// Only the first matching row is used, and the callback runs before the cursor is
				// closed below.
				photoPath = cursor.getString(cursor.getColumnIndex(projection[0]));
				callBack.onSuccess(photoPath);
			} else {
				callBack.onFailure();
			}
			if (cursor != null) {
				cursor.close();
			}
		} else {
			// if other uri, then handle by MediaStore and where
			String[] projection = {MediaStore.Images.Media.DATA};
			// Other Uris are asked directly for the DATA column; a null cursor or no row means
			// failure.
			Cursor cursor = context.getContentResolver().query(currentUri, projection, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				callBack.onSuccess(photoPath);
			} else {
				callBack.onFailure();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}

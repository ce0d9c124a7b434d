/*
 * Downloads a file with the system DownloadManager and, when the download completes, opens it with
 * the package installer. download enqueues the request, stores the manager and the returned id in
 * fields, and registers the receiver for the completion broadcast. The receiver then calls
 * checkStatus, which looks up that stored id. download must therefore run before any broadcast is
 * handled, and a second call replaces the id so only the latest download is followed.
 */
package com.nordevo.firereporter.apputil;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

public class DownloadUtils {
	private Context mContext;
	private DownloadManager downloadManager;
	/**
	 * Set by download and read by checkStatus and openFile; it ties the status query and the
	 * opened file to this request.
	 */
	private long downloadId;

	public DownloadUtils(Context context) {
		mContext = context;
	}

	public void download(String url, String fileName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

		request.setAllowedOverRoaming(false);
		//下载中通知
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setTitle("下载中");
		request.setDescription("Downloading");
		request.setVisibleInDownloadsUi(true);
		//指定下载路径和下载文件名称
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

		//获取下载管理器
		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		//将下载任务加入列队
		downloadId = downloadManager.enqueue(request);
		//注册广播接收者，监听下载状态
		mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//检查下载状态
			checkStatus();
		}
	};

	private void checkStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		//通过下载id来查询
		query.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		// If no row matches the id, nothing happens and the receiver stays registered.
		if (cursor.moveToFirst()) {
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
				// Paused, pending and running leave the receiver registered; only success and
				// failure end the watch.
				case DownloadManager.STATUS_PAUSED:
					break;
				case DownloadManager.STATUS_PENDING:
					break;
				case DownloadManager.STATUS_RUNNING:
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					openFile();
					break;
				case DownloadManager.STATUS_FAILED:
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					mContext.unregisterReceiver(receiver);
					break;
			}
		}
		cursor.close();
	}

	/**
	 * Works like openFile, except that the receiver is unregistered only when a Uri is found.
	 */
	private void installAPK() {
		Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
		if (uri != null) {
			//通过隐式意图调用系统安装程序安装APK
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			mContext.unregisterReceiver(receiver);
		}
	}

	private void openFile() {
		Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
		if (uri != null) {
			//通过隐式意图调用系统安装程序安装APK
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
		// Unregistered even when no Uri is found, so the receiver does not stay registered after a
		// successful download.
		mContext.unregisterReceiver(receiver);
	}

}

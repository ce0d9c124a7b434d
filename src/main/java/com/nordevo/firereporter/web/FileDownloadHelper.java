/*
 * Downloads files into subfolders of a fixed directory on external storage, and skips the network
 * when an earlier download of the same URL is still on disk. download first asks
 * getDownloadedFile, which reads a URL-to-path index stored as JSON in shared preferences; on a
 * hit it reports onFinish(true, file, null) at once. Otherwise OkGo fetches the file and forwards
 * each event to the caller's FileCallback, and a successful download is added to the index by
 * cacheFile so later calls reuse it.
 */
package com.nordevo.firereporter.web;

import android.os.Environment;

import com.google.gson.Gson;
import com.nordevo.firereporter.apputil.SpUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.pelviren.base.BaseApp;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FileDownloadHelper {
    /**
     * Folder created directly under the external storage root; the SubDirName values are folder
     * names callers can pass as subDirName.
     */
    private final static String RootDirName = "FirereporterDownloadFile";
    public final static String SubDirName_Picture = "Pictures";
    public final static String SubDirName_Apk = "Apks";

    private volatile static FileDownloadHelper instance = null;

    private final File mRootDir;

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, the inner
     * one stops two racing threads from each creating one; the volatile field makes the finished
     * object visible to other threads.
     */
    public static FileDownloadHelper get() {
        if (instance == null) {
            synchronized (FileDownloadHelper.class) {
                if (instance == null) {
                    instance = new FileDownloadHelper();
                }
            }
        }
        return instance;
    }

    public FileDownloadHelper() {
        mRootDir = new File(Environment.getExternalStorageDirectory(), RootDirName);

        if (!mRootDir.exists()) {
            mRootDir.mkdirs();
        }
    }

    /**
     * Uses the text after the last slash as the file name: a URL ending in /docs/report.pdf saves
     * as report.pdf; with no slash, lastIndexOf gives -1, so the whole URL becomes the name.
     */
    public void download(String url, String subDirName, FileCallback fileCallback) {
        download(url, subDirName, url.substring(url.lastIndexOf("/") + 1), fileCallback);
    }

    /**
     * The cache check comes first, so a URL already indexed with an existing file gets only
     * onFinish, with no onStart, progress or onSuccess events. Otherwise the file is saved as
     * fileName inside mRootDir/subDirName.
     */
    public void download(String url, String subDirName, String fileName, FileCallback fileCallback) {
        File downloadedFile = getDownloadedFile(url);
        if(null != downloadedFile){
            //本地存在此链接对应的可用文件
            fileCallback.onFinish(true,downloadedFile,null);
            return;
        }

        //本地不存在此链接对应的可用文件
        OkGo.<File>get(url)
                .execute(new com.lzy.okgo.callback.FileCallback(new File(mRootDir, subDirName).getAbsolutePath(), fileName) {
                    // Set in onSuccess and read in onFinish, which OkGo calls at the end of the
                    // request after onSuccess or onError.
                    File downloadFile;
                    // Passed to the caller by onFinish; stays null when the request succeeded.
                    Response<File> errorResponse;

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        fileCallback.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        downloadFile = response.body();

                        // Only a file that exists on disk is indexed, so no path is recorded for a
                        // body that was not written.
                        if(null != downloadFile && downloadFile.exists()){
                            cacheFile(url, downloadFile.getAbsolutePath());
                        }

                        fileCallback.onSuccess(response);
                    }

                    @Override
                    public void onCacheSuccess(Response<File> response) {
                        super.onCacheSuccess(response);
                        fileCallback.onCacheSuccess(response);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        errorResponse = response;
                        fileCallback.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Success is judged by the file on disk rather than by which callback ran:
                        // true with the file and no error, else false with the downloadFile field
                        // and the saved error response.
                        if (null != downloadFile && downloadFile.exists()) {
                            fileCallback.onFinish(true, downloadFile,null);
                        } else {
                            fileCallback.onFinish(false, downloadFile,errorResponse);
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                        fileCallback.uploadProgress(progress);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        fileCallback.downloadProgress(progress);
                    }
                });
    }

    /**
     * Read-merge-write: copies the stored index into a fresh map, adds or replaces the entry for
     * fileUrl, and writes the whole map back under DownloadedFileIndex. A repeated URL keeps only
     * the newest path, e.g. downloading it again into another subfolder repoints its entry.
     */
    private void cacheFile(String fileUrl, String absolutePath) {
        HashMap<String,String> downloadedFileMap = new HashMap<>();

        String downloadedFileIndex = SpUtil.getString(BaseApp.get().getContext(), "DownloadedFileIndex", "");
        DownloadedFileIndexBean downloadedFileIndexBean = null;
        // A corrupt stored index is logged and treated as empty, so the index written back then
        // holds only this one entry.
        try{
            downloadedFileIndexBean = new Gson().fromJson(downloadedFileIndex, DownloadedFileIndexBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(null != downloadedFileIndexBean && null != downloadedFileIndexBean.getDownloadedFileMap() && downloadedFileIndexBean.getDownloadedFileMap().size()>0){
            //本地已经存储了之前下载的文件
            downloadedFileMap.putAll(downloadedFileIndexBean.getDownloadedFileMap());
        }
        downloadedFileMap.put(fileUrl,absolutePath);

        DownloadedFileIndexBean newDownloadedFileIndexBean = new DownloadedFileIndexBean(downloadedFileMap);
        SpUtil.putString(BaseApp.get().getContext(),"DownloadedFileIndex",new Gson().toJson(newDownloadedFileIndexBean));
    }

    /**
     * Returns the indexed file only when the key equals fileUrl exactly and the file still exists.
     * An empty or unreadable index, an unknown URL or a deleted file gives null, so download
     * fetches again and cacheFile overwrites the stale entry.
     */
    private File getDownloadedFile(String fileUrl) {
        File downloadedFile = null;

        String downloadedFileIndex = SpUtil.getString(BaseApp.get().getContext(), "DownloadedFileIndex", "");
        DownloadedFileIndexBean downloadedFileIndexBean = null;
        try{
            downloadedFileIndexBean = new Gson().fromJson(downloadedFileIndex, DownloadedFileIndexBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(null != downloadedFileIndexBean && null != downloadedFileIndexBean.getDownloadedFileMap() && downloadedFileIndexBean.getDownloadedFileMap().size()>0){
            //本地已经存储了之前下载的文件
            HashMap<String, String> downloadedFileMap = downloadedFileIndexBean.getDownloadedFileMap();
            Set<Map.Entry<String, String>> entrySet = downloadedFileMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            Map.Entry<String, String> entry = null;
            while (iterator.hasNext()){
                entry = iterator.next();
                String url = entry.getKey();
                File file = new File(entry.getValue());

                if(fileUrl.equals(url) && file.exists()){
                    downloadedFile = file;
                    break;
                }
            }
        }

        return downloadedFile;
    }

    /**
     * Implementers must handle onFinish being the only event on a cache hit; errorResp is null
     * whenever result is true.
     */
    public interface FileCallback {
        void onStart(Request<File, ? extends Request> request);

        void onSuccess(Response<File> response);

        void onCacheSuccess(Response<File> response);

        void onError(Response<File> response);

        void onFinish(boolean result, File file, Response<File> errorResp);

        void uploadProgress(Progress progress);

        void downloadProgress(Progress progress);
    }

    /**
     * Shape Gson reads and writes for the preference index: one map from download URL to absolute
     * file path.
     */
    public static class DownloadedFileIndexBean{
        private HashMap<String,String> downloadedFileMap;

        public DownloadedFileIndexBean(HashMap<String, String> downloadedFileMap) {
            this.downloadedFileMap = downloadedFileMap;
        }

        public HashMap<String, String> getDownloadedFileMap() {
            return downloadedFileMap;
        }

        public void setDownloadedFileMap(HashMap<String, String> downloadedFileMap) {
            this.downloadedFileMap = downloadedFileMap;
        }
    }
}

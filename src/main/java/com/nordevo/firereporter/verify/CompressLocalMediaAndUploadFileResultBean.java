/*
 * Pairs a local compressed photo path with the server's upload reply for that photo. The bind step
 * can then read EXIF data from the local file and take path, URL, size and checksum from the
 * reply.
 */
package com.nordevo.firereporter.verify;

import com.nordevo.firereporter.network.UploadFileResultBean;

public class CompressLocalMediaAndUploadFileResultBean {
    /**
     * Local file path; the bind step reads GPS position and shooting time from this file's EXIF
     * data.
     */
    private String mPhotoPath;
    private UploadFileResultBean mUploadFileResultBean;

    public CompressLocalMediaAndUploadFileResultBean(String photoPath, UploadFileResultBean uploadFileResultBean) {
        mPhotoPath = photoPath;
        mUploadFileResultBean = uploadFileResultBean;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        mPhotoPath = photoPath;
    }

    public UploadFileResultBean getUploadFileResultBean() {
        return mUploadFileResultBean;
    }

    public void setUploadFileResultBean(UploadFileResultBean uploadFileResultBean) {
        mUploadFileResultBean = uploadFileResultBean;
    }
}

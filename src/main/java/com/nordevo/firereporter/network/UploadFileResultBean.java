package com.nordevo.firereporter.network;

/**
 * Reply of a file upload: where the file now lives on the file server.
 */
public class UploadFileResultBean {

    private String path;
    private String url;
    /**
     * 字节数
     */
    private Long size;
    private String md5;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}

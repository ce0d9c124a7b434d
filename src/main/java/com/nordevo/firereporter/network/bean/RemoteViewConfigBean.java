/*
 * Holds a small icon resource id, fixed at construction, plus title, content and timestamp text.
 * Each setter returns this, so calls chain, e.g. new
 * RemoteViewConfigBean(icon).setTitle(t).setContent(c).
 */
package com.nordevo.firereporter.network.bean;

public class RemoteViewConfigBean {

    private final int smallIconRes;
    private String title;
    private String content;
    private String timestamp;

    public RemoteViewConfigBean(int smallIconRes) {
        this.smallIconRes = smallIconRes;
    }

    public int getSmallIconRes() {
        return smallIconRes;
    }

    public String getTitle() {
        return title;
    }

    public RemoteViewConfigBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public RemoteViewConfigBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * The timestamp is kept as a preformatted string, and nothing here parses or checks it.
     */
    public RemoteViewConfigBean setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}

/*
 * Event reporting one step of a new-version download. The state is fixed at construction; the
 * download address, version text and saved file path are added through setters and remain null
 * until set.
 */
package com.zenvanix.marry.event;

/**
 * 新版本下载：state 0 开始下载，2 下载完成（filePath），3 失败或取消。
 */
public class DownApkEvent {
    private int state;
    private String apkUrl;
    private String urlVersion;
    private String filePath;

    public DownApkEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getUrlVersion() {
        return urlVersion;
    }

    public void setUrlVersion(String urlVersion) {
        this.urlVersion = urlVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

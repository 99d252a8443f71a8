/*
 * Describes one file to upload: its local path, file name and MIME content type are fixed at
 * construction, while the remote path, business tag and tip flag are set afterwards. The
 * one-argument constructor takes the file name from the path, and the two-argument one looks up
 * the content type from that name's extension, so both chain down to the protected three-argument
 * form.
 */
package com.evdarex.centralhub.services.upload;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileUtils;

public class UploadInfoBean {
    private String path;
    private String localPath;
    private String fileName;
    private String contentType;
    private String biz;
    private boolean isAddTip;

    public boolean isAddTip() {
        return isAddTip;
    }

    public void setAddTip(boolean addTip) {
        isAddTip = addTip;
    }

    /**
     * For example "/sdcard/a/clip.mp4" yields the file name "clip.mp4", whose extension "mp4" then
     * picks the content type.
     */
    public UploadInfoBean(String localPath) {
        this(localPath, FileUtils.getFileName(localPath));
    }

    public UploadInfoBean(String localPath, String fileName) {
        this(localPath, fileName, getMimeType(FileUtils.getFileExtension(fileName)));
    }

    protected UploadInfoBean(String localPath, String fileName, String contentType) {
        this.localPath = localPath;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    /**
     * Leaves every string field null and isAddTip false until setters fill them.
     */
    public UploadInfoBean() {
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getBiz() {
        return biz;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Falls back to "application/octet-stream" when the platform lookup returns null or an empty
     * string for the extension.
     */
    protected static String getMimeType(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if(TextUtils.isEmpty(type)) {
            return "application/octet-stream";
        }
        return type;
    }
}

// Stand-in for PictureSelector 2.5.x (com.luck.picture.lib): one picked file, not the real library.
package com.luck.picture.lib.entity;

public class LocalMedia {
    /**
     * Only these four fields exist; the library's LocalMedia also carries size, duration and
     * dimensions.
     */
    private String path;
    private String compressPath;
    private String cutPath;
    private String mimeType;

    public LocalMedia() {
    }

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

}

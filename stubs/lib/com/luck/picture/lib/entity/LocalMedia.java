/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib), written for this app from the
 * way its code calls it. Not the original library.
 */
package com.luck.picture.lib.entity;

/**
 * One picked media file. path is a readable local file path; pictureType its MIME type (for
 * example "image/jpeg"); mimeType the kind (PictureMimeType.ofImage() for pictures).
 * No compressed copy is made, so getPath() is the file to use.
 */
public class LocalMedia {

    private final String path;
    private final int mimeType;
    private final String pictureType;

    public LocalMedia(String path, int mimeType, String pictureType) {
        this.path = path;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    /** Path of the compressed copy; none is made here. */
    public String getCompressPath() {
        return null;
    }

    /** Whether a compressed copy exists; none is made here. */
    public boolean isCompressed() {
        return false;
    }

    public int getMimeType() {
        return mimeType;
    }

    public String getPictureType() {
        return pictureType;
    }
}
